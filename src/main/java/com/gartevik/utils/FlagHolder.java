package com.gartevik.utils;

/** Event: an ad in the page was clicked (true for an SDK ad, false for an H5 ad). */
public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
