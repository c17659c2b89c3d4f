/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay mobile payment SDK, which no registry here
 * serves. Own code, written from this app's call (cc.velroro.hotapp.pay.PaymentManager). No
 * payment is ever made: every order is answered as not paid (status 6001, cancelled by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocking; returns the outcome as "resultStatus={code};memo={text};result={signed reply}".
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
