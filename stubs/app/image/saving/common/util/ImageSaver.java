// Stand-in for the image-saving library's ImageSaver (image.saving.common.util), which no registry
// serves.
package image.saving.common.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a picture into a folder on external storage, or sets it as the wallpaper. */
public class ImageSaver {
    private final Activity activity;
    private final String folder;

    public ImageSaver(Activity activity, String folder, String shareText) {
        this.activity = activity;
        this.folder = folder;
    }

    /** Type "1" saves the picture as a new PNG and records it in the media store; "3" sets the wallpaper. */
    public void save(Bitmap bitmap, String type) throws IOException {
        if ("1".equals(type)) {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.TITLE, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } else if ("3".equals(type)) {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
            Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
        }
    }
}
