package cn.jy.ad.sdk;

/**
 * 所有广告的基础接口
 */
public interface BaseAd {
    /**
     * 获取广告的价格
     *
     * @return ecpm（千次展现收益，单位：分）
     */
    int getEcpm();
}
