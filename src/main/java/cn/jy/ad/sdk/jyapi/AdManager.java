package cn.jy.ad.sdk.jyapi;

import android.content.Context;

/**
 * 广告工厂管理类
 */
public interface AdManager {
    /**
     * 创建广告加载器
     */
    JyAdNative createAdNative(Context context);
}
