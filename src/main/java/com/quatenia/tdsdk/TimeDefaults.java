/*
 * Holds fixed millisecond defaults, computed once in the static block and read through the
 * singleton's getters.
 */
package com.quatenia.tdsdk;

import java.util.concurrent.TimeUnit;

public final class TimeDefaults {

    public static final TimeDefaults INSTANCE = new TimeDefaults();

    private static long longIntervalMillis;
    private static final long shortDelayMillis;
    private static long expiryMillis;
    private static final long zeroDelayMillis;

    static {
        // 24 hours converts to 86,400,000 ms, the same value set for expiryMillis; 5 minutes gives
        // 300,000 ms and zero minutes gives 0.
        longIntervalMillis = TimeUnit.MILLISECONDS.convert(24L, TimeUnit.HOURS);
        shortDelayMillis = TimeUnit.MILLISECONDS.convert(5L, TimeUnit.MINUTES);
        expiryMillis = TimeUnit.MILLISECONDS.convert(24L, TimeUnit.HOURS);
        zeroDelayMillis = TimeUnit.MILLISECONDS.convert(0L, TimeUnit.MINUTES);
    }

    private TimeDefaults() {
    }

    public final long getShortDelayMillis() {
        return shortDelayMillis;
    }

    public final long getLongIntervalMillis() {
        return longIntervalMillis;
    }

    public final long getZeroDelayMillis() {
        return zeroDelayMillis;
    }

    public final long getExpiryMillis() {
        return expiryMillis;
    }
}
