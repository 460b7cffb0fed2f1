/*
 * toString produces a one-line device summary from a fixed format string.
 */
package com.midelor.performance.monitor.model;

public class DeviceMetadata {
    @Override
    public final String toString() {
        return String.format("%s %s (Android %s, API %d, %dGB RAM)", null, null, null, 0, 0L);
    }
}
