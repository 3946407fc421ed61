/*
 * Keeps one payment as three strings set once in the constructor and read back through getters:
 * the amount paid, the payment date, and the earnings date that getPeriod returns.
 */
package com.brarevex.model;

/**
 * One payment. userId and orderId are accepted but not stored.
 */
public class PaymentItem {
    private String amountPaid;
    private String paymentDate;
    private String earningsDate;

    /**
     * The strings are stored as given, with no parsing or null check, so a malformed amount or
     * date only surfaces where a reader converts it.
     */
    public PaymentItem(String userId, String orderId, String amountPaid, String paymentDate, String earningsDate) {
        this.amountPaid = amountPaid;
        this.paymentDate = paymentDate;
        this.earningsDate = earningsDate;
    }

    public String getDate() {
        return paymentDate;
    }

    public String getAmount() {
        return amountPaid;
    }

    public String getPeriod() {
        return earningsDate;
    }
}
