/*
 * SQLite store for the SDK. Table records holds data objects as JSON and errors as text, each with
 * a creation time, a send key and a sent flag; table config holds one JSON row. A send cycle runs
 * in order: getPendingKey tags every unsent row with a fresh UUID, loadDataObjects and loadErrors
 * read the unsent rows carrying that key, and markSent flags them. Rows added after the key was
 * issued carry no key and wait for the next cycle.
 */
package com.quatenia.tdsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Data objects and errors waiting to be sent, and the saved config.
 */
public final class LocalDatabase extends SQLiteOpenHelper {
    private static final String RECORDS = "records";
    private static final String DATA = "data";
    private static final String ERROR = "error";
    /**
     * Package-private so Config can read the default server URL resource.
     */
    final Context context;
    public static final Companion Companion = new Companion();

    private LocalDatabase(Context context) {
        super(context, "tdsdk.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // send_key stays null until getPendingKey; sent is 0 until markSent sets 1.
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, body TEXT NOT NULL, created INTEGER NOT NULL, send_key TEXT, sent INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, body TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void insert(DataObject dataObject) {
        // created is the collect time, not the insert time, so expiry counts from collection.
        add(DATA, JsonMapper.INSTANCE.toJson(dataObject), dataObject.getCollect_time());
    }

    public final void logError(Throwable error) {
        // String.valueOf gives the throwable's toString, e.g. "java.lang.IllegalStateException:
        // disk full".
        add(ERROR, String.valueOf(error), System.currentTimeMillis());
    }

    private void add(String kind, String body, long created) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("body", body);
        values.put("created", created);
        getWritableDatabase().insert(RECORDS, null, values);
    }

    public final void deleteOlderThan(long days) {
        // For days = 1 the cutoff is now minus 86,400,000 ms; only data rows older than that are
        // deleted, sent or not, and errors are kept.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        getWritableDatabase().delete(RECORDS, "kind = ? AND created < ?", new String[]{DATA, String.valueOf(oldest)});
    }

    /**
     * Gives every data object and error not yet sent one new key.
     */
    public final String getPendingKey() {
        String key = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("send_key", key);
        // Rows keyed by an earlier call but still unsent get the new key, so the earlier key then
        // matches none of them.
        getWritableDatabase().update(RECORDS, values, "sent = 0", null);
        return key;
    }

    public final List<DataObject> loadDataObjects(String key) {
        List<DataObject> dataObjects = new ArrayList<>();
        for (String body : load(DATA, key)) {
            dataObjects.add((DataObject) JsonMapper.INSTANCE.fromJson(body, DataObject.class));
        }
        return dataObjects;
    }

    public final List<String> loadErrors(String key) {
        return load(ERROR, key);
    }

    private List<String> load(String kind, String key) {
        List<String> bodies = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(RECORDS, new String[]{"body"}, "kind = ? AND send_key = ? AND sent = 0", new String[]{kind, key}, null, null, "id")) {
            while (cursor.moveToNext()) {
                bodies.add(cursor.getString(0));
            }
        }
        return bodies;
    }

    public final void markSent(String key) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        getWritableDatabase().update(RECORDS, values, "send_key = ?", new String[]{key});
    }

    final String loadConfig() {
        try (Cursor cursor = getReadableDatabase().query("config", new String[]{"body"}, null, null, null, null, null)) {
            // Only the first row is read; an empty table gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    final void saveConfig(String body) {
        ContentValues values = new ContentValues();
        // The fixed id 1 with CONFLICT_REPLACE keeps at most one config row.
        values.put("id", 1);
        values.put("body", body);
        getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static final class Companion {

        private Companion() {
        }

        public final LocalDatabase getInstance(Context context) {
            return new LocalDatabase(context.getApplicationContext());
        }
    }
}
