package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.NameValuePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The common fields of every request: ts (seconds), dno (device number), ckey (client key: the
 * app package) and h (MD5 of all fields in name order), added last so they cover the rest.
 */
public class NUtil {

    private static String deviceId;

    public static void post(ArrayList<NameValuePair> list) {
        Context context = RuntimeData.getInstance().getContext();
        list.add(new NameValuePair("ts", String.valueOf(System.currentTimeMillis() / 1000)));
        list.add(new NameValuePair("dno", getDeviceId(context)));
        list.add(new NameValuePair("ckey", context == null ? "" : context.getPackageName()));
        list.add(new NameValuePair("h", sign(list)));
    }

    /** The device number: the system's id, or one made up once and kept. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = context.getSharedPreferences("nutil", Context.MODE_PRIVATE);
                id = sp.getString("dno", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("dno", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId == null ? "" : deviceId;
    }

    private static String sign(List<NameValuePair> list) {
        List<String> fields = new ArrayList<>();
        for (NameValuePair pair : list) {
            if (pair.getValue() != null) {
                fields.add(pair.getName() + "=" + pair.getValue());
            }
        }
        Collections.sort(fields);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(TextUtils.join("&", fields).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }
}
