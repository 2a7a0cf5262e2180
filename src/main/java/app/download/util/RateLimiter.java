/*
 * A process-wide gate that lets at most one caller through per 100 ms; tryAcquire returns false
 * rather than waiting.
 */
package app.download.util;

public class RateLimiter {
    private static RateLimiter instance;
    private              long        minIntervalMillis = 100L;
    private              long        lastTimeMillis;

    private RateLimiter() {
    }

    public static synchronized RateLimiter getInstance() {
        if(instance == null) {
            instance = new RateLimiter();
        }

        return instance;
    }

    public synchronized boolean tryAcquire() {
        long thisMillis = System.currentTimeMillis();
        // With >=, a call exactly 100 ms after the last accepted one passes; lastTimeMillis starts
        // at 0, so the first call always passes.
        if(thisMillis - this.lastTimeMillis >= this.minIntervalMillis) {
            this.lastTimeMillis = thisMillis;
            return true;
        } else {
            return false;
        }
    }
}
