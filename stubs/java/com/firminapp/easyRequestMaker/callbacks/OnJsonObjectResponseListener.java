/*
 * Stand-in for firminapp's OnJsonObjectResponseListener (com.firminapp.easyRequestMaker.callbacks):
 * called on the main thread with a 2xx JSON reply, or with the body and status code of any other
 * reply.
 */
package com.firminapp.easyRequestMaker.callbacks;

import org.json.JSONObject;

public interface OnJsonObjectResponseListener {
    void onJsonObjetResponse(JSONObject response);

    void onUnsuccefull(String response, String code);
}
