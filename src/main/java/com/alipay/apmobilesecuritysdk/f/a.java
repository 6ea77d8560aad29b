/*
 * Stores and fetches string values encrypted with CryptoUtil under CryptoUtil.key(), addressed by
 * a name and a key. Two back ends are used. The first is a config source read through
 * ConfigReader, where a name maps to a JSON object of encrypted entries. The second is
 * ContextStorage, which needs an Android Context. The config-side pair is synchronized on the
 * class so their steps for one name don't interleave; the Context-side pair is not. Every method
 * fails quietly: blank names or keys, missing data and any Throwable give null or no effect.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import v0.StringUtil;
import w0.CryptoUtil;
import x0.ConfigReader;
import x0.ContextStorage;
import x0.StorageUtil;

public class a
{
    /**
     * Returns the decrypted value stored under key in the JSON config for name, or null. A missing
     * key makes getString throw, and the catch returns null, as it does for invalid JSON or a
     * failed decrypt.
     */
    public static String a(final String name, final String key) {
        synchronized (a.class) {
            if (!StringUtil.isBlank(name) && !StringUtil.isBlank(key)) {
                try {
                    final String config = ConfigReader.read(name);
                    if (StringUtil.isBlank(config)) {
                        return null;
                    }
                    final String string = new JSONObject(config).getString(key);
                    if (StringUtil.isBlank(string)) {
                        return null;
                    }
                    return CryptoUtil.decrypt(CryptoUtil.key(), string);
                }
                catch (Throwable t) {
                    return null;
                }
            }
            return null;
        }
    }
    
    public static String a(final Context context, final String name, final String key) {
        String value = null;
        try {
            if (context != null && !StringUtil.isBlank(name) && !StringUtil.isBlank(key)) {
                // The empty default makes a missing entry read as blank, so null is returned
                // without calling decrypt.
                final String stored = ContextStorage.getString(context, name, key, "");
                value = null;
                if (!StringUtil.isBlank(stored)) {
                    value = CryptoUtil.decrypt(CryptoUtil.key(), stored);
                }
            }
            return value;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    public static void a(final String name, final String key, final String value) {
        synchronized (a.class) {
            if (!StringUtil.isBlank(name) && !StringUtil.isBlank(key)) {
                try {
                    final String config = ConfigReader.read(name);
                    // Blank or unparsable config falls back to an empty JSON object, so earlier
                    // entries are carried along only when the stored text parses.
                    JSONObject jsonObject = new JSONObject();
                    if (StringUtil.isNotBlank(config)) {
                        try {
                            jsonObject = new JSONObject(config);
                        }
                        catch (Exception ex) {
                            jsonObject = new JSONObject();
                        }
                    }
                    jsonObject.put(key, (Object)CryptoUtil.encrypt(CryptoUtil.key(), value));
                    jsonObject.toString();
                    try {
                        // clearProperty can throw a SecurityException under a security manager; it
                        // is caught on its own so the file step still runs.
                        System.clearProperty(name);
                    }
                    catch (Throwable t) {}
                    if (StorageUtil.isExternalStorageAvailable()) {
                        // The file checked is .SystemConfig/<name> under the external storage
                        // root; it is removed only if it exists and is a regular file, and any
                        // failure is ignored.
                        final String path = ".SystemConfig" + File.separator + name;
                        try {
                            if (StorageUtil.isExternalStorageAvailable()) {
                                final File file = new File(Environment.getExternalStorageDirectory(), path);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        }
                        catch (Exception ex2) {}
                    }
                }
                catch (Throwable t2) {}
            }
        }
    }
    
    public static void a(final Context context, final String name, final String key, final String value) {
        try {
            if (StringUtil.isBlank(name)) {
                return;
            }
            if (StringUtil.isBlank(key)) {
                return;
            }
            if (context == null) {
                return;
            }
            // The value is encrypted before any storage call and written as a one-entry map under
            // name.
            final String encrypted = CryptoUtil.encrypt(CryptoUtil.key(), value);
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(key, encrypted);
            ContextStorage.putStrings(context, name, hashMap);
        }
        catch (Throwable t) {}
    }
}
