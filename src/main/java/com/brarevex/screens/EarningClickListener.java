/*
 * Captures one earning row's label, date, user ID, amount, rate and code when it is built, and on
 * each click passes them unchanged, with the clicked view, to the shared EarningsClickHandler, so
 * one handler can serve many rows without working out which row was tapped.
 */
package com.brarevex.screens;

import android.view.View;

public final class EarningClickListener implements View.OnClickListener {

    private final EarningsClickHandler handler;

    private final String label;

    private final String date;

    private final long userId;

    private final double amount;

    private final double rate;

    private final String code;


    public EarningClickListener(EarningsClickHandler handler,
                                String label,
                                String date,
                                long userId,
                                double amount,
                                double rate,
                                String code) {
        this.handler = handler;
        this.label = label;
        this.date = date;
        this.userId = userId;
        this.amount = amount;
        this.rate = rate;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        handler.onEarningClick(label, date, userId, amount, rate, code, view);
    }
}
