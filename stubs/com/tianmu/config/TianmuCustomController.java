/* Stand-in for Tianmu's com.tianmu.config.TianmuCustomController: device ids the app hands the SDK. */
package com.tianmu.config;

public abstract class TianmuCustomController {

    public String getDevOaid() {
        return null;
    }

    public String getDevVaid() {
        return null;
    }
}
