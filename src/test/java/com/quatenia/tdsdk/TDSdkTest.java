/*
 * Robolectric tests for the SDK's public flow. They cover start and the boot broadcast scheduling
 * the two unique periodic works, and the send worker posting to a local stub server. They also
 * cover following a redirect and applying a config the server returns, the collect worker expiring
 * old data, and data objects leaving out device fields without consent. Each test gets a fresh
 * LocalDatabase helper that is closed in tearDown, and WorkManager state is cleared before each
 * test. Workers are run by calling doWork directly rather than through WorkManager.
 */
package com.quatenia.tdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import dataserver.StubDataServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TDSdkTest {
    /**
     * 86,400,000 ms, used both as the interval in saved configs and as the expected default
     * period.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private Application context;
    private LocalDatabase db;
    private StubDataServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = LocalDatabase.Companion.getInstance(context);
        // WorkManager outlives each test's application here, so earlier tests' works are cancelled.
        WorkManager.getInstance(context).cancelAllWork().getResult().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        db.close();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, for a unique work whose first entry is
     * not finished; cancelled leftovers keep it waiting.
     */
    private WorkInfo scheduled(String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty() && !infos.get(0).getState().isFinished()) {
                return infos.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " was not scheduled");
    }

    private WorkerParameters parameters() {
        // Runnable::run makes the task executor run on the calling thread; the remaining arguments
        // are null since doWork is called directly.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null, null);
    }

    private void saveConfig(String url) {
        // Builds a saved config whose server_api_url points the sender at the given URL.
        Config config = (Config) JsonMapper.INSTANCE.fromJson("{\"server_api_url\":\"" + url + "\",\"collect_interval\":" + DAY + ",\"send_interval\":" + DAY + ",\"expire_time_days\":1}", Config.class);
        Config.Companion.save(config, db);
    }

    private List<DataObject> pendingDataObjects() {
        // getPendingKey tags every unsent row first, so this returns all unsent data objects.
        return db.loadDataObjects(db.getPendingKey());
    }

    @Test
    public void startStoresOneDataObjectAndSchedulesBothWorks() throws Exception {
        TDSdk.start(context);
        // The second start must not store a second data object, as the final assertion expects
        // one.
        TDSdk.start(context);

        WorkInfo collect = scheduled("DataCollectorService");
        WorkInfo send = scheduled("DataSenderService");
        assertEquals(NetworkType.NOT_REQUIRED, collect.getConstraints().getRequiredNetworkType());
        assertEquals(0, collect.getInitialDelayMillis());
        assertEquals(DAY, collect.getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(NetworkType.CONNECTED, send.getConstraints().getRequiredNetworkType());
        assertEquals(TimeUnit.MINUTES.toMillis(5), send.getInitialDelayMillis());
        assertEquals(DAY, send.getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(1, pendingDataObjects().size());
    }

    @Test
    public void sendWorkerPostsPendingDataOnceAndLogsTheServerError() throws Exception {
        // Port 0 lets the system pick a free port, read back with getPort; every response carries
        // an error field.
        server = new StubDataServer(0, "{\"error\":\"quota exceeded\"}");
        saveConfig("http://localhost:" + server.getPort() + "/data");
        DataObject dataObject = new DataObject();
        // collect does not read its config, so null is accepted.
        dataObject.collect(context, null);
        db.insert(dataObject);
        db.logError(new IllegalStateException("disk full"));

        assertEquals(ListenableWorker.Result.success(), new DataSenderService(context, parameters()).doWork());
        // The second run posts nothing, because the first run's rows are marked sent, so the
        // server receives one payload.
        assertEquals(ListenableWorker.Result.success(), new DataSenderService(context, parameters()).doWork());

        assertEquals(1, server.received.size());
        JsonNode payload = server.received.get(0);
        assertEquals(dataObject.getCollect_time(), payload.get("dataObjects").get(0).get("collect_time").asLong());
        assertEquals("java.lang.IllegalStateException: disk full", payload.get("errors").get(0).asText());
        // The server's error was logged during the first run, after its key was issued, so it
        // stays unsent and is the only pending error.
        List<String> errors = db.loadErrors(db.getPendingKey());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("quota exceeded"));
    }

    @Test
    public void sendWorkerFollowsRedirectAndAppliesTheServerConfig() throws Exception {
        long hour = TimeUnit.HOURS.toMillis(1);
        // The stub answers with a config whose URL points to port 1 and whose send interval is one
        // hour.
        server = new StubDataServer(0, "{\"config\":{\"server_api_url\":\"http://localhost:1/next\",\"collect_interval\":" + DAY + ",\"send_interval\":" + hour + ",\"send_initial_delay\":0,\"expire_time_days\":7}}");
        HttpServer redirect = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicInteger redirected = new AtomicInteger();
        redirect.createContext("/", exchange -> {
            redirected.incrementAndGet();
            // A 302 to the stub. openConnection disables automatic redirects, so the sender has to
            // follow this itself, and the count checks that it hops once.
            exchange.getResponseHeaders().set("Location", "http://localhost:" + server.getPort() + "/moved");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        redirect.start();
        saveConfig("http://localhost:" + redirect.getAddress().getPort() + "/data");
        new DataCollector(context).collectAndStore();

        try {
            new DataSenderService(context, parameters()).doWork();
        } finally {
            redirect.stop(0);
        }

        assertEquals(1, redirected.get());
        assertEquals(1, server.received.get(0).get("dataObjects").size());
        Config saved = Config.Companion.fromDatabase(db);
        assertEquals("http://localhost:1/next", saved.getServer_api_url());
        assertEquals(7, saved.getExpire_time_days());
        // The shorter send interval from the server's config reschedules the send work.
        assertEquals(hour, scheduled("DataSenderService").getPeriodicityInfo().getRepeatIntervalMillis());
    }

    @Test
    public void collectWorkerDropsExpiredDataAndAddsOne() throws Exception {
        // A collect_time of 1000 ms after the epoch is far older than any expiry of days, so this
        // row must be deleted.
        db.insert((DataObject) JsonMapper.INSTANCE.fromJson("{\"collect_time\":1000}", DataObject.class));

        assertEquals(ListenableWorker.Result.success(), new DataCollectorService(context, parameters()).doWork());

        List<DataObject> dataObjects = pendingDataObjects();
        assertEquals(1, dataObjects.size());
        assertTrue(dataObjects.get(0).getCollect_time() > 1000);
    }

    @Test
    public void withoutConsentWhereGdprAppliesDeviceFieldsStayOut() {
        // commit writes synchronously, so the following read sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_gdprApplies", 1).commit();
        PrivacyManager.Companion.getInstance(context).updateGdprFromGoogleOnline();
        DataObject withheld = new DataObject();
        DataObject given = new DataObject();

        TDSdk.INSTANCE.userConsentInitalize(false, context);
        withheld.collect(context, null);
        TDSdk.INSTANCE.userConsentInitalize(true, context);
        given.collect(context, null);

        String json = JsonMapper.INSTANCE.toJson(withheld);
        assertTrue(json.contains("\"gdpr_applies\":true"));
        // The withheld object has no model key in its JSON at all, not even as null.
        assertFalse(json.contains("model"));
        assertTrue(JsonMapper.INSTANCE.toJson(given).contains("\"model\""));
    }

    @Test
    public void bootCompletedSchedulesTheWorks() throws Exception {
        // setPackage limits delivery to this app's receivers; idling the main looper runs them
        // before the checks.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DAY, scheduled("DataCollectorService").getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(NetworkType.CONNECTED, scheduled("DataSenderService").getConstraints().getRequiredNetworkType());
    }
}
