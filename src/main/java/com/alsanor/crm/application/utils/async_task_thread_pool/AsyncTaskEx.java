package com.alsanor.crm.application.utils.async_task_thread_pool;

import android.os.AsyncTask;

/**
 * A background task meant to run on an AsyncTaskThreadPool (an Executor:
 * task.executeOnExecutor(pool, params)) rather than on AsyncTask's shared executor. Rows keep
 * one so they can cancel() it when they are recycled.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
