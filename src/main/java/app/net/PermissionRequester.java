/*
 * The constructor fixes the activity and request code, permissions and onResult store state, and
 * request starts the check; the same instance must then be handed the activity's
 * onRequestPermissionsResult to finish. Only missing permissions are asked of the system.
 */
package app.net;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity's user for permissions under one request code: permissions(..).onResult(..)
 * .request(). Permissions already held answer at once; otherwise the system asks, and the
 * activity hands the answer on through onRequestPermissionsResult. The callback gets the asked
 * permissions and the denied ones (empty when all are granted).
 */
public class PermissionRequester {
    public interface ResultCallback {
        void onResult(String[] permissions, String[] deniedPermissions, int requestCode);
    }

    private final Activity activity;
    private final int requestCode;
    /**
     * This starts empty, so request without permissions(..) finds nothing missing and answers at
     * once with no denials.
     */
    private String[] permissions = new String[0];
    private ResultCallback callback;

    public PermissionRequester(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public PermissionRequester permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester onResult(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onResult(permissions, new String[0], requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or with no callback set, are dropped without effect.
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        // The system can deliver empty arrays when the request is interrupted; the asked set is
        // then used instead, with each entry checked live below.
        if (permissions.length == 0) {
            permissions = this.permissions;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Entries without a grant result are read live: permissions [A, B] with results
            // [GRANTED] checks B by checkSelfPermission.
            if (i >= grantResults.length
                    ? ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED
                    : grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Unlike the immediate answer in request, the permissions reported here are the system's,
        // normally only the missing ones.
        callback.onResult(permissions, denied.toArray(new String[0]), requestCode);
    }
}
