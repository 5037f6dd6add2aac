/*
 * Schedules the two periodic background jobs, collection and sending, from the stored config. It
 * runs when the receiver gets a broadcast and when other code calls scheduleWork directly. Each
 * job is enqueued as unique periodic work under its own label with REPLACE, so scheduling again
 * swaps in a new request instead of adding a second one.
 */
package com.quatenia.tdsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

public final class JobStarter extends BroadcastReceiver {
    public static final Companion Companion = new Companion();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any throwable is swallowed, so a scheduling failure never escapes the receiver.
        try {
            Companion.scheduleWork(context);
        } catch (Throwable ignored) {
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final void scheduleWork(Context context) {
            LocalDatabase db = null;
            try {
                db = LocalDatabase.Companion.getInstance(context);
                Config config = Config.Companion.fromDatabase(db);
                // Collection runs without a network constraint, while sending waits for a
                // connected network.
                enqueueWork(DataCollectorService.class, "DataCollectorService", config.getCollect_interval(), config.getCollect_initial_delay(), NetworkType.NOT_REQUIRED, context);
                enqueueWork(DataSenderService.class, "DataSenderService", config.getSend_interval(), config.getSend_initial_delay(), NetworkType.CONNECTED, context);

            } catch (Exception exception) {
                LocalDatabase.Companion.getInstance(context).logError(exception);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        /**
         * Period and initial delay are in milliseconds; the label serves both as tag and as unique
         * work name.
         */
        public final void enqueueWork(Class<? extends Worker> workerClass, String label, long periodMillis, long initialDelayMillis, NetworkType networkType, Context context) {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkType).build();

            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(workerClass, periodMillis, TimeUnit.MILLISECONDS).setInitialDelay(initialDelayMillis, TimeUnit.MILLISECONDS).addTag(label).setConstraints(constraints).build();

            WorkManager workManager = WorkManager.getInstance(context);

            workManager.enqueueUniquePeriodicWork(label, ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        }
    }
}
