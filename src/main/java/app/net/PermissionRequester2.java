/*
 * Checks and requests Android runtime permissions for an activity and reports the outcome through
 * a PermissionCallback. Both public request methods pass a list of permission arrays and
 * REQUEST_CODE_DEFAULT to the private requestPermissions. That method asks the system only for
 * permissions not yet granted and hands the callback to the activity. handleResult can later turn
 * the grant results into onGranted or onDenied.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.luck.lib.camerax.PictureCameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求权限
 */
public class PermissionRequester2 {
    public static final int REQUEST_CODE_DEFAULT = 10086;
    public static final int REQUEST_CODE_FIRST = 1102;
    public static final int REQUEST_CODE_SECOND = 1103;
    public static PermissionRequester2 instance;


    /**
     * Returns true only when checkSelfPermission gives 0 (PERMISSION_GRANTED) for every entry, and
     * stops at the first one that is not granted. An empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean flag = true;
        String[] permissionArray = permissions;
        int count = permissions.length;

        for (int index = 0; index < count; ++index) {
            String permission = permissionArray[index];
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != 0) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * Creates the shared instance lazily; the lock is taken only while instance is still null.
     */
    public static PermissionRequester2 getInstance() {
        if (instance == null) {
            synchronized (PermissionRequester2.class) {
                if (instance == null) {
                    instance = new PermissionRequester2();
                }
            }
        }
        return instance;
    }

    private void requestPermissions(Activity activity, List<String[]> permissions, int requestCode, PermissionCallback callback) {
        // Only a PictureCameraActivity is handled. For any other activity the method returns
        // without requesting anything and without calling the callback.
        if (activity instanceof PictureCameraActivity) {

            // Below API 23, permissions are granted at install time, so success is reported at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (callback != null)
                    callback.onGranted();
                return;
            }

            List<String> list = new ArrayList<>();
            for (String[] strings : permissions) {
                for (String str : strings) {
                    if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                        /*
                         *没有权限就将权限加入到权限请求队列中
                         */
                        list.add(str);
                    }
                }
            }

            // A permission that appears in two arrays is added twice. If anything is missing, the
            // callback goes to the activity's OooooOO before the system dialog is shown, and the
            // answer arrives later. Otherwise onGranted runs right away.
            if (list.size() > 0) {
                PictureCameraActivity activity1 = (PictureCameraActivity) activity;
                activity1.OooooOO(callback);
                String[] perms = new String[list.size()];
                list.toArray(perms);
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            } else {
                /*
                 *所有权限都有了，就直接走请求成功的回掉
                 */
                if (callback != null)
                    callback.onGranted();

            }
        }

    }

    /**
     * callback must not be null here, unlike in requestPermissions.
     */
    public void handleResult(int[] grantResults, PermissionCallback callback) {
        if (PermissionGrantUtils.isAllGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String[]> permissionList = new ArrayList<>();
        permissionList.add(permissions);
        requestPermissions(activity, permissionList, REQUEST_CODE_DEFAULT, callback);
    }

    public void requestPermissionList(Activity activity, List<String[]> permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, REQUEST_CODE_DEFAULT, callback);
    }

}
