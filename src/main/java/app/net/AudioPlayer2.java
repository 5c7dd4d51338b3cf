/*
 * Wraps an AudioPlayer together with an arbitrary payload, relays each player event through the
 * internal callback to an optional AudioListener, and remembers the last reported progress. The
 * callback stores every onProgress position; after initialize or togglePause sets resumeOnReady,
 * the next onStart seeks back to that position once and clears the flag. onStart also calls
 * MediaButtonHelper.pauseMusic, while pause, completion and error call resumeMusic. The paused
 * flag picks the audio stream type, and it only takes effect when a player exists.
 */
package app.net;

import android.media.AudioManager;
import android.text.TextUtils;

public class AudioPlayer2<T> {
    //数据
    public T payload;
    public AudioPlayer player;
    public AudioListener listener;

    public boolean resumeOnReady;

    /**
     * -1 means no progress has been reported yet; onStart skips the seek while it holds this
     * value.
     */
    public long seekPosition = -1;
    public boolean paused = false;
    public boolean initialized = false;

    /**
     * With an empty or null url, listener and player both stay null, and setPaused then does
     * nothing. callback is already assigned here because field initializers run before the
     * constructor body.
     */
    public AudioPlayer2(String url, AudioListener listener){
        if(!TextUtils.isEmpty(url)){
            this.listener = listener;
            player = new AudioPlayer(AppContext.Companion.requireApplication(), url, callback);
        }
    }

    public AudioPlayer2(AudioListener listener){
        this.listener = listener;
        player = new AudioPlayer(AppContext.Companion.requireApplication());
        player.setListener(callback);
    }

    public T getData() {
        return payload;
    }

    public void setData(T data) {
        this.payload = data;
    }

    public void setDataSource(String mDataSource) {
        player.setDataSource(mDataSource);
    }

    public void play(){
        player.stop();
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }

    public AudioListener callback = new AudioListener(){

        @Override
        public void onStart() {
            if(listener != null){
                listener.onStart();
            }

            // The seek happens once per resume request: clearing resumeOnReady keeps later onStart
            // calls from jumping back again.
            if(player != null && isResumeOnReady() && getSeekPosition()!= -1){
                player.seekTo((int)getSeekPosition());
                setResumeOnReady(false);
            }
            MediaButtonHelper.pauseMusic(AppContext.Companion.requireApplication());
        }

        @Override
        public void onProgress(long position) {
            setSeekPosition(position);
            if(listener != null){
                listener.onProgress(position);
            }
        }

        @Override
        public void onPause() {
            if(listener != null){
                listener.onPause();
            }
            MediaButtonHelper.resumeMusic(AppContext.Companion.requireApplication());
        }

        @Override
        public void onCompletion() {
            if(listener != null){
                listener.onCompletion();
            }
            MediaButtonHelper.resumeMusic(AppContext.Companion.requireApplication());
        }

        @Override
        public void onError(String err) {
            if(listener != null){
                listener.onError(err);
            }
            MediaButtonHelper.resumeMusic(AppContext.Companion.requireApplication());
        }

    };

    public boolean isPaused() {
        return paused;
    }

    /**
     * Without a player nothing happens, not even storing the flag. true selects STREAM_MUSIC and
     * false selects STREAM_VOICE_CALL.
     */
    public void setPaused(boolean paused) {
        if(player != null){
            this.paused = paused;
            player.setStreamType(paused ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * Flips paused and also arms resumeOnReady, so the next onStart seeks to the last recorded
     * position.
     */
    public void togglePause() {
        initialize(!paused, true);
    }

    //准备好后是否跳转到记录的进度
    private boolean isResumeOnReady(){
        return resumeOnReady;
    }

    private boolean setResumeOnReady(boolean flag){
        resumeOnReady = flag;
        return flag;
    }

    private long setSeekPosition(long position){
        this.seekPosition = position;
        return position;
    }

    private long getSeekPosition(){
        return seekPosition;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * resumeOnReady and initialized are always set here, but the paused flag is only stored when a
     * player exists.
     */
    public void initialize(boolean paused, boolean resumeOnReady) {
        setPaused(paused);
        setResumeOnReady(resumeOnReady);

        initialized = true;
    }

    public interface AudioListener{
        void onStart();
        void onProgress(long position);
        void onPause();
        void onCompletion();
        void onError(String err);
    }

}
