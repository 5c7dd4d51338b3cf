/*
 * Handles runtime permission checks and requests for one activity and reports the outcome through
 * a PermissionCallback. requestPermissions stores the caller's code and drops permissions that are
 * already granted. It then either asks the system for the rest under the fixed REQUEST_CODE or
 * reports success at once. The activity must pass its result on to onRequestPermissionsResult,
 * which reports the first denied permission or success. Both callbacks carry the stored
 * requestCode, not REQUEST_CODE, so callers tell requests apart only by the most recent code.
 */
package app.net;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionHelper {

    public interface PermissionCallback {
        void onAllGranted(int requestCode);

        void onDenied(int requestCode, int deniedCount, String permission);
    }

    /**
     * This is the code sent to the system; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    public static final int REQUEST_CODE = 128;
    public static final String TAG = "PersimmionsUtils";
    public Activity activity;
    public PermissionCallback callback;

    /**
     * Holds the last code given to requestPermissions and is echoed back in every callback; each
     * new request overwrites it.
     */
    public int requestCode = 0;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 检测是否拥有指定的所有权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermissions(String[] permissions) {
        // 检测所有权限是否都已授权
        for (String permission : permissions) {
            // An empty array never enters the loop, so the method returns true.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限兼容低版本
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(int requestCode, String[] permissions) {

        this.requestCode = requestCode;

        // Null or empty input counts as all granted, so the caller still gets its callback.
        if (permissions == null || permissions.length <= 0) {
            notifyAllGranted();
            return;
        }

        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyAllGranted();
            return;
        }

        // 逐个判断哪些权限未授予，未授予的权限存储到列表中
        ArrayList<String> permissionlists = new ArrayList<>();
        // 逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            // Both branches of addPermissionIfDenied add a permission that is not granted, so the
            // list ends up with every permission still missing.
            addPermissionIfDenied(permissionlists, permissions[i]);
        }

        // 申请权限
        if (permissionlists.size() > 0) {
            // 有权限没有通过，需要申请
            activity.requestPermissions(permissionlists.toArray(new String[permissionlists.size()]), REQUEST_CODE);
        } else {
            // 说明权限都已经通过
            notifyAllGranted();
        }
    }

    /**
     * 把被拒绝的权限加入列表中
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfDenied(ArrayList<String> permissionList, String permission) {
        // 检测权限是否通过
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 判断是否需要提示用户，true说明用户之前拒绝过
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                permissionList.add(permission);
                return false;
            } else {
                permissionList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 用户点了权限请求操作
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            HashMap<String, Integer> perms = new HashMap<String, Integer>();
            // The arrays are assumed to be parallel. Empty arrays mean the request was
            // interrupted or cancelled, so no callback fires for them.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            // The value passed as deniedCount is the index of the first denied entry. For example,
            // results {GRANTED, DENIED, DENIED} report 1 with the second permission and stop
            // there.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    // 有一个权限被拒绝，就返回失败
                    notifyDenied(i, permissions[i]);
                    return;
                }
            }
            notifyAllGranted();
        }
    }

    /**
     * 所有权限申请完成回调
     */
    private void notifyAllGranted() {
        // If callback is null, outcomes are dropped without notice.
        if (callback != null) {
            callback.onAllGranted(requestCode);
        }
    }

    /**
     * 已经拒绝权限回调
     */
    private void notifyDenied(int deniedCount, String permission) {
        if (callback != null) {
            callback.onDenied(requestCode, deniedCount, permission);
        }
    }

}
