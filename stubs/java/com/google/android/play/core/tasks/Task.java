// Stand-in for Play Core Task: an asynchronous result handed to success listeners.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener);
}
