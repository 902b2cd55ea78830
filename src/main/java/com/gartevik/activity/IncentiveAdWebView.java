/*
 * Runs an incentive ad page inside a web view and tracks the user's progress through it until a
 * reward is granted. Page-start and page-finish callbacks post delayed checks to a main-looper
 * handler. Those checks compare each URL's host with the landing host, recording a first jump away
 * from it and then a second step. A background thread then advances a 360-degree progress bar;
 * reaching 360 completes the task and reports reward and completion to the session. Timeouts,
 * countdowns, hints and illegal-page probes are handler messages that share the same mutable
 * flags. initViews must run from onCreate first, because it binds the views, obtains the session
 * from AdCache and loads the URL.
 */
package com.gartevik.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevik.R;
import com.gartevik.ad.AbstractIncentiveAd;
import com.gartevik.ad.AdCache;
import com.gartevik.ad.AdInfo;
import com.gartevik.ad.AdReportManager;
import com.gartevik.ad.IncentiveAdSession;
import com.gartevik.cache.AdStore;
import com.gartevik.cache.RemoteConfig;
import com.gartevik.http.ResultListener;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.EventBus;
import com.gartevik.utils.StringUtils;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.JjSdk;
import com.gartevik.views.SkinProgressBar;
import com.gartevik.views.TaskProgressBar;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IncentiveAdWebView extends Activity implements View.OnClickListener, CommonWebView.Listener {
    /**
     * Milliseconds the progress thread sleeps per degree, so a full 360-degree sweep lasts about
     * totalSeconds; for 35 s, 35000 / 360 = 97.2, plus 0.5 rounds to 98 ms.
     */
    private int tickIntervalMs;
    private int totalSeconds;
    /**
     * Vertical touch positions at finger down and up; a difference above 50 px counts as a swipe
     * that advances progress.
     */
    private float downY;
    private float upY;
    /**
     * Ad info set by onTaskInfo and passed to every reportSecondaryClick call; resetState sets it
     * back to null.
     */
    private AdInfo currentTask;
    private int adType;
    /**
     * Set only by completeTask; once true, most callbacks return early and the close/complete
     * click closes instead of skipping.
     */
    private boolean finished;
    /**
     * Session looked up in AdCache by the intent's "id"; it stays null when the cached ad is not
     * an IncentiveAdSession, and onDestroy clears it.
     */
    private IncentiveAdSession controller;
    /**
     * Custom tip texts (firstJump, secondJump, interactionDesc, thirdJump) filled by
     * onMonitorTips; they are read only while customTips is set.
     */
    private String firstJump;
    private String secondJump;
    private String interactionDesc;
    private String thirdJump;
    private RelativeLayout helpMaskLayout;
    private RelativeLayout titleContainer;
    private ImageView helpCloseIcon;
    private TextView closeButton;
    private TextView helpTitleView;
    private TextView countdownView;
    private LinearLayout helpDescContainer;
    private TextView completeView;
    private TextView helpOkView;
    private TextView titleView;
    private List<String> helpItems;
    private LinearLayout titleDivider;
    private CommonWebView webView;
    private SkinProgressBar webProgressBar;
    private TaskProgressBar taskProgressBar;
    private String url;
    private String serverName;
    /**
     * Selects which rule checkIllegalAd applies ("1" to "4"); any other value, null or empty
     * disables the check.
     */
    private String closeIllegalPageVersion;
    private boolean filterIllegal;
    private boolean allowSsl;
    private String allowSslVersion;
    private boolean sslAutoClose;
    private boolean verifyIp;
    /**
     * Base delay in ms (intent default 2000) for messages 6, 7 and 8, each sent with an extra
     * random 0–500 ms.
     */
    private Long closeIllegalPageTime;
    /**
     * Title taps within 3 seconds of the first one are counted; on the ninth quick tap the window
     * start is cleared.
     */
    protected long lastTitleClickTime;
    protected int titleClickCount;
    /**
     * Host domain of the landing page, fixed once by onNeedPost; any page on another host counts
     * as the user leaving it, and page checks are skipped while it is empty.
     */
    private String currentHost;
    /**
     * 1 or 2; checkRewardStep marks the second step at once for 1, but for 2 it waits for real
     * navigation. Any value above 0 also lets buy tasks open non-HTTP links externally.
     */
    private int rewardMode;
    /**
     * Set on the first navigation away from currentHost (or by onMonitorTips); it separates the
     * first jump from the second step.
     */
    private boolean pageLoaded = false;
    /**
     * True once the second step (a further page, a buy URL, an external link or a timeout) has
     * been recognised.
     */
    private boolean secondStepDone = false;
    private boolean rewardTipShown = false;
    private boolean progressFinished = false;
    /**
     * Only its size matters for progress: one entry after the first jump, a second entry means the
     * second step has a page behind it. It may hold bare hosts or full URLs.
     */
    private Set<String> visitedHosts = new HashSet();
    private boolean hostInitialized = false;
    /**
     * Seconds before timeout message 3 or 4 fires; default 10, replaced by onTaskCondition's
     * "timeout".
     */
    private int timeoutSeconds = 10;
    /**
     * Current bar angle from 0 to 360; the progress thread raises it by one per tick under the
     * activity lock, and the UI thread reads it for countdown text.
     */
    private float progressDegree = 0.0F;
    /**
     * Loop condition of the progress thread, and the guard that lets startProgressAnim create at
     * most one thread at a time.
     */
    private volatile boolean progressRunning = false;
    /**
     * Angle at which the progress thread stops: each swipe step adds 120, and an auto-finish sets
     * 360.
     */
    private int progressTarget = 0;
    /**
     * Set during each 300 ms collapse of the progress bar; it swallows web view touches, back
     * presses and close/complete clicks.
     */
    private boolean ignoringInput = false;
    /**
     * Set between onPause and onResume; ticks still run and reschedule, but they do not count down
     * or advance progress.
     */
    private volatile boolean paused = false;
    /**
     * Task kind from task info: "buy" and "theme" pick their own tips, and "buy" uses URL patterns
     * for the second step.
     */
    private String taskType = "";
    /**
     * URL substrings that mark the second step of a buy task; filled by onTaskInfo.
     */
    private List<String> buyHosts = new ArrayList();
    /**
     * Set when the user first leaves currentHost or when onMonitorTips starts the task. It stops
     * both pre-countdowns, and the help and timeout handlers need it.
     */
    private boolean taskStarted = false;
    /**
     * Seconds until the close button replaces the countdown; reloaded from config at start and by
     * onTaskReset.
     */
    private int helpCountdown = 30;
    private long lastClickTime = 0L;
    private int countdownSeconds = 30;
    /**
     * Set when a buy task's pattern is "dzad". Page events (onMonitorPhase, onMonitorTips) then
     * drive the steps, and swipes no longer advance progress.
     */
    private boolean customTips = false;
    /**
     * Upper limit of "quick pass" uses, compared with the stored reward_help_count; default 5,
     * replaced by onTaskCondition.
     */
    private int maxHelpCount = 5;
    private boolean helpClicked = false;
    /**
     * When false, the help button reads as "continue" and only hides the mask, and the second
     * default help item is the wait hint.
     */
    private boolean helpEnabled = false;
    /**
     * interactDone and skipDone record that timeout 3 or 4 already finished a step, so
     * completeWithHelp does not force progress again.
     */
    private boolean interactDone = false;
    private boolean skipDone = false;
    /**
     * Set by onTaskReset and cleared at every page start. It routes skipAd through the page script
     * and stops illegal-page rules 2 to 4.
     */
    private boolean pageFailed = false;
    /**
     * True until the first jump away from currentHost; illegal-page rules "2" and "4" only fire
     * while it holds.
     */
    private boolean firstLoad = true;
    /**
     * Cleared by onAdClick; illegal-page rules "1" and "3" only apply before the user clicks an
     * ad.
     */
    private boolean adFilterEnabled = true;
    private boolean exitSent = false;
    /**
     * ARGB colors applied to the status bar, title bar and title texts by applyTheme.
     */
    protected int bgColor = -9539986;
    protected int textColor = -1;
    protected int countdownColor = -1;
    /**
     * Three worker threads for the blocking network work (DNS lookup, IP verification,
     * content-type probe); shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Main-thread dispatcher. Codes: 0 help countdown tick, 1 pre-countdown tick, 2 page check
     * (obj URL, arg1 type), 3 second-step timeout, 4 skip timeout, 5 pass hint, 6 illegal-page and
     * IP checks, 7 play error, 8 content-type probe.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    IncentiveAdWebView.this.tickHelpCountdown();
                    break;
                case 1:
                    IncentiveAdWebView.this.tickSeconds();
                    break;
                case 2:
                    IncentiveAdWebView.this.handlePageCheck((String) msg.obj, msg.arg1);
                    break;
                case 3:
                    IncentiveAdWebView.this.completeSecondStep();
                    break;
                case 4:
                    IncentiveAdWebView.this.completeSkipStep();
                    break;
                case 5:
                    IncentiveAdWebView.this.showPassHint();
                    break;
                case 6:
                    IncentiveAdWebView.this.checkIllegalAd();
                    IncentiveAdWebView.this.verifyHostIp();
                    break;
                case 7:
                    IncentiveAdWebView.this.onPlayError();
                    break;
                case 8:
                    IncentiveAdWebView.this.checkContentType((String) msg.obj);
            }

        }
    };

    /**
     * Returns the task to its pre-jump state after onTaskReset. Pending page checks and timeouts 3
     * and 4 are dropped so stale work cannot mark steps, and hideHelpMask(true) also drops hint 5.
     * Ticks 0 and 1 are left for the caller to reschedule.
     */
    private void resetState() {
        if (this.taskProgressBar.isShow()) {
            hideProgressBar();
        }

        this.taskType = "";
        this.buyHosts.clear();
        this.progressRunning = false;
        this.progressDegree = 0f;
        this.progressTarget = 0;
        this.customTips = false;
        this.pageFailed = false;
        this.pageLoaded = false;
        this.secondStepDone = false;
        this.rewardTipShown = false;
        this.progressFinished = false;
        this.visitedHosts.clear();
        this.currentTask = null;
        this.countdownSeconds = this.controller.getAdConfig().getCountdownSeconds();
        this.countdownView.setText(String.format("%ds", this.countdownSeconds));
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.handler.removeMessages(4);
        this.hideHelpMask(true);
    }

    /**
     * Acts only while skip timeout 4 is pending: progress is moving again, so the timeout is
     * cancelled, the tips re-expand and the help mask closes. Every startProgressAnim call runs
     * it.
     */
    private void finishProgressIfFull() {
        if (this.handler.hasMessages(4)) {
            // Prefers the custom thirdJump text; otherwise uses step-2 text once progressFinished
            // is set, else step-1 text.
            String finalTipText = this.customTips && StringUtils.isNotEmpty(this.thirdJump) ? this.thirdJump : this.getTipText(this.progressFinished ? 2 : 1);
            this.showProgressTips(true, false, "进度条走满完成任务", finalTipText, 0L, 0L);
            this.handler.removeMessages(4);
            this.hideHelpMask(true);
        }
    }

    /**
     * Reapplied before every tips display so the coin badge reverts after showPassHint changed its
     * text.
     */
    private void initProgressBar() {
        taskProgressBar.setCoinMode(2);
        taskProgressBar.setProgressBarBackground(1);
        taskProgressBar.setCoinText("奖", -15066598);
    }

    /**
     * Arms the second-step timeout: if no second step arrives within timeoutSeconds (10 s gives
     * 10000 ms), message 3 runs completeSecondStep, and message 5 shows the pass hint after 5 s.
     * hasMessages(3) keeps repeated stops from stacking timers.
     */
    private void scheduleCountdown() {

        if (!this.secondStepDone && !this.handler.hasMessages(3)) {
            this.handler.sendEmptyMessageDelayed(3, this.timeoutSeconds * 1000L);
            this.handler.sendEmptyMessageDelayed(5, 5000L);
            this.taskProgressBar.setExpandDescAnim();
        }

    }

    /**
     * Runs after the second step when the progress thread stopped short of 360. If the user does
     * not swipe again within timeoutSeconds, message 4 runs completeSkipStep and auto-finishes.
     * The expanded description tells the user what to do meanwhile.
     */
    private void scheduleProgressStep() {
        if (this.secondStepDone && !this.progressRunning && !this.handler.hasMessages(4)) {
            this.handler.sendEmptyMessageDelayed(4, this.timeoutSeconds * 1000L);
            this.handler.sendEmptyMessageDelayed(5, 5000L);
            if (this.customTips && StringUtils.isNotEmpty(this.interactionDesc)) {
                taskProgressBar.setExpandDesc(this.interactionDesc);
            } else {
                taskProgressBar.setExpandDesc("滑动页面正常浏览进度才会走");
            }

            this.taskProgressBar.setExpandDescAnim();
        }
    }

    private void updateCountdownText() {
        // Remaining seconds scale with the unfilled arc: 30 s at 120 degrees gives 30 × (1 − 1/3)
        // = 20. Rounding is clamped at 1 so the display never shows 0 before completion.
        int v = Math.round((float) this.countdownSeconds * (1.0F - this.progressDegree / 360.0F));
        if (v < 1) {
            v = 1;
        }

        this.countdownView.setText(String.format("%ds", v));
        // Visibility 0 is View.VISIBLE; while the help mask is open, its title shows the same
        // remaining seconds.
        if (this.helpMaskLayout.getVisibility() == 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("完成本次任务仅剩");
            int start = ssb.length();
            ssb.append(String.valueOf(v));
            int end = ssb.length();
            ssb.append("秒");
            // The color span covers only the digits between start and end.
            ssb.setSpan(new ForegroundColorSpan(-2207963), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.helpTitleView.setText(ssb);
        }

    }

    /**
     * Skips hosts matching a fixed list of fragments. For other pages the host is resolved on the
     * executor and sent with the page URL to AdCache.verifyIllegalIp. A code "0" reply with allow
     * false exits with reason "1"; any failure along the way is ignored and the page stays open.
     */
    private void verifyHostIp() {
        try {
            if (!this.verifyIp || this.isFinishing()) {
                return;
            }

            final String pageUrl = this.webView.getUrl();
            URL url = new URL(pageUrl);
            final String host = url.getHost();
            if (host.contains(".baidu.") || host.contains(".tb.") || host.contains(".jd.") || host.contains(".qq.") || host.contains(".jingxi.") || host.contains(".taobao.")) {
                return;
            }

            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // DNS resolution blocks, so it runs on an executor thread rather than the
                        // handler's main thread.
                        InetAddress inetAddress = InetAddress.getByName(host);
                        String ip = inetAddress.getHostAddress();
                        if (!StringUtils.isEmpty(ip)) {
                            AdCache.verifyIllegalIp(ip, pageUrl, new ResultListener() {
                                @Override
                                public void onResult(int requestId, int statusCode, int messageWhat, Object data) {
                                }

                                @Override
                                public void onResultWithBody(int requestId, int statusCode, Object data, Object userData) {
                                    if (requestId == 0 && statusCode == 200) {
                                        try {
                                            JSONObject rp = new JSONObject((String) data);
                                            // getBoolean throws when "allow" is missing; that
                                            // exception is swallowed, so a malformed reply never
                                            // closes the page.
                                            if ("0".equalsIgnoreCase(rp.optString("code")) && !rp.getBoolean("allow")) {
                                                // Toast, report and finish must happen on the UI
                                                // thread, hence runOnUiThread from the network
                                                // callback.
                                                IncentiveAdWebView.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(IncentiveAdWebView.this, "非法广告，自动关闭", Toast.LENGTH_SHORT).show();
                                                        AdCache.reportIllegalUrl(IncentiveAdWebView.this.webView.getUrl(), "1");
                                                        IncentiveAdWebView.this.exitActivity();
                                                    }
                                                });
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }

                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * Step 1 gives the first-jump instruction; any other step gives the after-second-step text.
     * Each comes from remote config under a fixed key with a built-in fallback, and buy tasks use
     * the custom firstJump/secondJump when customTips is set.
     */
    private String getTipText(int step) {
        if (step == 1) {
            if ("theme".equalsIgnoreCase(this.taskType)) {
                return RemoteConfig.getMonitorValue("thd_1", "参与互动游戏领取福利");
            }

            if ("buy".equalsIgnoreCase(this.taskType)) {
                return this.customTips && StringUtils.isNotEmpty(this.firstJump) ? this.firstJump : RemoteConfig.getMonitorValue("tyhq_1", "挑选宝贝后进入详情页领取优惠券");
            }

            if (this.adType == 1) {
                return RemoteConfig.getMonitorValue("tjs_1", "选择广告点击进入后查看");
            }

            if (this.adType == 2) {
                return RemoteConfig.getMonitorValue("tapi_1", "选择广告点击进入后查看");
            }

            return "选择广告点击进入后查看";
        } else {
            if ("theme".equalsIgnoreCase(this.taskType)) {
                return RemoteConfig.getMonitorValue("thd_2", "领取成功/请尽快使用您的福利");
            }

            if ("buy".equalsIgnoreCase(this.taskType)) {
                return this.customTips && StringUtils.isNotEmpty(this.secondJump) ? this.secondJump : RemoteConfig.getMonitorValue("tyhq_2", "领券成功/下单购买立省50%");
            }

            if (this.adType == 1) {
                return RemoteConfig.getMonitorValue("tjs_2", "参与广告进度条走满可得奖励");
            }

            if (this.adType == 2) {
                return RemoteConfig.getMonitorValue("tapi_2", "参与广告进度条走满可得奖励");
            }

            return "参与广告进度条走满可得奖励";
        }
    }

    // CommonWebView onPageStarted/onPageFinished 调用了 这个postPageCheck
    private void postPageCheck(CommonWebView webview, String url, int type) {

        // Posts message 2 one second later carrying the URL. For navigations the user did not
        // touch, older pending checks are removed first, so a chain of automatic redirects
        // collapses into one check of the final URL. Nothing happens until onNeedPost has set
        // currentHost.
        if (!this.isFinishing() && this.controller != null && !this.finished && !StringUtils.isEmpty(this.currentHost)) {
            if (!webview.isTouchByUser()) {
                this.handler.removeMessages(2);
            }
            this.handler.sendMessageDelayed(Message.obtain(this.handler, 2, type, type, url), 1000L);
            // Clears the touch flag so the next page event is judged on its own.
            webview.resetTouchState();
        }
    }

    /**
     * Pages on currentHost are ignored. The first page elsewhere is the first jump, later pages
     * may complete the second step, and after that each page only refills visitedHosts and reports
     * another secondary click.
     */
    private void handlePageCheck(String url, int type) {
        if (!this.isFinishing() && this.controller != null && !this.finished) {
            String host = CommonUtils.getHostDomain(url);
            if (!this.currentHost.equalsIgnoreCase(host)) {
                this.taskStarted = true;
                Iterator<String> iterator;
                String buyHostItem;
                // First jump: progress restarts from 0 and visitedHosts holds just this host. If
                // the close button already appeared it is swapped back for the countdown, and the
                // click is reported. Buy tasks with customTips wait for onMonitorTips to show the
                // bar.
                if (!this.pageLoaded) {
                    this.visitedHosts.clear();
                    this.visitedHosts.add(host);
                    this.progressDegree = 0.0F;
                    this.progressTarget = 0;
                    this.pageLoaded = true;
                    if (this.helpCountdown <= 0) {
                        this.closeButton.setVisibility(View.INVISIBLE);
                        this.countdownView.setVisibility(View.VISIBLE);
                    }

                    if (!"buy".equalsIgnoreCase(this.taskType) || !this.customTips) {
                        this.showProgressTips(false, true, null, null, 0L, 0L);
                    }

                    firstLoad = false;
                    this.controller.handleClick(true);
                } else if (!this.secondStepDone) {
                    // 第二步处理

                    if ("buy".equalsIgnoreCase(this.taskType)) {
                        // Buy tasks complete the second step when the URL contains any pattern.
                        // The full URL is added, and one report is sent per matching pattern.
                        iterator = this.buyHosts.iterator();
                        while (iterator.hasNext()) {
                            buyHostItem = iterator.next();
                            if (url.contains(buyHostItem)) {
                                this.secondStepDone = true;
                                this.visitedHosts.add(url);
                                AdReportManager.getInstance().reportSecondaryClick(this.currentTask);
                            }
                        }
                    } else {
                        // Other tasks need a second distinct host: after a jump to a.com the set
                        // is {a.com}, and then b.com makes the size 2. Revisiting a.com leaves it
                        // at 1.
                        this.visitedHosts.add(host);
                        if (this.visitedHosts.size() > 1) {
                            this.secondStepDone = true;
                            AdReportManager.getInstance().reportSecondaryClick(this.currentTask);
                        }
                    }

                } else {
                    // After the second step the set is topped up to two entries if needed, and
                    // every later off-host page reports another secondary click.
                    if (this.visitedHosts.size() < 2) {
                        if (!"buy".equalsIgnoreCase(this.taskType)) {
                            this.visitedHosts.add(host);
                        } else {
                            iterator = this.buyHosts.iterator();

                            while (iterator.hasNext()) {
                                buyHostItem = iterator.next();
                                if (url.contains(buyHostItem)) {
                                    this.visitedHosts.add(url);
                                }
                            }
                        }
                    }

                    AdReportManager.getInstance().reportSecondaryClick(this.currentTask);
                }

                // Re-evaluates tips and progress after every off-host page.
                this.checkRewardStep(false);
            }
        }
    }

    /**
     * true finishes at once. A back key first asks the web view: if the last copied history entry
     * is on currentHost, the help mask is shown instead of navigating. If the web view cannot go
     * back, the key does nothing, since onKeyDown consumes it.
     */
    public void handleBack(boolean action) {
        if (!this.ignoringInput) {
            if (action) {
                this.finish();
            } else if (this.helpMaskLayout.getVisibility() != 0 && this.webView.canGoBack()) {
                try {
                    if (!this.finished) {
                        CommonWebView.BackForwardList bfl = this.webView.copyBackForwardList();
                        if (bfl != null && bfl.size() > 0) {
                            String host = CommonUtils.getHostDomain(bfl.getItem(bfl.size() - 1).getUrl());
                            if (StringUtils.isNotEmpty(host) && host.equalsIgnoreCase(this.currentHost)) {
                                this.showHelpMask();
                                return;
                            }
                        }

                        // Marks the navigation as user-driven so postPageCheck keeps its page
                        // check instead of debouncing it away.
                        this.webView.setTouchByUser();
                        this.webView.goBackOrForward(-1);
                    } else {
                        this.finish();
                    }
                } catch (Throwable ignored) {
                }

            }
        }
    }

    /**
     * Shorthand that always resets the displayed bar to 0 before showing tips.
     */
    private void showTips(boolean isBigTips, String leftTips, String rightTips, long delay, long autoHideDelay) {
        this.showProgressTips(isBigTips, true, leftTips, rightTips, delay, autoHideDelay);
    }

    /**
     * Config position 1 places the bar at −100 dp; any other value places it at 10 dp and hides
     * the title divider. Big tips expand the bar with both texts after delay, while small tips
     * collapse it. resetProgress only clears what the bar draws; progressDegree is untouched and
     * the next thread tick redraws the real value.
     */
    private void showProgressTips(boolean isBigTips, boolean resetProgress, String leftTips, String rightTips, long delay, long autoHideDelay) {
        this.initProgressBar();
        if (resetProgress) {
            this.taskProgressBar.setProgress(0.0F);
        }

        if (isBigTips) {
            this.taskProgressBar.setExpandTips(leftTips, rightTips, autoHideDelay);
            if (controller != null && controller.getAdConfig() != null && controller.getAdConfig().getProgressBarPosition() == 1) {
                this.taskProgressBar.show(CommonUtils.dpToPx(-100.0F));
            } else {
                this.taskProgressBar.show(CommonUtils.dpToPx(10.0F));
                hideTitleDivider();
            }

            this.taskProgressBar.tryProgressBarExpand(true, (long) delay);
        } else {

            if (controller != null && controller.getAdConfig() != null && controller.getAdConfig().getProgressBarPosition() == 1) {
                this.taskProgressBar.show(CommonUtils.dpToPx(-100.0F));
            } else {
                this.taskProgressBar.show(CommonUtils.dpToPx(10.0F));
                hideTitleDivider();
            }

            this.taskProgressBar.tryProgressBarExpand(false, 0L);
        }

    }

    /**
     * With reshow true, the pending pass hint (5) is also cancelled; a user closing the mask
     * passes false and keeps it.
     */
    private void hideHelpMask(boolean reshow) {
        this.helpMaskLayout.setVisibility(View.GONE);
        if (reshow) {
            this.handler.removeMessages(5);
        }

    }

    private void setupWebView(boolean useX5) {
        this.webProgressBar.setMax(100);
        this.webView.setPromptDownload(false);
        this.webView.initWebView(useX5);
        this.webView.setCommonWebViewClient(new CommonWebView.WebClient() {
            @Override
            public void onReceivedSslError(CommonWebView webview, SslErrorHandler handler, SslError error) {
                // When allowSsl is set, the load is simply cancelled. Otherwise, if sslAutoClose
                // is on, version "1" drops the pending illegal check and schedules a play-error
                // exit (7), while other versions schedule a content-type probe (8) of the failing
                // URL.
                if (IncentiveAdWebView.this.allowSsl) {
                    handler.cancel();
                } else {
                    if (IncentiveAdWebView.this.sslAutoClose) {
                        if ("1".equals(IncentiveAdWebView.this.allowSslVersion)) {
                            IncentiveAdWebView.this.handler.removeMessages(6);
                            IncentiveAdWebView.this.handler.sendMessageDelayed(Message.obtain(IncentiveAdWebView.this.handler, 7, error.getUrl()), (long) ((double) IncentiveAdWebView.this.closeIllegalPageTime.longValue() + Math.random() * 500.0D));
                        } else {
                            IncentiveAdWebView.this.handler.sendMessageDelayed(Message.obtain(IncentiveAdWebView.this.handler, 8, error.getUrl()), (long) ((double) IncentiveAdWebView.this.closeIllegalPageTime.longValue() + Math.random() * 500.0D));
                        }
                    }

                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(CommonWebView view, String url) {
                // Each finished page restarts the illegal-page/IP timer, so the check runs
                // 2000–2500 ms (at the default base) after the most recent finished page rather
                // than once per page.
                IncentiveAdWebView.this.postPageCheck(view, url, 2);
                IncentiveAdWebView.this.webProgressBar.setVisibility(View.GONE);
                IncentiveAdWebView.this.handler.removeMessages(6);
                IncentiveAdWebView.this.handler.sendMessageDelayed(Message.obtain(IncentiveAdWebView.this.handler, 6), (long) ((double) IncentiveAdWebView.this.closeIllegalPageTime.longValue() + Math.random() * 500.0D));
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(CommonWebView view, String url, Bitmap favicon) {
                // A new load clears pageFailed, so a later reset must set it again to affect
                // skipAd and the illegal rules.
                IncentiveAdWebView.this.pageFailed = false;
                IncentiveAdWebView.this.postPageCheck(view, url, 1);
                IncentiveAdWebView.this.webProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(CommonWebView view, String url) {
                IncentiveAdWebView.this.webView.report2Web();
                // For buy tasks after the first jump, non-HTTP(S) URLs are handed to the system
                // with ACTION_VIEW in a new task. This counts as the second step, and returning
                // true stops the web view from loading them. If no app can open the URL,
                // startActivity throws and the default handling applies.
                if (IncentiveAdWebView.this.rewardMode > 0 && IncentiveAdWebView.this.pageLoaded && "buy".equalsIgnoreCase(IncentiveAdWebView.this.taskType) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent in = new Intent("android.intent.action.VIEW");
                        in.setData(Uri.parse(url));
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IncentiveAdWebView.this.startActivity(in);
                        if (!IncentiveAdWebView.this.secondStepDone || IncentiveAdWebView.this.visitedHosts.size() < 2) {
                            IncentiveAdWebView.this.secondStepDone = true;
                            IncentiveAdWebView.this.visitedHosts.add(url);
                            IncentiveAdWebView.this.checkRewardStep(false);
                            AdReportManager.getInstance().reportSecondaryClick(IncentiveAdWebView.this.currentTask);
                        }

                        return true;
                    } catch (Exception ignored) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        this.webView.setCommonWebChromeClient(new CommonWebView.ChromeClient() {
            @Override
            public void onReceivedTitle(CommonWebView view, String title) {
            }

            @Override
            public void onProgressChanged(CommonWebView view, int newProgress) {
                IncentiveAdWebView.this.webProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the page ignores input during the bar's
                // 300 ms collapse.
                if (IncentiveAdWebView.this.ignoringInput) {
                    return true;
                } else {
                    switch (event.getAction()) {
                        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A vertical move over 50 px
                        // with the bar shown, after the second step and without customTips, adds
                        // one 120-degree step. Returning false still lets the page scroll.
                        case 0:
                            IncentiveAdWebView.this.downY = event.getY();
                            break;
                        case 1:
                            IncentiveAdWebView.this.upY = event.getY();
                            // 进度条显示时，第二步完成后的滑动才推进进度
                            if (IncentiveAdWebView.this.taskProgressBar.isShow()
                                    && Math.abs(IncentiveAdWebView.this.upY - IncentiveAdWebView.this.downY) > 50.0F
                                    && !IncentiveAdWebView.this.customTips && IncentiveAdWebView.this.secondStepDone) {
                                IncentiveAdWebView.this.startProgressAnim(false);
                            }
                    }

                    return false;
                }
            }
        });
        // Paired with unregisterEventBus in onDestroy; the listener set next receives the
        // CommonWebView.Listener callbacks implemented below.
        this.webView.registerEventBus();
        this.webView.setCommonWebViewListener(IncentiveAdWebView.this);
    }

    /**
     * Locks on the activity, the same lock the worker loop body holds, so target changes and
     * degree steps do not interleave. The target moves 0 → 120 → 240 → 360, three swipes, or
     * straight to 360 on auto-finish. A running thread simply picks up the raised target.
     */
    private synchronized void startProgressAnim(boolean autoFinish) {
        if (!this.finished) {
            if (!((double) this.progressDegree >= 360.0D)) {
                if (autoFinish) {
                    this.progressTarget = 360;
                } else if (this.progressTarget < 360) {
                    progressTarget += 120;
                }

                this.finishProgressIfFull();
                if (!this.progressRunning) {
                    this.progressRunning = true;
                    (new Thread() {
                        @Override
                        public void run() {
                            do {
                                // A paused tick skips the step but still sleeps; progressRunning
                                // stays true, so the loop resumes on onResume.
                                if (!IncentiveAdWebView.this.paused) synchronized (IncentiveAdWebView.this) {
                                    IncentiveAdWebView.this.progressDegree++;
                                    // At the target the loop stops and the degree snaps to it. On
                                    // the UI thread, 360 completes the task, and a lower value
                                    // arms timeout 3 or 4, whichever fits secondStepDone.
                                    if (IncentiveAdWebView.this.progressDegree >= (float) IncentiveAdWebView.this.progressTarget) {
                                        // 当前加载到指定位置
                                        IncentiveAdWebView.this.progressRunning = false;
                                        IncentiveAdWebView.this.progressDegree = (float) IncentiveAdWebView.this.progressTarget;
                                        if (!IncentiveAdWebView.this.isFinishing()) {
                                            IncentiveAdWebView.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (IncentiveAdWebView.this.taskProgressBar.isShow()) {
                                                        if (IncentiveAdWebView.this.progressDegree >= 360.0F) {
                                                            IncentiveAdWebView.this.completeTask();
                                                        } else {

                                                            IncentiveAdWebView.this.scheduleCountdown();
                                                            IncentiveAdWebView.this.scheduleProgressStep();
                                                        }
                                                    }

                                                }
                                            });
                                        }
                                    } else {
                                        // 当前还没加载到指定位置
                                        IncentiveAdWebView.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                IncentiveAdWebView.this.updateCountdownText();
                                            }
                                        });
                                    }

                                    IncentiveAdWebView.this.taskProgressBar.setProgress(IncentiveAdWebView.this.progressDegree);
                                }

                                try {
                                    // Each degree costs tickIntervalMs, so one 120-degree step at
                                    // 98 ms takes about 11.8 s, a third of 35 s.
                                    Thread.sleep((long) IncentiveAdWebView.this.tickIntervalMs);
                                } catch (Exception ignored) {
                                }
                            } while (IncentiveAdWebView.this.progressRunning);
                        }
                    }).start();
                }
            }
        }
    }

    // 根据已访问的页面推进任务步骤并更新提示
    private void checkRewardStep(final boolean manual) {
        // Runs only while the bar is shown. The first branch shows the step-1 tip once after the
        // first jump and starts the first 120-degree step. With rewardMode 1 it marks the second
        // step at once, and for non-buy, non-theme tasks it also marks progressFinished so step-2
        // text is shown. The next off-host page then brings visitedHosts to 2 and reaches the
        // second branch.
        if (taskProgressBar.isShow()) {
            if (!this.secondStepDone || this.visitedHosts.size() <= 1) {
                if (this.pageLoaded && this.visitedHosts.size() > 0 && !this.rewardTipShown) {
                    this.rewardTipShown = true;

                    if (this.rewardMode > 1) {
                        this.showTips(true, "进度条走满完成任务", this.getTipText(1), 0L, 2000L);

                    } else {
                        if (this.rewardMode > 0) {
                            this.secondStepDone = true;
                            if (!"buy".equalsIgnoreCase(this.taskType) && !"theme".equalsIgnoreCase(this.taskType)) {
                                this.progressFinished = true;
                            }

                            this.showTips(true, "进度条走满完成任务", this.getTipText(this.progressFinished ? 2 : 1), 0L, 2000L);
                        }
                    }
                    this.startProgressAnim(false);
                }
            } else {
                // Runs once: the bar collapses with input blocked for 300 ms, then re-expands with
                // the step-2 tip. A manual call (from timeout 3) jumps straight to 360 and shows
                // no right-hand tip.
                if (!this.progressFinished) {
                    this.progressFinished = true;
                    this.ignoringInput = true;
                    // Computed now, before the delayed runnable, so the text matches the state at
                    // this step.
                    final String tipText = this.getTipText(2);
                    this.taskProgressBar.tryProgressBarExpand(false, 0L);
                    EventBus.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IncentiveAdWebView.this.ignoringInput = false;
                            if (IncentiveAdWebView.this.taskStarted && !IncentiveAdWebView.this.isFinishing()) {
                                IncentiveAdWebView.this.showProgressTips(true, false, "进度条走满完成任务", !manual ? tipText : null, 0L, 0L);
                            }
                        }
                    }, 300L);
                    if (manual) {
                        this.startProgressAnim(true);
                    } else {
                        this.startProgressAnim(false);
                    }
                }

                // The second step is recorded, so its timeout and any open help mask are no longer
                // needed.
                this.handler.removeMessages(3);
                this.hideHelpMask(true);
            }

        }
    }

    /**
     * Fetches the URL that failed SSL on an executor thread. Status 400 or above leaves the page
     * open, and so do non-HTTP URLs, whose cast throws and is swallowed. An HTML content type
     * (favicon requests excepted) closes the page with reason "2".
     */
    private void checkContentType(final String pageUrl) {
        if (!this.isFinishing()) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(pageUrl);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        if (((HttpURLConnection) connection).getResponseCode() >= 400) {
                            return;
                        }

                        String contentType = connection.getContentType();
                        if (StringUtils.isNotEmpty(contentType)) {
                            if (contentType.contains("html") && !pageUrl.contains("favicon.ico")) {
                                IncentiveAdWebView.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(IncentiveAdWebView.this, "播放异常，自动关闭", Toast.LENGTH_SHORT).show();
                                        AdCache.reportIllegalUrl(IncentiveAdWebView.this.webView.getUrl(), "2");
                                        IncentiveAdWebView.this.exitActivity();
                                    }
                                });
                            }

                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

    }

    private void hideTitleDivider() {
        this.titleDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * Only runs when filtering is on and a serverName was given. Rule "1" closes when the page
     * host differs from serverName, before any ad click. "2" closes on first load without a reset
     * when remote config allows, "3" closes before an ad click without a reset, and "4" is "2"
     * plus a remote version check. Each closes with reason "0".
     */
    private void checkIllegalAd() {
        if (!this.isFinishing()) {
            if (this.filterIllegal && !"".equals(this.serverName) && this.serverName != null) {
                if (this.closeIllegalPageVersion != null && !"".equals(this.closeIllegalPageVersion)) {
                    if ("1".equals(this.closeIllegalPageVersion)) {
                        if (this.adFilterEnabled) {
                            try {
                                String url = this.webView.getUrl();
                                URL uri = new URL(url);
                                // Exact, case-sensitive comparison, so a subdomain of serverName
                                // also counts as a different host.
                                if (!uri.getHost().equals(this.serverName)) {
                                    Toast.makeText(this, "非法广告/播放异常，自动关闭", Toast.LENGTH_SHORT).show();
                                    AdCache.reportIllegalUrl(this.webView.getUrl(), "0");
                                    this.exitActivity();
                                }
                            } catch (MalformedURLException ignored) {
                            }
                        }
                    } else if ("2".equals(this.closeIllegalPageVersion)) {
                        if (this.firstLoad && !this.pageFailed && RemoteConfig.isCloseIllegalPage()) {
                            Toast.makeText(this, "非法广告/播放异常，自动关闭", Toast.LENGTH_SHORT).show();
                            AdCache.reportIllegalUrl(this.webView.getUrl(), "0");
                            this.exitActivity();
                        }
                    } else if ("3".equals(this.closeIllegalPageVersion)) {
                        if (this.adFilterEnabled && !this.pageFailed && RemoteConfig.isCloseIllegalPage()) {
                            Toast.makeText(this, "非法广告/播放异常，自动关闭", Toast.LENGTH_SHORT).show();
                            AdCache.reportIllegalUrl(this.webView.getUrl(), "0");
                            this.exitActivity();
                        }
                    } else if ("4".equals(this.closeIllegalPageVersion)
                            && "2".equals(RemoteConfig.getCloseIllegalPageVer())
                            && this.firstLoad
                            && !this.pageFailed
                            && RemoteConfig.isCloseIllegalPage()) {
                        Toast.makeText(this, "非法广告/播放异常，自动关闭", Toast.LENGTH_SHORT).show();
                        AdCache.reportIllegalUrl(this.webView.getUrl(), "0");
                        this.exitActivity();
                    }

                }
            }
        }
    }

    /**
     * Notifies the page through window.dispatch if it defines one; script failures are ignored.
     */
    private void dispatchPreCountdownFinish() {
        try {
            this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('preCountdownFinish')}");
        } catch (Throwable ignored) {
        }

    }

    /**
     * Reports skip and close to the session, then finishes. After the first call isFinishing is
     * true, so when several checks trigger together only the first one reports.
     */
    private synchronized void exitActivity() {
        try {
            if (!this.isFinishing() && this.controller != null && !this.finished) {
                this.controller.handleSkip(true, true);
                this.controller.handleClose(true);
                this.finish();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Started by onFloatAdShow and stopped once the task starts. With countdown 30 and
     * pre-countdown 5 it shows 29 … 25; when 25 is no longer above 25 it tells the page the
     * pre-countdown ended. While paused it keeps rescheduling without counting.
     */
    private void tickSeconds() {
        if (!this.isFinishing() && !this.taskStarted) {
            if (this.controller != null && this.controller.getAdConfig() != null) {
                if (this.countdownSeconds > this.controller.getAdConfig().getCountdownSeconds() - this.controller.getAdConfig().getPreCountdownSeconds()) {
                    if (!this.paused) {
                        this.countdownView.setText(String.format("%ds", --this.countdownSeconds));
                    }

                    this.handler.sendEmptyMessageDelayed(1, 1000L);
                } else {
                    this.dispatchPreCountdownFinish();
                }
            }

        }
    }

    /**
     * Once the count reaches 0 the close button replaces the countdown and ticking stops. Starting
     * the task stops it early, and handlePageCheck swaps the button back if it had already
     * appeared.
     */
    private void tickHelpCountdown() {
        if (!this.isFinishing() && !this.taskStarted) {
            if (!this.paused) {
                --this.helpCountdown;
            }

            if (this.helpCountdown <= 0) {
                this.closeButton.setVisibility(View.VISIBLE);
                this.countdownView.setVisibility(View.INVISIBLE);
            } else {
                this.handler.sendEmptyMessageDelayed(0, 1000L);
            }

        }
    }

    /**
     * Help OK path when help is enabled: all timeouts and the hint are cancelled. Unless a timeout
     * already finished a step, both steps are forced done and progress runs straight to 360. Each
     * use raises the stored reward_help_count, and helpClicked then blocks the mask, the hint and
     * completeTask's refund.
     */
    private void completeWithHelp() {
        if (this.taskStarted && !this.isFinishing() && !this.finished) {
            this.handler.removeMessages(3);
            this.handler.removeMessages(4);
            this.handler.removeMessages(5);
            if (!this.interactDone && !this.skipDone) {
                this.ignoringInput = true;
                this.secondStepDone = true;
                this.progressFinished = true;
                this.visitedHosts.add(this.webView.getUrl());
                this.taskProgressBar.tryProgressBarExpand(false, 0L);
                EventBus.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IncentiveAdWebView.this.ignoringInput = false;
                        if (IncentiveAdWebView.this.taskStarted && !IncentiveAdWebView.this.isFinishing()) {
                            IncentiveAdWebView.this.showProgressTips(true, false, "进度条走满完成任务", null, 0L, 0L);
                        }
                    }
                }, 300L);
                this.startProgressAnim(true);
            }

            int helpCount = AdStore.getInt("reward_help_count", 0);
            AdStore.putInt("reward_help_count", helpCount + 1);
            this.helpClicked = true;
            controller.handleUseHelp();
            this.hideHelpMask(true);
        }

    }

    private void completeSecondStep() {
        if (this.taskStarted && !this.isFinishing() && !this.finished && this.pageLoaded) {
            if (this.secondStepDone) {
                return;
            }

            this.secondStepDone = true;
            this.visitedHosts.add(this.webView.getUrl());
            this.checkRewardStep(true);
            this.interactDone = true;
        }

    }

    /**
     * Timeout 4, acting only if the progress thread has stopped. The remaining arc is auto-filled
     * to 360, and skipDone stops completeWithHelp from forcing it again.
     */
    private void completeSkipStep() {
        if (this.taskStarted && !this.isFinishing() && !this.finished && !this.progressRunning) {
            this.progressFinished = true;
            this.ignoringInput = true;
            this.taskProgressBar.tryProgressBarExpand(false, 0L);
            EventBus.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IncentiveAdWebView.this.ignoringInput = false;
                    if (IncentiveAdWebView.this.taskStarted && !IncentiveAdWebView.this.isFinishing()) {
                        IncentiveAdWebView.this.showProgressTips(true, false, "进度条走满完成任务", null, 0L, 0L);
                    }
                }
            }, 300L);
            this.startProgressAnim(true);
            this.skipDone = true;
            this.hideHelpMask(true);
        }

    }

    /**
     * Reached from a back press toward the landing host; it does nothing after help was used or
     * while the mask is already open. The remaining seconds use the same formula as
     * updateCountdownText but without the minimum of 1. Help rows are built only while the
     * container is empty, so later helpItems changes do not appear.
     */
    private void showHelpMask() {
        if (this.taskStarted && !this.isFinishing() && !this.finished && !this.helpClicked && this.helpMaskLayout.getVisibility() != 0) {
            int remaining = Math.round((float) this.countdownSeconds * (1.0F - this.progressDegree / 360.0F));
            SpannableStringBuilder ssb = new SpannableStringBuilder("完成本次任务仅剩");
            int start = ssb.length();
            ssb.append(String.valueOf(remaining));
            int end = ssb.length();
            ssb.append("秒");
            ssb.setSpan(new ForegroundColorSpan(-2207963), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.helpTitleView.setText(ssb);
            if (this.helpDescContainer.getChildCount() <= 0) {
                for (int i = 0; i < this.helpItems.size(); ++i) {
                    LinearLayout itemLayout = new LinearLayout(this);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView bulletText = new TextView(this);
                    bulletText.setText(String.format("%d、", i + 1));
                    bulletText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    bulletText.setTextColor(-13421773);
                    itemLayout.addView(bulletText);
                    TextView itemText = new TextView(this);
                    itemText.setText(this.helpItems.get(i));
                    itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    itemText.setTextColor(-13421773);
                    itemLayout.addView(itemText);
                    this.helpDescContainer.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // Remaining uses are max minus stored count, clamped to 0: max 5 with 7 used shows 0
            // and disables the button.
            if (this.helpEnabled) {
                int cnt = AdStore.getInt("reward_help_count", 0);
                int remainHelp = this.maxHelpCount - cnt;
                if (remainHelp < 0) {
                    remainHelp = 0;
                }

                this.helpOkView.setText(String.format("快速通关（还剩%d次）", remainHelp));
                if (remainHelp <= 0) {
                    this.helpOkView.setEnabled(false);
                } else {
                    this.helpOkView.setEnabled(true);
                }
            } else {
                this.helpOkView.setText("继续完成");
                this.helpOkView.setEnabled(true);
            }

            // Starts hidden and collapsed, then fades and scales to full size over 500 ms.
            this.helpMaskLayout.setAlpha(0.0F);
            this.helpMaskLayout.setScaleX(0.0F);
            this.helpMaskLayout.setScaleY(0.0F);
            this.helpMaskLayout.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500L);
            animatorSet.playTogether(ObjectAnimator.ofFloat(this.helpMaskLayout, "alpha", 0.0F, 1.0F), ObjectAnimator.ofFloat(this.helpMaskLayout, "scaleX", 0.0F, 1.0F), ObjectAnimator.ofFloat(this.helpMaskLayout, "scaleY", 0.0F, 1.0F));
            animatorSet.start();
        }
    }

    /**
     * Message 5, sent 5 s after a timeout is armed, swaps the coin badge for the help text until
     * help is used.
     */
    private void showPassHint() {
        if (this.taskStarted && !this.isFinishing() && !this.finished && !this.helpClicked) {
            this.taskProgressBar.setCoinTextWithAnim("通关\n帮助", -1877976);
        }
    }

    /**
     * Sent once, from onContentLoaded, after the task finished.
     */
    private void dispatchTaskFinished() {
        try {
            this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('taskFinishedAndBack')}");
        } catch (Throwable ignored) {
        }

    }

    /**
     * Normally exits with skip and close reports. After onTaskReset (pageFailed) it asks the
     * page's dispatch, or Client.onSkipAd, to handle the skip instead.
     */
    private void skipAd() {
        try {
            if (!this.pageFailed) {
                this.exitActivity();
            } else {
                this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('clickSkipAdButton')}else{Client.onSkipAd()}");
            }
        } catch (Throwable ignored) {
        }

    }

    private void onPlayError() {
        if (!this.isFinishing()) {
            Toast.makeText(this, "播放异常，自动关闭", Toast.LENGTH_SHORT).show();
            AdCache.reportIllegalUrl(this.webView.getUrl(), "2");
            this.exitActivity();
        }
    }

    /**
     * Runs on the UI thread when progress reaches 360. It marks the task finished, swaps close and
     * countdown for the complete button, and reports reward and completion. Runs without help
     * count toward a refund: stored counts 0 → 1 → 2, then the third run reaches 3, refunds one
     * help use (never below 0) and stores 0.
     */
    private void completeTask() {
        if (!this.isFinishing() && this.controller != null) {
            this.ignoringInput = true;
            this.taskProgressBar.tryProgressBarExpand(false, 0L);
            EventBus.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IncentiveAdWebView.this.ignoringInput = false;
                    if (IncentiveAdWebView.this.taskStarted && !IncentiveAdWebView.this.isFinishing()) {
                        IncentiveAdWebView.this.showProgressTips(true, true, "点击右边完成即可退出", null, 0L, 0L);
                    }
                }
            }, 300L);
            this.progressFinished = true;
            this.finished = true;
            this.titleView.setText("已完成");
            this.closeButton.setVisibility(View.INVISIBLE);
            this.countdownView.setVisibility(View.INVISIBLE);
            this.completeView.setVisibility(View.VISIBLE);
            CommonUtils.applyStatusBarColor(this, -9539986);
            this.titleContainer.setBackgroundColor(-9539986);
            this.hideHelpMask(true);
            this.controller.handleReward(true);
            this.controller.handleComplete(true);
            if (!this.helpClicked) {
                int times;
                int completeCount;
                completeCount = AdStore.getInt("reward_complete_count", 0);
                times = completeCount + 1;
                if (times >= 3) {
                    int helpCount = AdStore.getInt("reward_help_count", 0) - 1;
                    AdStore.putInt("reward_help_count", helpCount < 0 ? 0 : helpCount);
                    times = 0;
                }

                AdStore.putInt("reward_complete_count", times);
            }
        }

    }

    /**
     * An expanded bar is collapsed first and hidden 300 ms later, with input blocked meanwhile;
     * otherwise it is hidden at once.
     */
    private void hideProgressBar() {
        if (!this.taskProgressBar.isShow() || !this.taskProgressBar.isProgressBarExpand()) {
            this.taskProgressBar.hide();
        } else {
            this.ignoringInput = true;
            this.taskProgressBar.tryProgressBarExpand(false, 0L);
            EventBus.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IncentiveAdWebView.this.ignoringInput = false;
                    IncentiveAdWebView.this.taskProgressBar.hide();
                }
            }, 300L);
        }

    }

    @Override
    public void onAdClick() {
        // After an ad click, illegal-page rules "1" and "3" stop applying.
        this.adFilterEnabled = false;
    }

    /**
     * 这个地方是广告的配置
     *
     * @param currentTask
     */
    @Override
    public void onTaskInfo(AdInfo currentTask) {
        this.currentTask = currentTask;
        this.taskType = currentTask.getTaskType();
        this.adType = currentTask.getAdType();

        // Unless the stored use_monitor_control flag is set, a positive duration replaces the 35 s
        // default: 18 s gives 18000 / 360 + 0.5 = 50.5, rounded to 51 ms per degree. rewardMode
        // becomes 2 with probability getRewardModeRate, else 1.
        if (!AdStore.getBoolean("use_monitor_control", false) && currentTask.getDuration() > 0L) {
            this.totalSeconds = (int) currentTask.getDuration();
            this.tickIntervalMs = Math.round(this.totalSeconds * 1000.0F / 360.0F + 0.5F);
            if (Math.random() < currentTask.getRewardModeRate()) {
                this.rewardMode = 2;
            } else {
                this.rewardMode = 1;
            }
        }

        // Buy patterns are split on "|" and empty pieces are dropped. The literal "dzad" (any
        // case) adds no patterns and switches to customTips; an empty value falls back to two
        // built-in patterns.
        if ("buy".equalsIgnoreCase(this.taskType)) {
            this.buyHosts.clear();
            if (StringUtils.isNotEmpty(currentTask.getBuyUrlPatterns())) {
                if (!currentTask.getBuyUrlPatterns().equalsIgnoreCase("dzad")) {
                    String[] patterns;
                    int count = (patterns = currentTask.getBuyUrlPatterns().split("\\|")).length;

                    for (int index = 0; index < count; ++index) {
                        String item = patterns[index];
                        if (StringUtils.isNotEmpty(item)) {
                            this.buyHosts.add(item);
                        }
                    }
                } else {
                    this.customTips = true;
                }
            } else {
                this.buyHosts.add("detail.m.tmall");
                this.buyHosts.add("awp/core/detail");
            }
        }

    }

    @Override
    public void onAdFetch(String callbackId) {
        if (!this.isFinishing()) {
            if (this.controller != null && this.controller.getAdConfig() != null) {
                try {
                    // Answers the page's named JS callback. With a reward ad configured, its JSON
                    // is sent when the last show was today or when the random draw is not below
                    // showRate. For example, showRate 0.3 with a draw of 0.5 sends it, and a draw
                    // of 0.1 falls through to resultCode -1. The show time is stored on both
                    // paths.
                    if (this.controller.getAdConfig().getRewardAd() != null
                            && (CommonUtils.isSameDay(AdStore.getLong("rewardad_show_time", 0L))
                            || !(Math.random() < this.controller.getAdConfig().getShowRate()))) {
                        AdStore.putLong("rewardad_show_time", System.currentTimeMillis());
                        String js = String.format("javascript:if(%s){%s(%s)}", callbackId, callbackId, this.controller.getAdConfig().getRewardAdJson());
                        this.webView.loadUrl(js);
                        return;
                    }
                } catch (Throwable ignored) {
                }

                try {
                    AdStore.putLong("rewardad_show_time", System.currentTimeMillis());
                    JSONObject jo = new JSONObject();
                    jo.put("resultCode", "-1");
                    String js = String.format("javascript:if(%s){%s(%s)}", callbackId, callbackId, jo.toString());
                    this.webView.loadUrl(js);
                } catch (Throwable ignored) {
                }

            }
        }
    }

    @Override
    public void onClose() {
        // Page-requested close finishes without the back-navigation checks.
        this.handleBack(true);
    }

    @Override
    public void onContinueAd() {
    }

    @Override
    public void onNeedPost() {
        // Fixes currentHost only once, from the current page URL or, when that is empty, from the
        // intent's URL; page checks stay off until then.
        if (!this.hostInitialized) {
            String url = this.webView.getUrl();
            this.currentHost = CommonUtils.getHostDomain(StringUtils.isEmpty(url) ? this.url : url);
            this.hostInitialized = true;
        }
    }

    @Override
    public void onMonitorPhase(String element) {
        // Only for customTips tasks. "secondJump" records the second step like an external link
        // does. "interactTouch" auto-fills to 360 and shows thirdJump unless the skip timeout is
        // pending.
        if (!this.isFinishing() && this.controller != null && !this.finished) {
            if (!this.customTips) {
                return;
            }

            if ("secondJump".equalsIgnoreCase(element)) {
                if (!this.secondStepDone || this.visitedHosts.size() < 2) {
                    this.secondStepDone = true;
                    this.visitedHosts.add(this.webView.getUrl());
                    this.checkRewardStep(false);
                    AdReportManager.getInstance().reportSecondaryClick(this.currentTask);
                }
            } else if ("interactTouch".equalsIgnoreCase(element)) {
                this.startProgressAnim(true);
                if (!this.handler.hasMessages(4) && StringUtils.isNotEmpty(this.thirdJump)) {
                    this.taskProgressBar.setExpandDesc(this.thirdJump);
                }

            }
        }
    }

    @Override
    public void onContentLoaded(String s) {
        // exitSent ensures the finished notice reaches the page only once, on the first content
        // load after completion.
        if (this.finished && !this.exitSent) {
            this.dispatchTaskFinished();
            this.exitSent = true;
        }

    }

    @Override
    public void onTaskCondition(String json) {
        // Read only before the task starts. A missing "condition" object throws and keeps all
        // defaults. A non-empty "help" array replaces the default help rows, while an empty one
        // keeps them.
        try {
            if (!this.taskStarted) {
                if (StringUtils.isNotEmpty(json)) {
                    JSONObject jo = (new JSONObject(json)).getJSONObject("condition");
                    this.timeoutSeconds = jo.optInt("timeout", 10);
                    this.maxHelpCount = jo.optInt("maxHelpCount", 5);
                    JSONArray helpArray = jo.optJSONArray("help");
                    if (helpArray != null && helpArray.length() > 0) {
                        this.helpItems.clear();

                        for (int i = 0; i < helpArray.length(); ++i) {
                            this.helpItems.add(helpArray.getString(i));
                        }
                    }
                }

            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMonitorTips(String content) {
        // Only for customTips tasks. Tip texts are stored on every call, but the bar setup runs
        // only while it is hidden. If no jump was recorded yet, this call starts the task itself,
        // with a fixed placeholder entry making visitedHosts size 1.
        if (!this.isFinishing() && this.controller != null && !this.finished) {
            if (!this.customTips) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(content);
                this.firstJump = jsonObject.optString("firstJump");
                this.secondJump = jsonObject.optString("secondJump");
                this.interactionDesc = jsonObject.optString("interactionDesc");
                this.thirdJump = jsonObject.optString("thirdJump");
                if (!this.taskProgressBar.isShow()) {

                    if (!this.pageLoaded) {
                        this.taskStarted = true;
                        this.visitedHosts.clear();
                        this.visitedHosts.add("xxx.com.cn");
                        this.progressDegree = 0.0F;
                        this.progressTarget = 0;
                        this.pageLoaded = true;
                        if (this.helpCountdown <= 0) {
                            this.closeButton.setVisibility(View.INVISIBLE);
                            this.countdownView.setVisibility(View.VISIBLE);
                        }

                        this.controller.handleClick(true);
                    }

                    this.showProgressTips(false, true, null, null, 0L, 0L);
                    this.checkRewardStep(false);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onFloatAdShow() {

        // Removing first keeps a single one-second tick chain when the float ad shows more than
        // once.
        if (!this.finished) {

            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    public void onNeedRefresh() {
    }

    @Override
    public void onSkipAd() {
        this.exitActivity();
    }

    @Override
    public void onTaskReset(String element) {

        // Resets progress and marks pageFailed, so skip goes through the page and rules 2–4 stay
        // quiet. Before completion the close countdown restarts; after it, the title changes and
        // the close button replaces the complete button.
        if (!this.isFinishing() && this.controller != null && this.controller.getAdConfig() != null) {
            this.resetState();
            this.pageFailed = true;
            this.taskStarted = false;
            if (!this.finished) {
                this.helpCountdown = this.controller.getAdConfig().getCloseCountdownSeconds();
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                this.titleView.setText("您可免费畅读本书了");
                this.completeView.setVisibility(View.INVISIBLE);
                this.closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getEnvironment() {
        // Reports 7 once the task is finished and 6 before.
        return this.finished ? 7 : 6;
    }

    public void applyTheme() {
        CommonUtils.applyStatusBarColor(this, this.bgColor);
        this.titleContainer.setBackgroundColor(this.bgColor);
        this.completeView.setTextColor(this.textColor);
        this.countdownView.setTextColor(this.countdownColor);
        this.titleView.setTextColor(this.textColor);
        this.closeButton.setTextColor(this.textColor);

        // Resources are resolved from both the R constant and the name by
        // CommonUtils.getResourceId; the page background color is reused as the progress
        // drawable's background.
        int resId = CommonUtils.getResourceId(R.color.jj_syxj_client_bg, "jj_syxj_client_bg", "color");
        int bgColor = this.getResources().getColor(resId);
        ((View) this.webView.getParent()).setBackgroundColor(bgColor);

        try {
            int id = CommonUtils.getResourceId(R.drawable.jj_syxj_progress_bar_states, "jj_syxj_progress_bar_states", "drawable");

            Drawable drawable = this.getResources().getDrawable(id);

            this.webProgressBar.setProgressDrawableEx(drawable, JjSdk.getWebViewProgressColor(), new ColorDrawable(bgColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void initViews() {

        // Illegal-page rules "2" and "4" depend on this until the first jump clears it.
        this.firstLoad = true;

        this.webView = (CommonWebView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_content_wv, "jj_syxj_content_wv", "id"));
        this.webProgressBar = (SkinProgressBar) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_webview_progress, "jj_syxj_webview_progress", "id"));

        this.taskProgressBar = (TaskProgressBar) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_progressBar_ll, "jj_syxj_progressBar_ll", "id"));
        this.taskProgressBar.setListener(new TaskProgressBar.TaskProgressListener() {
        });
        this.titleContainer = (RelativeLayout) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_title_text_container, "jj_syxj_title_text_container", "id"));
        this.titleView = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_title_tv, "jj_syxj_title_tv", "id"));
        this.titleView.setOnClickListener(this);
        this.titleView.setText("根据下方任务提示领取奖励");
        this.closeButton = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_colse_iv, "jj_syxj_colse_iv", "id"));
        this.titleDivider = (LinearLayout) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_title_div, "jj_syxj_title_div", "id"));
        this.closeButton.setOnClickListener(this);
        this.closeButton.setVisibility(View.INVISIBLE);
        this.completeView = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_complete_tv, "jj_syxj_complete_tv", "id"));
        this.completeView.setOnClickListener(this);
        this.countdownView = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_countdown_tv, "jj_syxj_countdown_tv", "id"));
        this.helpMaskLayout = (RelativeLayout) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_help_mask_rl, "jj_syxj_help_mask_rl", "id"));
        this.helpCloseIcon = (ImageView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_help_close_iv, "jj_syxj_help_close_iv", "id"));
        this.helpCloseIcon.setOnClickListener(this);
        this.helpTitleView = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_help_title_tv, "jj_syxj_help_title_tv", "id"));
        this.helpDescContainer = (LinearLayout) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_help_desc_ll, "jj_syxj_help_desc_ll", "id"));
        this.helpOkView = (TextView) this.findViewById(CommonUtils.getResourceId(R.id.jj_syxj_help_ok_tv, "jj_syxj_help_ok_tv", "id"));
        this.helpOkView.setOnClickListener(this);
        this.applyTheme();

        // The session is shared through AdCache under the intent's "id"; without an
        // IncentiveAdSession that has a config, the activity finishes without loading anything.
        AbstractIncentiveAd owner = AdCache.getCachedAd(this.getIntent().getStringExtra("id"));
        if (owner instanceof IncentiveAdSession) {
            this.controller = (IncentiveAdSession) owner;
            if (this.controller != null && this.controller.getAdConfig() != null) {

                boolean useX5 = this.getIntent().getBooleanExtra("useX5", false);
                this.url = this.getIntent().getStringExtra("url");
                this.serverName = this.getIntent().getStringExtra("serverName");
                this.closeIllegalPageVersion = this.getIntent().getStringExtra("closeIllegalPageVer");
                this.allowSslVersion = this.getIntent().getStringExtra("allowSslVer");
                this.filterIllegal = this.getIntent().getBooleanExtra("filterIllegal", false);
                this.allowSsl = this.getIntent().getBooleanExtra("allowSsl", false);
                // sslAutoClose defaults to true, and closeIllegalPageTime to 2000 ms when the
                // intent omits them.
                this.sslAutoClose = this.getIntent().getBooleanExtra("sslAutoClose", true);
                this.verifyIp = this.getIntent().getBooleanExtra("verifyIp", false);
                this.closeIllegalPageTime = this.getIntent().getLongExtra("closeIllegalPageTime", 2000L);

                // A "useX5=1" marker in the URL enables the same web view mode as the intent flag.
                this.setupWebView(useX5 || this.url.contains("useX5=1"));

                // Defaults until onTaskInfo supplies a duration: 35 s, giving 98 ms per degree.
                this.rewardMode = 1;
                this.totalSeconds = 35;
                this.tickIntervalMs = Math.round((float) (this.totalSeconds * 1000) / 360.0F + 0.5F);
                this.webView.loadUrl(this.url);
                this.countdownSeconds = this.controller.getAdConfig().getCountdownSeconds();
                this.countdownView.setText(String.format("%ds", this.countdownSeconds));

                // Starts the help countdown at once; the pre-countdown (message 1) waits for
                // onFloatAdShow.
                this.helpCountdown = this.controller.getAdConfig().getCloseCountdownSeconds();
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 1000L);
                // Default help rows, used until onTaskCondition supplies its own list.
                this.helpItems = new ArrayList();
                this.helpItems.add("按提示正常浏览页面即可完成");

                this.helpItems.add(this.helpEnabled ? "如遇进度卡顿，请等待10秒超时后可顺利通关" : "如遇倒计时停顿继续等待几秒即可完成");
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Close and complete clicks are ignored during bar collapses and debounced to one per 3 s.
        // Before completion they skip; after it they report close and finish. The help close icon,
        // and the OK button without help, just hide the mask, and hint 5 stays pending.
        if (v != this.closeButton && v != this.completeView) {
            if (v == this.titleView) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastTitleClickTime > 3000L) {
                    this.lastTitleClickTime = currentTime;
                    this.titleClickCount = 0;
                } else if (this.titleClickCount++ > 7) {
                    this.lastTitleClickTime = 0L;
                }
            } else if (v != this.helpCloseIcon) {
                if (v != this.helpOkView) {
                    return;
                }

                if (this.helpEnabled) {
                    this.completeWithHelp();
                    return;
                }
            }

            this.hideHelpMask(false);
        } else {
            if (this.ignoringInput) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastClickTime > 3000L) {
                this.lastClickTime = currentTime;
                if (!this.finished) {
                    this.skipAd();
                } else {
                    if (this.controller != null) {
                        this.controller.handleClose(true);
                    }

                    this.finish();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation from saved state is not restored; the activity just finishes, as it does when
        // launched without extras.
        if (savedInstanceState != null) {
            this.finish();
        } else if (this.getIntent().getExtras() == null) {
            this.finish();
        } else {
            ActivityTracker.getInstance().registerCallbacks(this.getApplication());
            // The layout id is resolved by name as well as by R constant, like every view lookup
            // in initViews.
            this.setContentView(CommonUtils.getResourceId(R.layout.jj_syxj_ad_webview_layout, "jj_syxj_ad_webview_layout", "layout"));
            this.initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop and drops all handler messages, so no tick or timeout touches
        // the views after destroy; the session reports exit and is released.
        this.progressRunning = false;
        this.executor.shutdown();
        this.handler.removeCallbacksAndMessages(null);
        if (this.webView != null) {
            this.webView.unregisterEventBus();
        }

        if (this.controller != null) {
            this.controller.reportExit();
            this.controller.destroy();
            this.controller = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; handleBack decides whether to navigate, show the mask or
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Freezes countdowns and progress ticks without cancelling them.
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        if (this.controller != null) {
            // Each resume reports the ad as shown again.
            this.controller.handleShow(true);
        }

    }
}
