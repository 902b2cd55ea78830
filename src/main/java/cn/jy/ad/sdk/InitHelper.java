package cn.jy.ad.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 初始化时读取应用信息
 */
public class InitHelper {

    private final Context context;

    public InitHelper(Context context) {
        this.context = context;
    }

    /**
     * 应用的包名（广告请求要带上）；应用信息读不到时抛出异常
     */
    public String packageName() throws PackageManager.NameNotFoundException {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = app.getPackageName();
        app.getPackageManager().getPackageInfo(name, 0);
        return name;
    }
}
