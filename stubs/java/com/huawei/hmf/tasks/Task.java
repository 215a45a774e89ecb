// Stand-in for HUAWEI HMF tasks: a task finished at creation with a result or an exception; its
// listeners run on the main thread, also when added after completion.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> l) {
        if (exception == null) post(() -> l.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener l) {
        if (exception != null) post(() -> l.onFailure(exception));
        return this;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> l) {
        post(() -> l.onComplete(this));
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
