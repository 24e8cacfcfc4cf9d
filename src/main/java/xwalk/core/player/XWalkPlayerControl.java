/*
 * Adapts either an ExoPlayer or an Android MediaPlayer to MediaController.MediaPlayerControl; the
 * constructor used decides which backend is set. Each method tries exoPlayer first, then
 * mediaPlayer, and falls back to zero, false or no action once release has cleared both.
 * getCurrentPosition and getDuration also push formatted times and seek-bar values into the
 * XWalkMediaControl, so setMediaControl must be called before the controller polls them. When the
 * duration is unknown, a one-second Timer started by startTimer supplies the elapsed time shown
 * instead of a real position.
 */
package xwalk.core.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.ixrivik.wobrowser.MainActivity;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class XWalkPlayerControl implements MediaController.MediaPlayerControl{

	/**
	 * Milliseconds counted by CustomTimeTask on the Timer thread since the last startTimer; only
	 * startTimer resets it.
	 */
	private int duringTime = 0;
	MediaPlayer mediaPlayer;
	ExoPlayer exoPlayer;
	XWalkMediaControl mediaControl;
	TimerTask timeTask;
	Timer timer;
	Context context;

	public XWalkPlayerControl(ExoPlayer exoPlayer) {
		this.exoPlayer = exoPlayer;
	}

	public XWalkPlayerControl(MediaPlayer mediaPlayer, Context context) {
		this.mediaPlayer = mediaPlayer;
		this.context = context;
	}

	public void setMediaControl(XWalkMediaControl mediaControl){
		this.mediaControl = mediaControl;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBufferPercentage() {
		// A MediaPlayer backend always reports 0 percent buffered here.
		int percentage = 0;
		if(exoPlayer != null) {
			percentage = exoPlayer.getBufferedPercentage();
		}
		return percentage;
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		if(exoPlayer != null){
			// With an unknown duration the elapsed timer value is shown and the seek bar is left
			// unchanged.
			if(exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME){
				mediaControl.setCurrentPostion(getFormatTime(duringTime));
			}else {
				mediaControl.setCurrentPostion(getFormatTime((int) exoPlayer.getCurrentPosition()));
				mediaControl.setSeekBarCurrent((int) exoPlayer.getCurrentPosition());
			}
			position = (int)(exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ?
							duringTime :
							exoPlayer.getCurrentPosition());
		}else if(mediaPlayer != null) {
			if(mediaPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME){
				mediaControl.setCurrentPostion(getFormatTime(duringTime));
			}else{
				mediaControl.setCurrentPostion(getFormatTime(mediaPlayer.getCurrentPosition()));
				mediaControl.setSeekBarCurrent(mediaPlayer.getCurrentPosition());
			}
			position = mediaPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ?
					duringTime :
					mediaPlayer.getCurrentPosition();
		}
		return position;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		if(exoPlayer != null){
			duration = (int)exoPlayer.getDuration();
			// Integer division treats any duration of 25 hours or more as unknown: 90,000,000 ms
			// divided by 3,600,000 gives 25, which exceeds 24, so 0 is used.
			if(duration/(1000*60*60)>24){
				duration = 0;
			}
			duration = exoPlayer.getDuration() != ExoPlayer.UNKNOWN_TIME ? duration : 0;
		}else if(mediaPlayer != null) {
			duration = mediaPlayer.getDuration();
			if(duration/(1000*60*60)>24){
				duration = 0;
			}
			duration = mediaPlayer.getDuration() != ExoPlayer.UNKNOWN_TIME ? duration : 0;
		}
		// A duration of 0 also becomes the seek bar maximum, which blocks drag-seeking in
		// XWalkMediaControl.
		mediaControl.setDuration(getFormatTime(duration));
		mediaControl.setSeekBarMax(duration);
		return duration;
	}

	public String getFormatTime(int duration){
		String subValue = "00:00";
		try {
			String pattern = "HH:mm:ss";
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The int is read as milliseconds from the epoch, so 75,000 formats as "00:01:15".
			String value = format.format(duration);
			// formatted in UTC, so the hours field carries no time zone offset
			int fValue = Integer.parseInt(value.substring(0, 2));
			subValue  = value.substring(3);
			// The hour field is kept only when non-zero: 75,000 ms yields "01:15", while 3,725,000
			// ms yields "01:02:05".
			if(fValue > 0){
				if(fValue>9){
					subValue = fValue + ":" + subValue;
				}else{
					subValue = "0" + fValue + ":" + subValue;
				}
			}
		}catch (Exception e){
			Log.e("hh",e.toString());
		}
		return subValue;
	}

	@Override
	public boolean isPlaying() {
		boolean playing = false;
		if(exoPlayer != null){
			// For ExoPlayer this is the play-when-ready flag, which stays true while the player is
			// buffering.
			playing = exoPlayer.getPlayWhenReady();
		}else if(mediaPlayer != null){
			playing = mediaPlayer.isPlaying();
		}
		return playing;
	}

	@Override
	public void start() {
		if(exoPlayer != null){
			exoPlayer.setPlayWhenReady(true);
		}else if(mediaPlayer != null){
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if(exoPlayer != null){
			exoPlayer.setPlayWhenReady(false);
		}else if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int timeMillis) {
		if(exoPlayer != null){
			// Clamps the target to the range 0 to the duration: -3000 becomes 0, and 500000 with a
			// 300000 duration becomes 300000. With an unknown ExoPlayer duration, it seeks to 0.
			long seekPosition = exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 :
										Math.min(Math.max(0, timeMillis), getDuration());
			exoPlayer.seekTo(seekPosition);
		}else if(mediaPlayer != null){
			int seekPosition = Math.min(Math.max(0, timeMillis), getDuration());
			mediaPlayer.seekTo(seekPosition);
			// Shows the activity's waiting bar while the MediaPlayer seek is in progress.
			if(context != null && context instanceof Activity){
				((MainActivity)context).showWaitingBar(true);
			}
		}
	}

	public void release(){
		// Only drops the references; the players are not released here, and afterwards every
		// method takes its fallback path.
		exoPlayer = null;
		mediaPlayer = null;
	}

	public void startTimer(){
		try {
			// A running timer is kept as is, so repeated calls neither stack timers nor reset the
			// count.
			if(timer == null){
				timer = new Timer();
				timeTask = new CustomTimeTask();
				duringTime = 0;
				// The first tick comes one second after start and then repeats every second.
				timer.schedule(timeTask,1000,1000);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void stopTimer(){
		try {
			// Stopping leaves duringTime at its last value until the next startTimer.
			if(timer != null && timeTask != null){
				timeTask.cancel();
				timer.cancel();
				timer = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	class CustomTimeTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, one 1000 ms step per tick.
			duringTime = duringTime + 1000;
		}
	}
}
