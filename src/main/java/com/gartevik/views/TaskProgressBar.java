/*
 * Draws a compact task badge: a LineProgressView and a message text inside a panel that animates
 * between a collapsed width of 56 dp and an expanded width measured from the text. Callers such as
 * SdkAdMonitorView set texts with setExpandTips and setExpandDesc, pass progress through
 * setProgress, and open or close the panel with tryProgressBarExpand. That method also slides the
 * view in when its left margin is negative and can schedule an automatic collapse. The expanded
 * flag, the two animators and the auto-collapse runnable are shared between these calls, so each
 * real expand or collapse first ends the previous animations.
 */
package com.gartevik.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevik.R;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.StringUtils;

/**
 * “通过任务”进度条
 * 金币
 * 文字背景
 * 目标
 */
public class TaskProgressBar extends RelativeLayout
{
    /**
     * The panel whose width is animated; isProgressBarExpand reports it as expanded while it is
     * VISIBLE.
     */
    private RelativeLayout expandLayout;
    /**
     * One text view holds both the title and the description, so whichever is set last is shown.
     */
    private TextView infoText;
    private LineProgressView circleProgress;
    /**
     * Target state of the last expand or collapse request; it is set before the animation runs.
     */
    private boolean expanded = false;
    /**
     * Text width plus 50 dp, measured once after inflation; used both as the forced view width and
     * as the full panel width.
     */
    private int expandWidth;
    /**
     * Kept so that a new request can end them; each is set to null in its own end listener.
     */
    private ValueAnimator marginAnimator;
    private ValueAnimator widthAnimator;
    /**
     * Infinite pulse on infoText; a non-null value means the pulse is running.
     */
    private ScaleAnimation pulseAnimation;
    /**
     * True while a delayed setExpandTips is waiting to run; further calls are ignored until then.
     */
    private boolean tipsPending = false;

    /**
     * Posted with the delay given to tryProgressBarExpand to collapse the panel later; removed
     * when a collapse starts or the delay is rescheduled.
     */
    private Runnable autoCollapseTask = new Runnable() {
		@Override
		public void run() {
			tryProgressBarExpand(false, 0L);
		}
	};

    public TaskProgressBar(Context context)
    {
        super(context);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews()
    {
        expandLayout = (RelativeLayout) findViewById(CommonUtils.getResourceId(R.id.jj_syxj_progressBar_Expand_ll,"jj_syxj_progressBar_Expand_ll", "id"));
        infoText = (TextView) findViewById(CommonUtils.getResourceId(R.id.jj_syxj_info_tv,"jj_syxj_info_tv", "id"));
        circleProgress = (LineProgressView) findViewById(CommonUtils.getResourceId(R.id.jj_syxj_circleProgress,"jj_syxj_circleProgress", "id"));
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Unspecified specs measure the text at its natural width. This is the text present after
        // inflation, not texts set later.
        infoText.measure(widthSpec, heightSpec);
        expandWidth = infoText.getMeasuredWidth() + CommonUtils.dpToPx(50);
    }

    public void hide()
    {
        setVisibility(GONE);
        // Stops the pulse so it does not keep running on a hidden view.
        if(pulseAnimation != null)
        {
            pulseAnimation.cancel();
            pulseAnimation = null;
            infoText.clearAnimation();
        }
    }

    public boolean isProgressBarExpand() {
        return expandLayout.getVisibility() == VISIBLE;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly expandWidth whatever the parent offers; height still follows
        // the parent's spec.
        int expandMode = MeasureSpec.EXACTLY;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(expandWidth, expandMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCoinMode(int mode) {
    }

    public void setCoinSpannedText(SpannableString message) {
    }

    public void setCoinText(String text) {
    }

    public void setCoinText(String text, int length)
    {

    }

    public void setCoinTextWithAnim(String text, int length)
    {

    }

    /**
     * 描述进度
     * @param tips 描述
     */
    public void setExpandDesc(String tips)
    {
        // Null or empty text keeps the current text but still stops the pulse; setExpandTips uses
        // this to stop only the animation.
        if (!StringUtils.isEmpty(tips)) infoText.setText(tips);
        if(pulseAnimation != null)
        {
            pulseAnimation.cancel();
            pulseAnimation = null;
            infoText.clearAnimation();
        }
    }

    public void setExpandDescAnim()
    {
        // Scales from 90% to 110% around the text centre, 500 ms each way, reversing until
        // setExpandDesc or hide cancels it.
        pulseAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(500);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        infoText.startAnimation(pulseAnimation);
    }

    public void setExpandTips(final String title, final String desc, final long delay)
    {
        // Drops calls while a delayed update is pending, so the first delayed texts win.
        if(tipsPending) return;
        // The title is written immediately on both paths; with no delay, a non-empty desc then
        // overwrites it.
        setExpandTitle(title);
        if (delay > 0)
        {
            setExpandDesc(null);//清空一下描述
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the pending flag, then re-applies the title and then the description,
                    // so a non-empty description ends up visible.
                    tipsPending = false;
                    setExpandTitle(title);
                    setExpandDesc(desc);
                    ValueAnimator textOut = ValueAnimator.ofFloat(14.0f, 12.0f);
                    textOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                        }
                    });
                    ValueAnimator textIn = ValueAnimator.ofFloat(0.0f, 14.0f);
                    textIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                        }
                    });
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(300);
                    animatorSet.playTogether(textOut, textIn);
                    animatorSet.start();
                }
            }, delay);
            // Set after posting; when called on the UI thread, the posted runnable runs later and
            // sees this flag already true.
            tipsPending = true;
            return;
        }
        setExpandDesc(desc);
    }

    /**
     * 任务标题
     * @param title 描述内容
     */
    public void setExpandTitle(String title)
    {
        if (!StringUtils.isEmpty(title)) infoText.setText(title);
    }

    public void setListener(TaskProgressListener listener) {
    }

    public void setProgress(float progress) {
        circleProgress.setProgress(progress);
    }

    public void setProgressBarBackground(int style)
    {

    }

    public void show()
    {
        // Returns early while already VISIBLE, so the margin is applied only when the view comes
        // from a hidden state.
        if (isShow()) return;
        setVisibility(VISIBLE);
        try {
            // The margin is changed in place without calling setLayoutParams. A failed cast or
            // missing params is silently skipped.
            RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.rightMargin = CommonUtils.dpToPx(58);
        } catch (Exception e) {}
    }

    public void show(int rightMargin)
    {
        if (isShow()) return;
        setVisibility(VISIBLE);
        try {
            RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.rightMargin = rightMargin;
        } catch (Exception e) {}
    }

    public void showBottom() {
        setVisibility(VISIBLE);
    }

    /**
     * 尝试展开收缩
     * @param boolExpand 是否需要展开
     * @param delay 收缩延迟时间毫秒
     */
    public void tryProgressBarExpand(final boolean boolExpand, final long delay)
    {
        // Already expanded: only restart the auto-collapse timer, and only when a delay is given.
        if (boolExpand && expanded) {
            if(delay > 0)
            {
                removeCallbacks(autoCollapseTask);
                postDelayed(autoCollapseTask, delay);
            }
            return;
        }
        // Collapsing a panel that is already collapsed does nothing.
        if (!boolExpand && !expanded) return;
        // end() jumps a running animation to its final value and fires its end listener, which
        // nulls the field before the new animator is assigned.
        if(marginAnimator != null) marginAnimator.end();//如果正在执行就直接结束掉
        if(widthAnimator != null) widthAnimator.end();
        expanded = boolExpand;
        // A collapse cancels any pending auto-collapse.
        if (!boolExpand) removeCallbacks(autoCollapseTask);

        //左边距为负时移动到指定位置
        final RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        int leftMargin = lp.leftMargin;
        // A negative left margin means the view is partly off-screen. It slides over 300 ms to
        // screen width minus expandWidth, so its right edge meets the screen's right edge.
        if (leftMargin < 0)
        {
            int startInt = leftMargin;
            int endInt = CommonUtils.getScreenWidth(getContext()) - expandWidth;
            marginAnimator = ValueAnimator.ofInt(startInt, endInt);
            marginAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.leftMargin = (int) animation.getAnimatedValue();
                    setLayoutParams(lp);
                }
            });
            marginAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The identity check stops a late end callback from clearing a newer animator.
                    if (animation == marginAnimator) marginAnimator = null;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            marginAnimator.start();
        }

        //水平展开或收缩宽度
        expandLayout.setVisibility(VISIBLE);
        final ViewGroup.LayoutParams expandLayoutParams = expandLayout.getLayoutParams();
        int startInt = 0;
        final int trueWidth = expandWidth;
        final int initialWidth = CommonUtils.dpToPx(56);
        int orgWidth = expandLayoutParams.width;
        // Animates a delta from 0. Expanding gives width = 56 dp + delta; collapsing gives width =
        // expandWidth − delta, so each path assumes the panel starts at the other end. For
        // example, with 56 dp = 112 px and expandWidth 300, expanding from 112 runs the delta
        // 0→188 and the width 112→300. Collapsing from 300 runs the delta 0→188 and the width
        // 300→112.
        int endInt = boolExpand ? (trueWidth - orgWidth) : (orgWidth - initialWidth);
        widthAnimator = ValueAnimator.ofInt(startInt, endInt);
        widthAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = boolExpand ? (((int) animation.getAnimatedValue()) + initialWidth) : (trueWidth - ((int) animation.getAnimatedValue()));
                if (boolExpand)
                {
                    // Reaching full width schedules the auto-collapse when a delay was given.
                    if (value >= trueWidth)
                    {
                        value = trueWidth;
                        if (delay > 0)
                        {
                            removeCallbacks(autoCollapseTask);
                            postDelayed(autoCollapseTask, delay);
                        }
                    }
                } else {
                    if (value <= initialWidth)
                    {
                        value = initialWidth;//防止小于
                        // At the collapsed width the panel is hidden, which isProgressBarExpand
                        // then reports as collapsed.
                        expandLayout.setVisibility(GONE);
                    }
                }

                ViewGroup.LayoutParams layoutParams = expandLayout.getLayoutParams();
                layoutParams.width = value;
                expandLayout.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The same identity check as for the margin animator keeps a newer width animator
                // referenced.
                if (animation == widthAnimator) widthAnimator = null;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        widthAnimator.start();
    }

    public interface TaskProgressListener {
    }
}
