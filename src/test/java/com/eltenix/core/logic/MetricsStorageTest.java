/*
 * Tests how MetricsStorage builds its per-level JSON and how NetworkStorage filters metrics.
 * toJSON keys levels by their number as a string, groups events under "events" by metric code, and
 * leaves out levels above the level set on the user storage, so each test sets that level first.
 * Currency names appear URL-encoded in the JSON, so "gold coin" is read back as "gold+coin". setUp
 * initialises ElteNix so that SDKClient.getInstance() has user storages to set the level on.
 */
package com.eltenix.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltenix.core.ElteNix;
import com.eltenix.core.data.metrics.aggregated.currencyaccrual.CurrencyAccrualMetric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.simple.SocialConnectMetric;
import com.eltenix.core.data.metrics.simple.SocialPostMetric;
import com.eltenix.core.data.metrics.simple.TutorialMetric;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MetricsStorageTest {
    @Before
    public void setUp() {
        ElteNix.init(RuntimeEnvironment.getApplication(), "key", "secret");
    }

    private static void userLevel(int level) {
        SDKClient.getInstance().getUsersStorages().setLevel(level);
    }

    @Test
    public void levelDataReachesTheJsonAndIsCarriedOver() throws Exception {
        userLevel(2);
        HashMap<String, Integer> balance = new HashMap<>();
        balance.put("gold coin", 50);
        MetricsStorage storage = new MetricsStorage(2);
        // Passing a balance map seeds level 2's balance of 50; the up calls then add spent, earned
        // and bought amounts for the same currency.
        storage.setLevel(2, balance, true);
        storage.upSpend(1, 5, "gold coin");
        storage.upEarned(1, 7, "gold coin");
        storage.upBought(1, 3, "gold coin");
        JSONObject level = storage.toJSON().getJSONObject("2");
        assertEquals(50, level.getJSONObject("balance").getInt("gold+coin"));
        assertEquals(5, level.getJSONObject("spent").getInt("gold+coin"));
        assertEquals(7, level.getJSONObject("earned").getInt("gold+coin"));
        assertEquals(3, level.getJSONObject("bought").getInt("gold+coin"));

        MetricsStorage later = new MetricsStorage(2);
        later.setLevel(2, null, true);
        later.upSpend(1, 4, "gold coin");
        // Concatenating adds the later storage's spend to the earlier one: 5 + 4 = 9.
        storage.concatStorage(later);
        assertEquals(9, storage.toJSON().getJSONObject("2").getJSONObject("spent").getInt("gold+coin"));

        MetricsStorage next = new MetricsStorage();
        // Carries the end-of-level spent total of 9 and balance of 50 into a new storage. The
        // later setLevel with a null balance keeps the copied balance.
        next.copyEndLevelResources(1, storage);
        next.setLevel(2, null, true);
        level = next.toJSON().getJSONObject("2");
        assertEquals(9, level.getJSONObject("spent").getInt("gold+coin"));
        assertEquals(50, level.getJSONObject("balance").getInt("gold+coin"));
    }

    @Test
    public void currencyAccrualsOfOneAmountAndTimeMergeWithTheirCount() throws Exception {
        userLevel(1);
        CurrencyAccrualMetric first;
        CurrencyAccrualMetric second;
        // Rebuilds the pair until both serialize identically, so they share the same time and can
        // merge.
        do {
            first = new CurrencyAccrualMetric(2.5f, "gold");
            second = new CurrencyAccrualMetric(2.5f, "gold");
        } while (!first.toJSON().toString().equals(second.toJSON().toString()));
        MetricsStorage storage = new MetricsStorage(1);
        storage.addMetric(1, first);
        storage.addMetric(1, second);
        // A different amount does not merge, which gives two entries. The merged entry has count 2
        // and amount 2.5 + 2.5 = 5.0. size() returns 2, which matches the entry count and not the
        // three metrics added.
        storage.addMetric(1, new CurrencyAccrualMetric(1f, "gold"));
        JSONArray currencies = storage.toJSON().getJSONObject("1").getJSONObject("events").getJSONArray("ca");
        assertEquals(1, currencies.length());
        JSONArray entries = currencies.getJSONObject(0).getJSONArray("entries");
        assertEquals(2, entries.length());
        assertEquals(2, entries.getJSONObject(0).getInt("count"));
        assertEquals(5.0, entries.getJSONObject(0).getDouble("amount"), 0.001);
        assertEquals(2, storage.size());
    }

    @Test
    public void toJsonLeavesOutLevelsAboveTheUsersAndGroupsByCode() throws Exception {
        userLevel(1);
        MetricsStorage storage = new MetricsStorage(3);
        storage.addMetric(1, new CustomEvent("a"));
        storage.addMetric(1, new CustomEvent("b"));
        storage.addMetric(1, new TutorialMetric(1));
        // The level 3 event stays hidden while the user is at level 1, and it appears once
        // userLevel is raised to 3.
        storage.addMetric(3, new CustomEvent("c"));
        JSONObject json = storage.toJSON();
        assertFalse(json.has("3"));
        JSONObject events = json.getJSONObject("1").getJSONObject("events");
        assertEquals(2, events.getJSONArray("ce").length());
        assertEquals(1, events.getJSONArray("tr").length());

        userLevel(3);
        assertEquals("c", storage.toJSON().getJSONObject("3").getJSONObject("events").getJSONArray("ce").getJSONObject(0).getString("name"));
    }

    @Test
    public void exclusions() throws Exception {
        // Exclusions are per code: names for "ce", numbers for "tr", and an empty list that
        // excludes every "sc" metric. An exclude value of "all" blocks every metric.
        NetworkStorage storage = new NetworkStorage(new JSONObject("{\"exclude\": {\"ce\": [\"bad\"], \"tr\": [2], \"sc\": []}}"));
        assertFalse(storage.isAllowedMetric(new CustomEvent("bad")));
        assertTrue(storage.isAllowedMetric(new CustomEvent("good")));
        assertFalse(storage.isAllowedMetric(new TutorialMetric(2)));
        assertTrue(storage.isAllowedMetric(new TutorialMetric(3)));
        assertFalse(storage.isAllowedMetric(new SocialConnectMetric("fb")));
        assertTrue(storage.isAllowedMetric(new SocialPostMetric("fb")));
        assertFalse(new NetworkStorage(new JSONObject("{\"exclude\": \"all\"}")).isAllowedMetric(new CustomEvent("good")));
    }
}
