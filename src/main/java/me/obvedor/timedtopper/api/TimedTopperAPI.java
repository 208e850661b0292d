package me.obvedor.timedtopper.api;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import me.obvedor.timedtopper.api.data.TimeRange;
import me.obvedor.timedtopper.api.data.TimedData;

/**
 * What other plugins read of the timed holders; the running plugin is published in INSTANCE.
 */
public interface TimedTopperAPI {
    /**
     * Interface fields are static, so all implementations share this one reference.
     */
    AtomicReference<TimedTopperAPI> INSTANCE = new AtomicReference<>();

    Collection<String> getHolders();

    boolean hasHolder(String holder);

    Map<UUID, TimedData> getData(String holder);

    Optional<TimedData> getData(String holder, UUID key);

    TimeRange getTimeRange(String holder);
}
