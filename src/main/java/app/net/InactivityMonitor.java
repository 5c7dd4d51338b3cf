/*
 * Finishes the activity after five minutes unless the timer is restarted or the device is on
 * external power. A background AsyncTask sleeps for the timeout and then calls finish.
 * startTimeout replaces any pending task, and cancelTimeout interrupts it. The battery receiver
 * restarts the timer when power is unplugged and cancels it when power is plugged in. Registering
 * and unregistering are meant to be paired, and unregistering or release also stops the timer. The
 * public methods that touch the task or flag are synchronized, so those fields change together.
 */
package app.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

public class InactivityMonitor {
    public static final String TAG = "g11";
    /**
     * 1000 ms × 60 × 5 = 300000 ms.
     */
    public static final long TIMEOUT_MS = 1000L * 60 * 5;
    public BroadcastReceiver powerReceiver;
    public AsyncTask<Object, Object, Object> timeoutTask;
    public Activity activity;
    public boolean receiverRegistered;

    public InactivityMonitor(Activity activity) {
        this.activity = activity;
        powerReceiver = new PowerStatusReceiver();
        receiverRegistered = false;
        startTimeout();
    }

    public synchronized void cancelTimeout() {
        if (timeoutTask != null) {
            // Passing true interrupts the sleeping worker, which then ends in the catch block
            // without finishing the activity.
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    public class InactivityTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... args) {
            try {
                Thread.sleep(TIMEOUT_MS);
                Log.i(TAG, "Finishing activity due to inactivity");
                activity.finish();
            } catch (InterruptedException e) {
                // continue without killing
            }
            return null;
        }
    }

    @SuppressLint("NewApi") // guarded by SDK check
    public synchronized void startTimeout() {
        cancelTimeout();
        timeoutTask = new InactivityTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses the thread pool so the long sleep does not hold up other AsyncTasks queued on
            // the default serial executor.
            timeoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            timeoutTask.execute();
        }
    }

    public synchronized void unregisterPowerReceiver() {
        cancelTimeout();
        if (receiverRegistered) {
            activity.unregisterReceiver(powerReceiver);
            receiverRegistered = false;
        } else {
            Log.w(TAG, "PowerStatusReceiver was never registered?");
        }
    }

    public synchronized void registerPowerReceiver() {
        if (receiverRegistered) {
            Log.w(TAG, "PowerStatusReceiver was already registered?");
        } else {
            activity.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
        startTimeout();
    }

    public void release() {
        cancelTimeout();
    }

    public class PowerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_PLUGGED is 0 on battery and -1 when absent; both count as unplugged and
                // restart the timer, while any plug type cancels it.
                boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (unplugged) {
                    startTimeout();
                } else {
                    cancelTimeout();
                }
            }
        }
    }
}
