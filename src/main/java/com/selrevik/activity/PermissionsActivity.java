/*
 * Checks the runtime permissions passed in by startForResult and asks the system only when at
 * least one is missing. It finishes with PERMISSIONS_GRANTED or PERMISSIONS_DENIED as the result
 * code, and the caller receives that code under its own request code.
 */
package com.selrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for runtime permissions and returns result 0 when all are granted, 1 when one is not.
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0;

    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required, and startForResult is the method that sets it.
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole list is requested, so grantResults in onRequestPermissionsResult
                // covers every permission that was passed in.
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        finishWith(PERMISSIONS_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single refusal makes the whole request count as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finishWith(PERMISSIONS_DENIED);
                return;
            }
        }
        // An empty grantResults means the request was cancelled, so it counts as denied and not as
        // granted.
        finishWith(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
