/*
 * Holds one outgoing HTTP request: its URL, method, headers, form parameters and listener, plus a
 * small Hashtable in which setStatusCode and setBodyObject keep the status and body after the
 * call. Every constructor funnels into the four-argument one, which fixes up the URL and then
 * seeds the Accept headers and the j-time/j-auth signature pair. addDeviceInfo later adds device
 * and app fields, either as one encrypted j-data header or as separate info-* headers, as
 * RemoteConfig decides. Callers read everything back through the getters, and the listener is
 * handed out unchanged by getListener.
 */
package com.gartevik.http;

import android.location.Location;
import android.os.Build;
import android.text.format.Time;

import com.gartevik.cache.RemoteConfig;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.utils.BatteryUtils;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.DeviceInfo;
import com.gartevik.utils.LocationHelper;
import com.gartevik.utils.SignUtil;
import com.gartevik.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    private String tag;
    private Map<String,String> headers = new HashMap<>();
    private String url;

    /**
     * Stays -1 when the two-argument constructor is used, so -1 means no code was supplied.
     */
    private int requestCode = -1;
    private String label;
    private HttpMethod method;
    private Map<String,String> params;
    private boolean cancelled = false;
    /**
     * Keyed only by "status_code" and "body_obj"; as a Hashtable it rejects null keys and values.
     */
    private Hashtable<String,Object> responseData;
    private ResultListener listener;
    private int retryCount = 0;
    /**
     * Kept apart from the "status_code" entry in responseData; both read -1 until set.
     */
    private int responseCode = -1;
    /**
     * Arbitrary caller data, set only by the five-argument constructor and otherwise null.
     */
    public Object extra = null;

    public HttpRequest(int requestCode, String urlStr, HttpMethod httpMethod, ResultListener resultlistener) {
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://"))
            urlStr = (new StringBuilder()).append("http://").append(urlStr).toString();
        this.requestCode = requestCode;
        method = httpMethod;
        listener = resultlistener;
        url = urlStr.replaceAll(" ", "%20");
        responseData = new Hashtable<>();
        // Runs last, so j-time records the moment of construction, not of sending.
        addDefaultHeaders();
    }

    public HttpRequest(int requestCode, String urlStr, HttpMethod httpMethod, ResultListener resultlistener, Object extra) {
        this(requestCode,urlStr,httpMethod,resultlistener);
        this.extra = extra;
    }

    public HttpRequest(int requestCode, String urlStr, ResultListener resultlistener) {
        this(requestCode, urlStr, HttpMethod.METHOD_GET, resultlistener);
    }

    public HttpRequest(String urlStr, ResultListener resultlistener) {
        this(-1, urlStr, HttpMethod.METHOD_GET, resultlistener);
    }

    /**
     * Unix time in whole seconds, the value signed into j-time and j-auth.
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * responseData is set by every constructor, so the check only matters for subclasses; a null
     * body throws NullPointerException because Hashtable refuses null values.
     */
    public void setBodyObject(Object body) {
        if (responseData != null)
            responseData.put("body_obj", body);
    }

    public void removeHeader(String name){
        headers.remove(name);
    }

    /**
     * Replaces any value under the same name; HashMap keys are case-sensitive, so "accept" and
     * "Accept" would both be kept.
     */
    public void addHeader(String name, String value) {
        headers.put(name,value);
    }

    /**
     * Creates the map on first use, so getParams returns null until this runs; later keys
     * overwrite earlier ones, and a null map throws at putAll.
     */
    public void addParams(Map<String,String> map) {
        if (params == null)
            params = new HashMap<>();
        params.putAll(map);
    }




    /**
     * firstReq adds the MAC address and a rounded location, which later calls leave out. There are
     * three paths: one encrypted JSON header, a fallback to plain headers if building it throws,
     * and plain headers when encryption is off.
     */
    public void addDeviceInfo(boolean firstReq){


        // With encryption on, the fields go into one JSONObject instead of separate headers.
        if(RemoteConfig.isHeaderEncrypt()){
            try{
                JSONObject jsonInfoHeader = new JSONObject();


                jsonInfoHeader.put("info-supgdt", "1");
                jsonInfoHeader.put("info-source", "sdk");
                jsonInfoHeader.put("info-adver", "203");
                jsonInfoHeader.put("info-readerver", "7.4");
                jsonInfoHeader.put("info-releasetime", SdkBootstrap.releaseTime);
                jsonInfoHeader.put("info-imei", DeviceInfo.getImei());
                jsonInfoHeader.put("info-channel", SdkBootstrap.channel);

                if(firstReq)
                    jsonInfoHeader.put("info-mac", DeviceInfo.getMacAddress());

                jsonInfoHeader.put("info-imsi", DeviceInfo.getSubscriberId());
                jsonInfoHeader.put("info-mccmnc",DeviceInfo.getSimOperator());

                jsonInfoHeader.put("info-androiid", DeviceInfo.getAndroidId());
                jsonInfoHeader.put("info-version", String.valueOf(SdkBootstrap.versionCode));
                jsonInfoHeader.put("info-versionName", SdkBootstrap.versionName);
                jsonInfoHeader.put("info-subversion", String.valueOf(SdkBootstrap.reserved));
                // Free-text build strings are URL-encoded with the platform default charset (the
                // one-argument form), so spaces and symbols fit in a header value.
                jsonInfoHeader.put("info-model", URLEncoder.encode(Build.MODEL));
                jsonInfoHeader.put("info-os", URLEncoder.encode(Build.VERSION.RELEASE));

                jsonInfoHeader.put("info-sdkint",String.valueOf(Build.VERSION.SDK_INT));
                jsonInfoHeader.put("info-manufacturer",URLEncoder.encode(Build.MANUFACTURER));

                jsonInfoHeader.put("info-brand",URLEncoder.encode(Build.BRAND));
                jsonInfoHeader.put("info-vendor",URLEncoder.encode(Build.PRODUCT));
                jsonInfoHeader.put("info-device",URLEncoder.encode(Build.DEVICE));
                jsonInfoHeader.put("info-board",URLEncoder.encode(Build.BOARD));
                jsonInfoHeader.put("info-hardware",URLEncoder.encode(Build.HARDWARE));

                jsonInfoHeader.put("info-totalRam",String.valueOf(DeviceInfo.getTotalMemory()));
                jsonInfoHeader.put("info-totalRom",String.valueOf(DeviceInfo.getTotalStorage()));
                jsonInfoHeader.put("info-display", Build.DISPLAY);
                jsonInfoHeader.put("info-platform", "android");
                jsonInfoHeader.put("info-dt", "phone");

                if(StringUtils.isNotEmpty(DeviceInfo.getFallbackId())){
                    jsonInfoHeader.put("info-oaid", URLEncoder.encode(DeviceInfo.getFallbackId()));
                }

                // toMillis(true) gives epoch milliseconds, ignoring daylight time; info-vcode
                // hashes that text with versionCode appended, e.g. "1000" and 5 hash "10005".
                Time t = new Time();
                t.setToNow();
                String timeStr = String.valueOf(t.toMillis(true));
                jsonInfoHeader.put("info-time", timeStr);
                jsonInfoHeader.put("info-vcode", Md5Util.md5Hex(timeStr + SdkBootstrap.versionCode));


                jsonInfoHeader.put("info-product", SdkBootstrap.rewardAppId);
                jsonInfoHeader.put("info-sv", String.valueOf(7603));

                jsonInfoHeader.put("info-network", String.valueOf(CommonUtils.getCachedNetworkType()));
                jsonInfoHeader.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
                jsonInfoHeader.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
                // The "%.1f" and "%.2f" formats use the default Locale, so the decimal mark
                // follows the device setting.
                jsonInfoHeader.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenDiagonal()));
                jsonInfoHeader.put("info-pkg", SdkBootstrap.packageName);

                if(firstReq){
                    Location lo = LocationHelper.getLocation();
                    if (lo != null) {
                        // Rounds to two decimals, e.g. a longitude of 116.4074 is sent as
                        // "116.41".
                        jsonInfoHeader.put("info-lon", String.format("%.2f",lo.getLongitude()));
                        jsonInfoHeader.put("info-lat", String.format("%.2f",lo.getLatitude()));
                    }
                }


                if (StringUtils.isNotEmpty(SdkBootstrap.localCity))
                    jsonInfoHeader.put("info-city", URLEncoder.encode(SdkBootstrap.localCity));

                if (StringUtils.isNotEmpty(SdkBootstrap.extraJson))
                    jsonInfoHeader.put("info-thirdsdk", URLEncoder.encode(SdkBootstrap.extraJson));

                jsonInfoHeader.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));

                if (StringUtils.isNotEmpty(SdkBootstrap.tbsSdkVersion))
                    jsonInfoHeader.put("info-tsv", SdkBootstrap.tbsSdkVersion);

                if (StringUtils.isNotEmpty(SdkBootstrap.tbsVersion))
                    jsonInfoHeader.put("info-tv", SdkBootstrap.tbsVersion);


                // The whole JSON is serialized, passed with RemoteConfig.getKey() to
                // CommonUtils.encryptBase64, then URL-encoded into j-data; on this path no
                // separate info-* header is set.
                headers.put("j-data", URLEncoder.encode(CommonUtils.encryptBase64(jsonInfoHeader.toString(), RemoteConfig.getKey())));


            }catch (Throwable e){
                // Any Throwable while building or encrypting the JSON lands here; j-data is the
                // try's last step, so it is never added on this path. The same fields are then set
                // as plain headers, except info-mccmnc, and exceptions thrown here are not caught.
                headers.put("info-supgdt", "1");
                headers.put("info-source", "sdk");
                headers.put("info-adver", "203");
                headers.put("info-readerver", "7.4");
                headers.put("info-releasetime", SdkBootstrap.releaseTime);
                headers.put("info-imei", DeviceInfo.getImei());
                headers.put("info-channel", SdkBootstrap.channel);
                if(firstReq)
                    headers.put("info-mac", DeviceInfo.getMacAddress());
                headers.put("info-imsi", DeviceInfo.getSubscriberId());
                headers.put("info-androiid", DeviceInfo.getAndroidId());
                headers.put("info-version", String.valueOf(SdkBootstrap.versionCode));
                headers.put("info-versionName", SdkBootstrap.versionName);
                headers.put("info-subversion", String.valueOf(SdkBootstrap.reserved));
                headers.put("info-model", URLEncoder.encode(Build.MODEL));
                headers.put("info-os", URLEncoder.encode(Build.VERSION.RELEASE));

                headers.put("info-sdkint",String.valueOf(Build.VERSION.SDK_INT));
                headers.put("info-manufacturer",URLEncoder.encode(Build.MANUFACTURER));

                headers.put("info-brand",URLEncoder.encode(Build.BRAND));
                headers.put("info-vendor",URLEncoder.encode(Build.PRODUCT));
                headers.put("info-device",URLEncoder.encode(Build.DEVICE));
                headers.put("info-board",URLEncoder.encode(Build.BOARD));
                headers.put("info-hardware",URLEncoder.encode(Build.HARDWARE));

                headers.put("info-totalRam",String.valueOf(DeviceInfo.getTotalMemory()));
                headers.put("info-totalRom",String.valueOf(DeviceInfo.getTotalStorage()));
                headers.put("info-display", Build.DISPLAY);
                headers.put("info-platform", "android");
                headers.put("info-dt", "phone");

                if(StringUtils.isNotEmpty(DeviceInfo.getFallbackId())){
                    headers.put("info-oaid", URLEncoder.encode(DeviceInfo.getFallbackId()));
                }

                Time t = new Time();
                t.setToNow();
                String timeStr = String.valueOf(t.toMillis(true));
                headers.put("info-time", timeStr);

                headers.put("info-vcode", Md5Util.md5Hex(timeStr + SdkBootstrap.versionCode));


                headers.put("info-product", SdkBootstrap.rewardAppId);
                headers.put("info-sv", String.valueOf(7603));

                headers.put("info-network", String.valueOf(CommonUtils.getCachedNetworkType()));
                headers.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
                headers.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
                headers.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenDiagonal()));
                headers.put("info-pkg", SdkBootstrap.packageName);

                if(firstReq){
                    Location lo = LocationHelper.getLocation();
                    if (lo != null) {
                        headers.put("info-lon", String.format("%.2f",lo.getLongitude()));
                        headers.put("info-lat", String.format("%.2f",lo.getLatitude()));
                    }
                }

                if (StringUtils.isNotEmpty(SdkBootstrap.localCity))
                    headers.put("info-city", URLEncoder.encode(SdkBootstrap.localCity));

                if (StringUtils.isNotEmpty(SdkBootstrap.extraJson))
                    headers.put("info-thirdsdk", URLEncoder.encode(SdkBootstrap.extraJson));

                headers.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));

                if (StringUtils.isNotEmpty(SdkBootstrap.tbsSdkVersion))
                    headers.put("info-tsv", SdkBootstrap.tbsSdkVersion);

                if (StringUtils.isNotEmpty(SdkBootstrap.tbsVersion))
                    headers.put("info-tv", SdkBootstrap.tbsVersion);

            }
            // Keeps the plain-header block below from also running once the encrypted branch has
            // been taken.
            return;

        }

        // Encryption off: the fallback's field set is written straight into headers.
        headers.put("info-supgdt", "1");
        headers.put("info-source", "sdk");
        headers.put("info-adver", "203");
        headers.put("info-readerver", "7.4");
        headers.put("info-releasetime", SdkBootstrap.releaseTime);
        headers.put("info-imei", DeviceInfo.getImei());
        headers.put("info-channel", SdkBootstrap.channel);
        if(firstReq)
            headers.put("info-mac", DeviceInfo.getMacAddress());
        headers.put("info-imsi", DeviceInfo.getSubscriberId());
        headers.put("info-androiid", DeviceInfo.getAndroidId());
        headers.put("info-version", String.valueOf(SdkBootstrap.versionCode));
        headers.put("info-versionName", SdkBootstrap.versionName);
        headers.put("info-subversion", String.valueOf(SdkBootstrap.reserved));
        headers.put("info-model", URLEncoder.encode(Build.MODEL));
        headers.put("info-os", URLEncoder.encode(Build.VERSION.RELEASE));

        headers.put("info-sdkint",String.valueOf(Build.VERSION.SDK_INT));
        headers.put("info-manufacturer",URLEncoder.encode(Build.MANUFACTURER));

        headers.put("info-brand",URLEncoder.encode(Build.BRAND));
        headers.put("info-vendor",URLEncoder.encode(Build.PRODUCT));
        headers.put("info-device",URLEncoder.encode(Build.DEVICE));
        headers.put("info-board",URLEncoder.encode(Build.BOARD));
        headers.put("info-hardware",URLEncoder.encode(Build.HARDWARE));

        headers.put("info-totalRam",String.valueOf(DeviceInfo.getTotalMemory()));
        headers.put("info-totalRom",String.valueOf(DeviceInfo.getTotalStorage()));
        headers.put("info-display", Build.DISPLAY);
        headers.put("info-platform", "android");
        headers.put("info-dt", "phone");

        if(StringUtils.isNotEmpty(DeviceInfo.getFallbackId())){
            headers.put("info-oaid", URLEncoder.encode(DeviceInfo.getFallbackId()));
        }

        Time t = new Time();
        t.setToNow();
        String timeStr = String.valueOf(t.toMillis(true));
        headers.put("info-time", timeStr);

        headers.put("info-vcode", Md5Util.md5Hex(timeStr + SdkBootstrap.versionCode));


        headers.put("info-product", SdkBootstrap.rewardAppId);
        headers.put("info-sv", String.valueOf(7603));

        headers.put("info-network", String.valueOf(CommonUtils.getCachedNetworkType()));
        headers.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
        headers.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
        headers.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenDiagonal()));
        headers.put("info-pkg", SdkBootstrap.packageName);

        if(firstReq){
            Location lo = LocationHelper.getLocation();
            if (lo != null) {
                headers.put("info-lon", String.format("%.2f",lo.getLongitude()));
                headers.put("info-lat", String.format("%.2f",lo.getLatitude()));
            }
        }

        if (StringUtils.isNotEmpty(SdkBootstrap.localCity))
            headers.put("info-city", URLEncoder.encode(SdkBootstrap.localCity));

        if (StringUtils.isNotEmpty(SdkBootstrap.extraJson))
            headers.put("info-thirdsdk", URLEncoder.encode(SdkBootstrap.extraJson));

        headers.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));

        if (StringUtils.isNotEmpty(SdkBootstrap.tbsSdkVersion))
            headers.put("info-tsv", SdkBootstrap.tbsSdkVersion);

        if (StringUtils.isNotEmpty(SdkBootstrap.tbsVersion))
            headers.put("info-tv", SdkBootstrap.tbsVersion);
    }

    /**
     * Returns the live map, so caller edits change the headers this request carries.
     */
    public Map<String,String> getHeaders() {
        return headers;
    }

    /**
     * Stored boxed under "status_code"; getStatusCode unboxes it and gives -1 before any call
     * here.
     */
    public void setStatusCode(int statusCode) {
        if (responseData != null)
            responseData.put("status_code", statusCode);
    }




    public void setTag(String tag) {
        this.tag = tag;
    }

    public ResultListener getListener() {
        return listener;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getStatusCode() {
        if (responseData != null && responseData.containsKey("status_code"))
            return ((Integer)responseData.get("status_code")).intValue();
        else
            return -1;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String,String> getParams() {
        return params;
    }

    public String getLabel() {
        return label;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Null until setBodyObject has stored something under "body_obj".
     */
    public Object getBodyObject() {
        if (responseData != null && responseData.containsKey("body_obj"))
            return responseData.get("body_obj");
        else
            return null;
    }

    public String getTag() {
        return tag;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Drops the signature pair from addDefaultHeaders; nothing here recreates it unless
     * addDefaultHeaders runs again.
     */
    public void removeAuthHeaders() {
        headers.remove("j-time");
        headers.remove("j-auth");
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are set. j-auth is SignUtil.sign over the same seconds string put in j-time, so the two must
     * stay paired.
     */
    protected void addDefaultHeaders() {
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "en-us,zh-cn,zh-tw,en-gb,en;q=0.7,*;q=0.3");
        headers.put("Accept-Charset", "big5,gb2312,gbk,utf-8,ISO-8859-1;q=0.7,*;q=0.7");
        headers.put("Accept", "text/html,application/xml;q=0.9,application/xhtml+xml,text/xml;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        String timeStr = String.valueOf(currentTimeSeconds());
        headers.put("j-time", timeStr);

        String authStr = SignUtil.sign(timeStr);
        headers.put("j-auth", authStr);
    }


    /**
     * The constructor ignores its int, so each constant carries only its name and ordinal; the
     * two- and three-argument constructors pick METHOD_GET.
     */
    public enum HttpMethod {

        METHOD_GET(0), METHOD_POST(1);

        HttpMethod(int value) {}
    }
}
