package com.fl.saas.base.widget;

/** The failure of one ad source, for the error report. */
public class ErrorInfo {

    public String adv_id;
    public String tagid;
    public int code;
    public int errorType;
    public String msg;

    public ErrorInfo(String adv_id, String tagid, int code, int errorType, String msg) {
        this.adv_id = adv_id;
        this.tagid = tagid;
        this.code = code;
        this.errorType = errorType;
        this.msg = msg;
    }
}
