/*
 * Pauses and later resumes whatever audio is playing by sending media pause and play keys. Each
 * key is first broadcast as an ACTION_MEDIA_BUTTON down and up pair, addressed to the package
 * named in the system media button receiver setting. If the audio state then shows the key had no
 * effect, the same key is injected through Instrumentation on a background thread. pausedByHelper
 * is set by pauseMusic, so resumeMusic acts only after a pauseMusic call that found music playing.
 */
package app.net;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaButtonHelper {
    public static final String TARGET_PACKAGE = "com.kugou.android";
    public static final String MEDIA_BUTTON_RECEIVER_KEY = "media_button_receiver";
    /**
     * Records whether music was active when pauseMusic last ran.
     */
    public static boolean pausedByHelper;

    /**
     * One thread runs the injections in the order they were submitted; sendKeyDownUpSync cannot
     * run on the main thread.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Reads the flattened component name stored under MEDIA_BUTTON_RECEIVER_KEY and returns only
     * its package part.
     */
    public static String getMediaButtonReceiverPackage(Context context) {
        try {
            String mediaButtonReceiver = Settings.System.getString(context.getContentResolver(), MEDIA_BUTTON_RECEIVER_KEY);
            ComponentName componentName = ComponentName.unflattenFromString(mediaButtonReceiver);
            if (componentName == null) {
                // Null is returned when the setting is missing or cannot be parsed, and also after
                // an exception, so the media key broadcast is not limited to any package.
                return null;
            }
            return componentName.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void pauseMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        // Assigns and tests in one step: when nothing is playing, the flag is set to false and no
        // key is sent.
        if ((pausedByHelper = audioManager.isMusicActive()) == false) return;
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
        String mediaButtonReceiverPackageName = getMediaButtonReceiverPackage(context);
        // When the receiver package equals TARGET_PACKAGE, only the broadcast is used and no
        // injection follows.
        if (TARGET_PACKAGE.equals(mediaButtonReceiverPackageName)) return;
        // Injection is only a fallback, used when music is still active after the broadcast.
        if (!audioManager.isMusicActive()) return;
        injectKeyEvent(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public static void resumeMusic(Context context) {
        if (pausedByHelper) {
            sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) return;
            // Music is already playing after the broadcast, so no injection is needed.
            if (audioManager.isMusicActive()) return;
            injectKeyEvent(context, KeyEvent.KEYCODE_MEDIA_PLAY);
        }
    }

    public static void sendMediaKey(Context context, int keyCode) {
        if (context == null) return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        // Without active music nothing is broadcast, except the play key sent by
        // resumeMusic.
        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && !audioManager.isMusicActive()) return;
        // send key down and key up to the current media button receiver
        String mediaButtonReceiverPackage = getMediaButtonReceiverPackage(context);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        downIntent.setPackage(mediaButtonReceiverPackage);
        context.sendBroadcast(downIntent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        upIntent.setPackage(mediaButtonReceiverPackage);
        context.sendBroadcast(upIntent);
    }

    public static void injectKeyEvent(Context context, final int keyCode) {
        if (context == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends a down and an up event for the key to the focused window and waits for
                    // them to be handled; a failure is printed and the worker thread keeps
                    // running.
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
