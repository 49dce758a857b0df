// Stand-in for the image-task utility library's ImageUriUtils (com.standlib.imagetasklib), which
// no registry serves.
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.net.Uri;

public class ImageUriUtils {
    /** Deletes the content Uri's row (e.g. a media-store entry) through the ContentResolver. */
    public static void deleteImageUri(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }
}
