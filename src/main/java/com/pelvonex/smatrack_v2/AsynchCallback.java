/*
 * Callback for Asynch_GET: responsecall gets the response body, exceptioncall gets a read error.
 */
package com.pelvonex.smatrack_v2;

import org.json.JSONException;

public interface AsynchCallback {
    void responsecall(String s) throws JSONException;
    void exceptioncall(Exception e);
}
