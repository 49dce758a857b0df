// Stand-in for the image-task utility library's MessageUtils (com.standlib.imagetasklib), which no
// registry serves.
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    /** Shows the string resource as a short toast. */
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
