package com.brarevex.screens;

import android.view.View;

/**
 * Receives the fields of an earning that EarningClickListener was built with, and the clicked view.
 */
public interface EarningsClickHandler {
    void onEarningClick(String label, String date, long userId, double amount, double rate, String code, View view);
}
