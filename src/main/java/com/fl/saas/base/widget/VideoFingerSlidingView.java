/*
 * A full-screen overlay that loops a finger-hint image around a square path while its window is
 * visible, and reports one callback per gesture when the user taps or drags far enough. Touches go
 * from onTouch to a GestureDetector, whose listener calls SlidingListener.onSliding and sets
 * isCallback; onDown clears that flag so each new press can report again. Window visibility drives
 * the animation: becoming visible posts playAnimator, which builds the AnimatorSet once and starts
 * it, and hiding cancels it. Detaching also drops the set, so it is rebuilt the next time the
 * window becomes visible.
 */
package com.fl.saas.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;

public class VideoFingerSlidingView extends FrameLayout implements View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private SlidingListener mSlidingListener;
    private ImageView mImageView;
    /**
     * Pixel distance from the gesture's start point that a drag must exceed on either axis;
     * setSlidingListener replaces the default 100 with twice its argument.
     */
    private int slidingThreshold = 100;
    /**
     * True once onSliding has fired for the current gesture; it suppresses further reports until
     * the next onDown.
     */
    private boolean isCallback = false;
    /**
     * Mirrors window visibility and is read by the animator's end listener to decide whether to
     * loop again.
     */
    private boolean isVisibility = false;
    private Animator mAnimator;

    public VideoFingerSlidingView(Context context) {
        this(context, null);
    }

    public VideoFingerSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFingerSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
    /**
     * 创建动画
     *
     * @param duration 动画的时长
     * @param distance 手指移动的距离
     */
    private Animator createAnimatorSet(View view, long duration, float distance) {
        if (view == null) {
            return null;
        }
        view.setPivotX(view.getMeasuredHeight() / 2f);
        view.setPivotY(view.getMeasuredWidth() / 2f);
        AnimatorSet animatorSet = new AnimatorSet();
        /*   向右移动   */
        ObjectAnimator translationXPlus = ObjectAnimator.ofFloat(view, "translationX", 0, distance);
        translationXPlus.setDuration(duration);

        ObjectAnimator translationXReduce = ObjectAnimator.ofFloat(view, "translationX", distance, 0);
        translationXReduce.setDuration(duration);

        /*   向下移动   */
        ObjectAnimator translationYPlus = ObjectAnimator.ofFloat(view, "translationY", 0, distance);
        translationYPlus.setDuration(duration);
        // The outgoing down, left and up legs each wait 200 ms first, which leaves a pause between
        // legs; the first leg relies on the set's own 400 ms delay instead.
        translationYPlus.setStartDelay(200);

        ObjectAnimator translationYReduce = ObjectAnimator.ofFloat(view, "translationY", distance, 0);
        translationYReduce.setDuration(duration);

        /*   向左移动   */
        ObjectAnimator translationXRePlus = ObjectAnimator.ofFloat(view, "translationX", 0, -distance);
        translationXRePlus.setDuration(duration);
        translationXRePlus.setStartDelay(200);

        ObjectAnimator translationXReReduce = ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
        translationXReReduce.setDuration(duration);

        /*   向上移动   */
        ObjectAnimator translationYRePlus = ObjectAnimator.ofFloat(view, "translationY", 0, -distance);
        translationYRePlus.setDuration(duration);
        translationYRePlus.setStartDelay(200);

        ObjectAnimator translationYReReduce = ObjectAnimator.ofFloat(view, "translationY", -distance, 0);
        translationYReReduce.setDuration(duration);

        // One pass runs right and back, down and back, left and back, then up and back. With the
        // 400 ms legs used here, a pass lasts 400 + 8×400 + 3×200 = 4200 ms.
        animatorSet.playSequentially(
                translationXPlus, translationXReduce,
                translationYPlus, translationYReduce,
                translationXRePlus, translationXReReduce,
                translationYRePlus, translationYReReduce);
        //整个动画开始的延时
        animatorSet.setStartDelay(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also delivers onAnimationEnd, so this visibility check is what stops
                // the loop from restarting after the window is hidden.
                if (isVisibility) {
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mImageView != null) {
                    // Only rotation is reset here; the translation stays wherever the cancel left
                    // it.
                    mImageView.setRotation(0);
                }
            }
        });
        return animatorSet;
    }

    private void playAnimator() {
        if (mAnimator == null) {
            // Built on first use: each leg takes 400 ms and moves 10 dp, converted to pixels.
            mAnimator = createAnimatorSet(mImageView, 400, DeviceUtil.dip2px(10.0F));
        }
        // Avoids restarting a pass that is already under way when visibility is reported again.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void createView() {
        View view = ViewHelper.inflate(getContext(), R.layout.yd_saas_view_video_sliding_spread);
        mImageView = view.findViewById(R.id.iv_finger);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new press clears the flag, and returning true lets the detector receive the
                // rest of the gesture.
                isCallback = false;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mSlidingListener != null) {
                    mSlidingListener.onSliding();
                    isCallback = true;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //如果已经通知了回调的方法 则不必重复执行 等待手势抬起后，新的事件产生
                if (isCallback) {
                    return true;
                }
                // Offsets are measured from the press point e1, not summed from per-event deltas.
                // For example, setSlidingListener(60, l) gives a threshold of 120, so a 130 px
                // horizontal drag fires onSliding once.
                float distanceXAbs = Math.abs(e2.getX() - e1.getX());
                float distanceYAbs = Math.abs(e2.getY() - e1.getY());
                //两个方向上的滑动是或的关系
                if ((distanceXAbs > slidingThreshold || distanceYAbs > slidingThreshold) && mSlidingListener != null) {
                    mSlidingListener.onSliding();
                    isCallback = true;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are consumed without a callback, because onScroll has already measured
                // the distance.
                return true;
            }
        });
        // Routing touches through this listener and marking the view clickable makes the overlay
        // consume the whole gesture.
        setOnTouchListener(this);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
    }


    /**
     * 设置滑动事件监听
     *
     * @param slidingThreshold 滑动阈值，实际使用其两倍
     * @param slidingListener  滑动或点击时的回调
     */
    public void setSlidingListener(final int slidingThreshold, SlidingListener slidingListener) {
        this.mSlidingListener = slidingListener;
        this.slidingThreshold = 2 * slidingThreshold;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
        // Clearing the field makes playAnimator build a fresh set from mImageView after the view
        // is reattached.
        mAnimator = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //在代码中调用GestureDetector对象的onTouchEvent方法，将该View中的所有事件交给手势识别器来处理
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        isVisibility = visibility == VISIBLE;
        if (visibility == VISIBLE) {
            // Posting defers the start until after layout, so the image has a measured size when
            // the pivots are set.
            mImageView.post(this::playAnimator);
        } else {
            cancelAnimator();
        }
    }

    /**
     * 滑动事件监听
     */
    public interface SlidingListener {

        /**
         * 滑动触发了
         */
        void onSliding();
    }
}
