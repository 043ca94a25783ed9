/*
 * Small working replacement for com.nguyenhoanglam:ImagePicker (not served by any registry
 * reachable here): lists the device's images (MediaStore) by file name, lets the user tick them
 * (one, or up to the max size in multiple mode) and returns the ticked ones as the parcelable
 * list "ImagePickerImages".
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    private final ArrayList<Image> images = new ArrayList<>();
    private ListView listView;
    private boolean multipleMode;
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        multipleMode = intent.getBooleanExtra(ImagePicker.EXTRA_MULTIPLE, false);
        maxSize = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        if (intent.hasExtra(ImagePicker.EXTRA_TITLE)) {
            setTitle(intent.getStringExtra(ImagePicker.EXTRA_TITLE));
        }
        if (intent.getBooleanExtra(ImagePicker.EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (intent.hasExtra(ImagePicker.EXTRA_BACKGROUND)) {
            root.setBackgroundColor(Color.parseColor(intent.getStringExtra(ImagePicker.EXTRA_BACKGROUND)));
        }
        listView = new ListView(this);
        listView.setChoiceMode(multipleMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // Ticking one image more than the max size is undone.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (multipleMode && listView.getCheckedItemCount() > maxSize) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + maxSize + " images", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithSelection());
        root.addView(done);
        setContentView(root);

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            finish();
        }
    }

    // Newest first; the images passed in as selected start out ticked.
    private void loadImages() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                images.add(new Image(path));
                names.add(new File(path).getName());
            }
        }
        // In this stub each row shows only the image's file name, unlike the ImagePicker library,
        // which shows image thumbnails.
        listView.setAdapter(new ArrayAdapter<>(this, multipleMode
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));

        ArrayList<Image> selected = getIntent().getParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES);
        if (selected != null) {
            for (Image image : selected) {
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).getPath().equals(image.getPath())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<Image> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(images.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, chosen));
        finish();
    }
}
