/*
 * Picker screen that reads every existing picture from the media store once in onCreate. It then
 * shows either all of them or, in folder mode, a list of albums that each open into that album's
 * pictures. The grid adapter and the tap handler share the loaded lists and album, the name of the
 * open album; showAlbum changes album and refreshes the grid. Tapping a picture finishes at once
 * with a one-item list. Done finishes with the pictures handed in, and an empty list sets no
 * result, so the caller gets RESULT_CANCELED.
 */
package photo.collage.maker.masp.ImagePicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import photo.collage.maker.masp.ImagePicker.model.Image;
import photo.collage.maker.masp.R;

/**
 * Lists the device's pictures from the media store (by album first in folder mode) and returns the
 * tapped one as an ArrayList of Image under "ImagePickerImages"; Done returns the ones handed in.
 * The options come from ImagePicker.
 */
public class ImagePickerActivity extends Activity {
    /**
     * Every loaded picture in media-store order, shown when folder mode is off.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    /**
     * Maps each album name to its pictures. albumNames keeps the same names in first-seen order,
     * so a grid position maps to an album.
     */
    private final LinkedHashMap<String, ArrayList<Image>> albums = new LinkedHashMap<>();
    private final ArrayList<String> albumNames = new ArrayList<>();
    /** The pictures handed in with setSelectedImages, by path. */
    private final LinkedHashMap<String, Image> selected = new LinkedHashMap<>();
    /** The album whose pictures show, or null while the albums show. */
    private String album;
    private boolean folderMode;
    private int toolbarColor;
    private String folderTitle;
    private TextView titleView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(ImagePicker.KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setStatusBarColor(color(ImagePicker.STATUS_BAR_COLOR, Color.BLACK));
        folderMode = intent.getBooleanExtra(ImagePicker.FOLDER_MODE, false);
        folderTitle = intent.getStringExtra(ImagePicker.FOLDER_TITLE);
        ArrayList<Image> preset = intent.getParcelableArrayListExtra(ImagePicker.SELECTED_IMAGES);
        if (preset != null) {
            for (Image image : preset) {
                selected.put(image.getPath(), image);
            }
        }
        setContentView(R.layout.picker_activity);
        toolbarColor = color(ImagePicker.TOOLBAR_COLOR, Color.DKGRAY);
        int textColor = color(ImagePicker.TOOLBAR_TEXT_COLOR, Color.WHITE);
        findViewById(R.id.picker_toolbar).setBackgroundColor(toolbarColor);
        findViewById(R.id.picker_root).setBackgroundColor(color(ImagePicker.BACKGROUND_COLOR, Color.WHITE));
        titleView = findViewById(R.id.picker_title);
        titleView.setTextColor(textColor);
        TextView done = findViewById(R.id.picker_done);
        done.setTextColor(textColor);
        // Done shows when asked; it returns the pictures handed in.
        done.setVisibility(intent.getBooleanExtra(ImagePicker.ALWAYS_SHOW_DONE, false) ? View.VISIBLE : View.GONE);
        done.setOnClickListener(view -> finishWith(new ArrayList<>(selected.values())));
        loadImages();
        adapter = new CellAdapter();
        GridView grid = findViewById(R.id.picker_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellTap(position));
        // Starts on the album list in folder mode, or on all pictures otherwise. It needs
        // titleView, the loaded lists and adapter set above, since it writes the title and
        // refreshes the grid.
        showAlbum(null);
    }

    private int color(String key, int fallback) {
        String value = getIntent().getStringExtra(key);
        // A missing extra gives the fallback. A present one must be a string Color.parseColor
        // accepts, such as "#FF0000", or it throws and onCreate fails.
        return value == null ? fallback : Color.parseColor(value);
    }

    /** Reads every picture whose file exists from the media store, grouped by album. */
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // A null cursor just skips the loop, and try-with-resources closes a non-null one.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[2]));
                // Rows with no DATA path, or whose file is missing at load time, are dropped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = new Image(cursor.getLong(cursor.getColumnIndexOrThrow(columns[0])),
                        cursor.getString(cursor.getColumnIndexOrThrow(columns[1])), path);
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(columns[3]));
                // Each album list is created with its first picture added right after, so no album
                // list is empty; the album cell relies on this when it takes list.get(0).
                if (!albums.containsKey(bucket)) {
                    albums.put(bucket, new ArrayList<>());
                    albumNames.add(bucket);
                }
                albums.get(bucket).add(image);
                images.add(image);
            }
        }
    }

    private boolean showingAlbums() {
        return folderMode && album == null;
    }

    /** The pictures in the grid: the open album's in folder mode, else all. */
    private ArrayList<Image> shownImages() {
        return folderMode ? albums.get(album) : images;
    }

    private void showAlbum(String name) {
        album = name;
        titleView.setText(name != null ? name : folderTitle);
        adapter.notifyDataSetChanged();
    }

    private void onCellTap(int position) {
        // Example: in folder mode with albums Camera and Download, tapping position 1 opens
        // Download. A later tap at position 0 returns Download's first picture as a one-item list.
        if (showingAlbums()) {
            showAlbum(albumNames.get(position));
            return;
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(shownImages().get(position));
        finishWith(picked);
    }

    /** Returns the pictures with RESULT_OK, or cancels when there are none. */
    private void finishWith(ArrayList<Image> picked) {
        // With an empty list no result is set, and finish then reports RESULT_CANCELED to the
        // caller.
        if (!picked.isEmpty()) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, picked));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from an open album returns to the album list instead of closing the picker.
        if (folderMode && album != null) {
            showAlbum(null);
        } else {
            super.onBackPressed();
        }
    }

    /** Album cells show the album's first picture, name and count; picture cells show the
     * picture and its name, on the toolbar colour when handed in. */
    private class CellAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items depend on the current mode, which is why showAlbum calls
            // notifyDataSetChanged after changing album.
            return showingAlbums() ? albumNames.size() : shownImages().size();
        }

        @Override
        public Object getItem(int position) {
            return showingAlbums() ? albumNames.get(position) : shownImages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells can come from either mode, so both branches below set the text and
            // background again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.picker_item, parent, false);
            }
            TextView name = view.findViewById(R.id.picker_name);
            Image image;
            if (showingAlbums()) {
                ArrayList<Image> list = albums.get(albumNames.get(position));
                image = list.get(0);
                name.setText(albumNames.get(position) + " (" + list.size() + ")");
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                image = shownImages().get(position);
                name.setText(image.getName());
                // Handed-in pictures are matched by path and drawn on the toolbar colour.
                view.setBackgroundColor(selected.containsKey(image.getPath()) ? toolbarColor : Color.TRANSPARENT);
            }
            // Glide loads the file from disk and centre-crops it into the thumb; in album mode the
            // thumb is the album's first picture.
            Glide.with(ImagePickerActivity.this).load(new File(image.getPath())).centerCrop().into((ImageView) view.findViewById(R.id.picker_thumb));
            return view;
        }
    }
}
