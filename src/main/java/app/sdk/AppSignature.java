/*
 * Computes hex fingerprints of this app's signing certificates. getSignatureHashes reads the
 * signatures through getPackageSignatures, hashes each one with hashSignature and caches the list
 * in signatureCache under the algorithm name. getSha1 returns only the first SHA1 entry. Failures
 * are logged under APP_SIGNING rather than thrown.
 */
package app.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSignature {
    /**
     * Keyed by algorithm name only; the first list stored for a name is returned for the rest of
     * the process, even an empty one.
     */
    public static HashMap<String, ArrayList<String>> signatureCache = new HashMap();
    /**
     * Returns "" when the context is null or when no signature was hashed.
     */
    public static String getSha1(Context con)
    {ArrayList<String> hashs=getSignatureHashes(con,"SHA1");if(hashs==null)return"";if(hashs.size()==0)return"";return hashs.get(0);}
    // Hashes are colon-separated upper-case hex, or "error!" when hashing failed
    public static ArrayList<String> getSignatureHashes(Context context, String hashAlgorithm) {
        String packageName;
        //不接受null作为输入参数
        if (context == null || hashAlgorithm == null) {
            return null;
        }

        //根据包获得签名
        packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }

        // The cache is checked only after the null checks, so a null context returns null even
        // when a result is cached.
        if (signatureCache.get(hashAlgorithm)!=null) {
            return signatureCache.get(hashAlgorithm);
        }

        //得到签名
        ArrayList<String> results = new ArrayList<String>();
        // If getPackageSignatures returns null, the loop throws, the catch below logs it, and the
        // empty list is still cached.
        try {
            Signature[] signatures = AppSignature.getPackageSignatures(context,packageName);

            //对签名进行哈希算法
            for (Signature signature : signatures) {
                // An algorithm name other than MD5, SHA1 or SHA256 yields "error!" for every
                // signature.
                String hash="error!";
                if ("MD5".equals(hashAlgorithm))
                    hash=hashSignature(signature,"MD5");
                else if ("SHA1".equals(hashAlgorithm))
                    hash=hashSignature(signature,"SHA1");
                else if ("SHA256".equals(hashAlgorithm))
                    hash=hashSignature(signature,"SHA256");
                results.add(hash);
            }
        } catch (Exception e) {
            Log.e("APP_SIGNING",e.toString());
        }
        signatureCache.put(hashAlgorithm,results);

        return results;
    }
    public static String hashSignature(Signature sig, String algorithm) {
        byte[] signature = sig.toByteArray();
        String ret = "error!";
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digest = md.digest(signature);
                StringBuilder fp = new StringBuilder();
                int len = digest.length;
                for (int i = 0; i < len; i++) {
                    // Setting bit 0x100 forces three hex digits so that the last two keep a
                    // leading zero, e.g. byte 0x0A becomes "10a" and then "0A".
                    fp.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1,3).toUpperCase());
                    fp.append(":");
                }
                // Drops the trailing colon, so a 20-byte SHA1 digest gives 59 characters.
                ret = fp.substring(0, fp.length()-1).toString();
            }
        } catch (Exception e) {
            Log.e("APP_SIGNING",e.toString());
        }
        return ret;
    }
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // On any failure, signatures stays null.
            signatures = packageInfo.signatures;
        } catch (Exception e) {
            Log.e("APP_SIGNING",e.toString());
        }
        return signatures;
    }
}
