package com.gartevik.open;

/** The app's side of the SDK's ads. */
public class AdManager {
    /** What a reward task tells the app: the task page opened, showed, rewarded and closed, or failed. */
    public interface IncentiveAdListener {
        void onAdLoaded();

        void onAdShow();

        void onReward();

        void onAdClose();

        void onAdFailed(String message);
    }
}
