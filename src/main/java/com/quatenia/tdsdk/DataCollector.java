/*
 * Runs one collection pass against the local database. It reads the stored config, deletes records
 * older than its expiry in days, gathers a new data object and inserts it, logging and rethrowing
 * any exception.
 */
package com.quatenia.tdsdk;

import android.content.Context;

public final class DataCollector {
    private final Context context;

    public DataCollector(Context appContext) {
        this.context = appContext;
    }

    public final void collectAndStore() {
        LocalDatabase db = LocalDatabase.Companion.getInstance(this.context);

        try {
            Config config = Config.Companion.fromDatabase(db);

            db.deleteOlderThan(config.getExpire_time_days());

            DataObject dataObject = new DataObject();
            dataObject.collect(context, config);

            db.insert(dataObject);
        } catch (Exception e) {
            LocalDatabase.Companion.getInstance(context).logError(e);
            throw e;
        } finally {
            // Runs on success and on failure; the error log above gets its handle through a
            // separate getInstance call.
            db.close();
        }
    }
}
