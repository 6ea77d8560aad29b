/*
 * Vibrates the device once, for the given number of milliseconds at default strength, and does
 * nothing on hardware without a vibrator.
 */
package com.app.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Short vibration feedback. */
public class VirateUtil {
    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
