package com.fl.saas.base.manager;

import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.common.saas.bean.AdSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One layer of the waterfall: how many sources it asked, which returned ads, and its timers. */
public class WaterfallHierarchyController {

    public int hierarchy;
    public int adNum;
    public final Map<AdSource, AdapterAPI> successAds = new ConcurrentHashMap<>();
    private int finishNum;
    private boolean timeOut;
    private boolean reqNext;

    /** A source of the layer answered (with an ad or without). */
    public synchronized void finishOne() {
        finishNum++;
    }

    /** Every source answered, or the layer's time ran out. */
    public synchronized boolean isDone() {
        return timeOut || finishNum >= adNum;
    }

    public boolean isHasAd() {
        return !successAds.isEmpty();
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isReqNext() {
        return reqNext;
    }

    public void setReqNext(boolean reqNext) {
        this.reqNext = reqNext;
    }
}
