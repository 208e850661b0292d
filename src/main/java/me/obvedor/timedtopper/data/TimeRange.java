/*
 * The start and end of a holder's range in epoch milliseconds, fixed at construction, with getters
 * for the public API.
 */
package me.obvedor.timedtopper.data;

public class TimeRange implements me.obvedor.timedtopper.api.data.TimeRange {
    public final long startTime;
    public final long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
