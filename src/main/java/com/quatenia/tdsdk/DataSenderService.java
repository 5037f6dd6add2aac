/*
 * Uploads stored records and logged errors for the pending key as a WorkManager worker. The
 * constructor fills static fields with the application context, a database handle and the stored
 * config, which doWork and the helpers share. doWork passes the configured server URL and pending
 * key to postData. postData posts a JSON payload and follows temporary redirects; on HTTP 200 it
 * marks the key sent, hands the reply to the network client and applies any config the reply
 * carries.
 */
package com.quatenia.tdsdk;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public final class DataSenderService extends Worker {
    /**
     * Static, so each newly built worker overwrites these for every instance.
     */
    private static Context appContext;
    private static LocalDatabase db;
    private static Config config;
    public static final Companion Companion = new Companion();

    /**
     * Serialized as the request body; a list left unset stays null and is dropped from the JSON.
     */
    private final class SendObject {
        private List<DataObject> dataObjects;
        private List<String> errors;

        public SendObject() {
        }

        public final List<DataObject> getDataObjects() {
            return dataObjects;
        }

        public final List<String> getErrors() {
            return errors;
        }

        public final void setDataObjects(List<DataObject> list) {
            dataObjects = list;
        }

        public final void setErrors(List<String> list) {
            errors = list;
        }
    }

    public DataSenderService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        appContext = getApplicationContext();
        db = LocalDatabase.Companion.getInstance(getApplicationContext());
        config = Config.Companion.fromDatabase(db);
    }

    /**
     * On any load failure it logs and returns an empty SendObject, whose null record list makes
     * postData return without sending.
     */
    private final SendObject buildPayload(String serialKey) {
        try {
            SendObject sendObject = new SendObject();

            sendObject.setDataObjects(db.loadDataObjects(serialKey));
            sendObject.setErrors(db.loadErrors(serialKey));
            return sendObject;
        } catch (Exception e) {
            db.logError(e);

            return new SendObject();
        }
    }

    private final void postData(String serverUrl, String serialKey) throws Exception {
        HttpURLConnection conn = null;
        try {
            String requestUrl = serverUrl;

            // Each pass opens a fresh connection and rebuilds the payload; only a 302 reply leads
            // to another pass.
            while (true) {
                conn = NetworkClient.INSTANCE.openConnection(requestUrl);
                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();

                SendObject payload = buildPayload(serialKey);

                List<DataObject> dataObjects = payload.getDataObjects();

                // nothing left to send, or it could not be loaded
                if (dataObjects == null || dataObjects.isEmpty()) {
                    return;
                }

                String json = JsonMapper.INSTANCE.toJson(payload);

                if (json != null) {
                    NetworkClient.INSTANCE.writeBody(outputStream, json);
                }

                // A 200 ends the loop, a 302 restarts it, and any other code throws an IOException
                // that doWork reports as failure.
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    db.markSent(serialKey);

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    JSONObject jsonObject = new JSONObject(bufferedReader.lines().collect(Collectors.joining()));

                    // A failure inside handleResponse is only logged, so the config below is still
                    // applied.
                    try {
                        NetworkClient.INSTANCE.handleResponse(jsonObject, db);
                    } catch (Exception e) {
                        db.logError(e);
                    }
                    if (jsonObject.has("config")) {
                        String newConfig = jsonObject.getString("config");

                        applyRemoteConfig(newConfig);
                    }
                    return;
                }

                // follow the redirect and send again
                if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String loc = conn.getHeaderField("Location");
                    // Resolves the Location header against the current URL, so a relative location
                    // keeps the current host.
                    URL next = new URL(new URL(requestUrl), loc);
                    requestUrl = next.toExternalForm();
                    conn.disconnect();
                    continue;
                }
                throw new IOException("Server answered " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns false and changes nothing if the text does not map to a Config; otherwise it saves
     * the config and reschedules both jobs so new intervals take effect.
     */
    private final boolean applyRemoteConfig(String newConfig) {
        Config parsed = (Config) JsonMapper.INSTANCE.fromJson(newConfig, Config.class);
        if (parsed == null) {
            return false;
        }
        Config.Companion.save(parsed, db);
        JobStarter.Companion.scheduleWork(getApplicationContext());
        return true;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            try {
                // Ordinary exceptions are logged and reported as failure. The finally closes the
                // shared database, and the outer catch turns anything else thrown, including from
                // close, into failure.
                postData(config.getServer_api_url(), db.getPendingKey());
                return ListenableWorker.Result.success();
            } catch (Exception exception) {
                LocalDatabase.Companion.getInstance(getApplicationContext()).logError(exception);
                return ListenableWorker.Result.failure();
            } finally {
                db.close();
            }
        } catch (Throwable e) {
            return ListenableWorker.Result.failure();
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
