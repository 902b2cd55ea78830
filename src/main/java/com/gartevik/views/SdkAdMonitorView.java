/*
 * Overlays the current activity with a timed progress task. show() attaches this layout under the
 * content view, sets up the embedded TaskProgressBar and starts the first climb. Progress runs
 * from 0 to 360 in steps of one. A worker thread pushes it toward targetProgress, which grows by
 * 120 on each touch event and after each idle interval. When a climb stops short of 360, the UI
 * thread schedules a hint and the next automatic burst; reaching 360 plays the completion sequence
 * and notifies the listener. Callbacks that check getActivity() do nothing once the activity is
 * gone or finishing.
 */
package com.gartevik.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gartevik.R;
import com.gartevik.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class SdkAdMonitorView extends RelativeLayout implements View.OnTouchListener
{
    /**
     * Inflated child looked up in onFinishInflate; the methods below assume it is non-null.
     */
    private TaskProgressBar progressBar;

    /**
     * Seconds between automatic bursts; show() replaces values under 10 with 30.
     */
    private int intervalSeconds;
    /**
     * Sleep per one-unit step of the worker thread, so a full 0 to 360 climb takes roughly 360
     * times this value.
     */
    private int frameDelayMs;
    /**
     * Selects which start text and which completion text the progress bar shows.
     */
    private boolean finishesTask;
    /**
     * Called when progress reaches 360, from showCompletion on the UI thread.
     */
    private OnCompleteListener completeListener;

    // 进度条
    private volatile float progress = 0;
    /**
     * Volatile because the worker thread and the UI thread both read and write these.
     * progressRunning keeps a second worker from starting, and targetProgress is where the current
     * climb stops.
     */
    private volatile boolean progressRunning = false;
    private volatile int targetProgress = 0;
    /**
     * Set when the scroll hint is shown; showSelectAdTip consumes it on the next climb to swap in
     * the ad-selection text.
     */
    private boolean hintShown;

    /**
     * Weak so this view does not keep the activity alive; getActivity treats a cleared or
     * finishing activity as absent.
     */
    private WeakReference<Activity> activityRef;

    public SdkAdMonitorView(Context context) {
        super(context);
    }

    public SdkAdMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkAdMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews()
    {
        progressBar = (TaskProgressBar) findViewById(CommonUtils.getResourceId(R.id.jj_syxj_progressBar_ll,
                "jj_syxj_progressBar_ll", "id"));
        // Touches anywhere on this overlay feed the progress target through onTouch.
        setOnTouchListener(this);
    }

    /**
     * 完成
     */
    private void showCompletion()
    {
        // 改变下样式
        progressBar.tryProgressBarExpand(false, 0L);
        // Timeline after the collapse above: at 300 ms switch to completion styling and re-expand,
        // 300 ms later start the pulse, 3000 ms after the re-expand collapse again, and 300 ms
        // after that hide the bar.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                progressBar.setCoinMode(4);
                progressBar.setProgressBarBackground(2);
                progressBar.setCoinText(null);
                progressBar.setExpandTips(null, finishesTask ?
                        "完成啦！返回继续下一关" : "完成啦！返回继续免费阅读", 0L);
                progressBar.tryProgressBarExpand(true, 0L);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        progressBar.setExpandDescAnim();
                    }
                }, 300);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        progressBar.tryProgressBarExpand(false, 0L);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.hide();// 3秒后
                            }
                        }, 300);
                    }
                }, 3000);
            }
        }, 300);
        // The listener fires synchronously, before any of the posted animation steps run.
        if (completeListener != null) completeListener.onComplete();
    }

    /**
     * 选择广告
     */
    private void showSelectAdTip()
    {
        // Replaces the idle hint only if it was shown, then clears the flag so scheduleHint can
        // show it again after the next pause.
        if (hintShown) {
            this.progressBar.setExpandDesc("选择广告点击进入后查看");
            hintShown = false;
        }
    }

    /**
     * 开始进度条任务
     */
    private void startProgress()
    {
        // Clamps targets raised by scheduleNextBurst, which adds 120 without a cap.
        if(this.targetProgress > 360) this.targetProgress = 360;
        // Allows only one worker at a time, and a full bar never restarts.
        if (this.progressRunning || progress >= 360) return;// 已在走或已走满
        showSelectAdTip();
        this.progressRunning = true;
        // Advances progress by one every frameDelayMs until it reaches targetProgress, for example
        // from 0 to 120 in 120 steps. It then hands the next decision to the UI thread and exits.
        new Thread(new Runnable() {
			@Override
			public void run()
			{
                while (true)
                {
                    progress++;
                    // With no live activity the loop ends after the current step.
                    if (getActivity() == null) progressRunning = false;
                    if(progress >= targetProgress)
                    {
                        progressRunning = false;
                        Activity activity = getActivity();
                        // The follow-up runs on the UI thread because showCompletion and the
                        // scheduling calls post to this view and change its children.
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;// 销毁后不处理
                                if (progress >= 360) {
                                    showCompletion();
                                } else {
                                    // Stopped short of 360: after 5 s with no progress show the
                                    // scroll hint, and after intervalSeconds add another 120.
                                    scheduleHint();
                                    scheduleNextBurst();
                                }
                            }
                        });
                        progressBar.setProgress(progress);
                        break;// 到达目标即结束，下次由startProgress另起
                    }
                    progressBar.setProgress(progress);
					try {Thread.sleep(frameDelayMs);} catch (Exception e1){}
                    // Ends the loop after the sleep once the activity check above has cleared the
                    // flag.
                    if(!progressRunning) break;
				}
			}
		}).start();
    }

    /**
     * 定时增长进度
     */
    private void scheduleNextBurst()
    {
        // Without touches the bar still climbs 120 per interval, so after the first burst from
        // show() two more fill it: 120, 240, 360.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;// 销毁后不处理
                targetProgress += 120;// 增加量
                startProgress();
            }
        }, intervalSeconds * 1000);
    }

    /**
     * 定时显示提示
     */
    private void scheduleHint()
    {
        if (this.hintShown) return;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecks when it fires, because a climb may have started or the bar filled
                // during the 5 s wait.
                if (hintShown || progressRunning || progress >= 360.0f) return;
                if (getActivity() == null) return;
                hintShown = true;
                progressBar.setExpandDesc("滑动页面正常浏览进度才会走");
                progressBar.setExpandDescAnim();
            }
        }, 5000);
    }

    /**
     * 获取Activity
     */
    private Activity getActivity()
    {
        if (activityRef == null) return null;
        Activity activity = activityRef.get();
        // A finishing activity counts as gone, so posted work stops during teardown.
        if (activity == null || activity.isFinishing()) return null;
        return activity;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children exist only after inflation, so the progress bar lookup waits until here.
        initViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Each delivered touch event raises the target by 120, capped at 360; at target 120, two
        // events reach 360.
        targetProgress += 120;
        if(targetProgress >= 360) targetProgress = 360;
        // A running worker picks up the raised target on its next step, so a new climb starts only
        // when none is running.
        if(!progressRunning) startProgress();
        // Returns false so the touch is not consumed here.
        return false;
    }

    public interface OnCompleteListener
    {
        void onComplete();
    }

    /**
     * 显示
     */
    public void show(Activity activity, boolean finishesTask, int intervalSeconds, int maxTimeSeconds, OnCompleteListener cl)
    {
        // For example, 5 becomes 30, while 15 is kept.
        this.intervalSeconds = intervalSeconds < 10 ? 30 : intervalSeconds;
        // Spreads maxTimeSeconds over 360 steps and rounds up. 36 s gives 100 + 0.5, rounded to
        // 101 ms per step. 3 s gives about 8.8, rounded to 9, which is at or below the floor below
        // and becomes 30.
        this.frameDelayMs = Math.round(maxTimeSeconds * 1000.0f / 360.0f + 0.5f);
        if (this.frameDelayMs <= 10) this.frameDelayMs = 30;//防止太快
        this.finishesTask = finishesTask;
        this.completeListener = cl;
        this.activityRef = new WeakReference<>(activity);
        // Attaches itself to the activity's content view at full size, 50 dp below its top.
        ViewGroup vg = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = CommonUtils.dpToPx(50);
        vg.addView(this, params);
        // progressBar.show applies this value as the bar's right margin: 0 when the content view
        // is already offset from the top, otherwise 58 dp.
        int topMargin = vg.getTop() > 0 ? 0 : CommonUtils.dpToPx(58);
        progressBar.setCoinMode(0);
        progressBar.setProgressBarBackground(1);
        progressBar.setCoinText(null);
        String expandTips = finishesTask ? "进度条走满完成任务" : "进度条走满即可通关";
        // With zero delay both texts are set at once, and the description replaces the title in
        // the shared text view.
        progressBar.setExpandTips(expandTips, "选择广告点击进入后查看", 0L);
        progressBar.show(topMargin);
        progressBar.tryProgressBarExpand(true, 0);
        // First burst: the target becomes 120 and the climb starts immediately.
        targetProgress += 120;
        startProgress();//开始进度条
    }
}
