/* Stand-in for GDT's com.qq.e.comm.managers.status.SDKStatus: the stand-in's version. */
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "4.600.1470";
    }
}
