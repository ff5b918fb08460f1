/*
 * Results of verifyPayment; InternalError and ServerError mean no verdict was reached.
 */
package com.eltenix.cheat.consts;

public enum VerifyStatus {
    Valid, Invalid, InternalError, ServerError
}
