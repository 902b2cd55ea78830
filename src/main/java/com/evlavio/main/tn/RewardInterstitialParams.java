package com.evlavio.main.tn;

public class RewardInterstitialParams {

    public static Integer init = 0;// 0: 关闭 1：开启
    public static Integer way = 1;// 1:手动 2：托管
    public static String pid = "";// 广告id
    public static Integer gap = 3;// 间隔
    public static String rewardTimes = "rewardTimes";

}
