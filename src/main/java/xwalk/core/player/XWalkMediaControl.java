/*
 * Replaces the stock MediaController panel with a custom overlay inflated from video_seekbar. The
 * overlay holds a progress bar, a play/pause button, a vertical volume bar, a title, a clock, and
 * network and battery indicators. setAnchorView calls initBottomView to look up and wire these
 * views; until then the setters do nothing, because the views are still null. Media keys seek
 * through the MediaPlayerControl given to setMediaPlayer. Play/pause taps, back taps and finished
 * progress drags are not acted on here but passed out through the two listener interfaces. Volume
 * changes go straight to the device through DeviceUtils.
 */
package xwalk.core.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.utils.DeviceUtils;
import com.ixrivik.wobrowser.widget.VerticalSeekBar;

import java.util.Date;

/**
 * Acts as the single click and progress-bar listener for the overlay's own views and tells them
 * apart by view id.
 */
public class XWalkMediaControl extends MediaController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{
    /*媒体控制器的底部View**/
    private View bottomView;

    /*显示当前媒体的总时长*/
    private TextView durationTv;

    /*显示当前媒体播放的当前位置*/
    private TextView currentPostionTv;

    /*显示媒体播放的播放/暂停的ImageView*/
    private ImageView playImg;

    /*调节当前音量大小的滚动条**/
    private VerticalSeekBar volumnSeekbar;

    /*显示当前声音状态的ImageView*/
    private ImageView volumnSettingImg;

    /**
     * Used both to inflate the overlay and for every DeviceUtils volume, clock and network call.
     */
    private Context mContext;

    /*控制媒体调节当前播放状态和媒体播放的进度条**/
    private SeekBar mSeekBar;

    private ImageView videoBack;
    private TextView videoTitle;
    private TextView videoTime;
    private TextView videoNet;
    private ImageView batteryImg;
    /**
     * Own reference to the player from setMediaPlayer, used by dispatchKeyEvent; it is null until
     * setMediaPlayer runs, so media keys must not arrive before then.
     */
    private MediaPlayerControl playerControl;
    /*播放/暂停按键监听事件**/
    private OnPlayButtonListener onPlayButtonListener;

    /*调用进度条移动完后的事件**/
    private OnStopTrackingTouchListener onStopTracking;

    /**
     * Callback when the stop tracking touch of progressbar
     *
     * @param onStop
     */
    public void setOnStopTracking(OnStopTrackingTouchListener onStop)
    {
        onStopTracking = onStop;
    }

    /**
     * Callback when the play button on media controller clicked
     *
     * @param l
     */
    public void setOnPlayButtonListener(OnPlayButtonListener l)
    {
        this.onPlayButtonListener = l;
    }

    /**
     * Inflates the overlay at once, but its child views are only looked up later in
     * initBottomView.
     */
    public XWalkMediaControl(Context context) {
        super(context);
        mContext = context;
        bottomView = View.inflate(mContext, R.layout.video_seekbar, null);
    }

    @Override
    public void setAnchorView(View view) {
        // The superclass builds and adds its default controller panel here, so the panel is
        // cleared afterwards and replaced by the overlay; doing these steps in the other order
        // would leave the stock panel in place.
        super.setAnchorView(view);
        initBottomView();
        // Undoes any earlier hideBottomView so a reattached overlay starts visible.
        showBottomView();
        removeAllViews();
        addView(bottomView);
    }

    public void showBottomView()
    {
        if(bottomView != null)
        {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomView()
    {
        if(bottomView != null)
        {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        playerControl = player;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Fast-forward jumps 15 seconds ahead and rewind 5 seconds back from the current position,
        // and each seek re-shows the controller. The key's ACTION_UP is also consumed so it never
        // reaches the default handling, but only ACTION_DOWN seeks. Other keys, or these keys when
        // seeking is not allowed, go to MediaController.
        if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                playerControl.seekTo(playerControl.getCurrentPosition() + 15000); // milliseconds
                show();
            }
            return true;
        } else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                playerControl.seekTo(playerControl.getCurrentPosition() - 5000); // milliseconds
                show();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public void initBottomView()
    {
        // Re-inflates only if the overlay is missing, so repeated setAnchorView calls rebind the
        // same view tree.
        if(bottomView == null)
        {
            bottomView = View.inflate(mContext, R.layout.video_seekbar, null);
        }
        mSeekBar = (SeekBar) bottomView.findViewById(R.id.video_seekbar_progress);
        playImg = (ImageView) bottomView.findViewById(R.id.video_seekbar_start);
        currentPostionTv = (TextView) bottomView.findViewById(R.id.video_seekbar_current_position);
        durationTv = (TextView) bottomView.findViewById(R.id.video_seekbar_duration);
        volumnSeekbar = (VerticalSeekBar) bottomView.findViewById(R.id.video_seekbar_volumn_seekbar);
        volumnSettingImg = (ImageView) bottomView.findViewById(R.id.video_seekbar_volumn);
        videoBack = (ImageView) bottomView.findViewById(R.id.video_seekbar_back);
        videoTitle = (TextView) bottomView.findViewById(R.id.video_seekbar_title);
        videoTime = (TextView) bottomView.findViewById(R.id.video_seekbar_time);
        videoNet = (TextView) bottomView.findViewById(R.id.video_seekbar_net);
        batteryImg = (ImageView) bottomView.findViewById(R.id.video_seekbar_battery);
        // The bar's maximum comes from DeviceUtils with selector 1006, while its position is later
        // read with selector 1007 in setCurrentVoice.
        volumnSeekbar.setMax(DeviceUtils.getVolumeByType(1006, mContext));
        videoBack.setOnClickListener(this);
        playImg.setOnClickListener(this);
        volumnSettingImg.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Each volume drag writes the level to the device, then sets the mute icon from the level
        // read back, then redraws the bar.
        volumnSeekbar.setOnSeekBarListener(new VerticalSeekBar.VolumeChangeListener() {
            @Override
            public void onChangeListener(int progress) {
                DeviceUtils.setMusicVolume(mContext, progress);
                showVoiceOpenOrClose();
                volumnSeekbar.refresh();
            }
        });

        // A tap on the overlay background hides the controller; child views with their own click
        // listeners handle their taps themselves.
        bottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()){
                    hide();
                }
            }
        });
    }

    /**
     * 改变"播放/暂停"图标状态
     * @param isPlaying
     */
    synchronized public void changePlayImgStatus(boolean isPlaying)
    {
        try {
            if(playImg != null)
            {
                // The tag records which icon is shown: "play" means playback with the pause icon
                // displayed, and "pause" the reverse. Checking the tag first skips reloading an
                // unchanged image.
                if(isPlaying && !"play".equals(playImg.getTag()))
                {
                    playImg.setImageResource(R.mipmap.player_pause);
                    playImg.setTag("play");
                }
                else if(!isPlaying && !"pause".equals(playImg.getTag()))
                {
                    playImg.setImageResource(R.mipmap.player_start);
                    playImg.setTag("pause");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 外界传递进行控制弹出还是收回声音调节滚动条
     *
     * @param show
     */
    public void isShowVolumnSeekbar(boolean show)
    {
        if(volumnSeekbar != null)
        {
            // Reloads the device volume on every call, so opening the bar shows the current level
            // rather than the last dragged value.
            setCurrentVoice();
            if(show && volumnSeekbar.getVisibility() == View.GONE)
            {

                volumnSeekbar.setVisibility(View.VISIBLE);
            }
            else if(!show && volumnSeekbar.getVisibility() == View.VISIBLE)
            {
                volumnSeekbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化声音滚动条的状态
     */
    public void setCurrentVoice()
    {
        if(volumnSeekbar != null)
        {
            volumnSeekbar.setProgress(DeviceUtils.getVolumeByType(1007, mContext));
            volumnSeekbar.refresh();
        }
    }

    public void showVoiceOpenOrClose()
    {
        try {
            if(volumnSeekbar != null)
            {
                int currentVolume = DeviceUtils.getVolumeByType(1007, mContext);
                // A level of zero shows the muted icon; any other level shows the normal icon.
                if(currentVolume == 0)
                {
                    volumnSettingImg.setImageResource(R.mipmap.video_volume_off);
                }
                else
                {
                    volumnSettingImg.setImageResource(R.mipmap.video_volume);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置当前视频音频的总时长
     * @param value
     */
    public void setDuration(String value)
    {
        if(durationTv != null)
        {
            durationTv.setText(value);
        }
    }

    /**
     * 设置当前播放时长
     * @param value
     */
    public void setCurrentPostion(String value)
    {
        if(currentPostionTv != null)
        {
            currentPostionTv.setText(value);
        }
    }

    /**
     * 显示当前视频名称
     * @param title
     */
    public void showVideoTitle(String title)
    {
        try {
            if(videoTitle != null)
            {
                videoTitle.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前系统时间,并显示到界面上
     */
    public void setVideoTime()
    {
        try {
            if(videoTime != null)
            {
                // Shows the device clock as hours and minutes, for example "14:05", not a playback
                // time.
                videoTime.setText(DeviceUtils.formatDate("HH:mm", new Date()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置当前电池状态图标
     * @param resourceId
     */
    public void setBatteryImg(int resourceId)
    {
        try {
            if(batteryImg != null)
            {
                batteryImg.setImageResource(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前网络状态
     */
    public void setNetStatus()
    {
        try {
            if(videoNet != null)
            {
                videoNet.setText(DeviceUtils.getNetworkType(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置SeekBar总时长
     * @param max
     */
    public void setSeekBarMax(int max)
    {
        if(mSeekBar != null)
        {
            mSeekBar.setMax(max);
        }
    }

    /**
     * 设置当前播放的位置
     * @param current
     */
    public void setSeekBarCurrent(int current)
    {
        if(mSeekBar != null)
        {
            mSeekBar.setProgress(current);
        }
    }

    /**
     * 显示MediaController时,控制其下方的媒体进度条的缓存进度
     * @param bufferPercent
     */
    public void setSeekBarBuffering(int bufferPercent)
    {
        // Maps a percentage onto the bar's own scale: 40 percent with a maximum of 200000 gives a
        // secondary progress of 80000.
        double pers = bufferPercent / 100.00;
        if(mSeekBar != null)
        {
            mSeekBar.setSecondaryProgress((int)(pers * mSeekBar.getMax()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_seekbar_back:
                onStopTracking.back();
                break;
            case R.id.video_seekbar_start:
                // The next state comes from the tag: a "play" tag switches to paused, and any
                // other tag, including one not yet set, switches to playing. The icon changes
                // first, then the listener is told the new state.
                if("play".equals(playImg.getTag()))
                {
                    changePlayImgStatus(false);
                    if(onPlayButtonListener != null)
                    {
                        onPlayButtonListener.onPlayListener(false);
                    }
                }
                else
                {
                    changePlayImgStatus(true);
                    if(onPlayButtonListener != null)
                    {
                        onPlayButtonListener.onPlayListener(true);
                    }
                }
                break;
            case R.id.video_seekbar_volumn:
                // Toggles the volume bar based on its current visibility.
                if(volumnSeekbar.getVisibility() == View.GONE)
                {
                    isShowVolumnSeekbar(true);
                }
                else
                {
                    isShowVolumnSeekbar(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position changes during a drag are ignored; the new position is reported only when the drag
     * ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A maximum of 0, which XWalkPlayerControl sets for unknown or over-long durations,
        // suppresses the seek callback.
        if(onStopTracking != null && mSeekBar.getMax() > 0)
        {
            onStopTracking.onStopTracking(seekBar.getProgress());
        }
    }

    /**
     * 当调节进度条移动后的监听
     *
     */
    public interface OnStopTrackingTouchListener
    {
        /**
         * Receives the progress bar value, which is in the same units as setSeekBarMax,
         * milliseconds when XWalkPlayerControl drives it.
         */
        public void onStopTracking(int progress);
        /**
         * Called when the overlay's back button is tapped.
         */
        public void back();
    }

    /**
     * 播放/暂停按键点击时的监听
     *
     */
    public interface OnPlayButtonListener
    {
        public void onPlayListener(boolean playing);
    }
}
