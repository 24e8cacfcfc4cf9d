/*
 * Plays downloaded audio files from a static playlist inside a started service. Callers fill
 * musicList and send intents whose "statue" extra is one of the command constants and whose
 * "newPosition" extra picks an entry. onStartCommand creates the shared MediaPlayer on demand and
 * dispatches to play, pause, skip or stop. The playlist, current index, loaded path, play mode and
 * player are all static, so other code can read playback state without binding. Each play, pause,
 * skip and stop sends a "music_change_broastcast" broadcast carrying the status and position, and
 * resetService empties everything when the service is destroyed or restarted without an intent.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	/**
	 * Command codes read from the "statue" intent extra; the first four are also sent back as
	 * broadcast statuses.
	 */
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	public static final int NEXT = 2;
	public static final int STOP = 3;
	public static final int PLAY_DELETE = 4;
	public static boolean isLive=false;
	/**
	 * 0 steps through the list in order and 1 picks at random; any other value leaves the position
	 * unchanged.
	 */
	public static int playType = 0;
	public static int position = 0;
	public static String url = null;
	public static int flag = 0;
	public static ArrayList<DownloadItemInfo> musicList = new ArrayList<DownloadItemInfo>();
	public static MediaPlayer mediaPlayer;
	
	/**
	 * Steps the index back by one and keeps stepping while the entry reached is not in download
	 * state 1, stopping at 0 whatever its state. Example: at 3 with entries 2 and 1 not ready, it
	 * moves 3 to 2 to 1 to 0.
	 */
	public static void setPosition(){
		if(musicList.size()>0){
			if(position>0){
				position--;
			}else{
				position = 0;
			}
			if(musicList.get(position).getDownloadState()!=1){
				if(position>0){
					setPosition();
				}
			}
		}
	}

	/**
	 * Does nothing unless the first entry is playable, which also guarantees that the in-order
	 * search ends. Example in order mode: with three entries and position 2 it wraps to 0, and
	 * from 0 with entry 1 unready it recurses on to 2.
	 */
	public void setNextPosition() {
		if (musicList.size() > 0 && musicList.get(0).getDownloadState() == 1) {
			switch (playType) {
			case 0:
				if (position < musicList.size() - 1) {
					position++;
				} else {
					position = 0;
				}
				if (musicList.get(position).getDownloadState() != 1) {
					if (position < musicList.size()) {
						setNextPosition();
					}
				}
				break;
			case 1:
				int next = WostoreUtils.getRamdom(musicList.size());
				// With two entries the draw is biased: a draw of 1 always yields 0, and a draw of
				// 0 yields 1 only when entry 1 is playable.
				if (musicList.size() == 2) {
					// 判断两首歌 哪一首可以播放
					if (next == 0) {
						if (musicList.get(1).getDownloadState() == 1) {
							next = 1;
						} else {
							next = 0;
						}
					} else {
						if (musicList.get(0).getDownloadState() == 1) {
							next = 0;
						}
					}
					position = next;
				} else {
					// Otherwise redraws until a playable entry other than the current one comes
					// up; a single entry, or the only playable one, may repeat.
					if ((next != position || musicList.size() == 1 || !hasOtherPlayable())
							&& musicList.get(next).getDownloadState() == 1) {
						position = next;
					} else {
						setNextPosition();
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Lets the shuffle branch accept a repeat of the current entry when no other entry is
	 * playable, instead of redrawing forever.
	 */
	private boolean hasOtherPlayable() {
		for (int i = 0; i < musicList.size(); i++) {
			if (i != position && musicList.get(i).getDownloadState() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Advances the index, then loads that entry's file; playUrl already broadcasts PLAY, so
	 * listeners receive PLAY followed by NEXT.
	 */
	public void next() {
		setNextPosition();
		if (musicList.size() > 0 && musicList.get(0).getDownloadState() == 1) {
			url = musicList.get(position).getFilePath();
			playUrl(url);
			sendBrocast(NEXT, position);
		}
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the service by itself; with no command to
		// run, all shared state is cleared and the service stops itself.
		if(intent==null){
			resetService();
			this.stopSelf();
			return START_STICKY_COMPATIBILITY;
		}else{
			isLive = true;
			init();
			int newPosition = intent.getIntExtra("newPosition", -1);
			int msg = intent.getIntExtra("statue", -1);
			if (msg == PLAY) {
				// Resumes the already loaded player for the same entry. Otherwise it loads the
				// requested entry; an out-of-range index such as the default -1 throws, and that
				// exception is swallowed after position has already been set.
				if (newPosition == position && url != null) {
					play();
				} else {
					try {
						position = newPosition;
						url = musicList.get(newPosition).getFilePath();
						playUrl(url);
					} catch (Exception e) {
					}
				}
			} else if (msg == PAUSE) {
				position = newPosition;
				pause();
			} else if (msg == NEXT) {
				next();
			} else if (msg == STOP) {
				stop();
			} else if (msg == PLAY_DELETE) {
				// Reloads whatever entry now sits at the current index, without moving the index.
				try {
					url = musicList.get(position).getFilePath();
					playUrl(url);
				} catch (Exception e) {
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isLive = false;
		resetService();
	}

	public void init() {
		try {
			// Built only while the static field is null; stop and resetService null it, so the
			// next command builds a fresh player.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setLooping(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		mediaPlayer.start();
		sendBrocast(PLAY, position);
	}

	public static boolean isPlay() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	public static boolean isSamePlay(String url) {
		return url.equals(MusicService.url);
	}

	public static boolean isPlay(String url) {
		return isSamePlay(url) && isPlay();
	}

	public static boolean isPlay(int position) {
		if (position < musicList.size() && position >= 0) {
			try {
				return isPlay(musicList.get(position).getFilePath());
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public void release() {
		mediaPlayer.pause();
	}

	/**
	 * Prepares synchronously on the calling thread; any failure is only logged, and PLAY is
	 * broadcast either way.
	 */
	public void playUrl(String musicUrl) {
		url = musicUrl;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musicUrl);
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
		sendBrocast(PLAY, position);
	}

	public void pause() {
		try {
			mediaPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBrocast(PAUSE, position);
	}

	/**
	 * Releases the player and clears url, so a later PLAY for the same position reloads the file
	 * instead of resuming.
	 */
	public void stop() {
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			url = null;
		}
		sendBrocast(STOP, position);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		MusicService.url = url;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		MusicService.this.next();
	}

	private void sendBrocast(int staute, int position) {
		Intent intent = new Intent("music_change_broastcast");
		intent.putExtra("statue", staute);
		intent.putExtra("position", position);
		MyApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * Being static, it can clear the playlist and free the player without a service instance.
	 */
	public static void resetService() {
		musicList.clear();
		position = 0;
		url = null;
		playType = 0;
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
