package cn.jy.ad.sdk;

import cn.jy.ad.sdk.engine.JyAdEngine;
import cn.jy.ad.sdk.jyapi.AdManager;

/**
 * 持有广告引擎
 */
public class AdManagerHolder {
    public static final AdManager instance = new JyAdEngine();
}
