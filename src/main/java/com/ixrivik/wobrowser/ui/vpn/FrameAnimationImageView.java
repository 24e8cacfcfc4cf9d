/*
 * Plays a frame-by-frame animation by swapping drawable resources on this view, driven by delayed
 * messages to a Handler created on the constructing thread. start() posts the first tick. Each
 * tick shows the current frame, advances the index with wrap-around, posts the next tick after
 * that frame's duration, and adds the delay to an elapsed counter that ends the loop at the
 * auto-stop limit. stop(), setImageResource and detaching all cancel pending ticks, and
 * reattaching resumes a loop still marked PLAYING.
 */
package com.ixrivik.wobrowser.ui.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public final class FrameAnimationImageView extends ImageView {

  public enum Status {
    IDEL, START, STOP, PLAYING
  }

  public interface Listener {
    void onStart();

    void onPlaying();

    void onStop();
  }

  private static final int MSG_WHAT_PLAY = 1;

  private List<AnimationItem> mAnimationList;
  private Status mStatus;
  private int mPlayIndex = -1;

  private long mAutoStopMillis = Long.MAX_VALUE;
  private long mPastTimeMillis = 0;

  public Listener mListener;

  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_WHAT_PLAY:
          playNext();
          break;

        default:
          break;
      }
      return false;
    }

    // Example with frame durations 200 and 0: frame 0 is shown and the next tick is posted after
    // 200 ms. Frame 1 has a non-positive duration, so it stays for 1000 ms, and the index then
    // wraps back to 0.
    private void playNext() {

      if (mStatus != Status.PLAYING) {
        mHandler.removeMessages(MSG_WHAT_PLAY);
      } else {
        if (mListener != null) {
          mListener.onPlaying();
        }

        AnimationItem item = mAnimationList.get(mPlayIndex);
        long delayInMillis = 1000;
        if (item != null) {
          delayInMillis = item.getDuration();
        }

        delayInMillis = delayInMillis <= 0 ? 1000 : delayInMillis;

        if (mPlayIndex == mAnimationList.size() - 1) {
          mPlayIndex = 0;
        } else {
          mPlayIndex++;
        }

        // Rechecked because the onPlaying callback above may call stop().
        if (mStatus == Status.PLAYING) {
          if (item != null) {
            int imageDrawableId = item.getImageDrawable();
            // Calls the super method because this class's own setImageResource would stop the
            // animation.
            FrameAnimationImageView.super.setImageResource(imageDrawableId);
          }

          // With an auto-stop time of 500 and 200 ms frames, ticks are posted at counter values 0,
          // 200 and 400. The next tick shows one more frame and posts nothing, so that frame stays
          // on screen.
          if (mPastTimeMillis < mAutoStopMillis) {
            mHandler.removeMessages(MSG_WHAT_PLAY);
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_PLAY;
            mHandler.sendMessageDelayed(msg, delayInMillis);
            mPastTimeMillis += delayInMillis;
          }
        }
      }
    }
  });

  public FrameAnimationImageView(Context context) {
    super(context);
  }

  public FrameAnimationImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FrameAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resumes at once from the current index, since detaching dropped the pending tick.
    if (mStatus == Status.PLAYING && mPastTimeMillis < mAutoStopMillis) {
      mHandler.removeMessages(MSG_WHAT_PLAY);
      mHandler.sendEmptyMessage(MSG_WHAT_PLAY);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    mHandler.removeMessages(MSG_WHAT_PLAY);
    super.onDetachedFromWindow();
  }

  @Override
  public void setImageResource(int resId) {
    // An image set from outside ends any running animation.
    stop();
    super.setImageResource(resId);
  }

  public void setAnimationList(List<AnimationItem> animationList) {
    mStatus = Status.IDEL;
    mAnimationList = animationList;
  }

  public void setAutoStopTime(long autoStopMillis) {
    // A negative value turns the limit off.
    mAutoStopMillis = (autoStopMillis < 0) ? Long.MAX_VALUE : autoStopMillis;
  }

  public void start() {
    // The status reaches PLAYING within this same call, so calling start() while playing restarts
    // from frame 0 and resets the elapsed time.
    if ((mAnimationList != null) && (!mAnimationList.isEmpty()) && (Status.START != mStatus)){
      mStatus = Status.START;
      mPastTimeMillis = 0;

      if (mListener != null) {
        mListener.onStart();
      }

      mPlayIndex = 0;
      mHandler.removeMessages(MSG_WHAT_PLAY);
      Message msg = Message.obtain();
      msg.what = MSG_WHAT_PLAY;

      mStatus = Status.PLAYING;
      mHandler.sendMessageDelayed(msg, 0);
    }
  }

  public void stop() {
    // Repeated calls do nothing, so onStop fires once per stop.
    if (Status.STOP != mStatus) {
      mStatus = Status.STOP;

      if (mListener != null) {
        mListener.onStop();
      }

      mPlayIndex = 0;
      mHandler.removeMessages(MSG_WHAT_PLAY);
    }
  }

  public static class AnimationItem {

    private int imageDrawable;
    private long duration;

    public AnimationItem(int aImageDrawable, long aDurationInMillis) {
      this.imageDrawable = aImageDrawable;
      this.duration = aDurationInMillis;
    }

    public int getImageDrawable() {
      return this.imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
      this.imageDrawable = imageDrawable;
    }

    public long getDuration() {
      return duration;
    }

    public void setDuration(long durationInMillis) {
      this.duration = durationInMillis;
    }
  }
}
