/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): a result that comes
 * later. The stand-in that made the task completes it (setResult / setException) from any
 * thread; listeners run on the main thread, also those added after completion.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play services Task is abstract and offers getResult, isComplete and isSuccessful. This stub
 * has none of these, so its result reaches only the listeners.
 */
public class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        deliver(listener, null);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        deliver(null, listener);
        return this;
    }

    /** Completes the task with a result (called by the stand-in that made it). */
    public void setResult(T result) {
        finish(result, null);
    }

    /** Completes the task with a failure (called by the stand-in that made it). */
    public void setException(Exception exception) {
        finish(null, exception);
    }

    private void finish(T result, Exception exception) {
        List<OnSuccessListener<? super T>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<? super T> listener : successes) {
            deliver(listener, null);
        }
        for (OnFailureListener listener : failures) {
            deliver(null, listener);
        }
    }

    private void deliver(final OnSuccessListener<? super T> success, final OnFailureListener failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exception == null && success != null) {
                    success.onSuccess(result);
                } else if (exception != null && failure != null) {
                    failure.onFailure(exception);
                }
            }
        });
    }
}
