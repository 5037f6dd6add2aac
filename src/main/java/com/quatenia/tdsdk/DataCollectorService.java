/*
 * Background worker that runs one DataCollector pass on the application context and reports
 * success, or failure if that pass throws.
 */
package com.quatenia.tdsdk;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The periodic work that collects and stores one data object.
 */
public final class DataCollectorService extends Worker {

    public DataCollectorService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            new DataCollector(getApplicationContext()).collectAndStore();
            return ListenableWorker.Result.success();
        } catch (Exception exception) {
            // Any Exception ends here without being logged; Errors are not caught.
            return ListenableWorker.Result.failure();
        }
    }
}
