package com.yhao.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import floatpermission.FloatWindowCallback;

/**
 * Stand-in for the float-window library's permission screen (the library is not served): asks
 * the system for the "draw over other apps" permission and tells the callback whether it was
 * given. With the permission already given it answers at once.
 */
public class FloatActivity extends Activity {

    private static final int REQUEST_OVERLAY = 1;
    private static FloatWindowCallback pending;

    /** Requests the overlay permission. */
    public static synchronized void a(Context context, FloatWindowCallback callback) {
        if (Settings.canDrawOverlays(context)) {
            callback.onSuccess();
            return;
        }
        pending = callback;
        Intent intent = new Intent(context, FloatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_OVERLAY);
        } catch (RuntimeException e) {
            answer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        answer();
    }

    private void answer() {
        FloatWindowCallback callback;
        synchronized (FloatActivity.class) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            if (Settings.canDrawOverlays(this)) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        finish();
    }
}
