/*
 * How a game session ended, written by name into GameSessionMetric's JSON.
 */
package com.eltenix.core.data.consts;

public enum EndSessionEvent {
    Closed
}
