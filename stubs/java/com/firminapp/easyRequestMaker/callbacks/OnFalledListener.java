/*
 * Stand-in for firminapp's OnFalledListener (com.firminapp.easyRequestMaker.callbacks): called on
 * the main thread when a request got no reply at all.
 */
package com.firminapp.easyRequestMaker.callbacks;

public interface OnFalledListener {
    void onFailled();
}
