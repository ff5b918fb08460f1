/*
 * Receives verifyPayment's result; without a context it comes before verifyPayment returns.
 */
package com.eltenix.cheat.listener;

import com.eltenix.cheat.consts.VerifyStatus;

public interface OnVerifyListener {
    void onVerify(VerifyStatus verifyStatus);
}
