// Stand-in for Google Play services tasks: a task whose result is already known; listeners get it
// on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult mResult;

    /**
     * A null result stands for "no result": success listeners are then not called.
     */
    public Task(TResult result) {
        mResult = result;
    }

    /**
     * Posted to the main looper; skipped if the activity is finishing or gone by then.
     */
    public Task<TResult> addOnSuccessListener(final Activity activity,
                                              final OnSuccessListener<? super TResult> listener) {
        if (mResult == null) {
            return this;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onSuccess(mResult);
                }
            }
        });
        return this;
    }
}
