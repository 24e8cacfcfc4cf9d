/*
 * Plays a looping three-ball loading animation. The widget inflates a layout holding three
 * RoundLoadView balls and gives each ball its own AnimationHandler with the radius range 0, 15 and
 * 16. refreshing() starts every ball's two animator sets at staggered delays. When the third
 * ball's last set ends, refreshing() is posted again after 250 ms unless stop() has set mIsStop.
 * stop() sets that flag, drops any pending post from the shared Handler and cancels each ball's
 * sets.
 */
package com.ixrivik.wobrowser.component.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.ixrivik.wobrowser.component.loading
 * @description 缓冲动画
 */
public class RoundLoadWidget extends LinearLayout {
    private static final String TAG = "RoundLoadWidget";

    /** 小球最小值 */
    private final static float minDip = 0F;
    /** 小球中间值 */
    private final static float middleDip = Float.parseFloat("15");
    /** 小球最大值 */
    private final static float maxDip = Float.parseFloat("16");

    /** 消息服务 */
    private Handler mHandler = new Handler();
    /** 是否已停止 */
    private boolean mIsStop = false;

    /** 小球1 */
    private RoundLoadView mRoundLoadView4Point1;
    /** 小球2 */
    private RoundLoadView mRoundLoadView4Point2;
    /** 小球3 */
    private RoundLoadView mRoundLoadView4Point3;

    /** 动画执行器1 */
    private AnimationHandler mAnimationHandler4Point1;
    /** 动画执行器2 */
    private AnimationHandler mAnimationHandler4Point2;
    /** 动画执行器3 */
    private AnimationHandler mAnimationHandler4Point3;

    public RoundLoadWidget(Context context) {
        this(context, null);
    }

    public RoundLoadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this widget itself must happen before setupViews, since findViewById
        // there looks up the three balls among the inflated children.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        setupViews(context);
    }

    /** 设置视图 */
    private void setupViews(Context ctx) {
        // 初始化小球控件
        mRoundLoadView4Point1 = (RoundLoadView) findViewById(R.id.round_load_view_1);
        mRoundLoadView4Point2 = (RoundLoadView) findViewById(R.id.round_load_view_2);
        mRoundLoadView4Point3 = (RoundLoadView) findViewById(R.id.round_load_view_3);

        // 初始化小球动画执行器
        mAnimationHandler4Point1 = new AnimationHandler(minDip, middleDip,
                maxDip);
        // Separate handlers keep each ball's animator sets apart, so restarting or cancelling one
        // ball never touches another's.
        mAnimationHandler4Point2 = new AnimationHandler(minDip, middleDip,
                maxDip);
        mAnimationHandler4Point3 = new AnimationHandler(minDip, middleDip,
                maxDip);
    }

    /** 加载动画 */
    public void refreshing() {
        // 重置停止状态
        mIsStop = false;

        // 开始加载
        mAnimationHandler4Point1.executeStart(mRoundLoadView4Point1,
                mRoundLoadView4Point1.getAttributeName(), 0, 500 + 750,
                null);
        // Each ball's second set starts 1250 ms after its first. Ball 1 runs 0–250 and 1250–1500
        // ms, ball 2 runs 500–750 and 1750–2000 ms, and ball 3 runs 1000–1250 and 2250–2500 ms.
        mAnimationHandler4Point2.executeStart(mRoundLoadView4Point2,
                mRoundLoadView4Point2.getAttributeName(), 500, 500 + 750 + 500,
                null);
        // 小球3的动画结束后，未停止时延时重新开始加载
        mAnimationHandler4Point3.executeStart(mRoundLoadView4Point3,
                mRoundLoadView4Point3.getAttributeName(), 1000,
                1000 + 750 + 500, new AnimationHandler.Listener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        // Ball 3 finishes at 2500 ms, so with the 250 ms post the next cycle
                        // begins at about 2750 ms.
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                refreshing();
                            }
                        };

                        // Cancelling an animator also delivers its end callback, so stop() reaches
                        // this code too; the flag keeps a cancel from scheduling another cycle.
                        if (!mIsStop) {
                            mHandler.postDelayed(r, 250);
                        }
                    }
                });
    }

    public void stop() {
        // 修改停止状态
        mIsStop = true;
        // This removes a refresh already posted during the 250 ms gap; the flag alone would not
        // catch one queued before stop().
        mHandler.removeCallbacksAndMessages(null);

        // 停止小球1的动画
        mAnimationHandler4Point1.executeStop();
        // 停止小球2的动画
        mAnimationHandler4Point2.executeStop();
        // 停止小球3的动画
        mAnimationHandler4Point3.executeStop();
    }

    private int getLayoutId() {
        return R.layout.widget_round_load;
    }

    /** 小球的动画管理类 */
    static class AnimationHandler {
        /**
         * With these values the middle value 15 equals the ball's resting radius, the maximum 16
         * is a slight swell, and 0 hides the ball.
         */
        private float maxDip;
        private float middleDip;
        private float minDip;

        private ValueAnimator getAction(View view, String attributeName,
                                        float start, float end, long duration) {

            // The property name is resolved to the view's setter, so every animated value goes
            // through setRadius and triggers a redraw.
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(view,
                    attributeName, start, end);

            valueAnimator.setEvaluator(new FloatEvaluator());
            // Easing in and out makes each grow or shrink start and end slowly instead of at
            // constant speed.
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            valueAnimator.setDuration(duration);

            return valueAnimator;
        }

        /** 动画集合 */
        private AnimatorSet animatorSetFirst;
        /**
         * Both sets are kept in fields so executeStop can cancel the previous run's sets before
         * new ones are built.
         */
        private AnimatorSet animatorSetSecond;

        private AnimatorSet getAnimatorSetFirst(View view, String attributeName) {
            //动画集合
            AnimatorSet animatorSet = new AnimatorSet();

            List<Animator> animatorList = new ArrayList<Animator>();

            // The first set grows 15→16 in 50 ms (200 / 4 in integer math), then shrinks 16→0 in
            // 200 ms, for 250 ms in total.
            ValueAnimator action1 = getAction(view, attributeName, middleDip,
                    maxDip, 200 / 4);
            ValueAnimator action2 = getAction(view, attributeName, maxDip,
                    minDip, 200);

            animatorList.add(action1);
            animatorList.add(action2);

            //动画集合会按照集合中的顺序逐一执行动画
            animatorSet.playSequentially(animatorList);

            return animatorSet;
        }

        private AnimatorSet getAnimatorSetSecond(View view, String attributeName) {
            AnimatorSet animatorSet = new AnimatorSet();

            List<Animator> animatorList = new ArrayList<Animator>();
            //动画轨迹
            ValueAnimator action1 = getAction(view, attributeName, minDip,
                    maxDip, 200);
            // The second set mirrors the first, growing 0→16 in 200 ms and settling 16→15 in 50
            // ms, back to the resting radius.
            ValueAnimator action2 = getAction(view, attributeName, maxDip,
                    middleDip, 200 / 4);

            animatorList.add(action1);
            animatorList.add(action2);
            animatorSet.playSequentially(animatorList);

            return animatorSet;
        }

        public AnimationHandler(float minDip, float middleDip, float maxDip) {
            this.minDip = minDip;
            this.middleDip = middleDip;
            this.maxDip = maxDip;
        }

        /**
         * Both delays count from this call. The callers pass delay2 = delay1 + 1250, so a ball
         * stays at radius 0 for 1000 ms between its sets and the two sets never drive the property
         * at once.
         */
        public void executeStart(View view, String attributeName, long delay1,
                                 long delay2, final Listener listener) {
            //先停止之前的执行动作.
            executeStop();
            animatorSetFirst = getAnimatorSetFirst(view, attributeName);
            animatorSetFirst.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // This fires once the first set's start delay has elapsed, not when
                    // executeStart is called.
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (animation != null) {
                        // Listeners are removed once a set ends because sets are never reused;
                        // every start builds fresh ones.
                        animation.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animatorSetSecond = getAnimatorSetSecond(view, attributeName);
            animatorSetSecond.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onEnd runs when the second set finishes and also when it is cancelled, so
                    // callers must tell the two apart themselves.
                    if (listener != null) {
                        listener.onEnd();
                    }

                    if (animation != null) {
                        animation.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // Both sets start immediately, and only their start delays order them; neither set
            // waits on the other's end.
            animatorSetFirst.setStartDelay(delay1);
            animatorSetFirst.start();
            animatorSetSecond.setStartDelay(delay2);
            animatorSetSecond.start();
        }

        public interface Listener {
            void onStart();

            void onEnd();
        }

        public void executeStop() {
            // The null checks cover a stop before any start, when neither set has been built yet.
            if (animatorSetFirst != null) {
                animatorSetFirst.cancel();
            }

            if (animatorSetSecond != null) {
                animatorSetSecond.cancel();
            }
        }
    }
}
