/*
 * Records two System.nanoTime readings and prints their difference in whole milliseconds.
 */
package com.dramevik.wallpapers.utilities;

/**
 * Measures the time between start() and stop().
 */
public class Stopwatch {
    private long startNanos;
    private long stopNanos;

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        stopNanos = System.nanoTime();
    }

    @Override
    public String toString() {
        // Integer division truncates: 1,999,999 ns prints as 1 ms.
        return (stopNanos - startNanos) / 1_000_000 + " ms";
    }
}
