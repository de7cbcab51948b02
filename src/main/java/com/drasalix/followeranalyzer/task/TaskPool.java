/*
 * Lazily creates one shared pool of ten worker threads and exposes its executor; callers submit
 * work through getInstance().getThread().
 */
package com.drasalix.followeranalyzer.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPool {

    private static TaskPool instance;

    private ThreadPoolExecutor thread;

    private final int KEEP_ALIVE_TIME = 1;
    private final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Unbounded queue: once all ten threads are busy, further tasks wait here rather than being
     * rejected or causing more threads to start.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    private TaskPool(){
        thread = new ThreadPoolExecutor(10,10
        ,KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT,queue);
    }

    public static synchronized TaskPool getInstance(){
        if(instance==null){
            instance = new TaskPool();
        }
        return instance;
    }

    public ThreadPoolExecutor getThread(){
        return thread;
    }

}
