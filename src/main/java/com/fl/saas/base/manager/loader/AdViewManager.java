/*
 * Runs one ad-load request for an ad place and picks which loaded ad to show. The place's
 * waterfall sources are split into tiers and requested one tier after another, while client-side
 * (c2s) bidding, API bidding and a bottom fallback set run alongside through
 * AdapterGenerator.requestAd. Success pools, counters and flags on this object collect each
 * channel's results, and timer messages on the main-looper handler move the waterfall forward or
 * end waiting. selectAdShow picks a winner once every active channel has finished, and
 * callBackLoadAd then shows it, settles a second price, sends win or loss notices to bidders,
 * caches the next-best ad and reports. init clears part of the state at each request, and
 * resetData clears nearly all of it before a re-request.
 */
package com.fl.saas.base.manager.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.arch.core.util.Function;

import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.PreloadDoneCallback;
import com.fl.saas.base.manager.WaterfallHierarchyController;
import com.fl.saas.base.manager.api.AdapterGenerator;
import com.fl.saas.base.rest.ReportHelper;
import com.fl.saas.base.widget.ErrorInfo;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AdViewManager {

    /**
     * Message codes handled by timeHandle; REQ_TIME_OUT and REQ_NEXT carry the tier number in
     * arg1, the others carry no argument.
     */
    private static final int REQ_TIME_OUT = 0;//超时
    private static final int REQ_ALL_TIME_OUT = 1;//全部超时
    private static final int REQ_BOTTOM_TIME_OUT = 2;//底部广告超时
    private static final int REQ_C2S_BID_TIME_OUT = 3;
    private static final int REQ_QUICK_DONE = 4;
    private static final int REQ_NEXT = 5;//下一层请求
    /**
     * Public so that other code can schedule or cancel it through sendMessageDelayed and
     * removeMessages.
     */
    public static final int REQ_S2S_BID_TIME_OUT = 6;
    public static final int REQ_A2S_BID_TIME_OUT = 7;

    /**
     * selectAdShow returns early until this is true; it is set by tier timeouts,
     * cyclicQueryController, waterfallFlowDone, the overall timeout and selectBottomAdapter.
     */
    public boolean isWaterfallDone = false;
    /**
     * Current tier number: 0 for the first tier in normal mode, increased by one per tier, or per
     * single source in quick mode.
     */
    public int nowNum = 0;
    /**
     * Number of tiers the waterfall needs, which is ad_sources.size() divided by request_num and
     * rounded up.
     */
    public int sumHierarchyNum;


    /**
     * The pool selectAdShow chooses from; filled by setSuccessAds, by the ECPM-first cache path
     * and by cyclicQueryController copying a finished tier's ads.
     */
    public Map<AdSource,AdapterAPI> successAds = new ConcurrentHashMap<>();
    /**
     * Working pool for setCacheAd; anything still here when destroy runs is destroyed.
     */
    public Map<AdSource,AdapterAPI> allSuccessAds = new ConcurrentHashMap<>();
    public Map<AdSource,AdapterAPI> bottomSuccessAds = new ConcurrentHashMap<>();
    public Map<AdSource,AdapterAPI> c2sSuccessAds = new ConcurrentHashMap<>();
    /**
     * Bidders that failed; they still receive a loss notice once a winner is shown.
     */
    public Map<AdSource, AdapterAPI> c2sFailAds = new ConcurrentHashMap<>();
    /**
     * One controller per tier number, holding that tier's expected count, success map, timeout and
     * next-request flags.
     */
    public Map<Integer, WaterfallHierarchyController> adStatus = new ConcurrentHashMap<>();
    /**
     * The c2s sources tied at the highest price found by c2sBidResult; index 0 is the one shown
     * when c2s wins.
     */
    public List<AdSource> c2sResultAds = new ArrayList<>();

    /**
     * Second price passed to bidders in win and loss notices; init leaves it alone and only
     * resetData puts it back to 0.
     */
    private int c2sSecondPrice = 0;
    private int c2sSecondAdvId = 0;
    private final AdapterGenerator mAdapterGenerator;
    /**
     * Per-source failure details, reported with reportFillFail and then cleared.
     */
    private final List<ErrorInfo> errInfos = new ArrayList<>();//失败信息集合
    public long reqTime;
    /**
     * Makes the selection in selectAdShow run at most once per request.
     */
    public boolean isCallback = false;
    /**
     * Set by getRation when the remaining sources all fit into one tier; the caller then requests
     * the bottom ads too.
     */
    private boolean isLastHierarchy = false;
    /**
     * isBottomAdDone means every bottom source answered or the bottom timer fired; isShowBottomAd
     * means the selection has fallen back to bottom ads; isBottomAdCallback makes showBottomAd run
     * once.
     */
    public boolean isBottomAdDone = false;
    public boolean isShowBottomAd = false;
    public boolean isBottomAdCallback = false;

    /**
     * The adapter chosen for display; getValidAdapter returns it and destroy releases it.
     */
    public AdapterAPI adViewAdapter;
    protected AdPlace originalAdPlace;

    /**
     * Compared by retrunBottomResult with the bottom source count to see when all bottom requests
     * have answered.
     */
    public int bottomFailNum;
    public int bottomFinishNum;
    public int c2sBidFailNum;
    public int c2sBidFinishNum;

    /**
     * Each has_ flag marks a channel as active, and the matching Retrun or Done flag marks that
     * its result arrived or its timer fired; selectAdShow waits on every active channel.
     */
    public boolean has_c2s_bid = false;
    public boolean isC2SAdDone = false;
    public boolean has_api_bid = false;
    public boolean apiBidRetrun = false;
    public boolean has_sdk_bid = false;
    public boolean sdkBidRetrun = false;
    public boolean isOnlySdkBid = false;
    public boolean has_bottom_ad = false;
    /**
     * Quick-mode tiers whose timeout has already moved the waterfall on, so each tier moves it on
     * at most once.
     */
    public Map<Integer,Integer> quickModleResultKey = new ConcurrentHashMap<>();
    public boolean isQuickModleDone = false;
    /**
     * Ensures only the first source of the first tier is marked isTop.
     */
    private boolean isSetTop = false;
    /**
     * True when a cached ad was shown straight away; later selection then neither shows again,
     * reports fill nor sends failure callbacks.
     */
    private boolean isCacheMode = false;
    /**
     * Tier at which nextRequestSdkAd stopped the waterfall because an ad already met the price
     * floor; -1 when it has not stopped.
     */
    private int waterfallFlowStop = -1;//瀑布流停止的层
    public boolean isPreloadMode = false;
    private boolean isSelectBottomAdapter = false;
    private PreloadDoneCallback preloadDoneCallback;

    /**
     * Remaining re-requests, loaded from refresh_num only on the first requestSdkAd and lowered by
     * changeReRequestCount.
     */
    private int needReRequestCount = 0;
    private boolean refreshRequestCount = true;


    /**
     * Lowest bidfloor among the waterfall sources requested so far; 0 means no floor has been
     * recorded yet.
     */
    private int currentPriceFloor;
    /**
     * Keeps the smaller value: floors 300, 500, 200 give 300, 300, 200. A zero floor is stored as
     * well, and because a value of 0 or less counts as unset, the next floor then replaces it.
     */
    private void setCurrentPriceFloor(int bidFloor) {
        if (currentPriceFloor <= 0 || currentPriceFloor > bidFloor) {
            currentPriceFloor = bidFloor;
        }
    }

    /**
     * The generator receives every ad request and the failure and fill callbacks, and it holds the
     * adapter cache.
     */
    public AdViewManager(AdapterGenerator mAdapterGenerator) {
        this.mAdapterGenerator = mAdapterGenerator;
    }

    /**
     * todo 设置成功池
     * @param ad
     * @param adapterAPI
     */
    public synchronized void setSuccessAds(AdSource ad,AdapterAPI adapterAPI) {
        // Put into the concurrent map; if the source is already present, its adapter is replaced.
        this.successAds.put(ad,adapterAPI);
    }
    /**
     * todo 设置成功池
     * @param ad
     * @param adapterAPI
     */
    public synchronized void setC2SSuccessAds(AdSource ad,AdapterAPI adapterAPI) {
        this.c2sSuccessAds.put(ad,adapterAPI);
    }

    /**
     * todo 设置成功池
     * @param ad
     * @param adapterAPI
     */
    public synchronized void setBottomSuccessAds(AdSource ad,AdapterAPI adapterAPI) {
        this.bottomSuccessAds.put(ad,adapterAPI);
    }

    /**
     * todo 设置C2S失败请求池
     * @param ad
     * @param adapterAPI
     */
    public synchronized void setC2SFailAds(AdSource ad,AdapterAPI adapterAPI) {
        this.c2sFailAds.put(ad,adapterAPI);
    }


    /**
     * Used as the tagid of the synthetic API-bid source built in reqAPIBid.
     */
    public String key;
    /**
     * The place that later tiers draw their sources from; getRation, getQuickRation and reqAPIBid
     * set it.
     */
    public AdPlace adSaasPlace;
    /**
     * todo 初始化
     */
    private void init() {
        // Clears only the per-request flags and pools listed here; adStatus, the bid flags, the
        // counters, c2sResultAds and c2sSecondPrice are left for resetData.
        nowNum = 0;
        isSetTop = false;
        isWaterfallDone = false;
        isCallback = false;
        this.successAds.clear();
        this.allSuccessAds.clear();
        this.bottomSuccessAds.clear();
        this.c2sFailAds.clear();
        this.c2sSuccessAds.clear();
    }

    /**
     * todo 设置key值
     * @param key
     */
    public void setKey(String key){
        this.key = key;
    }

    /**
     * todo 请求广告
     */
    public void requestSdkAd(AdPlace place) {
        try {
            // Boot-time start stamp, used to work out the elapsed time in fill and bidding
            // reports.
            reqTime = DeviceUtil.getBootTime();
            // Runs before the null check, so the pools are cleared even when the request fails
            // right away.
            this.init();
            if (place == null) {
                mAdapterGenerator.onLoadFailed(new YdError(20400, "adPlace is null"));
                return;
            }
            originalAdPlace = place;


            // Only the first call reads refresh_num; later calls keep the count that
            // changeReRequestCount has lowered.
            if (refreshRequestCount) {
                refreshRequestCount = false;
                needReRequestCount = originalAdPlace.refresh_num;
            }

            //需要重新请求时，启用缓存模式。
            if (needReRequestCount > 0) {
                // While re-requests remain, the cache is forced on for this place and
                // enhanceTarget is set to 2.
                originalAdPlace.isOpenCache = true;
                originalAdPlace.enhanceTarget = 2;
            }

            //计算当前广告有多少层
            int sumNum = originalAdPlace.ad_sources.size();
            // Ceiling division: 7 sources with request_num 3 gives 7 % 3 = 1, so (7 - 1) / 3 + 1 =
            // 3 tiers, and 6 sources give 2. A request_num of 0 throws ArithmeticException, which
            // the outer catch absorbs, so nothing is requested.
            if (sumNum % originalAdPlace.request_num == 0) {
                sumHierarchyNum = (sumNum - (sumNum % originalAdPlace.request_num)) / originalAdPlace.request_num;
            } else {
                sumHierarchyNum = (sumNum - (sumNum % originalAdPlace.request_num)) / originalAdPlace.request_num + 1;
            }

            // Cache-first mode, not used for preloads: a still-valid cached adapter is shown at
            // once, and the normal request below still runs, with isCacheMode stopping it from
            // showing again or reporting failure.
            if (!isPreloadMode && originalAdPlace.isCachedFirst()) {//广告模式缓存模式
                AdapterAPI adapterAPI = mAdapterGenerator.popCacheAdapter(originalAdPlace.place_id, originalAdPlace.cacheValidTime);
                if (adapterAPI != null) {
                    LogcatUtil.d("YdSDK-Cache", "开启缓存广告功能,且缓存有效,缓存模式:1");
                    // If a failure callback has already gone out, the cached ad is not shown and
                    // the whole request stops here.
                    if (mAdapterGenerator.isFailedCallBack()) {
                        LogcatUtil.d("YdSDK-Manager", "已经执行过失败回调,不进行填充");
                        return;
                    }
                    adViewAdapter = adapterAPI;
                    AdSource value = adapterAPI.getAdSource();

                    // A priority strategy rewrites the cached source's price from its current
                    // price before reporting.
                    Function<Integer, Integer> priorityStrategy = value.getPriorityStrategy();
                    if (priorityStrategy != null) {
                        adViewAdapter.getAdSource().price = priorityStrategy.apply(value.getPrice());
                    }

                    LogcatUtil.d("YdSDK-Manager", "填充回调执行:" + value.adv_id);
                    mAdapterGenerator.reportFullAd(value);
                    // Set before showAd so that later selection treats this request as already
                    // filled from the cache.
                    isCacheMode = true;

                    adViewAdapter.showAd();

                    updateImpressFreq();
                    LogcatUtil.d("YdSDK-Manager", "Ad show cache:" + value);
                    // A cached c2s winner is told it won, using the second price stored on it by
                    // setCacheAd, unless bid_notice_type is 1.
                    if (value.isC2SBidAd) {
                        if (adapterAPI instanceof BiddingResult) {
                            //竞价广告，回传
                            LogcatUtil.d("YdSDK-Manager", "缓存模式1,竞价广告回传");
                            if (bidResultSelfReturn()) {
                                ((BiddingResult) adapterAPI).biddingResult(true, value.getPrice(), value.c2sSecondPrice, value.c2sSecondAdvId);
                            }
                        }
                    }
                }
            }


            // With no waterfall sources, the waterfall counts as done at once and only the bidding
            // and bottom channels can fill.
            if (originalAdPlace.ad_sources.size() <= 0) {//todo 广告源为空
                isWaterfallDone = true;
                //todo  广告源为空，检查竞价广告是否有数据
                if (originalAdPlace.c2s_bid_ad_sources != null && originalAdPlace.c2s_bid_ad_sources.size() > 0) {
                    // Every c2s source is marked as a bidder and given the total bidder count
                    // before it is requested.
                    has_c2s_bid = true;
                    for (AdSource source : originalAdPlace.c2s_bid_ad_sources) {
                        source.isC2SBidAd = true;
                        source.c2sSumNum = originalAdPlace.c2s_bid_ad_sources.size();
                        mAdapterGenerator.requestAd(source);
                    }
                }
                //todo 广告源为空，检查兜底广告源
                if (originalAdPlace.bottom_ad_sources != null && originalAdPlace.bottom_ad_sources.size() > 0) {
                    has_bottom_ad = true;
                    this.adSaasPlace = originalAdPlace;
                    requestBottomAd(originalAdPlace.bottom_ad_sources);
                }

                // isOnlySdkBid is true when neither API nor c2s bidding is active, so
                // onSDKBidFailed can send the failure straight on.
                if (originalAdPlace.isBidding()) {
                    adSaasPlace = originalAdPlace;
                    this.isOnlySdkBid = (!originalAdPlace.has_api_bid && !has_c2s_bid);
                }
                //todo 广告源为空，检查api bidding广告源
                reqAPIBid(originalAdPlace);


                // The c2s timer ends the wait for bidders, and the overall timer ends the whole
                // request.
                if (timeHandle != null) {
                    if (has_c2s_bid) {
                        timeHandle.sendEmptyMessageDelayed(REQ_C2S_BID_TIME_OUT, originalAdPlace.client_timeout);
                    }
                    timeHandle.sendEmptyMessageDelayed(REQ_ALL_TIME_OUT, originalAdPlace.all_time);
                }
                //广告为空检查
                if (!has_c2s_bid && !has_bottom_ad && !has_api_bid) {
                    // Fails only when no channel at all is active, SDK bid sources included.
                    if (!(originalAdPlace.bid_ad_sources != null && originalAdPlace.bid_ad_sources.size() > 0)) {//sdk bidding 广告也为空判断
                        mAdapterGenerator.onLoadFailed(new YdError(20400, "ad list is null"));
                    }
                }
                return;

            } else {//todo 广告源不为空

                // getRation removes the first tier from ad_sources itself and records the place as
                // adSaasPlace.
                List<AdSource> ad_sources = getRation(originalAdPlace);

                //请求队列加入瀑布流广告
                WaterfallHierarchyController h = new WaterfallHierarchyController();
                // Registers tier 0 with the number of sources it expects, so its controller can
                // tell when the tier is done.
                h.hierarchy = nowNum;
                h.adNum = ad_sources.size();
                adStatus.put(nowNum, h);

                //首次请求当前层
                for (AdSource adSource : ad_sources) {
                    // In quick mode each source gets its own tier number, starting at 1, and its
                    // own timeout; in normal mode every source in the first tier shares tier 0.
                    if (originalAdPlace.isOpenQuickModel) {
                        nowNum++;
                    }
                    adSource.adHierarchy = nowNum;
                    mAdapterGenerator.requestAd(adSource);

                    if (originalAdPlace.isOpenQuickModel) {
                        Message message = new Message();
                        message.what = REQ_TIME_OUT;
                        message.arg1 = nowNum;
                        if (timeHandle != null) {
                            timeHandle.sendMessageDelayed(message, originalAdPlace.timeout);
                        }
                    }
                }

                //底部广告
                if (isLastHierarchy) {
                    // If the whole waterfall fit into one tier, the bottom ads are requested now
                    // instead of after a later tier.
                    if (adSaasPlace != null && adSaasPlace.bottom_ad_sources != null && adSaasPlace.bottom_ad_sources.size() > 0) {
                        has_bottom_ad = true;
                        requestBottomAd(originalAdPlace.bottom_ad_sources);
                    }
                }

                //api bidding
                reqAPIBid(originalAdPlace);

                //c2s bid
                if (originalAdPlace.c2s_bid_ad_sources != null && originalAdPlace.c2s_bid_ad_sources.size() > 0) {
                    // c2s bidders are requested alongside the first tier.
                    has_c2s_bid = true;
                    for (AdSource source : originalAdPlace.c2s_bid_ad_sources) {
                        source.isC2SBidAd = true;
                        source.c2sSumNum = originalAdPlace.c2s_bid_ad_sources.size();
                        mAdapterGenerator.requestAd(source);
                    }

                }

                if (timeHandle != null) {

                    // Normal mode schedules the tier-0 timeout and a REQ_NEXT after
                    // requestInterval; whichever fires first can start the next tier.
                    if (!originalAdPlace.isOpenQuickModel) {
                        //发送单层超时消息
                        Message message = new Message();
                        message.what = REQ_TIME_OUT;
                        message.arg1 = nowNum;
                        timeHandle.sendMessageDelayed(message, originalAdPlace.timeout);

                        //发送多层时间请求间隔消息
                        Message message1 = new Message();
                        message1.what = REQ_NEXT;
                        message1.arg1 = nowNum;
                        timeHandle.sendMessageDelayed(message1, originalAdPlace.requestInterval);

                    }

                    //发送c2s最长请求时间消息
                    if (has_c2s_bid) {
                        // Reads all_time from adSaasPlace, which getRation has just set to this
                        // place.
                        timeHandle.sendEmptyMessageDelayed(REQ_C2S_BID_TIME_OUT, originalAdPlace.client_timeout);
                    }
                    timeHandle.sendEmptyMessageDelayed(REQ_ALL_TIME_OUT, adSaasPlace.all_time);
                }


            }

            // ECPM-first cache mode: the cached adapter joins successAds and competes on price
            // with the fresh results instead of being shown straight away.
            if (originalAdPlace.isCachedECPMFirst()) {//广告模式缓存模式2
                AdapterAPI adapterAPI = mAdapterGenerator.popCacheAdapter(originalAdPlace.place_id, originalAdPlace.cacheValidTime);
                if (adapterAPI != null) {
                    AdSource adSource = adapterAPI.getAdSource();
                    setSuccessAds(adSource, adapterAPI);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, with no failure callback.
            e.printStackTrace();
        }

    }

    /**
     * todo 设置缓存信息
     * @param adapter
     */
    private void setCacheAd(AdSource adapter){
        //todo 广告缓存
        allSuccessAds.putAll(successAds);
        //循环层

        for (int i:adStatus.keySet()
        ) {
            // Collects every other successful ad from the waterfall, the tier controllers and c2s,
            // drops the shown one and bid ads that may not be cached, and pushes the
            // highest-priced remainder into the generator's cache.
            WaterfallHierarchyController h = adStatus.get(i);
            if (h.isHasAd()){
                allSuccessAds.putAll(h.successAds);
            }
        }

        allSuccessAds.putAll(c2sSuccessAds);

        LogcatUtil.d("YdSDK-Cache", "本次请求成功的广告数量:" + allSuccessAds.size());
        Iterator<AdSource> iterator = allSuccessAds.keySet().iterator();
        while (iterator.hasNext()) {//移除命中广告和竞价广告
            AdSource key = iterator.next();
            // Reference comparison with the shown source; when called with null, no entry is
            // treated as the shown one.
            if (key == adapter) {
                allSuccessAds.remove(key);
            }

            // SDK-bid and API ads stay only when their adv_id is listed in advCacheabledList;
            // otherwise they are removed.
            if (key.isSDKBidAd || key.isApiAd) {
                //为竞价广告
                if (originalAdPlace != null && originalAdPlace.advCacheabledList != null && originalAdPlace.advCacheabledList.size() > 0) {
                    boolean notCacheable = true;
                    for (int advId : originalAdPlace.advCacheabledList) {
                        if (key.adv_id == advId) {
                            notCacheable = false;
                            break;
                        }
                    }
                    if (!notCacheable) {
                        LogcatUtil.d("YdSDK-Cache", "匹配到服务端配置，不移除竞价广告:" + key.adv_id);
                    } else {
                        allSuccessAds.remove(key);
                    }
                } else {
                    allSuccessAds.remove(key);
                }
            }
        }

        LogcatUtil.d("YdSDK-Cache", "可用于缓存的广告数量:" + allSuccessAds.size());
        //获取可缓存的广告
        if (allSuccessAds.size() > 0) {
            //筛选出最高价格
            AdSource adSource = null;
            // Highest price wins, and a price of 0 or less is first replaced by the bidfloor on
            // the source itself: A with price 0 and floor 200 becomes 200, B at 350 then wins. On
            // a tie the entry met first stays.
            int currentPrice = -1;
            for (AdSource key : allSuccessAds.keySet()) {
                if (key.price <= 0) {
                    key.price = key.bidfloor;
                }
                if (currentPrice == -1) {
                    currentPrice = key.price;
                    adSource = key;
                } else {
                    if (key.price > currentPrice) {
                        currentPrice = key.price;
                        adSource = key;
                    }
                }
            }

            // A c2s winner gets its floor set to its price so that later floor-based ranking uses
            // the bid.
            if (adSource.isC2SBidAd) {//竞价会有底价和价格，底价默认为0
                //如果是竞价广告，则底价统一设置为价格
                if (adSource.price > 0) {
                    adSource.bidfloor = adSource.price;
                }
            }

           AdapterAPI cacheAds = allSuccessAds.get(adSource);

            if (cacheAds != null) {
                LogcatUtil.d("YdSDK-Cache", "保存缓存广告,type:" + cacheAds.getAdSource().adv_id);
                //保存缓存数据
                cacheAds.getAdSource().c2sSecondPrice = c2sSecondPrice;
                cacheAds.getAdSource().c2sSecondAdvId = c2sSecondAdvId;
                mAdapterGenerator.pushCacheAdapter(cacheAds);
                // Taken out of the pool so that destroy does not release the cached adapter.
                allSuccessAds.remove(adSource);
            }
        }
    }


    public synchronized void selectAdShow() {

        LogcatUtil.d("YdSDK-Manager", "selectAdShow");
        //重新刷新展示广告

        if (!isWaterfallDone) {
            LogcatUtil.d("YdSDK-Manager", "Wait for waterfall flow results");
            return;
        }

        // Each active bidding channel must have finished or timed out; the caller that completes a
        // channel calls this method again.
        if (has_c2s_bid) {
            if (!isC2SAdDone) {
                LogcatUtil.d("YdSDK-Manager", "Wait for c2s bidding results");
                return;
            }
        }
        if (has_sdk_bid) {
            if (!sdkBidRetrun) {
                LogcatUtil.d("YdSDK-Manager", "Wait for s2s bidding results");
                return;
            }
        }

        if (has_api_bid) {
            if (!apiBidRetrun) {
                LogcatUtil.d("YdSDK-Manager", "Wait for api bidding results");
                return;
            }
        }


        // Only the first call that passes the waits goes on; later calls return here.
        if (isCallback){
            LogcatUtil.d("YdSDK-Manager","It's already been called back");
            return;
        }

        isCallback = true;

        // Cancels the tier, c2s and overall timers; the REQ_NEXT, bottom and bid timers are left
        // queued.
        if (timeHandle != null) {
            timeHandle.removeMessages(REQ_TIME_OUT);
            timeHandle.removeMessages(REQ_C2S_BID_TIME_OUT);
            timeHandle.removeMessages(REQ_ALL_TIME_OUT);
        }

        //筛选底价最高的广告
        List<AdSource> maxEcpm = new ArrayList<>();
        // Collects every success source tied at the highest bidfloor: floors 100, 300, 300 give an
        // empty list after 100 is dropped, then both 300s.
        int maxBidFloor = -1;
        for (AdSource adSource : successAds.keySet()) {
            if (maxBidFloor == -1) {
                maxBidFloor = adSource.bidfloor;
            } else {
                if (maxBidFloor != adSource.bidfloor) {
                    if (adSource.bidfloor > maxBidFloor) {
                        maxEcpm.clear();
                        maxBidFloor = adSource.bidfloor;
                    } else {
                        continue;
                    }
                }
            }
            maxEcpm.add(adSource);
        }
        LogcatUtil.d("YdSDK-Manager","Ads广告数量:"+maxEcpm.size());





        AdSource adSaasAd = null;

        // Highest c2s price, or -1 when there is none; the call may also update c2sSecondPrice.
        int adPrice = c2sBidResult();//二价竞价
        if (maxEcpm.size() == 1) {//直接使用
            // A waterfall floor equal to or above the c2s price keeps the waterfall ad, so ties go
            // to the waterfall.
            if (maxEcpm.get(0).bidfloor >= adPrice) {//成功池的底价大于等于二价竞价成交，用客户端广告
                adViewAdapter = successAds.get(maxEcpm.get(0));
                adSaasAd = maxEcpm.get(0);
            } else {//C2S
                // When c2s wins, a higher waterfall floor becomes the second price: waterfall 300
                // against c2s 450 shows c2s, with 300 as the second price if it was lower.
                if (maxEcpm.get(0).bidfloor > c2sSecondPrice) {
                    c2sSecondPrice = maxEcpm.get(0).bidfloor;
                    c2sSecondAdvId = maxEcpm.get(0).adv_id;
                }
                adViewAdapter = c2sSuccessAds.get(c2sResultAds.get(0));
                adSaasAd = c2sResultAds.get(0);
            }

            callBackLoadAd(adSaasAd);

        } else if (maxEcpm.size() > 1) {
            //优先级筛选
            int minPayloadIndex = 10000;
            // Among tied floors the lowest sequence wins; since the search starts at 10000, if
            // every sequence is 10000 or more, nothing is picked and the load fails.
            AdSource validAdSource = null;
            for (AdSource server : maxEcpm) {
                int weight = server.sequence;
                if (minPayloadIndex > weight) {
                    minPayloadIndex = weight;
                    validAdSource = server;
                }
            }
            if (validAdSource != null) {
                if (validAdSource.bidfloor >= adPrice) {//成功池的底价大于等于二价竞价成交，用客户端广告
                    adViewAdapter = successAds.get(validAdSource);
                    adSaasAd = validAdSource;
                } else {//C2S
                    if (validAdSource.bidfloor > c2sSecondPrice) {
                        c2sSecondPrice = validAdSource.bidfloor;
                        c2sSecondAdvId = validAdSource.adv_id;
                    }
                    adViewAdapter = c2sSuccessAds.get(c2sResultAds.get(0));
                    adSaasAd = c2sResultAds.get(0);
                }

                callBackLoadAd(adSaasAd);
            } else {
                mAdapterGenerator.onLoadFailed(new YdError(20401, "No available ads found"));
            }

        } else {//竞价模式判断
            // With no waterfall ad, a positive c2s price wins, then bottom ads; failure is
            // reported only outside cache and preload modes.
            if (adPrice > 0) {
                adViewAdapter = c2sSuccessAds.get(c2sResultAds.get(0));
                callBackLoadAd(c2sResultAds.get(0));
            } else if (has_bottom_ad) {//底部广告信息
                // Returns before successAds is cleared and before the report, leaving the outcome
                // to disposeBottomAd now or when the bottom channel finishes.
                isShowBottomAd = true;
                disposeBottomAd();
                return;
            } else if (!isCacheMode && !isPreloadMode){
                mAdapterGenerator.onLoadFailed(new YdError(20401, "load ad list is null"));
            }
        }
        // Cleared only after callBackLoadAd, which still reads successAds for strategy lookup and
        // bid notices.
        successAds.clear();

        //上报
        if (originalAdPlace != null) {
            // Collected failure details are reported with the elapsed time even when an ad was
            // filled.
            long reportTime = DeviceUtil.getBootTime() - reqTime;

            ReportHelper.getInstance().reportFillFail(originalAdPlace.req_id, originalAdPlace.place_id, originalAdPlace.group_id, originalAdPlace.test_id, errInfos, originalAdPlace.track_id, reportTime);

            errInfos.clear();
        }


        //预加载告知
        if (isPreloadMode) {
            // Tells the preload caller that selection has ended.
            if (preloadDoneCallback != null) {
                preloadDoneCallback.preloadDone();
            }
        }

    }

    private void callBackLoadAd(AdSource show){
        LogcatUtil.d("YdSDK-Manager", "填充回调执行:" + show.adv_id);

        // After a failure callback nothing more happens, unless the ad came from the cache.
        if (mAdapterGenerator.isFailedCallBack() && !isCacheMode) {
            LogcatUtil.d("YdSDK-Manager", "已经执行过失败回调,不进行填充");
            return;
        }

        AdSource value = show;

        // Only a live, non-preload load shows the ad here; cache and preload modes skip display
        // and the impression counter.
        if (!isCacheMode && !isPreloadMode) {
            Function<Integer, Integer> priorityStrategy = value.getPriorityStrategy();
            // If the winner has no priority strategy, the first success entry that has one takes
            // its place as the shown source and adapter.
            if (priorityStrategy == null) {
                for (Map.Entry<AdSource, AdapterAPI> entry : successAds.entrySet()) {
                    AdSource entryKey = entry.getKey();
                    priorityStrategy = entryKey.getPriorityStrategy();
                    if (priorityStrategy != null) {
                        value = entryKey;
                        adViewAdapter = entry.getValue();
                        break;
                    }
                }
            }
            LogcatUtil.d("YdSDK-Manager", "Ad show:" + (adViewAdapter == null ? "null" : adViewAdapter.getAdSource()));
            if (priorityStrategy != null) {
                // The strategy is applied to the original winner's price, and the result is
                // written onto the source being shown.
                value.price = priorityStrategy.apply(show.getPrice());
            }

            // Posted to the UI thread, which reads adViewAdapter when it runs and skips the call
            // if it is null.
            DeviceUtil.postUI(() -> Optional.ofNullable(adViewAdapter).ifPresent(AdapterAPI::showAd));
            updateImpressFreq();
        }

        //c2s二价竞价
        int random = new Random().nextInt(10) + 86;
        // A random factor from 86 to 95 is set on the line above; the loss price multiplier is
        // floatingRatio, but never below 1.
        double rate = originalAdPlace.floatingRatio > 1 ? originalAdPlace.floatingRatio : 1;

        // Raises the second price toward the winner's price by 86 to 95 percent of the gap, but
        // only for gaps over 100: second 200, winner 500, factor 90 gives 200 + 300 * 90 / 100 =
        // 470.
        if (value.price > 0 && value.price > c2sSecondPrice) {
            int diff = value.price - c2sSecondPrice;
            if (diff > 100) {
                c2sSecondPrice +=  diff * random / 100;
                c2sSecondAdvId = value.adv_id;
            }
        }else if (value.bidfloor > 0 && value.bidfloor > c2sSecondPrice) {
            int diff = value.bidfloor - c2sSecondPrice;
            if (diff > 100) {
                c2sSecondPrice += diff * random / 100;
                c2sSecondAdvId = value.adv_id;
            }
        }

        // Live shows pass the winner to be left out of caching; cache and preload modes pass null.
        if (adSaasPlace != null && adSaasPlace.isOpenCache) {
            if (!isCacheMode && !isPreloadMode){
                setCacheAd(value);
            }else {
                //只执行广告清理操作
                setCacheAd(null);
            }
        }

        if (has_api_bid) {
            for (AdSource adSource : successAds.keySet()) {
                if (adSource.isCacheAd)
                    continue;

                // API bid sources are matched to the winner by hashCode; the winner gets its own
                // floor, and every other one gets the winner's floor times the rate.
                if (adSource.isApiBidAd) {
                    AdapterAPI adapterAPI = successAds.get(adSource);
                    if (adapterAPI instanceof BiddingResult) {
                        if (value.hashCode() == adSource.hashCode()) {
                            if (bidResultSelfReturn()) {
                                ((BiddingResult) adapterAPI).biddingResult(true, value.bidfloor, c2sSecondPrice, c2sSecondAdvId);
                            }
                        } else {
                            ((BiddingResult) adapterAPI).biddingResult(false, (int) (value.bidfloor * rate), c2sSecondPrice, value.adv_id);
                        }
                    }
                }
            }
        }

        if (has_c2s_bid) {
            if (c2sSuccessAds.size() > 0) {
                // The winner's bid is its price, or its floor if the price is not positive; the
                // second price is capped at that bid.
                int bidMax = value.price > 0 ? value.price : value.bidfloor;
                if (bidMax < c2sSecondPrice) {
                    c2sSecondPrice = bidMax;
                    c2sSecondAdvId = value.adv_id;
                }

                for (AdSource adSource : c2sSuccessAds.keySet()) {
                    if (adSource.isCacheAd)
                        continue;
                    AdapterAPI adapterAPI = c2sSuccessAds.get(adSource);
                    if (adapterAPI instanceof BiddingResult) {
                        if (value.hashCode() == adSource.hashCode()) {
                            if (bidResultSelfReturn()) {
                                ((BiddingResult) adapterAPI).biddingResult(true, bidMax, c2sSecondPrice, c2sSecondAdvId);
                            }
                        } else {
                            int returnPrice = (int) (bidMax * rate);
                            AdSource source = adapterAPI.getAdSource();
                            // A loss price below the loser's own bid is raised by the loser's
                            // floating_value percent: bid 400, rate 1, loser price 500,
                            // floating_value 10 gives 440.
                            if (returnPrice < source.price) {
                                returnPrice = (int) (returnPrice * (source.floating_value + 100.0) / 100.0);
                            }
                            ((BiddingResult) adapterAPI).biddingResult(false, returnPrice, c2sSecondPrice, value.adv_id);
                        }
                    }
                }

                // Failed bidders get the same loss price rule, since they are not in the success
                // pool.
                for (AdSource adSource : c2sFailAds.keySet()) {
                    AdapterAPI adapterAPI = c2sFailAds.get(adSource);
                    if (adapterAPI instanceof BiddingResult) {
                        int returnPrice = (int) (bidMax * rate);
                        AdSource source = adapterAPI.getAdSource();
                        if (returnPrice < source.price) {
                            returnPrice = (int) (returnPrice * (source.floating_value + 100.0) / 100.0);
                        }
                        ((BiddingResult) adapterAPI).biddingResult(false, returnPrice, c2sSecondPrice, value.adv_id);
                    }
                }


            }
        }

        // ECPM-first cache: the first c2s source found in successAds, if it came from the cache,
        // gets a win or loss notice under the same price rules.
        if (originalAdPlace.isCachedECPMFirst()) {//竞价缓存广告策略
            int bidMax = value.getPrice();
            if (bidMax < c2sSecondPrice) {
                c2sSecondPrice = bidMax;
                c2sSecondAdvId = value.adv_id;
            }

            AdSource c2sKey = null;
            for (AdSource source : successAds.keySet()
            ) {
                if (source.isC2SBidAd) {
                    c2sKey = source;
                    break;
                }
            }
            if (c2sKey != null && c2sKey.isCacheAd) {
                LogcatUtil.d("YdSDK-Manager", "缓存模式2,竞价广告回传");
                //非竞价广告不需要回传
                AdapterAPI adapterAPI = successAds.get(c2sKey);
                if (adapterAPI instanceof BiddingResult) {
                        if (value.hashCode() == c2sKey.hashCode()) {
                            if (bidResultSelfReturn()) {
                                ((BiddingResult) adapterAPI).biddingResult(true, bidMax, c2sSecondPrice, c2sSecondAdvId);
                            }
                        } else {
                            int returnPrice = (int) (bidMax * rate);
                            AdSource source = adapterAPI.getAdSource();
                            if (returnPrice < source.price) {
                                returnPrice = (int) (returnPrice * (source.floating_value + 100.0) / 100.0);
                            }
                            ((BiddingResult) adapterAPI).biddingResult(false, returnPrice, c2sSecondPrice, value.adv_id);
                        }
                }
            }


        }

        // Fill is reported for the adapter actually chosen, which may differ from the winner if
        // the priority-strategy swap happened.
        if (!isCacheMode){//缓存的广告不再上报
            if (adViewAdapter != null) {
                mAdapterGenerator.reportFullAd(adViewAdapter.getAdSource());
            }
        }

        biddingReq(value);
    }


    /**
     * todo 竞价广告上报信息
     */
    private void biddingReq(AdSource adSource) {
        if (has_sdk_bid) {
            //竞价广告，回传
            int price = adSource.price > 0 ? adSource.price : adSource.bidfloor;
            // The price comes from the winner's price, or its floor when the price is not
            // positive.
            String priceStr = price + "";
            // An SDK-bid winner sends a win report; otherwise the last SDK-bid source met in
            // successAds sends a loss report carrying the winner's price and adv_id.
            if (adSource.isSDKBidAd) {
                long reportTime = DeviceUtil.getBootTime() - reqTime;
                ReportHelper.getInstance().reportSDKBidding(
                        ReportHelper.getInstance().reqBidJson(adSource.adv_id, 1, priceStr, c2sSecondPrice + "", adSource.adv_id + "", adSource.nurl, adSource.lurl, adSource.tagid, reportTime));
            } else {
                AdSource sdkBidAd = null;
                for (AdSource s : successAds.keySet()
                ) {
                    if (s.isSDKBidAd) {
                        sdkBidAd = s;
                    }
                }
                if (sdkBidAd != null) {
                    long reportTime = DeviceUtil.getBootTime() - reqTime;
                    ReportHelper.getInstance().reportSDKBidding(
                            ReportHelper.getInstance().reqBidJson(sdkBidAd.adv_id, 0, priceStr, c2sSecondPrice + "", adSource.adv_id + "", sdkBidAd.nurl, sdkBidAd.lurl, sdkBidAd.tagid, reportTime));
                }
            }
        }
    }

    /**
     * todo 二价竞价结果
     * @return
     */
    public int c2sBidResult(){
        // Scans the c2s pool for the highest getAdvPrice and keeps every tie in c2sResultAds:
        // prices 200, 500, 500 give a second price of 200 and two results, and the method returns
        // 500.
        if (has_c2s_bid && c2sSuccessAds.size() > 0) {
            int lastEcpm = -1;
            for (AdSource key : c2sSuccessAds.keySet()) {
                if (lastEcpm == -1) {
                    lastEcpm = key.getAdvPrice();
                } else {
                    // When a higher price appears, the old leader's price and the adv_id at index
                    // 0 become the second price before the result list is reset.
                    if (lastEcpm != key.getAdvPrice()) {
                        if (key.getAdvPrice() > lastEcpm) {
                            c2sSecondPrice = lastEcpm;
                            c2sSecondAdvId = c2sResultAds.get(0).adv_id;

                            lastEcpm = key.getAdvPrice();
                            c2sResultAds.clear();
                        } else {
                            continue;
                        }
                    }
                }
                c2sResultAds.add(key);
            }

            if (c2sResultAds.size() > 0) {
                return c2sResultAds.get(0).getAdvPrice();
            }
        }
        return -1;
    }


    /**
     * todo 竞价结果上报
     */
    public void biddingResultUpload(boolean isSuccess,int bidPrice,int maxPrice){
        // Passes the outcome to the shown adapter if it takes bid results, with 0 as the second
        // adv id.
        if (adViewAdapter != null){
            if (adViewAdapter instanceof BiddingResult){
                ((BiddingResult) adViewAdapter).biddingResult(isSuccess,bidPrice,maxPrice,0);
            }
        }
    }

    /**
     * todo 竞价结果是否自己返回
     * @return
     */
    private boolean bidResultSelfReturn(){
        // Win notices from this class are skipped only when bid_notice_type is 1; with no place
        // they are always sent.
        if (originalAdPlace == null){
            return true;
        }

        return originalAdPlace.bid_notice_type != 1;
    }


    /**
     * 请求下一层广告
     */
    public synchronized void nextRequestSdkAd() {
        // Moves the waterfall to its next tier, or to its next single source in quick mode, unless
        // an ad already meeting the price floor lets it stop early.
        LogcatUtil.d("YdSDK-Manager","nextRequestSdkAd，下一层开始请求");

        //竞价结果是否均已返回
        boolean boolC2SBid = true;
        boolean boolSDKBid = true;
        boolean boolAPIBid = true;
        if (has_c2s_bid && !isC2SAdDone) {
            boolC2SBid = false;
        }

        if (has_sdk_bid && !sdkBidRetrun) {
            boolSDKBid = false;
        }

        if (has_api_bid && !apiBidRetrun) {
            boolAPIBid = false;
        }

        boolean isHaveAd = false;
        //竞价结果均已返回时，若已有广告价格达到当前底价，直接使用
        if (currentPriceFloor > 0 && boolC2SBid && boolSDKBid && boolAPIBid) {
            // Only once every active bid channel has answered: with a floor of 300, any c2s or
            // waterfall ad priced 320 stops the waterfall.
            if (c2sSuccessAds.size() > 0) {
                for (AdSource server : c2sSuccessAds.keySet()) {
                    if (server.price >= currentPriceFloor) {
                        isHaveAd = true;
                        break;
                    }
                }
            }

            if (successAds.size() > 0) {
                for (AdSource server : successAds.keySet()) {
                    if (server.price >= currentPriceFloor) {
                        isHaveAd = true;
                        break;
                    }
                }
            }
        }

        if (isHaveAd) {
            LogcatUtil.d("YdSDK-Manager", "有高价格广告填充,瀑布流停止请求");
            // Records the stop tier so cyclicQueryController can end on an empty tier at that
            // level.
            waterfallFlowStop = nowNum;
            cyclicQueryController(nowNum);
            return;
        }


        // Quick mode takes one source per step and stops doing so once a callback has happened.
        if (adSaasPlace != null && adSaasPlace.isOpenQuickModel) {//启动极速请求模式
            if (isCallback) {//若失败已经执行了回调
                return;
            }
            List<AdSource> adSources = getQuickRation(adSaasPlace);
            if (adSources != null && adSources.size() > 0) {
                for (AdSource adSource : adSources) {
                    // Each quick source gets a new tier number and its own timeout, which calls
                    // this method again if the source has not answered by then.
                    nowNum++;
                    adSource.adHierarchy = nowNum;
                    mAdapterGenerator.requestAd(adSource);

                    Message message = new Message();
                    message.what = REQ_TIME_OUT;
                    message.arg1 = nowNum;
                    if (timeHandle != null) {
                        timeHandle.sendMessageDelayed(message, adSaasPlace.timeout);
                    }
                }
            } else {//处理最后的瀑布流广告
                // When no sources remain, bottom ads are requested and REQ_QUICK_DONE is
                // scheduled, once only.
                if (!isQuickModleDone) {
                    isQuickModleDone = true;
                    if (adSaasPlace != null && adSaasPlace.bottom_ad_sources != null && adSaasPlace.bottom_ad_sources.size() > 0) {
                        has_bottom_ad = true;
                        requestBottomAd(adSaasPlace.bottom_ad_sources);
                    }
                    Message message = new Message();
                    message.what = REQ_QUICK_DONE;

                    if (timeHandle != null) {
                        timeHandle.sendMessageDelayed(message, adSaasPlace.timeout);
                    }
                }
            }
        } else {

            // The tier number rises even when no sources remain; then nothing is requested or
            // scheduled, and the earlier tiers' timers settle the result.
            nowNum++;
            List<AdSource> ad_sources = getRation(adSaasPlace);
            if (ad_sources != null && ad_sources.size() > 0) {
                //请求队列加入瀑布流广告
                WaterfallHierarchyController h = new WaterfallHierarchyController();
                h.hierarchy = nowNum;
                h.adNum = ad_sources.size();
                adStatus.put(nowNum, h);

                //首次请求当前层
                for (AdSource adSource : ad_sources) {
                    adSource.adHierarchy = nowNum;
                    mAdapterGenerator.requestAd(adSource);
                }
                // Once the last tier is out, the bottom ads are requested alongside it.
                if (isLastHierarchy) {
                    if (adSaasPlace != null && adSaasPlace.bottom_ad_sources != null && adSaasPlace.bottom_ad_sources.size() > 0) {
                        has_bottom_ad = true;
                        requestBottomAd(adSaasPlace.bottom_ad_sources);
                    }
                }


                if (timeHandle != null) {
                    Message message = new Message();
                    message.what = REQ_TIME_OUT;
                    message.arg1 = nowNum;
                    timeHandle.sendMessageDelayed(message, adSaasPlace.timeout);


                    Message message1 = new Message();
                    message1.arg1 = nowNum;
                    message1.what = REQ_NEXT;
                    timeHandle.sendMessageDelayed(message1, adSaasPlace.requestInterval);
                }
            }
        }
    }

    public synchronized boolean isHasAdErrInfo(ErrorInfo info) {
        try {
            // 判断是否已经存在相同的错误信息
            for (ErrorInfo savedAd : errInfos) {
                // Duplicate test on adv_id and tagid; an exception during the comparison, such as
                // a null adv_id, counts as no duplicate.
                if (savedAd.adv_id.equals(info.adv_id) && savedAd.tagid.equals(info.tagid)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * todo 设置错误信息
     */
    public synchronized void setErrInfo(ErrorInfo error) {
        // No duplicate check here; callers use isHasAdErrInfo first.
        errInfos.add(error);
    }

    /**
     * todo 回传失败
     */
    public void onSDKBidFailed(YdError adError) {
        LogcatUtil.d("YdSDK-Manager", "reqSDKBid onFailed:" + adError);
        // With SDK bidding the only channel, the fallback to bottom ads is switched on before
        // selection.
        if (isOnlySdkBid) {
            isShowBottomAd = true;
        }
        // Marks the SDK channel as answered and inactive, so selectAdShow stops waiting on it.
        sdkBidRetrun = true;
        has_sdk_bid = false;
        //判断广告是否需要回调
        selectAdShow();
        // Sends the failure on only when the waterfall is done, SDK bidding was the only channel
        // and no bottom ads exist.
        if (isWaterfallDone) {
            if (isOnlySdkBid && !has_bottom_ad) {//bidding 广告失败回调
                mAdapterGenerator.onLoadFailed(adError);
            }
        }
    }

    // 请求api bidding 广告
    private void reqAPIBid(AdPlace adPlace) {
        // has_api_bid is overwritten from the place each call, so a place without API bidding
        // switches the channel off.
        has_api_bid = adPlace.has_api_bid;
        if (has_api_bid) {
            this.adSaasPlace = adPlace;
            AdSource adSource = new AdSource();
            adSource.tagid = key;
            // API bidding uses a source built here, tagged with key and carrying the place's ids.
            adSource.isApiBidAd = true;
            adSource.group_id = adPlace.group_id;
            adSource.test_id = adPlace.test_id;
            adSource.place_id = adPlace.place_id;
            adSource.req_id = adPlace.req_id;
            adSource.track_id = adPlace.track_id;
            mAdapterGenerator.requestAd(adSource);
            if (timeHandle != null){
                // When api_timeout passes, the API channel counts as answered and selection is
                // retried.
                timeHandle.sendEmptyMessageDelayed(REQ_A2S_BID_TIME_OUT,adSaasPlace.api_timeout);
            }
        }
    }

    private void requestBottomAd(List<AdSource> list) {
        LogcatUtil.d("YdSDK-Manager", "requestBottomAd");
        for (AdSource adSource : list) {
            // sumNum lets each bottom source know how many bottom sources were requested.
            adSource.isBottomAd = true;
            adSource.sumNum = list.size();
            this.mAdapterGenerator.requestAd(adSource);
        }

        // One shared bottom timeout from adSaasPlace.timeout; callers set adSaasPlace before
        // calling.
        if (timeHandle != null) {
            timeHandle.sendEmptyMessageDelayed(REQ_BOTTOM_TIME_OUT, adSaasPlace.timeout);
        }
    }

    private void disposeBottomAd() {

        // Once the bottom channel is done, having no bottom ad means failure; before that, having
        // none means waiting for retrunBottomResult or the bottom timer to call again.
        if (isBottomAdDone) {
            if (bottomSuccessAds.size() <= 0) {
                mAdapterGenerator.onLoadFailed(new YdError(20401, "bottom ad list is null"));
                return;
            }
        } else {
            if (bottomSuccessAds.size() <= 0) {
                return;
            }
        }

        showBottomAd();
    }


    /**
     * Runs once; it picks the bottom ad with the highest floor, then the lowest sequence, with no
     * bidding comparison.
     */
    private void showBottomAd() {
        //执行callback
        if (isBottomAdCallback) {
            LogcatUtil.d("YdSDK-Manager", "showBottomAd 2");
            return;
        }
        isBottomAdCallback = true;

        if (timeHandle != null) {
            timeHandle.removeMessages(REQ_BOTTOM_TIME_OUT);
            timeHandle.removeMessages(REQ_ALL_TIME_OUT);
        }

        //筛选底价最高的广告
        List<AdSource> maxEcpm = new ArrayList<>();
        // Same tie collection on bidfloor as in selectAdShow.
        int maxBidFloor = -1;
        for (AdSource adSource : bottomSuccessAds.keySet()) {
            if (maxBidFloor == -1) {
                maxBidFloor = adSource.bidfloor;
            } else {
                if (maxBidFloor != adSource.bidfloor) {
                    if (adSource.bidfloor > maxBidFloor) {
                        maxEcpm.clear();
                        maxBidFloor = adSource.bidfloor;
                    } else {
                        continue;
                    }
                }
            }
            maxEcpm.add(adSource);
        }
        LogcatUtil.d("YdSDK-Manager","Bottom Ads广告数量:"+maxEcpm.size());

        if (maxEcpm.size() == 1) {//直接使用
            // The chosen adapter is set before callBackLoadAd, which shows it and settles bids as
            // for any winner.
            adViewAdapter = bottomSuccessAds.get(maxEcpm.get(0));
            callBackLoadAd(maxEcpm.get(0));
        } else if (maxEcpm.size() > 1) {
            //优先级筛选
            int minPayloadIndex = 10000;
            AdSource validAdSource = null;
            for (AdSource server : maxEcpm) {
                int weight = server.sequence;
                if (minPayloadIndex > weight) {
                    minPayloadIndex = weight;
                    validAdSource = server;
                }
            }
            if (validAdSource != null) {
                adViewAdapter = bottomSuccessAds.get(validAdSource);
                callBackLoadAd(validAdSource);
            } else {
                mAdapterGenerator.onLoadFailed(new YdError(20401, "No available ads found in bottom ad"));
            }
        } else {
            mAdapterGenerator.onLoadFailed(new YdError(20401, "bottom ad list is null"));
        }
    }

    /**
     * todo 底部广告
     */
    public void retrunBottomResult() {
        // Called as bottom results arrive; when failures plus successes equal the bottom source
        // count, the channel is done and shows now if selection already fell back to it.
        if (adSaasPlace != null && has_bottom_ad) {
            if (bottomFailNum + bottomFinishNum == adSaasPlace.bottom_ad_sources.size()) {
                LogcatUtil.d("YdSDK-Manager", "兜底广告全部返回结果," + isShowBottomAd);
                isBottomAdDone = true;
                if (isShowBottomAd) {
                    disposeBottomAd();
                }
            }
        }
    }


    /**
     * todo 非极速模式
     *
     * @param place
     * @return
     */
    public synchronized List<AdSource> getRation(AdPlace place) {
        // Removes and returns the next tier from place.ad_sources: 5 sources with request_num 2
        // give tiers of 2, 2 and 1, and the third call sets isLastHierarchy.
        if (place == null)
            return new ArrayList<>();
        if (place.ad_sources.size() <= place.request_num) {//请求全部广告
            // The final tier takes every remaining source, gives each the remaining count as
            // sumNum and empties the list.
            isLastHierarchy = true;

            List<AdSource> adSources = new ArrayList<>();
            for (int i = 0; i < place.ad_sources.size(); i++) {
                // isSetTop limits isTop to the first source of the first tier across calls.
                if (i == 0 && !isSetTop) {
                    place.ad_sources.get(i).isTop = true;
                    isSetTop = true;
                }
                place.ad_sources.get(i).sumNum = place.ad_sources.size();

                setCurrentPriceFloor(place.ad_sources.get(i).bidfloor);

                adSources.add(place.ad_sources.get(i));

            }
            place.ad_sources.clear();
            adSaasPlace = place;

            return adSources;

        } else {
            List<AdSource> adSources = new ArrayList<>();
            for (int i = 0; i < place.request_num; i++) {
                if (i == 0 && !isSetTop) {
                    place.ad_sources.get(i).isTop = true;
                    isSetTop = true;
                }
                // Always index 0, because each pass removes the head of the list.
                setCurrentPriceFloor(place.ad_sources.get(0).bidfloor);
                place.ad_sources.get(0).sumNum = place.request_num;
                adSources.add(place.ad_sources.get(0));
                place.ad_sources.remove(0);
            }
            adSaasPlace = place;
            return adSources;
        }
    }

    /**
     * 获取一层请求广告
     *
     * @param place
     * @return
     */
    public synchronized List<AdSource> getQuickRation(AdPlace place) {
        // Quick mode takes a single source from the head of the list, or none when the list is
        // null or empty.
        if (place == null)
            return new ArrayList<>();

        if (place.ad_sources == null || place.ad_sources.size() == 0) {
            return new ArrayList<>();
        }
        List<AdSource> adSources = new ArrayList<>();
        adSources.add(place.ad_sources.get(0));
        // The taken source's floor still feeds the minimum price floor.
        setCurrentPriceFloor(place.ad_sources.get(0).bidfloor);

        place.ad_sources.remove(0);
        adSaasPlace = place;


        return adSources;
    }





    /**
     * Todo 没有更多的层级后开启循环请求
     *
     * @param upToLevel
     */
    public synchronized void cyclicQueryController(int upToLevel) {
        // Walks the tiers from 0 up to upToLevel and stops at the first tier not yet done, so a
        // pending earlier tier holds back later ones.
        LogcatUtil.d("YdSDK-Manager", "cyclicQueryController:" + upToLevel);
        for (int i = 0; i <= upToLevel; i++) {
            WaterfallHierarchyController item = adStatus.get(i);
            if (item != null && item.isDone()) {
                // The first finished tier with ads wins over later tiers: its ads are moved into
                // successAds and selection runs.
                if (item.isDone() && item.isHasAd()) {
                    LogcatUtil.d("YdSDK-Manager", "轮询到第" + i + "层广告完成");
                    isWaterfallDone = true;
                    successAds.putAll(item.successAds);
                    selectAdShow();
                    break;
                } else {
                    // A finished empty tier at upToLevel still triggers selection when the
                    // waterfall was stopped early at that tier.
                    if (i == upToLevel){
                        if (waterfallFlowStop != -1){
                            if (waterfallFlowStop == upToLevel){
                                LogcatUtil.d("YdSDK-Manager", "轮询到第" + i + "层广告,瀑布流有高价填充");
                                isWaterfallDone = true;
                                selectAdShow();
                            }
                        }
                    }
                }
                // With one tier only, or when upToLevel is the last tier, each finished tier marks
                // the waterfall done and retries selection; selectAdShow's guards stop a second
                // pick.
                if (sumHierarchyNum == 1) {
                    isWaterfallDone = true;
                    selectAdShow();
                }
                if (sumHierarchyNum - 1 == upToLevel) {
                    isWaterfallDone = true;
                    selectAdShow();
                }
            } else break;
        }
    }

    /**
     * Every timer of this manager runs on the main looper; destroy removes all messages and sets
     * this to null, after which the null checks elsewhere skip scheduling.
     */
    Handler timeHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (REQ_C2S_BID_TIME_OUT == msg.what) {
                LogcatUtil.d("YdSDK-Manager", "C2S竞价广告时间结束");
                // The c2s timer ends the wait whether or not every bidder answered.
                isC2SAdDone = true;
                selectAdShow();
            }

            if (REQ_S2S_BID_TIME_OUT == msg.what){
                LogcatUtil.d("YdSDK-Adapter", "sdkBidTimeHandler");
                // Fires only if SDK bidding has not answered yet.
                if (!sdkBidRetrun) {
                    sdkBidRetrun = true;
                    selectAdShow();
                }
            }

            if (REQ_A2S_BID_TIME_OUT == msg.what){
                LogcatUtil.d("YdSDK-Adapter", "apiBidTimeHandler");
                // Ignored if API bidding was switched off or has already answered.
                if (has_api_bid && !apiBidRetrun){
                    apiBidRetrun = true;
                    selectAdShow();
                }
            }


            if (REQ_BOTTOM_TIME_OUT == msg.what) {
                LogcatUtil.d("YdSDK-Manager", "兜底广告时间结束:" + isShowBottomAd);
                // After the bottom timer, disposeBottomAd can report failure instead of waiting.
                isBottomAdDone = true;
                if (isShowBottomAd) {
                    disposeBottomAd();
                }

            }


            //到达请求间隔时间，请求下一层
            if (REQ_NEXT == msg.what) {
                //判断是否已经请求过下一层
                if (!adStatus.get(msg.arg1).isReqNext()) {//并没有执行
                    // A tier reaching requestInterval starts the next tier once, guarded by its
                    // reqNext flag, unless the waterfall has already finished.
                    if (!isWaterfallDone) {
                        LogcatUtil.d("YdSDK-Manager",msg.arg1 + "层到达请求间隔时间,未完全全部回调。");
                        adStatus.get(msg.arg1).setReqNext(true);
                        nextRequestSdkAd();
                    }
                }
            }

            if (msg.what == REQ_TIME_OUT) {
                LogcatUtil.d("YdSDK-Manager", "单层超时统计,超时层为:" + msg.arg1);
                // In quick mode a timed-out source moves the waterfall on, unless its tier already
                // has an entry in quickModleResultKey or a callback happened.
                if (adSaasPlace != null && adSaasPlace.isOpenQuickModel) {
                    LogcatUtil.d("YdSDK-Manager", "加速请求模式超时:" + msg.arg1 + "__" + "是否已经完成:" + isCallback);
                    if (quickModleResultKey != null && quickModleResultKey.get(msg.arg1) == null) {
                        if (!isCallback) {
                            quickModleResultKey.put(msg.arg1, msg.arg1);
                            nextRequestSdkAd();
                        }
                    }
                } else {
                    // Normal mode marks the tier as timed out; an empty last tier ends the
                    // waterfall, and any other case lets cyclicQueryController decide.
                    if (!isCallback) {
                        LogcatUtil.d("YdSDK-Manager", msg.arg1 + "层超时，判断广告选择逻辑");
                        if (adStatus.get(msg.arg1) != null) {
                            adStatus.get(msg.arg1).setTimeOut(true);
                            //判断当前是否为最后一层，若不是，则启动轮询。
                            if (!adStatus.get(msg.arg1).isHasAd()) {
                                if (msg.arg1 == sumHierarchyNum - 1) {
                                    waterfallFlowDone();
                                } else {
                                    //TODO 启动轮询请求
                                    cyclicQueryController(msg.arg1);
                                }
                            } else {
                                //TODO 启动轮询请求
                                cyclicQueryController(msg.arg1);
                            }
                        }
                    } else {
                        LogcatUtil.d("YdSDK-Manager", msg.arg1 + "层超时，已经给过回调不再处理");
                    }
                }
            }


            if (REQ_QUICK_DONE == msg.what) {
                // Quick-mode end: any success selects, otherwise the waterfall ends without fill.
                if (successAds != null && successAds.size() > 0) {
                    isWaterfallDone = true;
                    selectAdShow();
                } else {
                    waterfallFlowDone();
                }
            }

            //所有时间结束，判断是否有广告
            if (REQ_ALL_TIME_OUT == msg.what) {
                //调用预加载回调
                if (isPreloadMode) {
                    // At the overall timeout a preload caller is told first, whatever the outcome.
                    if (preloadDoneCallback != null) {
                        preloadDoneCallback.preloadDone();
                    }

                }

                // Any success forces every channel done so selection can proceed; with none,
                // failure is reported unless in cache or preload mode.
                if (successAds != null && successAds.size() > 0) {
                    //执行展示
                    LogcatUtil.d("YdSDK-Manager", "request time out,AD fill");
                    isWaterfallDone = true;
                    isC2SAdDone = true;
                    sdkBidRetrun = true;
                    apiBidRetrun = true;
                    selectAdShow();
                } else if (!isCacheMode && !isPreloadMode) {
                    //请求超时
                    mAdapterGenerator.onLoadFailed(new YdError(20408, "request time out"));
                    LogcatUtil.d("YdSDK-Manager", "request time out");
                }

            }
        }
    };

    private void waterfallFlowDone() {
        boolean noBidPending = false;
        // Any active bid channel means the waterfall just counts as done and selection waits for
        // the bids.
        if (has_api_bid || has_sdk_bid || has_c2s_bid) {//检查竞价广告结果
            noBidPending = false;
        } else {
            noBidPending = true;
        }
        if (noBidPending) {
            // With no bids, bottom ads take over if any were set up.
            if (has_bottom_ad) {
                isShowBottomAd = true;
                disposeBottomAd();
                return;
            }

            LogcatUtil.d("YdSDK-Manager", "ad no fill");
            if (timeHandle != null) {
                // Neither bids nor bottom ads: timers are cancelled, failures reported, the
                // preload caller told, and a failure callback sent in live mode.
                timeHandle.removeMessages(REQ_TIME_OUT);
                timeHandle.removeMessages(REQ_ALL_TIME_OUT);
            }
            // 瀑布流请求结束，ad no fill
            if (originalAdPlace != null) {
                long reportTime = DeviceUtil.getBootTime() - reqTime;
                ReportHelper.getInstance().reportFillFail(originalAdPlace.req_id, originalAdPlace.place_id, originalAdPlace.group_id, originalAdPlace.test_id, errInfos, originalAdPlace.track_id, reportTime);
                errInfos.clear();
            }

            //预加载告知
            if (isPreloadMode) {
                if (preloadDoneCallback != null) {
                    preloadDoneCallback.preloadDone();
                }
            }
            if (!isCacheMode && !isPreloadMode) {
                mAdapterGenerator.onLoadFailed(new YdError(20401, "ad no fill"));
            }
        } else {
            isWaterfallDone = true;
            selectAdShow();
        }
    }

    /**
     * Marks SDK bidding active so selectAdShow waits for it, until onSDKBidFailed, the S2S timer
     * or another caller sets sdkBidRetrun.
     */
    public void hasSdkBid(){
        has_sdk_bid = true;
    }

    public void destroy() {
        try {
            // Releases the shown adapter and every adapter left in the pools, then cancels all
            // messages; exceptions are printed and swallowed.
            if (adViewAdapter != null) {
                adViewAdapter.destroy();
                adViewAdapter = null;
            }

            for (Map.Entry<AdSource, AdapterAPI> entry : successAds.entrySet()) {
                entry.getValue().destroy();
            }

            for (Map.Entry<AdSource, AdapterAPI> entry : allSuccessAds.entrySet()) {
                entry.getValue().destroy();
            }

            if (timeHandle != null) {
                timeHandle.removeCallbacksAndMessages(null);
                timeHandle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdFailed(YdError error) {
        this.mAdapterGenerator.onLoadFailed(error);
    }

    public AdapterAPI getValidAdapter() {
        return adViewAdapter;
    }

    /**
     * 每次进入选择竞价池中的广告
     */
    public synchronized void selectBottomAdapter(){
        LogcatUtil.d("YdSDK-Adapter", "selectBottomAdapter");
        // Runs once per round: forces every channel done and selects from whatever has loaded.
        if (!isSelectBottomAdapter){
            isSelectBottomAdapter = true;
            isWaterfallDone = true;
            isC2SAdDone = true;
            sdkBidRetrun = true;
            apiBidRetrun = true;
            selectAdShow();
        }
    }

    /**
     * 预加载SDK广告
     * @param adPlace
     * @param doneCallback
     */
    public void preloadSdkAd(AdPlace adPlace,PreloadDoneCallback doneCallback){
        // Preload mode makes selection skip showing and failure callbacks; the callback runs when
        // selection or the overall timer ends.
        isPreloadMode = true;
        this.preloadDoneCallback = doneCallback;
        requestSdkAd(adPlace);
    }

    /**
     * todo 重新请求次数
     * @return
     */
    public boolean changeReRequestCount(){
        // Uses up one re-request and resets the state, returning true while any remain and false
        // afterwards.
        if (needReRequestCount > 0){
            needReRequestCount -= 1;
            resetData();
            return true;
        }else {
            needReRequestCount = 0;
            return false;
        }
    }

    /**
     * todo 重置参数
     */
    private void resetData() {
        //初始化部分参数，其他的不变

        isWaterfallDone = false;
        // Resets nearly all per-request state, preload mode included, but keeps
        // needReRequestCount, key, the places and adViewAdapter.
        isCallback = false;
        isLastHierarchy = false;
        isBottomAdDone = false;
        isShowBottomAd = false;
        isBottomAdCallback = false;

        has_c2s_bid = false;
        isC2SAdDone = false;
        has_api_bid = false;
        apiBidRetrun = false;
        has_sdk_bid = false;
        sdkBidRetrun = false;
        isOnlySdkBid = false;
        has_bottom_ad = false;
        isQuickModleDone = false;
        isSetTop = false;
        isCacheMode = false;

        isPreloadMode = false;
        isSelectBottomAdapter = false;

        c2sBidFailNum = 0;
        c2sBidFinishNum = 0;
        bottomFailNum = 0;
        bottomFinishNum = 0;
        nowNum = 0;
        sumHierarchyNum = 0;

        c2sSecondPrice = 0;
        currentPriceFloor = 0;

        waterfallFlowStop = -1;//瀑布流停止的层


        successAds.clear();
        allSuccessAds.clear();
        bottomSuccessAds.clear();
        c2sSuccessAds.clear();
        c2sFailAds.clear();
        adStatus.clear();
        c2sResultAds.clear();
        errInfos.clear();
        quickModleResultKey.clear();

        // Drops every pending timer from the previous round.
        timeHandle.removeCallbacksAndMessages(null);
    }

    public void removeMessages(int what){
        // Lets other code schedule or cancel a bare message code on this manager's handler;
        // nothing happens after destroy, and arg1 stays 0.
        if (timeHandle == null){
            return;
        }
        timeHandle.removeMessages(what);
    }

    public void sendMessageDelayed(int what,long delayMillis){
        if (timeHandle == null){
            return;
        }
        Message message = new Message();
        message.what = what;
        timeHandle.sendMessageDelayed(message,delayMillis);
    }

    // 缓存更新曝光频次
    private void updateImpressFreq() {
        // Updates this place's impression counters in the SPUtil store under keys prefixed by
        // place_id.
        if (originalAdPlace == null)
            return;
        LogcatUtil.d("YdSDK-Manager", "updateImpressFreq");
        String pid = originalAdPlace.place_id;
        String lastShowDayKey = pid + "lastShowDay";
        String lastDayShowNumberKey = pid + "lastDayShowNumber";
        String lastShowHourKey = pid + "lastShowHour";
        String lastHourShowNumberKey = pid + "lastHourShowNumber";
        String lastShowSecKey = pid + "lastShowSec";

        String impressFreq_dayKey = pid + "impressFreqDay";
        String impressFreq_hourKey = pid + "impressFreqHour";
        String impressFreq_intervalKey = pid + "impressFreqInterval";

        String lastShowDay = SPUtil.getInstance().getString(lastShowDayKey);
        int lastDayShowNumber = SPUtil.getInstance().getInt(lastDayShowNumberKey);
        long lastShowHour = SPUtil.getInstance().getLong(lastShowHourKey);
        int lastHourShowNumber = SPUtil.getInstance().getInt(lastHourShowNumberKey);


        // Seconds since the epoch; the time of the last show is stored on every call.
        long currentTime = System.currentTimeMillis() / 1000;
        String currentDate = DeviceUtil.getDate();

        SPUtil.getInstance().putLong(lastShowSecKey, currentTime);


        // The hourly counter starts a new window at 1 when more than 3600 seconds have passed
        // since the window began, for example 4000 seconds; otherwise it goes up by one.
        if (currentTime - lastShowHour > 60 * 60) {//重置小时
            SPUtil.getInstance().putLong(lastShowHourKey, currentTime);
            SPUtil.getInstance().putInt(lastHourShowNumberKey, 1);
        } else {
            SPUtil.getInstance().putInt(lastHourShowNumberKey, lastHourShowNumber + 1);
        }

        // The daily counter restarts at 1 when the date string differs from the stored one.
        if (!currentDate.equals(lastShowDay)) {//重置天
            SPUtil.getInstance().putString(lastShowDayKey, currentDate);
            SPUtil.getInstance().putInt(lastDayShowNumberKey, 1);
        } else {
            SPUtil.getInstance().putInt(lastDayShowNumberKey, lastDayShowNumber + 1);
        }
        // Stores the place's daily, hourly and interval limits next to the counters, so they can
        // be read from the same store.
        SPUtil.getInstance().putInt(impressFreq_dayKey, originalAdPlace.impress_freq_day);
        SPUtil.getInstance().putInt(impressFreq_hourKey, originalAdPlace.impress_freq_hour);
        SPUtil.getInstance().putInt(impressFreq_intervalKey, originalAdPlace.impress_interval);//重置曝光间隔
    }
}
