/*
 * Shows the photos of one folder as swipeable full-screen pages, with an "n/total" counter, a
 * banner ad, and buttons to share, delete or leave. onCreate reads the start position and a path
 * list from the launching intent, lists the folder into the static files array, then builds a
 * PhotoPagerAdapter over that state. Each page is a PhotoFragment that loads its path with Glide.
 * The static files and filePaths arrays are the shared state: the adapter counts pages from files,
 * draws them from filePaths, and a deletion rebuilds both. A delete removes the media store row
 * before the file, then drops the page and either refreshes the counter or closes the screen when
 * no pages remain.
 */
package photo.collage.maker.masp.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Inner (non-static) adapter that reads and replaces the activity's static files and filePaths
     * arrays instead of keeping its own list.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the whole path array plus its own index, so the page number must
            // be a valid index into filePaths.
            return PhotoFragment.newInstance(position, filePaths);
        }

        @Override
        public int getCount() {
            // The page count comes from files, not filePaths, so the same index is expected to
            // name the same photo in both arrays.
            return files.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every existing page get recreated on
            // notifyDataSetChanged, so after a removal the pages to the right re-bind to their
            // shifted indices instead of showing stale images.
            return POSITION_NONE;
        }

        /**
         * Rebuilds both arrays without index pos while keeping the order of the rest. For example,
         * removing pos 1 from [a, b, c] leaves [a, c], and the page that showed c becomes page 1.
         */
        public void removeItem(final int pos) {
            try {
                final List<File> tmp_files = new ArrayList<File>();
                final List<String> tmp_paths = new ArrayList<String>();
                for (int j = 0; j < files.length; j++) {
                    if (pos != j) {
                        tmp_files.add(files[j]);
                        tmp_paths.add(filePaths[j]);
                    }
                }
                // The arrays are replaced, not edited in place, because Java arrays have a fixed
                // length.
                files = tmp_files.toArray(new File[tmp_files.size()]);
                filePaths = tmp_paths.toArray(new String[tmp_paths.size()]);
                // Must run after both arrays are replaced, because getCount and getItem read them
                // during the refresh.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so the framework can recreate it from its arguments alone. It keeps no reference to
     * the activity's arrays.
     */
    public static class PhotoFragment extends Fragment {

        public static final String ARG_PAGE_KEY = "ARG_PAGE";

        public static final String FILE_PATH_KEY = "FILE_PATH";

        String[] filePaths;
        ImageView imagePreview;
        private int page;

        /**
         * Stores the page index and the full path array in the arguments Bundle, which survives
         * fragment recreation where constructor fields would not.
         */
        public static CreationViewActivity.PhotoFragment newInstance(final int page, final String[] filePaths) {
            final Bundle args = new Bundle();
            args.putInt(CreationViewActivity.PhotoFragment.ARG_PAGE_KEY, page);
            args.putStringArray(CreationViewActivity.PhotoFragment.FILE_PATH_KEY, filePaths);
            final CreationViewActivity.PhotoFragment fragment = new CreationViewActivity.PhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads back the values put there by newInstance, so a fragment built without
            // newInstance would have no arguments here.
            page = getArguments().getInt(CreationViewActivity.PhotoFragment.ARG_PAGE_KEY);
            filePaths = getArguments().getStringArray(CreationViewActivity.PhotoFragment.FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.creationview_fragment, container, false);
            final ImageView selectedImage = view.findViewById(R.id.imgRow);
            imagePreview = view.findViewById(R.id.imgPreview);

            try {
                if (filePaths != null) {
                    // The image is chosen by this fragment's page index into its own copy of the
                    // path array. A missing path or a bad index falls into the catch, and the page
                    // stays blank.
                    Glide.with(getActivity()).load(this.filePaths[this.page]).into(selectedImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    TextView countLabel;
    AdView adView;
    /**
     * Index of the photo to show first, taken from the launching intent.
     */
    private static int startPosition;

    /**
     * Static so the inner adapter and the deletion code work on one shared list. files holds the
     * folder listing, and filePaths holds the paths sent by the launching activity.
     */
    static File[] files;
    static String[] filePaths;
    File photoDir;
    int size, restoredPage;
    String fileNames[];
    String fileLabels[];

    ImageView deleteButton, shareButton, backButton;
    PhotoPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Bundle key under which the current page survives recreation of the activity.
     */
    String pageNoKey = "pageno";

    private Toast toast;

    private void initViews() {

        adView = findViewById(R.id.banner_adView);

        viewPager = findViewById(R.id.viewpager);
        countLabel = findViewById(R.id.lbl_count);

        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * Deletes the photo on the current page, both from the media store and from disk, then removes
     * its page.
     */
    private void deletePhoto() {
        try {
            final File file = files[viewPager.getCurrentItem()];
            final File photoFile = file.getAbsoluteFile();
            if (photoFile.exists()) {
                final ContentResolver cr = getContentResolver();
                // The media store row is removed first, while the file still exists, because
                // getCanonicalPath in removeFromMediaStore resolves the path against the file
                // system.
                removeFromMediaStore(cr, photoFile);
                // A file that the media store never indexed is deleted here.
                photoFile.delete();
                // Read before removeItem, while the index still points at the deleted photo's old
                // slot.
                final int cursorPosition = viewPager.getCurrentItem();

                pagerAdapter.removeItem(cursorPosition);
                // Cancels any toast still showing, so quick repeated deletes do not queue up
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                // With pages left, the counter is redrawn for the new current page. After the last
                // photo is deleted, the screen closes instead.
                if (pagerAdapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 1-based label from the pager position. For example, current item 2 with 5 files
     * gives "3/5".
     */
    private void updateCounter() {
        final int filesCount = files.length;
        final int position = viewPager.getCurrentItem() + 1;
        final String format = position + "/" + filesCount;
        this.countLabel.setText(format);
    }

    private void sharePhoto() {
        try {
            final File file = CreationViewActivity.files[viewPager.getCurrentItem()];
            final File photoFile = file.getAbsoluteFile();
            if (photoFile.exists()) {
                // The authority string must match the one declared for the FileProvider. Otherwise
                // getUriForFile throws, and the outer catch swallows the share.
                final Uri photoURI = FileProvider.getUriForFile(CreationViewActivity.this, "photo.collage.maker.masp.provider", photoFile);
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A missing file here also closes the screen, unlike deletePhoto, which only shows
                // the toast.
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the media store row whose DATA column equals this file's path, first by canonical
     * path and then by absolute path.
     */
    public void removeFromMediaStore(final ContentResolver resolver, final File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri external = MediaStore.Files.getContentUri("external");
            // The canonical path resolves "." and ".." segments and symbolic links, so it is tried
            // first as the most likely stored form. The return value is the number of rows
            // deleted.
            int deleted = resolver.delete(external, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
            if (deleted == 0) {
                // Retry with the absolute path when it differs from the canonical one
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(external, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            // If the canonical path cannot be computed, no row is deleted, and the caller still
            // deletes the file itself.
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no active network, and true when the active network is connected
     * or connecting.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deletefullgallery:
                // When DELETE_ALERT_PREF_KEY is true, deletion skips the dialog. It is only set by
                // ticking the box and confirming.
                boolean isDelete = CreationActivity.getBooleanPref(getApplicationContext(), CreationActivity.DELETE_ALERT_PREF_KEY, false);
                if (isDelete) {
                    deletePhoto();
                } else {
                    // The dialog is only built when the skip preference is unset. It reuses a
                    // shared layout and shows its checkbox, which hides the dialog for later
                    // deletes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreationViewActivity.this, R.style.AlertStyle);

                    View dialogView = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);

                    final CheckBox checkBox = dialogView.findViewById(R.id.chk_deletecreation);
                    final TextView txtAlert = dialogView.findViewById(R.id.txt_titleAlert);
                    final TextView txtMessage = dialogView.findViewById(R.id.txt_titleMessage);

                    txtAlert.setText(R.string.native_confirmationtitle);
                    txtMessage.setText(R.string.native_deletemessage);

                    checkBox.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins are in pixels, so these offsets do not scale with
                    // screen density.
                    params.leftMargin = 35;
                    params.topMargin = 2;
                    params.bottomMargin = 2;
                    txtAlert.setLayoutParams(params);
                    txtMessage.setLayoutParams(params);

                    LinearLayout.LayoutParams checkBoxparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxparams.leftMargin = 35;
                    checkBoxparams.topMargin = 20;
                    checkBoxparams.bottomMargin = 2;
                    checkBox.setLayoutParams(checkBoxparams);

                    builder.setView(dialogView);
                    // The dialog cannot be dismissed by back or an outside tap, so one of the two
                    // buttons must end it.
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The choice to skip future confirmations is saved only when the
                                // user confirms DELETE, never on CANCEL.
                                if (checkBox.isChecked()) {
                                    CreationActivity.saveBooleanPref(getApplicationContext(), CreationActivity.DELETE_ALERT_PREF_KEY, true);
                                }
                                deletePhoto();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.btn_sharefullgallery:
                sharePhoto();
                break;
            case R.id.img_backfullgallery:
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationview);

        initViews();

        // Ads are shown only when the resource flag is set. The load request is sent only when a
        // network is available, and without one the view stays empty.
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

        Intent intent = getIntent();
        if (intent != null) {
            // Both the position and the path array come from the caller. position indexes files,
            // and filepath feeds the fragments.
            startPosition = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            size = intent.getIntExtra("size", 0);
        }
        try {
            // photoDir is only assigned when external storage is mounted. Otherwise the check
            // below fails, and the catch skips the listing.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                Toast.makeText(CreationViewActivity.this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            }
            // Creates the folder when it is missing, and then lists it only when it is a
            // directory.
            if ((photoDir.exists() || photoDir.mkdirs()) && photoDir.isDirectory()) {
                files = photoDir.listFiles();
                // These arrays are sized to the listing but are not filled in by the code shown.
                fileNames = new String[files.length];
                fileLabels = new String[files.length];
                // photoDir is replaced by the file at the start position. startPosition out of
                // range throws here, and the catch leaves the listing in place.
                photoDir = files[startPosition].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The adapter must be set before setCurrentItem, and updateCounter must come after it,
            // because the counter reads getCurrentItem.
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(startPosition);
            updateCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Guards the counter against an empty list, for example just before finish
                    // after the last photo is deleted.
                    if (files.length > 0) {
                        updateCounter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Holds the page stored by onSaveInstanceState, or 0 when the key is missing.
            restoredPage = savedInstanceState.getInt(pageNoKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Saves the visible page so it can be read back after the activity is recreated.
            outState.putInt(pageNoKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }
}
