/*
 * Records mono microphone audio to a file under the app's files directory and reports progress
 * through this Handler's message queue. startRecording configures and starts MediaRecorder, posts
 * MSG_START and launches a thread that posts MSG_AMPLITUDE about every 100 ms while recording is
 * true. handleMessage turns each message into elapsed seconds and amplitude for the Listener, and
 * calls finishRecording once the elapsed time reaches maxDurationSec. finishRecording keeps a
 * non-empty file and posts MSG_SUCCESS, while stopRecording deletes the file and posts MSG_STOP.
 * The sampling thread reads recorder and recording, which is why both are volatile.
 */
package app.net;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder extends Handler {
    public static final int MSG_START = 1;
    public static final int MSG_SUCCESS = 20;
    public static final int MSG_ERROR = 30;
    public static final int MSG_AMPLITUDE = 10;
    public static final int MSG_STOP = 40;
    public static final String TAG = "VoiceRecorder";
    public static final String DIR_NAME = "voice";
    public static final String EXTENSION = ".amr";
    public volatile MediaRecorder recorder;
    public volatile boolean recording = false;
    public String outputPath = null;
    /**
     * Wall-clock milliseconds, set only after a successful start; messages carrying 0 are reported
     * as 0 seconds.
     */
    public long startTime;

    public Listener listener;
    public int maxDurationSec;

    /**
     * sendMessage only enqueues, so handleMessage and the listener run later on this Handler's
     * looper, not inside the caller.
     */
    private void postWhat(int what, Object o) {
        Message message = new Message();
        message.what = what;
        if (o != null) {
            message.obj = o;
        }
        sendMessage(message);
    }

    /**
     * Clearing recording first makes the sampling loop exit on its next check.
     */
    private void releaseRecorder() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Static accessors through which the anonymous sampling thread reads and posts.
     */
    public static boolean isRecordingOf(VoiceRecorder recorder) {
        return recorder.recording;
    }

    public static long getStartTimeOf(VoiceRecorder recorder) {
        return recorder.startTime;
    }

    public static void sendMessageTo(VoiceRecorder recorder, int msgWhat, Object msgObj) {
        recorder.postWhat(msgWhat, msgObj);
    }

    /**
     * The file name is the epoch milliseconds, then the first 15 characters of Time.toString(),
     * then ".amr".
     */
    private String appendTimestamp(String name) {
        Time t = new Time();
        t.setToNow();
        String time = t.toString().substring(0, 15);
        name = name + time + EXTENSION;
        return name;
    }

    /**
     * Returns "" when the voice directory cannot be created.
     */
    private String createOutputPath(Context context) {
        String name = new Date().getTime() + "";
        name = appendTimestamp(name);
        String outDir = context.getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
        File f = new File(outDir);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return "";
            }
        }
        return f.getAbsoluteFile() + File.separator + name;
    }

    /**
     * Cancels a recording: the file is deleted either way, MSG_STOP is posted if stop() succeeded
     * and MSG_ERROR if it threw. Nothing happens when no recorder exists.
     */
    public void stopRecording() {
        if (recorder != null) {
            boolean stopped = false;
            try {
                recorder.stop();
                stopped = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            File f = outputPath == null ? null : new File(outputPath);
            if (f != null && f.exists() && !f.isDirectory()) {
                f.delete();
            }
            postWhat(stopped ? MSG_STOP : MSG_ERROR, new RecordMessage());
            recording = false;
        }
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns the output path even on failure, and it is null when the failure came before the
     * path was created.
     */
    public String startRecording(Context context, int maxDurationSec) {
        this.maxDurationSec = maxDurationSec;
        // An ongoing recording is cancelled first, which deletes its file.
        if (recording) {
            stopRecording();
        }
        outputPath = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(128000);
            outputPath = createOutputPath(context);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            // recording is set before start(); if start() throws, releaseRecorder clears it again.
            recording = true;
            recorder.start();
            postWhat(MSG_START, new RecordMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.INSTANCE.logError("voice", "prepare() failed");
            releaseRecorder();
            postWhat(MSG_ERROR, new RecordMessage());
            return outputPath;
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            postWhat(MSG_ERROR, new RecordMessage());
            return outputPath;
        }

        // Set only after a successful start, so every amplitude message carries a nonzero start
        // time.
        startTime = new Date().getTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (VoiceRecorder.isRecordingOf(VoiceRecorder.this)) {
                        MediaRecorder r = recorder;
                        if (r == null) {
                            continue;
                        } else {
                            RecordMessage oo = new RecordMessage();
                            // Scales the peak to 0..100; for example, a peak of 16384 gives
                            // 1638400 / 32767 = 50.
                            oo.amplitude = r.getMaxAmplitude() * 100 / 32767;
                            oo.startTime = getStartTimeOf(VoiceRecorder.this);
                            sendMessageTo(VoiceRecorder.this, MSG_AMPLITUDE, oo);
                            SystemClock.sleep(100);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.INSTANCE.logError(TAG, e.toString());

                }
            }
        }).start();

        return outputPath;
    }

    /**
     * Ends a recording normally; clearing recording first stops the sampling thread.
     */
    public void finishRecording() {
        if (recorder != null) {
            recording = false;
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                releaseRecorder();
                postWhat(MSG_ERROR, new RecordMessage());
                return;
            }
            // Stop failures release the recorder and return early with an error, leaving the file.
            File f = outputPath == null ? null : new File(outputPath);
            // A missing file reports an error, an empty file is deleted and reports an error, and
            // otherwise MSG_SUCCESS carries startTime so the listener gets the final elapsed time.
            if (f == null || !f.exists() || !f.isFile()) {
                postWhat(MSG_ERROR, new RecordMessage());
            } else if (f.length() <= 0) {
                f.delete();
                postWhat(MSG_ERROR, new RecordMessage());
            } else {
                RecordMessage oo = new RecordMessage();
                oo.amplitude = 0;
                oo.startTime = startTime;
                postWhat(MSG_SUCCESS, oo);
            }
        }
    }

    /**
     * Releases a recorder that is still held when this object is collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Only messages carrying a RecordMessage reach the listener.
        if (msg.obj != null && msg.obj instanceof RecordMessage) {
            RecordMessage oo = (RecordMessage) msg.obj;
            Long time = 0L;
            if (oo.startTime != 0) {
                // Whole seconds by integer division; a start 2500 ms ago gives 2.
                time = (new Date().getTime() - oo.startTime) / 1000;
            }
            int amplitude = 0;
            if (msg.what == MSG_AMPLITUDE) {
                amplitude = oo.amplitude;
                // Amplitude messages still queued after finishing call finishRecording again,
                // which then does nothing because recorder is null.
                if (time >= maxDurationSec) {
                    finishRecording();
                }
            }

            if (listener != null) {
                // The path is passed even for stop and error updates, when the file may already be
                // deleted.
                listener.onRecordUpdate(outputPath, time, amplitude, msg.what);
            }
        }
    }

    public interface Listener {
        void onRecordUpdate(String filePath, long seconds, int amplitude, int what);
    }

    public static class RecordMessage {
        public int amplitude;
        public long startTime;

        public RecordMessage() {}
    }
}
