/*
 * Runs a heartbeat loop on the IntentService worker thread for as long as the user is logged in.
 * startAndBindService starts the service and then binds it; on Android O and above, when the app
 * is in the background, it starts it as a foreground service with the "type" extra set to 1.
 * onStartCommand reads that type and posts the required notification. onCreate takes a partial
 * wake lock, kept in a static field, and onDestroy releases it. Through LocalBinder, bound callers
 * can read the type and drop the foreground state once the app is no longer in the background.
 */
package com.draneria.im.im_core.socket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.draneria.im.im_core.R;
import com.draneria.im.xxcore.constant.BackgroundStatus;
import com.draneria.im.xxcore.manager.AppStatusManager;
import com.draneria.im.xxcore.util.UserCache;

import app.net.ColorUtil;

/**
 * @desc: IntentService类
 */
public class IMIntentService extends IntentService {

    /**
     * 唤醒锁
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * The channel group id, notification id and channel id are used together by
     * showForegroundNotification.
     */
    public static String groupId = "XX_groupId";
    public static int notificationId = 24;
    public static String channelId = "XXBg_channel_id";
    /**
     * The value is 1 when the service was started as a foreground service and 0 otherwise;
     * LocalBinder resets it to 0.
     */
    public int serviceType = 0;
    public LocalBinder binder = new LocalBinder();

    public IMIntentService() {
        super("IMIntentService");
    }


    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        // If a lock is already held, nothing happens, so repeated calls acquire at most one lock
        // until releaseWakeLock clears the field.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLock");
            if (null != wakeLock) {
                // The lock is acquired with no timeout, so the CPU stays awake until
                // releaseWakeLock runs.
                wakeLock.acquire();
            }
        }
    }

    private void showForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so on older versions the builder's channel
        // id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, ColorUtil.getString(R.string.app_name));
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "XIANXIN", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            notificationChannel.setGroup(groupId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.logo116)
                .setContentTitle(ColorUtil.getString(R.string.app_name))
                .setContentText(ColorUtil.getString(R.string.app_name) + "正在运行...");
        startForeground(notificationId, builder.build());
    }

    public static void startAndBindService(Activity activity, ServiceConnection serviceConnectionc) {
        Intent intent = new Intent(activity, IMIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A backgrounded app on O and above cannot call startService, so the intent is marked
            // as type 1, and onStartCommand then calls startForeground.
            if (BackgroundStatus.BACKGROUND == AppStatusManager.Companion.getInstanceLazy().getBackgroundStatus()) {
                intent.putExtra("type", 1);
                activity.startForegroundService(intent);//后台启动
            } else {
                activity.startService(intent);//前台启动
            }
        } else {
            activity.startService(intent);//启动服务
        }

        // BIND_AUTO_CREATE creates the service if needed, and the caller receives the LocalBinder
        // returned by onBind.
        activity.bindService(intent, serviceConnectionc, Context.BIND_AUTO_CREATE);

    }

    public static void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            // The field is cleared so that the next acquireWakeLock creates a fresh lock.
            wakeLock = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock(this);
    }


    public class LocalBinder extends Binder {
        public int getServiceType() {
            return IMIntentService.this.serviceType;
        }

        public void stopForegroundAndReset() {
            // While the app is in the background, the notification and the type are kept.
            if (BackgroundStatus.BACKGROUND != AppStatusManager.Companion.getInstanceLazy().getBackgroundStatus()) {
                stopForeground(true);
                IMIntentService.this.serviceType = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a service started as type 1 has a foreground notification to remove.
        if (this.serviceType == 1) {
            stopForeground(true);
        }
        releaseWakeLock();

        // If the user is still logged in when the service is destroyed, the whole app process is
        // ended.
        if (UserCache.Companion.getInstanceLazy().getUser().isLogin()) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The login state is checked once every 5 seconds; after logout the method returns and the
        // IntentService stops itself.
        while (UserCache.Companion.getInstanceLazy().getUser().isLogin()) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // While the app is in the background, the loop keeps sleeping but sends no heartbeat.
            if (AppStatusManager.Companion.getInstanceLazy().getBackgroundStatus() == BackgroundStatus.BACKGROUND) {
                continue;
            }
            SocketManager.Companion.getInstanceLazy().sendHeartbeat();
        }
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent leaves the previous serviceType unchanged.
        if (intent != null) {
            this.serviceType = intent.getIntExtra("type", 0);
        }
        if (this.serviceType == 1) {
            showForegroundNotification();
        }
        // The superclass call queues the intent for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }
}
