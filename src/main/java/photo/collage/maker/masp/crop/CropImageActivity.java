/*
 * Crop screen that applies the options Bundle to its CropImageView, decodes the source Uri, and
 * waits for Crop or Cancel. Crop writes the window's bitmap to a new JPEG in the cache dir and
 * ends through finishWith, which wraps the Uri or the exception in a CropResult. A load failure
 * ends the same way, at once, from onCreate.
 */
package photo.collage.maker.masp.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.BitmapLoader;

/**
 * Shows the picture of the given Uri in a CropImageView. Crop writes the window's region as a JPEG
 * file in the cache dir and returns RESULT_OK with its Uri; a failure returns 204 with the error;
 * Cancel and back return RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        cropView = findViewById(R.id.crop_view);
        Bundle options = getIntent().getBundleExtra(CropImage.EXTRA_OPTIONS);
        if (options != null) {
            // Defaults when a key is missing: guidelines ordinal 1 (ON_TOUCH), multi-touch and
            // fixed ratio off, ratio 1:1.
            cropView.setGuidelines(CropImageView.Guidelines.values()[options.getInt("guidelines", 1)]);
            cropView.setMultiTouchEnabled(options.getBoolean("multiTouch"));
            cropView.setFixedAspectRatio(options.getBoolean("fixAspectRatio"));
            cropView.setAspectRatio(options.getInt("aspectX", 1), options.getInt("aspectY", 1));
        }
        // Cancel sets no result, so the caller gets RESULT_CANCELED with null data.
        findViewById(R.id.crop_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.crop_crop).setOnClickListener(view -> crop());
        try {
            // The view has no size yet, so the crop window is laid out when onSizeChanged fires. A
            // decoding failure finishes with code 204.
            cropView.setImageBitmap(load(getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE)));
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    /** Decodes the picture through the ContentResolver, downsampled as the editor loads it. */
    private Bitmap load(Uri uri) throws IOException {
        Bitmap bitmap = BitmapLoader.decodeStreamSafely(this, uri);
        if (bitmap == null) {
            throw new IOException("Can't load " + uri);
        }
        return bitmap;
    }

    private void crop() {
        try {
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress returning false becomes an IOException, so it reaches the same 204 path
                // as other failures.
                if (!cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    throw new IOException("Can't write " + file);
                }
            }
            // The stream is already closed here, so the file is complete when the caller reads the
            // Uri.
            finishWith(Uri.fromFile(file), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImageView.CropResult(uri, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
