/*
 * Requests runtime permissions, filtering out those already granted. Nothing missing means
 * onPermissionsGranted at once. Without a usable foreground activity the missing ones are reported
 * denied. Otherwise a headless RequestFragment, reused by tag, asks the system. Its result is
 * re-checked and passed to deliver, which reports one outcome: granted, refused for good, or
 * refused.
 */
package permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.model.BaseRuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from the activity in front, through a headless fragment that
 * receives the answer. Granted ones go straight to onPermissionsGranted; a request without
 * activity reports them denied. The callback may be null.
 */
public class PermissionManager {
    /**
     * Each request code comes back in the callback, so callers can tell requests apart.
     */
    public static final int CODE_VIDEO_CALL = 100;
    public static final int CODE_CAMERA = 101;
    public static final int CODE_RECORD = 102;
    public static final int CODE_IMAGE = 103;
    public static final int CODE_LOCATION = 104;
    public static final String[] VIDEO_CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String TAG = "permission_request";
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public static String[] images() {
        // From API 33, image reading needs READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public boolean hasPermissions(String... permissions) {
        return PermissionChecker.getInstance().hasPermissions(permissions);
    }

    // Named requests; the flag of the callers' forms is not used.

    public void requestVideoCallPermission(PermissionCallback callback, boolean tip) {
        request(CODE_VIDEO_CALL, VIDEO_CALL, callback);
    }

    /**
     * Asks for camera and microphone under the video call code.
     */
    public void requestPermissions(PermissionCallback callback, boolean tip) {
        request(CODE_VIDEO_CALL, VIDEO_CALL, callback);
    }

    public void requestCameraPermission(PermissionCallback callback, boolean tip) {
        request(CODE_CAMERA, new String[]{Manifest.permission.CAMERA}, callback);
    }

    public void requestRecordPermission(PermissionCallback callback, boolean tip) {
        request(CODE_RECORD, RECORD, callback);
    }

    /** The voice room's microphone. */
    public void request(PermissionCallback callback, boolean tip) {
        request(CODE_RECORD, RECORD, callback);
    }

    /** The recorder's microphone (record) or else the location. */
    public void requestPermission(PermissionCallback callback, boolean record) {
        // Each branch answers under its own code: CODE_RECORD for the microphone and CODE_LOCATION
        // for location.
        if (record) request(CODE_RECORD, RECORD, callback);
        else request(CODE_LOCATION, LOCATION, callback);
    }

    public void requestImagePermissions(PermissionCallback callback, boolean tip) {
        request(CODE_IMAGE, images(), callback);
    }

    public void requestLocationPermissions(PermissionCallback callback, boolean tip) {
        request(CODE_LOCATION, LOCATION, callback);
    }

    /** Camera and microphone, answered under the given code. */
    public void request(int code, PermissionCallback callback) {
        request(code, VIDEO_CALL, callback);
    }

    public void request(int code, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Each permission is checked on its own, so only the missing ones are asked for, in their
        // original order.
        for (String p : permissions) {
            if (!hasPermissions(p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onPermissionsGranted(code);
            return;
        }
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        // A fragment cannot be added safely after the state was saved. In that case, or with no
        // live activity, all missing permissions are reported refused. Example: CAMERA and
        // RECORD_AUDIO missing with no activity gives two DENIED results. No fragment means none
        // is "forever", so onPermissionsDenied lists both.
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            int[] refused = new int[missing.size()];
            java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            deliver(code, missing, refused, null, callback);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps one headless fragment per activity.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Committed immediately so the fragment is attached when ask calls requestPermissions.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.ask(code, missing.toArray(new String[0]), callback);
    }

    /** Sorts the answers: all granted, some refused for good, or some refused. */
    static void deliver(int code, List<String> asked, int[] results, Fragment fragment, PermissionCallback callback) {
        List<DeniedPermission> denied = new ArrayList<>();
        boolean forever = false;
        for (int i = 0; i < asked.size(); i++) {
            // A results array shorter than the asked list counts the uncovered permissions as
            // refused.
            boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            if (granted) continue;
            // Right after a refusal, a false rationale answer is taken as "don't ask again".
            // Without a fragment this is never concluded.
            boolean never = fragment != null && !fragment.shouldShowRequestPermissionRationale(asked.get(i));
            // One permanent refusal makes the whole outcome onForceDenied, and the denied list is
            // not passed on.
            forever |= never;
            denied.add(new DeniedPermission(asked.get(i), never));
        }
        // The sorting still runs with a null callback, but nobody is told.
        if (callback == null) return;
        if (denied.isEmpty()) callback.onPermissionsGranted(code);
        else if (forever) callback.onForceDenied(code);
        else callback.onPermissionsDenied(code, denied);
    }

    /** Headless fragment that asks and hands the answer on. */
    public static class RequestFragment extends Fragment {
        /**
         * Keyed by the masked request code; each entry holds the original code, the asked
         * permissions and the callback.
         */
        private final android.util.SparseArray<Object[]> pending = new android.util.SparseArray<>();

        void ask(int code, String[] permissions, PermissionCallback callback) {
            // Fragment request codes must fit in the lower 16 bits, so the code is masked.
            // Example: 100 & 0xffff stays 100. A second ask with the same code before the answer
            // replaces the first entry.
            int requestCode = code & 0xffff;
            pending.put(requestCode, new Object[]{code, permissions, callback});
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Object[] p = pending.get(requestCode);
            // Removed at once, so a repeated result for the same code finds nothing and is
            // ignored.
            pending.remove(requestCode);
            if (p == null) return;
            List<String> asked = new ArrayList<>();
            for (String s : (String[]) p[1]) asked.add(s);
            int[] results = new int[asked.size()];
            for (int i = 0; i < asked.size(); i++) {
                // Re-reads the current grant state instead of grantResults, so the results always
                // match the asked list, even when grantResults is empty.
                results[i] = ContextCompat.checkSelfPermission(requireContext(), asked.get(i));
            }
            // The stored original code is what the callback receives.
            deliver((Integer) p[0], asked, results, this, (PermissionCallback) p[2]);
        }
    }
}
