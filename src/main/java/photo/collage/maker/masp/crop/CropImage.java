/*
 * Static entry point to the cropper. activity(uri) returns a builder that gathers options into a
 * Bundle, and start() launches CropImageActivity with the source Uri and that Bundle under request
 * code 203. getActivityResult() unpacks the CropResult the activity puts in its result intent. The
 * caller's onActivityResult checks request code 203, then the result code: RESULT_OK carries a
 * Uri, and 204 carries an error.
 */
package photo.collage.maker.masp.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry point of the cropper: activity(uri) builds the options, start() opens CropImageActivity
 * under request code 203, and getActivityResult() reads its CropResult back.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of CropImageActivity, or null when there is no result intent. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        // Works for both RESULT_OK and code 204, since both carry a CropResult. A cancelled crop
        // gives no data, so this returns null.
        return data != null ? data.getParcelableExtra(EXTRA_RESULT) : null;
    }

    /** Collects the crop options in a Bundle that travels to CropImageActivity. */
    public static final class ActivityBuilder {
        private final Uri uri;
        /**
         * Keys here must match the ones CropImageActivity reads; any key not set falls back to
         * that activity's defaults.
         */
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Stored as the enum's ordinal and read back with values()[ordinal], so reordering
            // Guidelines changes what every stored value means.
            options.putInt("guidelines", guidelines.ordinal());
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            options.putBoolean("multiTouch", multiTouchEnabled);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean("fixAspectRatio", fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt("aspectX", aspectRatioX);
            options.putInt("aspectY", aspectRatioY);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, uri);
            intent.putExtra(EXTRA_OPTIONS, options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
