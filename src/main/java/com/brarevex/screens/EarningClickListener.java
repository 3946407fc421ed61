package com.brarevex.screens;

public final class EarningClickListener implements android.view.View.OnClickListener {

    private final EarningsClickHandler handler;

    private final java.lang.String label;

    private final java.lang.String date;

    private final long userId;

    private final double amount;

    private final double rate;

    private final java.lang.String code;


    public EarningClickListener(EarningsClickHandler handler,
                                java.lang.String label,
                                java.lang.String date,
                                long userId,
                                double amount,
                                double rate,
                                java.lang.String code) {
        this.handler = handler;
        this.label = label;
        this.date = date;
        this.userId = userId;
        this.amount = amount;
        this.rate = rate;
        this.code = code;
    }

    @java.lang.Override
    public final void onClick(android.view.View view) {
        handler.onEarningClick(label, date, userId, amount, rate, code, view);
    }
}
