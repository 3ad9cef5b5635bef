package com.alsanor.crm.application.utils.async_task_thread_pool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of its own for AsyncTaskEx work, so a list's picture tasks neither wait behind nor
 * hold up the app's other AsyncTasks.
 */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {
    private final Set<Thread> mRunning = Collections.synchronizedSet(new HashSet<Thread>());

    public AsyncTaskThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        mRunning.add(t);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        mRunning.remove(Thread.currentThread());
    }

    /**
     * Drops the tasks still waiting and, with mayInterruptIfRunning, interrupts the running ones.
     */
    public void cancelAllTasks(boolean mayInterruptIfRunning) {
        // Dropped, not cancelled: a cancelled AsyncTask future would still post its result
        getQueue().clear();
        if (mayInterruptIfRunning) {
            synchronized (mRunning) {
                for (Thread t : mRunning) {
                    t.interrupt();
                }
            }
        }
    }
}
