/*
 * Wraps one MediaPlayer that loops on the music stream and remembers the last path prepared, so
 * callers can ask whether a given path is loaded or playing. prepare resets and loads
 * synchronously, and play then starts playback. onCompletion hands control back to the
 * OnNextListener. After release the player is null, and calls that touch it fail.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * MusicPlayer: 音频播放逻辑
 */

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer; // 媒体播放器
    private String currentUrl;
    private OnNextListener callback;
    private static final String TAG = "Player";

    public MusicPlayer(OnNextListener callback) {
        this.callback = callback;
        // If creating or configuring the MediaPlayer throws, the error is only printed and
        // mediaPlayer may stay null.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void play() {
        mediaPlayer.start();
    }

    /** Loads the track at path and starts it. */
    public void play(String path) {
        prepare(path);
        play();
    }

    /** Goes on with the paused track. */
    public void resume() {
        mediaPlayer.start();
    }

    /**
     * 判断当前是否正在播放
     * @return
     */
    public boolean isPlaying(){
        return mediaPlayer.isPlaying();
    }
    /**
     * 判断当前的音乐是否是url路径的音乐
     * @param url
     * @return
     */
    public boolean isCurrentUrl(String url) {
        // Returns false before any prepare, since currentUrl is still null; url itself must not be
        // null.
        return url.equals(currentUrl);
    }

    /**
     * 判断当前是否正在播放且播放该音乐
     * @param url
     * @return
     */
    public boolean isPlayingUrl(String url) {
        return isCurrentUrl(url) && isPlaying();
    }

    /**
     * 暂停
     */
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * 播放音乐
     *
     * @param path:
     *            播放音乐的路径
     */
    public void prepare(String path) {
        // Stored before the load is attempted, so isCurrentUrl matches this path even when loading
        // fails.
        currentUrl = path;
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed. Any failure is printed and swallowed, leaving the player unprepared.
        try {

            // 每次都重置一下播放器
            mediaPlayer.reset();
            // 设置播放路径
            mediaPlayer.setDataSource(path);
            // 准备播放
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void pauseSafely(){
        // Same as pause, but exceptions are caught and printed, for example when the player is in
        // a state that forbids pausing.
        try{
            mediaPlayer.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    interface OnNextListener {
        void next();
    }
    public String getUrl() {
        return currentUrl;
    }

    public void setUrl(String url) {
        this.currentUrl = url;
    }
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.e("TAG", percent + " buffer");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared"  );
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        // Relies on the non-null callback passed to the constructor.
        callback.next();
    }

}
