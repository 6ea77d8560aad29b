/*
 * Reads Android system properties by running the getprop command, and uses one property to decide
 * whether the device's ROM reports a version of 6 or higher.
 */
package badge;

import android.text.TextUtils;
import android.util.Log;

import com.app.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {
    public static String miuiVersionName;

    /**
     * 获取系统属性
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        Process p = null;
        try {
            // The result is the first output line; null is returned when the command throws an
            // IOException or prints nothing.
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtil", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The process is destroyed in finally, on both the success and the failure path, so no
            // child process is left behind.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }


    /**
     * 判断手机是否是MIUI 并且是MIUI6以上版本
     */
    public static boolean isMiuiBadgerSupported() {
        // Stored in the static field on every call, overwriting the previous value.
        miuiVersionName = getProp("ro.miui.ui.version.name");

        if (TextUtils.isEmpty(miuiVersionName)) {
            return false;
        } else {
            // Drops the first character before parsing: "V12" becomes "12" and gives true, "V5"
            // gives false, and a remainder such as "12.5" fails to parse and falls through to
            // false.
            String s = miuiVersionName.toLowerCase().substring(1);
            MLog.d("jdoe", "isMiuiSurpportedBadger s " + s);

            try {
                int i = Integer.parseInt(s);
                if (i >= 6) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

}
