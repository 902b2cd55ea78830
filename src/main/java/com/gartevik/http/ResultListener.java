/*
 * Callback held by HttpRequest to report a request's outcome, either with a message code or with a
 * body.
 */
package com.gartevik.http;

public interface ResultListener {

    public abstract void onResult(int requestCode, int statusCode, int messageWhat, Object obj);

    public abstract void onResultWithBody(int requestCode, int statusCode, Object body, Object userData);
}
