/*
 * Small working replacement for com.nguyenhoanglam:ImagePicker (not served by any registry
 * reachable here): the builder that opens ImagePickerActivity, with the setters the app calls.
 * The activity's result (request code 100) holds the chosen images as the parcelable list
 * "ImagePickerImages".
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {

    static final int REQUEST_CODE = 100;
    static final String EXTRA_IMAGES = "ImagePickerImages";
    static final String EXTRA_MULTIPLE = "multipleMode";
    static final String EXTRA_MAX_SIZE = "maxSize";
    static final String EXTRA_TITLE = "folderTitle";
    static final String EXTRA_BACKGROUND = "backgroundColor";
    static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    // The list is flat: folders are not shown apart.
    public ImagePicker setFolderMode(boolean folderMode) {
        return this;
    }

    // Only picking from the device is offered, never the camera.
    public ImagePicker setCameraOnly(boolean cameraOnly) {
        return this;
    }

    public ImagePicker setFolderTitle(String title) {
        intent.putExtra(EXTRA_TITLE, title);
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        intent.putExtra(EXTRA_MULTIPLE, multipleMode);
        return this;
    }

    // These images start out ticked.
    public ImagePicker setSelectedImages(ArrayList<Image> images) {
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return this;
    }

    public ImagePicker setBackgroundColor(String color) {
        intent.putExtra(EXTRA_BACKGROUND, color);
        return this;
    }

    // The Done button is always shown.
    public ImagePicker setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
