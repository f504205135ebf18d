/*
 * Wraps a click callback in a listener that drops taps arriving too soon after the last accepted
 * one.
 */
package com.xw.powersave.hottest.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click helpers that ignore repeated taps within a short window.
 */
public class SJRxUtils {

    public interface OnEvent {
        void onEventClick();
    }

    public static void doubleClick(View view, OnEvent onEvent) {
        onClick(view, onEvent, 1000);
    }

    public static void doubleClick2(View view, OnEvent onEvent) {
        onClick(view, onEvent, 500);
    }

    private static void onClick(View view, final OnEvent onEvent, final long windowMs) {
        view.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own time. Starting it at -windowMs lets the first tap
            // through even when elapsedRealtime is still small: 0 - (-1000) = 1000, which is not
            // below 1000.
            private long lastTime = -windowMs;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Dropped taps don't move lastTime. With a 1000 ms window, taps at 0, 600 and 1100
                // fire at 0 and 1100 only.
                if (now - lastTime < windowMs) {
                    return;
                }
                lastTime = now;
                onEvent.onEventClick();
            }
        });
    }
}
