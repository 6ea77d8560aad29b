package com.app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens answers that the backend sealed with its private key ("sealed/json"), with the backend's
 * public key (Base64 X.509). Without a key set, nothing can be opened.
 */
public class RSAUtil {

    /** The backend's public key, Base64 X.509; none by default (the backend then seals nothing). */
    public static String publicKey;

    /** The data opened block by block, or null when there is no key or it does not open. */
    public static byte[] decryptPublicKey(byte[] data) {
        if (publicKey == null || data == null) {
            return null;
        }
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // each sealed block is as long as the key's modulus
            int block = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            MLog.e("RSAUtil", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
