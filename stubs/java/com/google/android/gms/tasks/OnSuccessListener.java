/*
 * Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks): called on
 * the main thread with a Task's result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
