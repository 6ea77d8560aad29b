package com.app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers for pushed data.
 */
public class ZIP {

    /** The gzip data unpacked as text in charset ("" or null: UTF-8). */
    public static String gzipDecode(byte[] data, String charset) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        }
    }
}
