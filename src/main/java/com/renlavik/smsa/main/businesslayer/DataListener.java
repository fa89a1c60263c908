/*
 * CommonBL calls this once per request, passing the answer or null data.
 */
package com.renlavik.smsa.main.businesslayer;

import com.renlavik.smsa.main.dataobject.ResponseDO;

/**
 * Receives each web service answer on the main thread.
 */
public interface DataListener {
    void dataRetrieved(ResponseDO data);
}
