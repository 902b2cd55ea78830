/* Stand-in for Qumeng's com.qumeng.advlib.core.QMCustomControl: the host's answers on which device info the SDK may use. */
package com.qumeng.advlib.core;

public abstract class QMCustomControl {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getOaid() {
        return null;
    }
}
