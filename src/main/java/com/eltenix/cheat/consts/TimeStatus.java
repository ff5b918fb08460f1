/*
 * The three results a clock check reports through OnTimeVerifyListener.
 */
package com.eltenix.cheat.consts;

public enum TimeStatus {
    Valid, Forward, Rewind
}
