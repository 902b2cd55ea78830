/*
 * A full-size overlay that inflates a layout holding a finger image and an optional tips bar, then
 * loops a small nudge animation on the finger while its window is visible. Window visibility
 * drives the loop: becoming visible posts playAnimator, hiding cancels it, and the end listener
 * restarts the set only while isVisibility is true. A touch-down reports the same point as both
 * down and up, then fires onSliding. createView must run before the window becomes visible, since
 * the visibility callback uses mImageView.
 */
package com.fl.saas.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;

public class NativeSlidingView extends FrameLayout implements View.OnTouchListener {

    private ImageView mImageView;
    /**
     * Built lazily on first play and dropped on detach, so a reattached view builds a fresh one.
     */
    private Animator mAnimator;
    private SlidingListener mSlidingListener;
    /**
     * Read by the end listener to decide whether the set loops again.
     */
    private boolean isVisibility = false;


    public NativeSlidingView(Context context) {
        super(context);
    }

    public NativeSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Returns null for a null view. Each step runs for duration and plays in order. With duration
     * 400 and 10dp: right 10dp and back, down and back, left and back, up and back. Three steps
     * wait 200ms first, and the set waits 400ms, so one cycle is about 400 + 8×400 + 3×200 =
     * 4200ms.
     */
    private Animator createAnimatorSet(final View view, long duration, float slideDistance) {
        if (view == null) {
            return null;
        }
        view.setPivotX(view.getMeasuredHeight() / 2f);
        view.setPivotY(view.getMeasuredWidth() / 2f);

        AnimatorSet animatorSet = new AnimatorSet();


        ObjectAnimator translationXPlus = ObjectAnimator.ofFloat(view, "translationX", 0, slideDistance);
        translationXPlus.setDuration(duration);
        ObjectAnimator translationXReduce = ObjectAnimator.ofFloat(view, "translationX", slideDistance, 0);
        translationXReduce.setDuration(duration);
        ObjectAnimator translationYPlus = ObjectAnimator.ofFloat(view, "translationY", 0, slideDistance);
        translationYPlus.setDuration(duration);
        translationYPlus.setStartDelay(200);
        ObjectAnimator translationYReduce = ObjectAnimator.ofFloat(view, "translationY", slideDistance, 0);
        translationYReduce.setDuration(duration);

        ObjectAnimator translationXRePlus = ObjectAnimator.ofFloat(view, "translationX", 0, -slideDistance);
        translationXRePlus.setDuration(duration);
        translationXRePlus.setStartDelay(200);
        ObjectAnimator translationXReReduce = ObjectAnimator.ofFloat(view, "translationX", -slideDistance, 0);
        translationXReReduce.setDuration(duration);
        ObjectAnimator translationYRePlus = ObjectAnimator.ofFloat(view, "translationY", 0, -slideDistance);
        translationYRePlus.setDuration(duration);
        translationYRePlus.setStartDelay(200);
        ObjectAnimator translationYReReduce = ObjectAnimator.ofFloat(view, "translationY", -slideDistance, 0);
        translationYReReduce.setDuration(duration);

        animatorSet.playSequentially(translationXPlus, translationXReduce, translationYPlus, translationYReduce, translationXRePlus, translationXReReduce, translationYRePlus, translationYReReduce);
        animatorSet.setStartDelay(400);
        // Android's cancel also calls onAnimationEnd, so a cancel while visible would restart the
        // set. Hiding clears isVisibility before cancelling, which stops that restart.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mImageView != null) {
                    mImageView.setRotation(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from onAnimationEnd makes the loop, and the 400ms start delay is
                // applied again on each pass.
                if (isVisibility) {
                    animation.start();
                }
            }
        });
        return animatorSet;
    }


    private void playAnimator() {
        if (mAnimator == null) {
            // 滑动动画: 移动10dp
            mAnimator = createAnimatorSet(mImageView, 400, DeviceUtil.dip2px(10f));
        }
        // Skips start while a cycle is in progress, so repeated visibility changes don't reset it
        // midway.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }


    public void createView(boolean showSliderBar) {
        View itemView = ViewHelper.inflate(getContext(), R.layout.yd_saas_view_video_sliding_spread);
        mImageView = itemView.findViewById(R.id.iv_finger);
        LinearLayout tips = itemView.findViewById(R.id.ll_tips);
        // When no slider bar is wanted, the tips row is removed from layout rather than only
        // hidden.
        if(!showSliderBar) {
            tips.setVisibility(GONE);
        }
        addView(itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clickable and focusable keep this view as the touch target, so onTouch keeps receiving
        // events.
        setOnTouchListener(this);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
        // Cleared so the next attach rebuilds the animator against the current view state.
        mAnimator = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, so onDown and onUp get the same truncated coordinates,
        // followed by onSliding. Returning true consumes every event, including moves and ups.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int downX = (int) event.getX();
            int downY = (int) event.getY();
            if (mSlidingListener != null) {
                mSlidingListener.onDown(downX, downY);
            }
            int upX = (int) event.getX();
            int upY = (int) event.getY();
            if (mSlidingListener != null) {
                mSlidingListener.onUp(upX, upY);
            }
            if (mSlidingListener != null) {
                mSlidingListener.onSliding();
            }
        }
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        isVisibility = visibility == View.VISIBLE;

        if (visibility == View.VISIBLE) {
            // 执行滑动动画
            this.mImageView.post(this::playAnimator);
        } else {
            cancelAnimator();
        }
    }


    public void setSlidingListener(SlidingListener listener) {
        this.mSlidingListener = listener;
    }

    public interface SlidingListener {
        void onSliding();

        void onDown(int x, int y);

        void onUp(int x, int y);
    }
}
