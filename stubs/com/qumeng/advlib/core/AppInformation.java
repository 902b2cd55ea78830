/* Stand-in for Qumeng's com.qumeng.advlib.core.AppInformation: an app ad's compliance details, from the adm's "app". */
package com.qumeng.advlib.core;

import org.json.JSONObject;

public final class AppInformation {

    private final JSONObject app;

    AppInformation(JSONObject app) {
        this.app = app;
    }

    public String getDevelopers() {
        return app.optString("developers");
    }

    public String getAppVersion() {
        return app.optString("version");
    }

    public String getPrivacyProtocolUrl() {
        return app.optString("privacy_url");
    }

    public String getPermissionProtocolUrl() {
        return app.optString("permission_url");
    }

    public String getFunctionDescUrl() {
        return app.optString("function_url");
    }
}
