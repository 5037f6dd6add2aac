/*
 * Starts the SDK once per process. start checks the API level, then under a lock sets a running
 * flag and creates an initializer that does its work on a single background thread. That thread
 * refreshes GDPR state, runs one collection pass and schedules the periodic jobs, in that order,
 * logging any exception to the database.
 */
package com.quatenia.tdsdk;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TDSdk {

    public static final TDSdk INSTANCE = new TDSdk();

    // Flag to ensure we only run once
    private static boolean isRunning = false;

    // Lock object for thread-safe initialization
    private static final Object LOCK = new Object();

    private TDSdk() {
        // private constructor
    }

    /**
     * Entry point for starting the SDK.
     * Pass your Application Context.
     */
    public static final void start(Context applicationContext) {
        try {
            if (!NetworkClient.INSTANCE.isApiVersionSupported()) {
                Log.w("TDSdk", "Unsupported api version, minimum version is 26");
                return;
            }

            // The check and set of isRunning happen together under LOCK, so two concurrent calls
            // cannot both pass; a call rejected for the API level leaves the flag false.
            synchronized(LOCK) {
                if (isRunning) {
                    return; // already running, do nothing
                }
                isRunning = true;

                new SdkInitializer(applicationContext);
            }
        } catch (Throwable ignored) {
        }
    }

    private static class SdkInitializer {
        private Context context;
        private LocalDatabase database;
        private Config config;
        private final DataCollector collector;

        public SdkInitializer(Context applicationContext) {
            this.context = applicationContext;
            this.database = LocalDatabase.Companion.getInstance(applicationContext.getApplicationContext());
            this.config = Config.Companion.fromDatabase(database);

            Executor exec = Executors.newSingleThreadExecutor();
            this.collector = new DataCollector(this.context);

            // The database lookup and config load above run on the caller's thread; the consent
            // refresh, collection and scheduling run on the executor thread.
            exec.execute(() -> runInBackground(this));
        }

        private static final void runInBackground(SdkInitializer initializer) {
            initializer.initialize();
        }

        protected final void initialize() {
            try {
                try {
                    PrivacyManager.Companion.getInstance(this.context.getApplicationContext()).updateGdprFromGoogleOnline();

                    collector.collectAndStore();

                    JobStarter.Companion.scheduleWork(this.context.getApplicationContext());
                } catch (Exception e) {
                    database.logError(e);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Forwards the consent choice to PrivacyManager on the caller's thread, with no running check.
     */
    public final void userConsentInitalize(boolean consent, Context context) {
        PrivacyManager.Companion.getInstance(context).updateConsent(consent);
    }
}
