/*
 * Fluent builder that carries picker options to ImagePickerActivity as extras of one Intent,
 * created in with() for the given activity. Each setter stores one value under a key constant that
 * the activity reads back, and returns the builder so calls chain. start() must come last; it
 * calls startActivityForResult with the request code held here rather than in the intent. Picked
 * images come back in the result intent under EXTRA_IMAGES.
 */
package photo.collage.maker.masp.ImagePicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import photo.collage.maker.masp.ImagePicker.model.Image;

/**
 * Builder for ImagePickerActivity. Each setter puts one option into the intent's extras, and
 * start() opens the picker for a result under the request code that was set.
 */
public class ImagePicker {
    /**
     * Extra keys are package-private so ImagePickerActivity reads the same strings; renaming one
     * here changes both sides.
     */
    static final String FOLDER_MODE = "folderMode";
    static final String CAMERA_ONLY = "cameraOnly";
    static final String FOLDER_TITLE = "folderTitle";
    static final String MULTIPLE_MODE = "multipleMode";
    static final String SELECTED_IMAGES = "selectedImages";
    static final String MAX_SIZE = "maxSize";
    static final String TOOLBAR_COLOR = "toolbarColor";
    static final String STATUS_BAR_COLOR = "statusBarColor";
    static final String TOOLBAR_TEXT_COLOR = "toolbarTextColor";
    static final String BACKGROUND_COLOR = "backgroundColor";
    static final String ALWAYS_SHOW_DONE = "alwaysShowDone";
    static final String KEEP_SCREEN_ON = "keepScreenOn";
    /** Key of the ArrayList of Image in the result intent. */
    static final String EXTRA_IMAGES = "ImagePickerImages";

    private final Activity activity;
    private final Intent intent;
    /**
     * Read only by start(). It is 2000 unless setRequestCode runs first, so the caller's
     * onActivityResult must check whichever value is sent.
     */
    private int requestCode = 2000;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        intent.putExtra(FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        intent.putExtra(CAMERA_ONLY, cameraOnly);
        return this;
    }

    public ImagePicker setFolderTitle(String folderTitle) {
        intent.putExtra(FOLDER_TITLE, folderTitle);
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        intent.putExtra(MULTIPLE_MODE, multipleMode);
        return this;
    }

    public ImagePicker setSelectedImages(ArrayList<Image> images) {
        // These are highlighted in the picker and returned as they are when its Done button is
        // pressed; a null list leaves no preset.
        intent.putParcelableArrayListExtra(SELECTED_IMAGES, images);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(MAX_SIZE, maxSize);
        return this;
    }

    /** Colours are "#RRGGBB" strings. */
    public ImagePicker setToolbarColor(String color) {
        // The activity parses this with Color.parseColor, which throws on a string it can't read.
        // If the setter is not called, the activity keeps its default.
        intent.putExtra(TOOLBAR_COLOR, color);
        return this;
    }

    public ImagePicker setStatusBarColor(String color) {
        intent.putExtra(STATUS_BAR_COLOR, color);
        return this;
    }

    public ImagePicker setToolbarTextColor(String color) {
        intent.putExtra(TOOLBAR_TEXT_COLOR, color);
        return this;
    }

    public ImagePicker setBackgroundColor(String color) {
        intent.putExtra(BACKGROUND_COLOR, color);
        return this;
    }

    public ImagePicker setAlwaysShowDoneButton(boolean alwaysShowDone) {
        intent.putExtra(ALWAYS_SHOW_DONE, alwaysShowDone);
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    public void start() {
        // The same intent is reused, so calling start again reopens the picker with every option
        // set so far.
        activity.startActivityForResult(intent, requestCode);
    }
}
