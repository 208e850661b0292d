/*
 * Runs the plugin inside an example server and drives it through console commands, checking their
 * printed output and the public API. Each test starts from an empty plugin folder and a two-holder
 * config. A test may write stored time and data files before start, and the server is stopped
 * afterwards. await polls for effects of the periodic ranking rebuild and range rollover.
 */
package me.obvedor.timedtopper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import me.obvedor.timedtopper.api.TimedTopperAPI;
import server.ExampleServer;

import org.bukkit.Bukkit;
import org.bukkit.permissions.PermissionDefault;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TimedTopperTest {
    private static final File FOLDER = new File("plugins/TimedTopper");
    /**
     * Built the way offline-mode servers derive a UUID from a player name, so it matches the
     * entries made for Alice.
     */
    private static final UUID ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private ExampleServer server;
    private TimedTopperAPI api;

    @BeforeEach
    void setUp() throws IOException {
        if (FOLDER.exists()) {
            // Deepest paths come first, so each directory is already empty when it is deleted.
            Files.walk(FOLDER.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        write("config.yml", "holders:\n  daily: {top: kills, cron: Daily}\n  weekly: {top: kills, cron: weekly}\n");
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void tearDown() {
        run("stop");
        System.setOut(console);
    }

    private static void write(String name, String text) throws IOException {
        Files.createDirectories(FOLDER.toPath().resolve(name).getParent());
        Files.writeString(FOLDER.toPath().resolve(name), text);
    }

    private static String read(String name) throws IOException {
        return Files.readString(FOLDER.toPath().resolve(name));
    }

    private void start() throws Exception {
        server = new ExampleServer();
        server.start();
        api = TimedTopperAPI.INSTANCE.get();
    }

    private String run(String... lines) {
        // Cleared first so the result holds only the output of these commands.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString().trim();
    }

    private String query(String player, String query) {
        return run("query " + player + " timedtopper " + query);
    }

    // For the ranking, rebuilt every second, or an ended range to roll over
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 50 polls of 100 ms, about five seconds, without failing; the assertions
        // that follow then report the timeout.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void enableRegistersPermissionDefaultsAndFirstHolder() throws Exception {
        start();
        assertEquals(PermissionDefault.OP, Bukkit.getPluginManager().getPermission("timedtopper.demo").getDefault());
        String config = read("config.yml");
        assertTrue(config.contains("time-storage-name: time") && config.contains("entry-per-tick: 10") && config.contains("delay: 20"), config);
        // Only the first configured holder is expected to be enabled; weekly is left out.
        assertEquals(List.of("daily"), api.getHolders());
        run("stop");
        assertNull(Bukkit.getPluginManager().getPermission("timedtopper.demo"));
    }

    @Test
    void joinShowsDemoToOpsAndSetsInitialValue() throws Exception {
        // A stored range that ended long ago, so the first check rolls it over.
        write("time.properties", "daily=1000|5000\n");
        start();
        run("value kills Alice 5", "value kills Bob 3");
        await(() -> api.getTimeRange("daily").getStartTime() > 5000);
        // The values were stamped before the rollover, so Alice's entry lies outside the new range
        // and shows ---.
        assertEquals("---", query("Alice", "daily;value"));
        // Only an op sees the demo notice, and joining restamps each player from the current
        // kills, so the diffs below are 0.
        assertTrue(run("join Alice op").contains("Demo Version"));
        assertEquals("", run("join Bob"));
        assertEquals("0", query("Alice", "daily;value"));
        assertEquals("0", query("Bob", "daily;value"));
    }

    @Test
    void valuesMoveTheRanking() throws Exception {
        start();
        // Alice goes from 5 to 12 for a diff of 7, and Bob from 3 to 11 for 8, so Bob ranks first.
        run("join Alice", "join Bob", "value kills Alice 5", "value kills Bob 3", "value kills Alice 12", "value kills Bob 11");
        await(() -> query("Alice", "daily;top_name;1").equals("Bob"));
        assertEquals("Bob", query("Alice", "daily;top_name;1"));
        assertEquals("7", query("Alice", "daily;value"));
        assertEquals("08", query("Alice", "daily;top_value;1;00"));
        assertEquals("2", query("Alice", "daily;top_rank"));
        // Only two entries exist, so the third place is empty.
        assertEquals("---", query("Alice", "daily;top_name;3"));
        assertEquals("(no result)", query("Alice", "nosuch;top_name;1"));
    }

    @Test
    void timeQueries() throws Exception {
        start();
        long end = api.getTimeRange("daily").getEndTime();
        // A daily range lasts 86,400,000 ms; this bound allows ten seconds for startup.
        assertTrue(Long.parseLong(query("Alice", "daily;remain_time")) > 86_390_000);
        assertEquals("23", query("Alice", "daily;remaining_time;HH"));
        assertEquals(Long.toString(end), query("Alice", "daily;end_time"));
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(end), query("Alice", "daily;end_time;yyyyMMdd"));
        // Q is not a SimpleDateFormat letter, so the pattern is rejected and the query gives no
        // result.
        assertEquals("(no result)", query("Alice", "daily;end_time;Q"));
    }

    @Test
    void api() throws Exception {
        start();
        // Without a join, the first value becomes the initial one, so going from 2 to 6 gives a
        // diff of 4.
        run("value kills Alice 2", "value kills Alice 6");
        assertTrue(api.hasHolder("daily") && !api.hasHolder("weekly"));
        assertEquals(4.0, api.getData("daily").get(ALICE).getDiff());
        assertEquals(6.0, api.getData("daily", ALICE).orElseThrow().getCurrent());
        assertTrue(api.getData("nosuch").isEmpty());
        // An unknown holder gives an empty map from getData, but the lookup by key and the time
        // range throw.
        assertThrows(NullPointerException.class, () -> api.getData("nosuch", ALICE));
        assertThrows(NullPointerException.class, () -> api.getTimeRange("nosuch"));
        assertFalse(api.getData("daily", UUID.randomUUID()).isPresent());
    }

    @Test
    void storageKeepsValuesAndRange() throws Exception {
        // A holder named as the time storage, whose ended range rolls over
        write("config.yml", "holders:\n  time: {top: kills, cron: daily}\n");
        write("time.yml", "time: 1000|5000\n");
        start();
        await(() -> api.getTimeRange("time").getStartTime() > 5000);
        // Set after the rollover, so an initial of 5 and a diff of 4 must survive the restart.
        run("value kills Alice 5", "value kills Alice 9");
        long end = api.getTimeRange("time").getEndTime();
        run("stop");
        start();
        assertEquals(end, api.getTimeRange("time").getEndTime());
        assertEquals(4.0, api.getData("time", ALICE).orElseThrow().getDiff());
    }

    @Test
    void oldTimeFileIsMigrated() throws Exception {
        // One valid range whose end is far ahead, then entries with three parts, with a non-number
        // and with no separator.
        write("time.yml", "daily: 1000|99999999999999\nbad: 1|2|3\nnumber: x|5\nplain: 7\n");
        start();
        // The old file is removed once it is migrated, and only the valid range is kept, with its
        // start unchanged.
        assertFalse(new File(FOLDER, "time.yml").exists());
        assertEquals(1000, api.getTimeRange("daily").getStartTime());
        String stored = read("time.properties");
        assertTrue(stored.contains("daily=") && !stored.contains("bad") && !stored.contains("number") && !stored.contains("plain"), stored);
    }

    @Test
    void endedRangeRollsOver() throws Exception {
        write("time.properties", "daily=1000|5000\n");
        // Carol's entry has an initial of 1 and a current of 9, and is stamped 3000, inside the
        // ended range.
        write("data/daily.properties", UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8)) + "=1.0|9.0|3000\n");
        start();
        run("join Alice", "value kills Alice 4");
        await(() -> query("Alice", "daily;top_rank").equals("1"));
        // Whether Alice's value lands before or after the rollover, her entry ends with an initial
        // of 4 and a diff of 0.
        assertEquals("0", query("Alice", "daily;value"));
        // Carol's entry lies outside the new range, so it shows --- and is left out of the
        // ranking.
        assertEquals("---", query("Carol", "daily;value"));
        assertEquals("---", query("Alice", "daily;top_name;2"));
    }

    @Test
    void reloadReenablesHolderWithNewConfig() throws Exception {
        start();
        write("config.yml", "holders:\n  daily: {top: deaths, cron: hourly}\n");
        // After the reload the holder follows deaths, so the kills value is ignored and going from
        // 2 to 5 gives 3.
        run("reload", "value kills Alice 1", "value deaths Alice 2", "value deaths Alice 5");
        assertEquals("3", query("Alice", "daily;value"));
    }

    @Test
    void onlyKnownCronsAndHoldersWithTopAreValid() throws Exception {
        TimedTopper plugin = new TimedTopper();
        Instant now = Instant.now();
        // Cron names match in any case, and the provider adds an hour, a day or a week to the
        // given instant.
        assertEquals(now.plusSeconds(3600), plugin.getTimeProvider("", "HOURLY").getNextTime(now));
        assertEquals(now.plusSeconds(86400), plugin.getTimeProvider("", "daily").getNextTime(now));
        assertEquals(now.plusSeconds(7 * 86400), plugin.getTimeProvider("", "Weekly").getNextTime(now));
        // An unknown cron and a missing top each leave no holder enabled.
        for (String holder : new String[]{"{top: kills, cron: monthly}", "{cron: daily}"}) {
            write("config.yml", "holders:\n  daily: " + holder + "\n");
            start();
            assertTrue(api.getHolders().isEmpty());
            run("stop");
        }
    }
}
