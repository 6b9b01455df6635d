/*
 * Accumulating stopwatch in seconds: elapsedTime holds the closed spans, start marks the open
 * span, and paused tells whether a span is open.
 */
package com.tallavio.social.support.audio;

public class StopWatch {
    private long start;
    private float elapsedTime = 0f;
    private boolean paused = true;

    public float getTimeSeconds() {
        if (paused) {
            return elapsedTime;
        }

        long now = System.currentTimeMillis();
        // For example, 2.5 s stored plus 1500 ms running gives 4.0.
        return elapsedTime + ((now - start) / 1000f);
    }

    public void reset() {
        start = 0;
        elapsedTime = 0f;
        paused = true;
    }

    /**
     * Calling this while running drops the open span, because start is overwritten without being
     * added.
     */
    public void start() {
        start = System.currentTimeMillis();
        paused = false;
    }

    public float stop() {
        if (!paused) {
            long now = System.currentTimeMillis();
            elapsedTime = elapsedTime + ((now - start) / 1000f);
            paused = true;
        }

        return elapsedTime;
    }
}
