package com.eltenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.UserStorage;
import com.eltenix.core.logic.session.SessionManager;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.extensions.FacebookInfoLoader;
import com.facebook.AccessToken;
import com.pelmevex.android.api.unity.GameHost;
import com.pelmevex.android.api.unity.Test;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElteNixTest {
    private StandInServer server;
    private ActivityController<? extends Test> game;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        game = GameHost.launchGame();
        context = game.get().getApplicationContext();
    }

    /**
     * Waits until the payload at this index has arrived, then returns that payload's events of the
     * given code at level "1".
     */
    private JSONArray awaitWorkerEvents(int index, String code) throws Exception {
        GameHost.await(() -> server.workerReceived.size() > index);
        return server.workerReceived.get(index).getJSONObject("1").getJSONObject("events").getJSONArray(code);
    }

    private NetworkStorage fetch() throws Exception {
        // A one-element array is used because the callback lambda can only capture effectively
        // final locals; the wait ends once the callback fills it.
        NetworkStorage[] fetched = new NetworkStorage[1];
        MetricsSender.fetchNetworkStorage(context, storage -> fetched[0] = storage);
        GameHost.await(() -> fetched[0] != null);
        return fetched[0];
    }

    @org.junit.Test
    public void initFetchesAndKeepsTheConfig() throws Exception {
        GameHost.initSdk(game.get(), server);
        assertEquals("https://worker.eltenix.example", SDKClient.getInstance().getNetworkStorage().getWorker());
        // The config is also stored on disk, and loading it back gives the same worker.
        assertEquals("https://worker.eltenix.example", IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.TAG, true).getWorker());
        assertTrue(SDKClient.getInstance().isFirstLaunch());
    }

    @org.junit.Test
    public void metricsReachTheWorkerAndAFailedStorageGoesWithTheNextSuccess() throws Exception {
        // With countForRequest set to 1, a single metric is enough to trigger a send to the
        // worker.
        server.config.put("countForRequest", 1);
        GameHost.initSdk(game.get(), server);
        server.workerFails = true;
        MetricsSender.sendMetric(context, new CustomEvent("lost"));
        // The failed send leaves its storage queued, which gives a count of 1.
        GameHost.await(() -> SDKClient.getInstance().getUsersStorages().getMetricsStorageCount() == 1);

        server.workerFails = false;
        MetricsSender.sendMetric(context, new CustomEvent("won"));
        // The new metric arrives first, at index 0, and the queued "lost" storage follows at index
        // 1 once a send succeeds; after that the queue is empty.
        assertEquals("won", awaitWorkerEvents(0, "ce").getJSONObject(0).getString("name"));
        assertEquals("lost", awaitWorkerEvents(1, "ce").getJSONObject(0).getString("name"));
        assertEquals(0, SDKClient.getInstance().getUsersStorages().getMetricsStorageCount());
    }

    @org.junit.Test
    public void sessionGoesOnWithinSessionDelayAndReachesTheWorkerAfterALongerGap() throws Exception {
        // With sessionDelay at 1 second, the immediate pause and resume continue the same session.
        // The later 2500 ms gap ends it, so exactly one session reaches the worker.
        server.config.put("sessionDelay", 1);
        long start = System.currentTimeMillis() / 1000;
        GameHost.initSdk(game.get(), server);
        Thread.sleep(1100);
        game.pause().stop();
        game.restart().resume();
        Thread.sleep(1100);
        long end = System.currentTimeMillis() / 1000;
        game.pause().stop();
        Thread.sleep(2500);
        game.restart().resume();

        JSONArray sessions = awaitWorkerEvents(0, "gs");
        assertEquals(1, sessions.length());
        JSONObject session = sessions.getJSONObject(0);
        // The start is allowed 1 second of slack because both sides use whole epoch seconds. The
        // length is at least the first 1100 ms sleep and no more than end minus start.
        assertTrue(session.getLong("start") <= start + 1 && session.getLong("end") >= end);
        assertTrue(session.getLong("length") >= 1 && session.getLong("length") <= session.getLong("end") - session.getLong("start"));
        assertEquals("New", session.getString("startEvent"));
    }

    @org.junit.Test
    public void configResults() throws Exception {
        // The empty "ce" list excludes every custom event.
        server.config.put("sessionDelay", 7).put("exclude", new JSONObject("{\"ce\": []}"));
        GameHost.initSdk(game.get(), server);
        CustomEvent event = new CustomEvent("e");
        assertFalse(SDKClient.getInstance().getNetworkStorage().isAllowedMetric(event));

        server.config.put("exclude", new JSONObject()).put("worker", "https://worker2.eltenix.example");
        // With no result code set, the fetch takes the new worker and config version "1", but it
        // keeps the earlier exclusion.
        NetworkStorage unchanged = fetch();
        assertFalse(unchanged.isAllowedMetric(event));
        assertEquals("https://worker2.eltenix.example", unchanged.getWorker());
        assertEquals("1", unchanged.getConfigVersion());

        server.config.put("result", 2);
        // Result 2 drops the exclusion and the config version, while the session delay stays at 7.
        NetworkStorage deleted = fetch();
        assertTrue(deleted.isAllowedMetric(event));
        assertEquals("", deleted.getConfigVersion());
        assertEquals(7, deleted.getSessionDelay());

        server.config.put("result", 5);
        // Result 5 gives a session delay of 20, result -1 gives back 7, and an exclude value of
        // "none" allows the event again.
        assertEquals(20, fetch().getSessionDelay());
        server.config.put("result", -1);
        assertEquals(7, fetch().getSessionDelay());
        server.config.put("exclude", "none");
        assertTrue(fetch().isAllowedMetric(event));
    }

    @org.junit.Test
    public void sessionOpensBeforeTheConfigIsLoaded() throws Exception {
        // Resetting SDKClient leaves no config loaded, yet a session can still be opened.
        GameHost.newProcess(SDKClient.class);
        SessionManager sessions = new SessionManager();
        sessions.openSession(1);
        assertTrue(sessions.hasOpenSession());
    }

    @org.junit.Test
    public void queueKeepsTheLatestHundred() throws Exception {
        GameHost.initSdk(game.get(), server);
        // Saving one storage and then 100 more leaves only 100 in the saved queue. The oldest is
        // dropped, so the head is no longer "first".
        MetricsStorage first = new MetricsStorage(1);
        SDKClient.getInstance().saveToDataStorage(first);
        for (int i = 0; i < 100; i++) {
            SDKClient.getInstance().saveToDataStorage(new MetricsStorage(1));
        }
        UserStorage saved = IOUtils.loadStorage(context, UserStorage.class, UserStorage.TAG, false);
        assertEquals(100, saved.getMetricsStorageCount());
        assertTrue(SDKClient.getInstance().getUsersStorages().pollMetricsStorage() != first);
    }

    @org.junit.Test
    public void facebookProfileComesForTheCurrentToken() throws Exception {
        GameHost.initSdk(game.get(), server);
        // The current token is for user "4242", and the profile fetched must carry that id.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "4242"));
        JSONObject[] profile = new JSONObject[1];
        FacebookInfoLoader.getInstance().fetchFacebookInfo(json -> profile[0] = json);
        GameHost.await(() -> profile[0] != null);
        assertEquals("4242", profile[0].getString("id"));
    }
}
