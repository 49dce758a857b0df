package photo.collage.maker.masp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.masp.R;

/**
 * Base class for permission checks. Subclasses receive onPermissionsGranted or onPermissionsDenied
 * with the request code they passed in.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    public static final int PERMISSION_REQUEST_CAMERA = 100;
    public static final int PERMISSION_REQUEST_STORAGE = 200;

    public abstract void onPermissionsDenied(int requestCode);

    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Returns only the permissions not yet granted. If all are granted, it returns an empty array.
     */
    public String[] filterDeniedPermissions(String[] requestedPermissions) {
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < requestedPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), requestedPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(requestedPermissions[i]);
            }
        }
        return deniedList.toArray(new String[deniedList.size()]);
    }

    public void checkAndRequestPermissions(final String[] requestedPermissions, final int requestCode) {
        String[] deniedPermissions = filterDeniedPermissions(requestedPermissions);
        // An empty filter result means everything is already granted, so no system dialog is
        // shown.
        if (deniedPermissions.length != 0) {
            int deniedSum = 0;
            int showRationale = 0;
            for (String permission : deniedPermissions) {
                // Every filtered entry is non-granted, so this sum is negative whenever the array
                // is non-empty.
                deniedSum += ContextCompat.checkSelfPermission(this, permission);
                showRationale = showRationale == 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission) ? 0 : 1;
            }
            if (deniedSum != 0) {
                ActivityCompat.requestPermissions(this, deniedPermissions, requestCode);
            } else {
                onPermissionsGranted(requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    public void requestCameraPermissions() {
        checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
    }

    public void requestStoragePermissions() {
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int resultSum = 0;
        // A grant is 0 and a denial is negative, so the sum is 0 only when every permission is
        // granted. For example, [0, -1] sums to -1.
        for (int result : grantResults) {
            resultSum += result;
        }
        // An empty grantResults array, which happens when the request is interrupted, is treated
        // as a denial.
        if (grantResults.length > 0 && resultSum == 0) {
            onPermissionsGranted(requestCode);
        } else {
            try {
                // Offer a shortcut to the app's system settings page
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG).setAction("SETTING",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + RuntimePermissionsActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        RuntimePermissionsActivity.this.startActivity(intent);
                    }
                }).setActionTextColor(Color.RED);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.CYAN);
                snackbar.show();
                // Runs after the snackbar is shown; an exception while building the snackbar also
                // skips this callback.
                onPermissionsDenied(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
