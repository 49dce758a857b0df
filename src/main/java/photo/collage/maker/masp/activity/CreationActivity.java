/*
 * Shows the images in the app's folder on external storage as a grid, opens a tapped image in
 * CreationViewActivity, and lets the user long-press to select several images and delete them. On
 * each resume, LoadFilesTask lists the folder off the main thread and feeds paths into
 * ImageAdapter, while loadFileList fills the files and filePaths arrays from a second listing of
 * the same folder. Adapter positions are used as indexes into both, so the two listings are taken
 * to be in the same order. The selectionMode flag, the two toolbars and the adapter's selection
 * set are kept in step by the long-click, back and delete paths. Deletion removes the MediaStore
 * row and the file, then reloads the arrays and leaves selection mode.
 */
package photo.collage.maker.masp.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.AppConstants;

/**
 * Handles the three toolbar buttons itself; grid items get their own click and long-click
 * listeners in ImageAdapter.
 */
public class CreationActivity  extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Parallel arrays built by loadFileList from one listing of imageDirectory, so index i in each
     * refers to the same file; deletion and the viewer intent use adapter positions as indexes
     * here.
     */
    File[] files;
    String[] filePaths;
    String[] fileNames;

    AdView adView;
    RelativeLayout defaultToolbar, selectionToolbar;
    ImageView backDefaultButton, backSelectionButton , deleteButton;
    LoadFilesTask loadFilesTask;
    TextView selectedCountText;
    TextView noImageText;
    File imageDirectory;
    private ImageAdapter imageAdapter;
    private RecyclerView recyclerView;

    /**
     * Once this preference is true, deletion skips the confirmation dialog; in this class it is
     * set only from the dialog's checkbox.
     */
    public static final String DELETE_ALERT_PREF_KEY = "delete_image_alert";
    /**
     * While true, tapping an item toggles its selection instead of opening the viewer; the back
     * key, the selection back button and the end of a deletion reset it.
     */
    boolean selectionMode = false;
    private static final int PERMISSION_REQUEST_CODE = 777;


    private void showDeleteConfirmation() {

        try {
            // Nothing happens without a selection apart from the toast.
            if (imageAdapter.getSelectedCount() == 0) {
                Toast.makeText(getApplicationContext(), "No Image Selected", Toast.LENGTH_SHORT).show();
            } else {

                // The default of false means the dialog is shown until the user ticks its checkbox
                // once.
                if (getBooleanPref(getApplicationContext(), DELETE_ALERT_PREF_KEY, false)) {
                    deleteSelectedImages();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
                    View dialogLayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                    final CheckBox checkBox = dialogLayout.findViewById(R.id.chk_deletecreation);
                    TextView title = dialogLayout.findViewById(R.id.txt_titleAlert);
                    TextView content = dialogLayout.findViewById(R.id.txt_titleMessage);

                    title.setText(R.string.native_confirmationtitle);
                    content.setText(R.string.native_deletemessage);
                    checkBox.setVisibility(View.VISIBLE);

                    android.widget.LinearLayout.LayoutParams titleParams =
                            new android.widget.LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels; title and content share this one params object, so
                    // they get identical spacing.
                    titleParams.leftMargin = 35;
                    titleParams.topMargin = 2;
                    titleParams.bottomMargin = 2;
                    title.setLayoutParams(titleParams);
                    content.setLayoutParams(titleParams);
                    android.widget.LinearLayout.LayoutParams chkParams =
                            new android.widget.LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    chkParams.leftMargin = 35;
                    chkParams.topMargin = 20;
                    chkParams.bottomMargin = 2;
                    checkBox.setLayoutParams(chkParams);

                    builder.setView(dialogLayout);
                    // Not cancelable, so the dialog closes only through DELETE or CANCEL.
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {

                            try{
                                // The preference is saved before deleting, so a ticked box still
                                // takes effect if the deletion throws.
                                if(checkBox.isChecked()){
                                    saveBooleanPref(getApplicationContext(), DELETE_ALERT_PREF_KEY ,true);
                                }
                                deleteSelectedImages();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }
        } catch (Exception e) {
            // Any failure while building the dialog, such as a missing view in the inflated
            // layout, ends in this generic error toast.
            Toast.makeText(getApplicationContext(), getString(R.string.error_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getBooleanPref call right after already sees the new value.
     */
    public static void saveBooleanPref(Context context, String pref, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(pref, value);
        editor.apply();
    }

    private void initViews() {
        adView = findViewById(R.id.banner_adView);
        recyclerView =  findViewById(R.id.recycler_view);
        noImageText = findViewById(R.id.txtNoImageSaved);
        defaultToolbar = findViewById(R.id.layout_defaulttoolbar);
        selectionToolbar = findViewById(R.id.layout_selectiontoolbar);
        backDefaultButton = findViewById(R.id.img_backDT);
        backSelectionButton = findViewById(R.id.img_backST);
        selectedCountText = findViewById(R.id.txt_selectedST);
        deleteButton = findViewById(R.id.img_deleteST);

        backDefaultButton.setOnClickListener(this);
        backSelectionButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * Rebuilds the parallel arrays synchronously on the calling thread; it is separate from the
     * adapter's list, which LoadFilesTask fills.
     */
    private void loadFileList() {

        try {
            // If imageDirectory is null, isDirectory throws and the catch only logs it. If
            // listFiles returns null, files becomes null and reading its length throws, which is
            // also only logged.
            if (imageDirectory.isDirectory()) {
                files = imageDirectory.listFiles();
                filePaths = new String[files.length];
                fileNames = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    filePaths[i] = files[i].getAbsolutePath();
                    fileNames[i] = files[i].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupLayoutManager() {
        GridLayoutManager layoutManager;
        // Three columns in portrait and four otherwise, based on the orientation at the time of
        // the call.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        } else {
            layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Deletes each selected file and its MediaStore row, drops it from the adapter, then reloads
     * the arrays and leaves selection mode; any exception is only logged.
     */
    private void deleteSelectedImages() {
        try {
            List<Integer> selectedPositions = imageAdapter.getSelectedPositions();
            int selectionLength = selectedPositions.size();

            // getSelectedPositions is ascending, so walking it backwards removes higher positions
            // first and lower ones keep their index. For a selection of 1, 4 and 6, the order is
            // 6, 4, then 1, and removing 6 does not shift 4 or 1.
            for (int i = selectionLength - 1; i >= 0; i--) {
                int position = selectedPositions.get(i);
                // The position comes from the adapter but indexes files, the array from
                // loadFileList's separate listing.
                File fileToDelete = files[position].getAbsoluteFile();
                if (fileToDelete.exists()) {
                    deleteMediaFile(getApplicationContext().getContentResolver(), fileToDelete);
                    fileToDelete.delete();
                    imageAdapter.removeItem(position);
                } else {
                    // A missing file ends the loop, so lower selected positions are left in place;
                    // the code after the loop still runs.
                    Toast.makeText(getApplicationContext(), R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // The plural depends on how many were selected: two or more gives "photos", one gives
            // "photo".
            String deleteStr = selectionLength > 1 ? "photo" + "s" : "photo";
            Toast.makeText(getApplicationContext(), "Delete " + deleteStr + " successfully", Toast.LENGTH_SHORT).show();
            // Reloading the arrays makes their indexes match the shortened adapter list for later
            // taps and deletions.
            loadFileList();
            updateEmptyView();
            // This also clears the selected positions, which still point at the old indexes after
            // removeItem.
            exitSelectionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static boolean getBooleanPref(Context context, String pref, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(pref, defaultValue);
    }

    private void updateEmptyView() {
        // Switches between the grid and the "no image" text based on the adapter's count, not on
        // the files array.
        if (imageAdapter.getItemCount() == 0) {

            recyclerView.setVisibility(View.GONE);
            noImageText.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);
            noImageText.setVisibility(View.GONE);

        }
    }

    private void refreshImages() {
        // The task clears the adapter before listing, then adds each path as it is found.
        // loadFileList refreshes the files and filePaths arrays that deletion and the viewer index
        // into. A listing still running is cancelled first, so it adds nothing after the clear.
        if (loadFilesTask != null) {
            loadFilesTask.cancel(true);
        }
        loadFilesTask = new LoadFilesTask(imageAdapter);
        loadFilesTask.execute();

        loadFileList();

    }

    private void toggleSelectionAt(int position) {

        imageAdapter.toggleSelection(position);

        // The selected_count string resource is formatted with the current count as its argument.
        String actionModeTitle = getString(R.string.selected_count, imageAdapter.getSelectedCount());
        selectedCountText.setText(actionModeTitle);
    }

    private void exitSelectionMode() {
        try {
            selectionMode = false;
            defaultToolbar.setVisibility(View.VISIBLE);
            selectionToolbar.setVisibility(View.GONE);
            imageAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves selection mode if the selection toolbar is showing, the same as the selection
        // back button; only otherwise does back close the activity.
        if (selectionToolbar.getVisibility() == View.VISIBLE) {
            imageAdapter.clearSelection();
            selectionToolbar.setVisibility(View.GONE);
            defaultToolbar.setVisibility(View.VISIBLE);
            selectionMode = false;
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(final int requestCode) {

    }

    @Override
    public void onPermissionsDenied(final int requestCode) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_backDT:
                finish();
                break;

            case R.id.img_backST:
                // Returns to the default toolbar and clears the selection without deleting
                // anything.
                selectionToolbar.setVisibility(View.GONE);
                defaultToolbar.setVisibility(View.VISIBLE);
                imageAdapter.clearSelection();
                selectionMode = false;
                break;

            case R.id.img_deleteST:
                showDeleteConfirmation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, since it looks up views in this layout.
        setContentView(R.layout.activity_creation);

        initViews();

        // Ads appear only when the isAdVisible resource is true, and a request is sent only if a
        // network is up at creation time; the listener is attached either way.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }

        try {
            // If storage is not mounted, imageDirectory stays null, no list is loaded, and the
            // grid is still set up empty.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {

                Toast.makeText(getApplicationContext(), "No SDCARD Found!", Toast.LENGTH_LONG).show();

            } else {
                // The folder sits at the root of primary external storage, named by
                // AppConstants.FOLDER_NAME.
                imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            }
            // Load the list only once the folder exists or could be created
            if (imageDirectory != null && (imageDirectory.exists() || imageDirectory.mkdirs())) {
                loadFileList();
            }

            // The adapter starts empty here; onResume, which follows onCreate, starts the task
            // that fills it.
            imageAdapter = new ImageAdapter();

            setupLayoutManager();
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The permission results do nothing here, but the system permission dialog pauses the
            // activity, so the onResume that follows the answer reloads the grid.
            checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the activity, including the first start and returning from the
        // viewer, so deletions or new saves made elsewhere show up.
        refreshImages();
    }


    /**
     * Removes the MediaStore row whose DATA column equals the file's path, so the image leaves the
     * media index; the file itself is deleted by the caller.
     */
    public void deleteMediaFile(final ContentResolver resolver,final File file) {
        try{
            String canonicalPath;
            try {
                // The canonical path resolves symlinks such as alternate mount names; if it cannot
                // be computed, the absolute path is used instead.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            // The "external" files URI covers every media type on the primary external volume.
            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = resolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{ canonicalPath });

            if (result == 0) {//Failed to delete. Try by absolute path
                final String absolutePath = file.getAbsolutePath();
                // When both paths are equal, a second delete would match the same missing row, so
                // it is skipped.
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{ absolutePath });
                }
            }
        }catch (Exception e){
            // A failed MediaStore delete only shows a toast; the caller still deletes the file and
            // removes the item.
            Toast.makeText(getApplicationContext(), getString(R.string.error_went_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Runs in AsyncTask order: onPreExecute clears the adapter on the calling thread,
     * doInBackground lists the folder, each path reaches onProgressUpdate on the main thread, and
     * onPostExecute refreshes the grid.
     */
    public class LoadFilesTask extends AsyncTask<Void, String, Void> {
        ImageAdapter adapter;


        public LoadFilesTask(ImageAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        /**
         * Built in onPreExecute from the storage root rather than taken from imageDirectory.
         */
        File directory;

        @Override
        protected Void doInBackground(Void... aVoid) {
            // Runs off the main thread; a missing or unreadable folder gives null, nothing is
            // published, and onPostExecute then shows the empty view.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    publishProgress(f.getAbsolutePath());
                    // Cancellation is checked after each published path, so a cancelled listing
                    // stops within one file.
                    if (isCancelled()) {
                        break;
                    }
                }
                return null;

            } else return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Paths were added without per-item notifications, so this single call redraws the
            // whole grid. AsyncTask skips onPostExecute for a cancelled task.
            adapter.notifyDataSetChanged();
            updateEmptyView();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread, so the list grows on the same thread that binds rows.
            adapter.addPath(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs when execute() is called, so the adapter is already empty by the
            // time refreshImages continues.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/";
            directory = new File(dirPath);
            adapter.clearPaths();
            super.onPreExecute();
        }
    }
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        /**
         * Holds paths in the listing order of LoadFilesTask; its positions are the ones used for
         * selection and deletion.
         */
        List<String> imagePaths = new ArrayList<>();


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.img_rowgallery);
            }
        }

        void addPath(String path) {
            imagePaths.add(path);
        }

        void clearPaths() {
            imagePaths.clear();
        }

        /**
         * Keys are adapter positions; only true values are stored, because a second toggle deletes
         * the key, so size() is the selected count.
         */
        private SparseBooleanArray selectedPositions = new SparseBooleanArray();
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Marks selected rows as activated so a rebind shows the current selection.
            holder.itemView.setActivated(selectedPositions.get(position, false));

            String absolutePath = new File(imagePaths.get(position)).getAbsolutePath();
            String imagePath = "file://" + absolutePath;

            Glide.with(getApplicationContext()).load(imagePath).centerCrop()
                    .placeholder(R.drawable.preview_creation).into(holder.thumbnail);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!selectionMode) {
                            Intent intent = new Intent(getApplicationContext(), CreationViewActivity.class);
                            // Passes the whole filePaths array from loadFileList, and the tapped
                            // row's current adapter position as the start index.
                            intent.putExtra("filepath",filePaths);
                            intent.putExtra("size", imagePaths.size());
                            intent.putExtra("position", holder.getAdapterPosition());
                            startActivity(intent);
                        } else {
                            // The position is read at tap time, since a listener set at bind time
                            // can outlive a later removeItem shift.
                            int idx = recyclerView.getChildAdapterPosition(v);
                            toggleSelectionAt(idx);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always enters selection mode and toggles the item, so
                    // long-pressing an already selected item deselects it.
                    selectionMode = true;
                    defaultToolbar.setVisibility(View.GONE);
                    selectionToolbar.setVisibility(View.VISIBLE);
                    int idx = recyclerView.getChildAdapterPosition(v);
                    toggleSelectionAt(idx);
                    // Returning true consumes the long press, so no click runs after it.
                    return true;
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_row, parent, false);
            return new ViewHolder(view);
        }

        public void clearSelection() {
            selectedPositions.clear();
            // Rebinds every row so that no row keeps the activated look.
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedPositions.size();
        }

        /**
         * SparseBooleanArray keeps its keys sorted, so the list is ascending; deleteSelectedImages
         * relies on this for its backward loop.
         */
        public List<Integer> getSelectedPositions() {
            List<Integer> items = new ArrayList<>(selectedPositions.size());
            for (int i = 0; i < selectedPositions.size(); ++i) {
                items.add(selectedPositions.keyAt(i));
            }
            return items;
        }

        public void removeItem(int position) {
            // Selected keys are not shifted here; callers clear the selection afterwards.
            imagePaths.remove(position);
            notifyItemRemoved(position);
        }

        public void toggleSelection(int position) {

            if (selectedPositions.get(position, false)) {
                selectedPositions.delete(position);
            } else {
                selectedPositions.put(position, true);
            }
            // Rebinds only this row, to update its activated state.
            notifyItemChanged(position);

        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

    }
}
