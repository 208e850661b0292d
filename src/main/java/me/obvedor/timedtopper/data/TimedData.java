package me.obvedor.timedtopper.data;

/**
 * A player's entry in a timed holder, ranked by how much the value grew since the initial one.
 */
public class TimedData implements me.obvedor.timedtopper.api.data.TimedData, Comparable<TimedData> {
    // Stamped at 0, so it never falls in a time range
    public static final TimedData EMPTY = new TimedData(0, 0, 0);

    /**
     * Immutable; agents replace an entry's value rather than change it.
     */
    public final double initial;
    public final double current;
    public final long timestamp;

    public TimedData(double initial, double current, long timestamp) {
        this.initial = initial;
        this.current = current;
        this.timestamp = timestamp;
    }

    public double diff() {
        return current - initial;
    }

    /**
     * Orders by diff alone, ascending: 4 comes before 7. Equal diffs compare as 0 even when the
     * values differ.
     */
    @Override
    public int compareTo(TimedData other) {
        return Double.compare(diff(), other.diff());
    }

    @Override
    public double getInitial() {
        return initial;
    }

    @Override
    public double getCurrent() {
        return current;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public double getDiff() {
        return diff();
    }
}
