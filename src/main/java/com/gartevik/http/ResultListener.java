package com.gartevik.http;

public interface ResultListener {

    public abstract void onResult(int i, int j, int k, Object obj);

    public abstract void onResultWithBody(int i, int j, Object obj, Object obj1);
}
