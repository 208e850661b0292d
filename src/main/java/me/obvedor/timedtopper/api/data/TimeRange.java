/*
 * Bounds of a timed holder's range, as read by other plugins.
 */
package me.obvedor.timedtopper.api.data;

public interface TimeRange {
    long getStartTime();

    long getEndTime();
}
