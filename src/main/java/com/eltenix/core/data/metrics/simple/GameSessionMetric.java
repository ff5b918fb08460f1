/*
 * Records one closed session under code "gs" and serializes its start, end, derived length and
 * both events by enum name; nothing is computed until toJSON runs.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.consts.EndSessionEvent;
import com.eltenix.core.data.consts.StartSessionEvent;
import com.eltenix.core.data.metrics.Metric;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A closed game session: its start and end in seconds, its length without the time spent away,
 * and how it started and ended.
 */
public final class GameSessionMetric extends Metric {
    private static final long serialVersionUID = 1L;

    private final long start;
    private final StartSessionEvent startEvent;
    private final long end;
    private final EndSessionEvent endEvent;
    /**
     * Seconds to subtract from end minus start when the length is computed.
     */
    private final long delay;

    public GameSessionMetric(long start, StartSessionEvent startEvent, long end, EndSessionEvent endEvent, long delay) {
        super("Game Session", "gs");
        this.start = start;
        this.startEvent = startEvent;
        this.end = end;
        this.endEvent = endEvent;
        this.delay = delay;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", start);
            json.put("end", end);
            // Length is derived, not stored: start 100, end 700 and delay 150 give 450.
            json.put("length", end - start - delay);
            // Both events must be non-null: name() on null throws NullPointerException, and only
            // JSONException is caught here.
            json.put("startEvent", startEvent.name());
            json.put("endEvent", endEvent.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
