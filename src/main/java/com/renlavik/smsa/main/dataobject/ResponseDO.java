/*
 * Pairs a ServiceMethods value with its result. Check method before casting data, because data's
 * type depends on it.
 */
package com.renlavik.smsa.main.dataobject;

/**
 * A web service answer: the call it answers, and its parsed data (null when the call failed).
 */
public class ResponseDO {

    public enum ServiceMethods {
        WS_GETOTPSEARCHBYMOBILE, WS_GETOTPSEARCHBYMOBILECORE, WS_GETADDRESSDETAIL, WS_UPDATELANGUAGE
    }

    public ServiceMethods method;
    public Object data;

    public ResponseDO(ServiceMethods method, Object data) {
        this.method = method;
        this.data = data;
    }
}
