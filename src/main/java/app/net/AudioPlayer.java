/*
 * Plays one file path through a new MediaPlayer per playback and reports its lifecycle to an
 * AudioPlayer2.AudioListener. setStreamType releases any current player and calls prepareAndPlay,
 * which picks speaker routing, takes transient audio focus, then prepares and starts
 * synchronously. Once prepared, a main-looper handler reports the position every
 * progressIntervalMs. releasePlayer is the shared teardown for stop, completion, errors and focus
 * loss.
 */
package app.net;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

public final class AudioPlayer {

	/**
	 * MSG_PROGRESS reschedules itself as the position ticker, MSG_START begins playback, and
	 * MSG_ERROR only logs dataSource.
	 */
	public static final int MSG_PROGRESS = 0;
	public static final int MSG_START = 1;
	public static final int MSG_ERROR = 2;
	public Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				if (listener != null) {
					listener.onProgress(player.getCurrentPosition());
				}
				// Each tick schedules the next, so the loop runs until releasePlayer removes
				// pending ticks; at the default 500 ms that is about two reports a second.
				sendEmptyMessageDelayed(MSG_PROGRESS, progressIntervalMs);
				break;
			case MSG_START:
				prepareAndPlay();
				break;
			case MSG_ERROR:
				LogUtil.INSTANCE.logAudio("convert() error: " + dataSource);
				break;
			}
		}
	};

	/**
	 * Any focus loss releases the player through stop(), which reports onPause; ducking drops
	 * volume to 10% and regaining focus restores it, both only while playing.
	 */
	public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				stop();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (isPlaying())
					player.setVolume(0.1f, 0.1f);
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (isPlaying())
					player.setVolume(1.0f, 1.0f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				stop();
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				break;
			default:
				break;
			}
		}
	};

	public AudioManager audioManager;
	public MediaPlayer player;
	public long progressIntervalMs = 500;

	public AudioPlayer2.AudioListener listener;
	/**
	 * Any stream but STREAM_MUSIC, including this default, turns the speakerphone off.
	 */
	public int streamType = AudioManager.STREAM_VOICE_CALL;
	public String dataSource;

	public AudioPlayer(Context ctx) {
		this(ctx,null,null);
	}

	public AudioPlayer(Context ctx, String dataSource, AudioPlayer2.AudioListener l) {
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.dataSource = dataSource;
		this.listener = l;
	}

	public long getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public AudioPlayer2.AudioListener getListener() {
		return listener;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void setDataSource(String fileToPlay) {
		// Only records the path; a running player keeps its source until the next prepareAndPlay.
		if (!TextUtils.equals(fileToPlay, dataSource)) {
			dataSource = fileToPlay;
		}
	}

	public void setListener(AudioPlayer2.AudioListener listener) {
		this.listener = listener;
	}

	/**
	 * 使用 STREAM_MUSIC 时打开扬声器播放, 其他类型关闭扬声器; 设置后重新开始播放
	 */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
		start();
	}

	private void start() {
		LogUtil.INSTANCE.logAudio( "start() called");

		releasePlayer();
		prepareAndPlay();
	}

	/**
	 * With no player this does nothing, so onPause is reported at most once per playback.
	 */
	public void stop() {
		if (player != null) {
			releasePlayer();
			if (listener != null) {
				listener.onPause();
			}
		}
	}

	private void releasePlayer() {
		audioManager.abandonAudioFocus(focusListener);
		if (player != null) {
			player.stop();
			player.release();
			player = null;

			// Ending the tick loop here keeps it from polling a null player.
			progressHandler.removeMessages(MSG_PROGRESS);
		}
	}

	@SuppressWarnings("unused")
	private void deleteSourceOnExit() {
		File f = new File(dataSource);
		if (f.exists()) {
			f.deleteOnExit();
		}
	}

	private void prepareAndPlay() {
		player = new MediaPlayer();
		player.setLooping(false);
		player.setAudioStreamType(streamType);
		if (streamType == AudioManager.STREAM_MUSIC) {
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
		}

		audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtil.INSTANCE.logAudio("player:onPrepared");
				progressHandler.sendEmptyMessage(MSG_PROGRESS);

				if (listener != null) {
					listener.onStart();
				}
			}
		});

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtil.INSTANCE.logAudio("player:onCompletion");
				releasePlayer();

				if (listener != null) {
					listener.onCompletion();
				}
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.INSTANCE.logAudio(String.format("player:onOnError what:%d extra:%d", what, extra));

				releasePlayer();

				if (listener != null) {
					listener.onError(String.format("OnErrorListener what:%d extra:%d", what, extra));
				}
				// Returning true marks the error handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});

		try {
			// A null path is reported as "no datasource" instead of throwing, after handing back
			// the player and focus taken above.
			if (dataSource == null) {
				player.release();
				player = null;
				audioManager.abandonAudioFocus(focusListener);
				if (listener != null) {
					listener.onError("no datasource");
				}
				return;
			}
			player.setDataSource(dataSource);
			// prepare() blocks the caller until the source is ready.
			player.prepare();
			player.start();

		} catch (Exception e) {
			e.printStackTrace();

			LogUtil.INSTANCE.logAudio("player:onOnError Exception\n" + e.toString());

			// Any failure in setDataSource, prepare or start tears the player down and passes the
			// exception text to onError.
			releasePlayer();

			if (listener != null) {
				listener.onError("Exception\n" + e.toString());
			}
		}
	}

	public void seekTo(int positionMs) {
		player.seekTo(positionMs);
	}
}
