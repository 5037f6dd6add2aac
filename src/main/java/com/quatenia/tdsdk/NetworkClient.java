/*
 * Helpers for the JSON POST to the server: a check for API level 26 (O) or later, a POST
 * connection set up without connecting, a UTF-8 body writer, and a handler that logs a
 * server-reported error into LocalDatabase.
 */
package com.quatenia.tdsdk;

import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkClient {

    public static final NetworkClient INSTANCE = new NetworkClient();

    private NetworkClient() {
    }

    public final boolean isApiVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * A JSON POST that leaves redirects to the caller.
     */
    public final HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    public final void writeBody(OutputStream stream, String json) throws IOException {
        // The stream passed in is closed after the write, even if writing fails.
        try (OutputStream out = stream) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * An "error" from the server is logged, so it goes back with the next payload.
     */
    public final void handleResponse(JSONObject response, LocalDatabase db) throws JSONException {
        if (response.has("error")) {
            // Stored via String.valueOf, the row reads "java.io.IOException: Server error: "
            // followed by the server's text.
            db.logError(new IOException("Server error: " + response.getString("error")));
        }
    }
}
