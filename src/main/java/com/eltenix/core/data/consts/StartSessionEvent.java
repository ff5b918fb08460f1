/*
 * How a game session started, written by name into GameSessionMetric's JSON.
 */
package com.eltenix.core.data.consts;

public enum StartSessionEvent {
    New
}
