/*
 * A player's initial and current values, stamp and difference, for other plugins.
 */
package me.obvedor.timedtopper.api.data;

public interface TimedData {
    double getInitial();

    double getCurrent();

    long getTimestamp();

    double getDiff();
}
