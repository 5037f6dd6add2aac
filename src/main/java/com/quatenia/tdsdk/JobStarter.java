package com.quatenia.tdsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

import q5.b0_2;
import q5.c0_2;
import q5.p_2;
import q5.u_2;

public final class JobStarter extends BroadcastReceiver {
    public static final Companion Companion = new Companion();

    @Override
    public void onReceive(Context contextIntent, Intent intent) {
        try {
            Companion.scheduleWork(contextIntent);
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
                enqueueWork(DataCollectorService.class, "DataCollectorService", config.getCollect_interval(), config.getCollect_initial_delay(), p_2.NOT_REQUIRED, context);
                enqueueWork(DataSenderService.class, "DataSenderService", config.getSend_interval(), config.getSend_initial_delay(), p_2.CONNECTED, context);

            } catch (Exception exception) {
                LocalDatabase.Companion.getInstance(context).logError(exception);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        public final void enqueueWork(Class<? extends Worker> workerClass, String label, long periodMillis, long initialDelayMillis, p_2 networkType, Context context) {
            q5.d_2 constraints = new q5.d_2.a_2().b(networkType).a();

            c0_2 workRequest = ((u_2.a_2) new u_2.a_2(workerClass, periodMillis, TimeUnit.MILLISECONDS).m(initialDelayMillis, TimeUnit.MILLISECONDS).a(label).j(constraints)).b();

            b0_2 workManager = b0_2.i(context);

            workManager.f(label, q5.g_2.REPLACE, (u_2) workRequest);
        }
    }
}
