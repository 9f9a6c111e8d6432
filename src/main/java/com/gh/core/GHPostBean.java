/*
 * Carries the settings for one HTTP POST request. These are the target url and numeric id,
 * optional header and body maps, an extra data map, a result class and object, and flags for
 * loading display, error toasts, retry and handler routing. The constructors chain, each one
 * adding a field, and everything else is set through setters. The defaults show loading and error
 * toasts, route errors and results through handlers, and use a 60000 ms timeout.
 */
package com.gh.core;

import java.util.Map;

public class GHPostBean {
    private int urlid;
    private String url;
    private Map<String, String> headerMap;
    private Map<String, String> bodyMap;
    /**
     * Free-form values held apart from the string-only header and body maps.
     */
    private Map<String, Object> data;
    private Class clazz;
    private Object obj;
    /**
     * Defaults to false, and only setNative changes it.
     */
    private boolean isNative = false;
    /*超时时间 时间单位 毫秒*/
    private int time = 60000;
    /** 服务器异常*/
    private int errorCode;
    /** 是否由 error handler 处理*/
    private boolean isHandlerError = true;
    /** 服务器返回没有收到*/
    private boolean showRetry = false;
    /** 重试次数*/
    private int retryCount;
    /** 是否由 service result 处理*/
    private boolean isHandlerService = true;
    /**显示loading*/
    private boolean isShowLoading = true;
    /**显示错误提示*/
    private boolean isShowErrorToast = true;

    /**
     * Text that is included in toString and stays null until setSteps runs.
     */
    private String steps;

    /**
     * Leaves url null and urlid 0 until setUrl and setUrlid are called.
     */
    public GHPostBean() {

    }

    public GHPostBean(String url, int urlid) {
        this.url = url;
        this.urlid = urlid;
    }

    /**
     * The body map is stored by reference, so later changes the caller makes to it show up in this
     * bean.
     */
    public GHPostBean(String url, int urlid, Map<String, String> map) {
        this(url, urlid);
        bodyMap = map;
    }

    /**
     * cls is stored without checks, and passing null simply leaves clazz unset.
     */
    public GHPostBean(String url, int urlid, Map<String, String> map, Class cls) {
        this(url, urlid, map);
        clazz = cls;
    }

    /**
     * Builds through the body-only constructor first and then assigns the header, so swapped
     * arguments would put the headers in bodyMap without any error.
     */
    public GHPostBean(String url, int urlid, Map<String, String> header, Map<String, String> body) {
        this(url, urlid, body);
        headerMap = header;
    }

    public int getUrlid() {
        return urlid;
    }

    public void setUrlid(int urlId) {
        this.urlid = urlId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(Map<String, String> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getTime() {
        return time;
    }

    /**
     * The value is read as milliseconds, and since there is no range check, zero or negative
     * values are stored as given.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
    }

    public boolean isHandlerService() {
        return isHandlerService;
    }

    public void setHandlerService(boolean isHandlerService) {
        this.isHandlerService = isHandlerService;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Stored as given, and nothing in this bean counts retries down.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isHandlerError() {
        return isHandlerError;
    }

    public void setHandlerError(boolean isHandlerError) {
        this.isHandlerError = isHandlerError;
    }

    public boolean isShowErrorToast() {
        return isShowErrorToast;
    }

    public void setShowErrorToast(boolean isShowErrorToast) {
        this.isShowErrorToast = isShowErrorToast;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Stays 0 until it is set here.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    /**
     * Prints every field, with maps and objects using their own toString and url and steps in
     * quotes, so a missing url prints as 'null'.
     */
    @Override
    public String toString() {
        return "GHPostBean{" +
                "urlid=" + urlid +
                ", url='" + url + '\'' +
                ", headerMap=" + headerMap +
                ", bodyMap=" + bodyMap +
                ", data=" + data +
                ", clazz=" + clazz +
                ", obj=" + obj +
                ", isNative=" + isNative +
                ", time=" + time +
                ", errorCode=" + errorCode +
                ", isHandlerError=" + isHandlerError +
                ", showRetry=" + showRetry +
                ", retryCount=" + retryCount +
                ", isHandlerService=" + isHandlerService +
                ", isShowLoading=" + isShowLoading +
                ", isShowErrorToast=" + isShowErrorToast +
                ", steps='" + steps + '\'' +
                '}';
    }
}
