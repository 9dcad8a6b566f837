/*
 * The library parts in unnamed, each through its own rule.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media3.extractor.SeekMap;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void seekMapBracketsRequestAndTakesEarliestOffset() {
        // The first array holds byte positions and the second holds sample times in microseconds.
        // For a request at 1000 µs, the floor is time 0 (positions 100 and 50) and the ceiling is
        // time 2000 (positions 900 and 800); each point takes the earliest position, giving 50 and
        // 800.
        TrackPeriod video = new TrackPeriod(new SampleIndex(new long[]{100, 900}, new long[]{0, 2000}));
        TrackPeriod audio = new TrackPeriod(new SampleIndex(new long[]{50, 800}, new long[]{0, 2000}));
        SeekMap.SeekPoints points = new IndexSeekMap(5000, new TrackPeriod[]{video, audio}, 0).getSeekPoints(1000);
        assertEquals(50, points.first.position);
        assertEquals(2000, points.second.timeUs);
        assertEquals(800, points.second.position);
        // A request that falls exactly on a sample time gives equal first and second points.
        SeekMap.SeekPoints exact = new IndexSeekMap(5000, new TrackPeriod[]{video}, 0).getSeekPoints(2000);
        assertEquals(exact.first, exact.second);
        // When the only sample, at time 10, comes after the request at 5, there is no floor and
        // the index is -1.
        assertEquals(-1, new SampleIndex(new long[]{1}, new long[]{10}).floorIndex(5));
    }

    @Test(expected = NoSuchElementException.class)
    public void segmentsPlacedAtBaseAndPastEndFails() {
        // The segment's times are placed after the base of 1000, so its end is 1000 + 200 + 50 =
        // 1250; once next() returns false, reading the start throws the expected
        // NoSuchElementException.
        SegmentIterator it = new SegmentIterator(1000, List.of(new Segment(200, 50)));
        it.next();
        assertEquals(1250, it.getEndUs());
        assertFalse(it.next());
        it.getStartUs();
    }

    @Test
    public void dispatcherFlushesDirtyOnlyAndRunsControllerTasks() {
        List<Object> flushed = new ArrayList<>();
        SubscriptionHub hub = new SubscriptionHub((target, flags) -> flushed.add(target),
                new LoopHandler(new Handler(Looper.getMainLooper())));
        Subscriber dirty = new Subscriber("a");
        dirty.dirty = true;
        hub.subscribers.add(dirty);
        hub.subscribers.add(new Subscriber("b"));
        // Only the subscriber marked dirty ("a") is handed to the flush callback; "b" is skipped.
        new MessageDispatcher(hub, (byte) 0).handleMessage(Message.obtain());
        assertEquals(List.of("a"), flushed);
        Controller controller = new Controller(() -> flushed.add(1), null, () -> flushed.add(3), null);
        // With dispatcher kind 1, message code 3 runs the controller task that adds 3, so it
        // becomes the second entry in the list.
        new MessageDispatcher(controller, (byte) 1).handleMessage(Message.obtain(null, 3));
        assertEquals(3, flushed.get(1));
    }

    @Test
    public void commandsStopProcessAndDispatchUnlessReleased() {
        int[] dispatched = {0};
        PlayerCore core = new PlayerCore(c -> dispatched[0]++);
        core.pending.add(() -> dispatched[0] += 10);
        new PlayerCommand(core, (byte) 1).run();
        new PlayerCommand(core, (byte) 2).run();
        core.released = true;
        new PlayerCommand(core, (byte) 2).run();
        new PlayerCommand(core, (byte) 0).run();
        // The total of 11 is the pending task's 10 plus a single dispatch of 1, so the kind-2
        // command run after released is set adds nothing, and the kind-0 command still sets
        // stopRequested.
        assertEquals(11, dispatched[0]);
        assertEquals(true, core.stopRequested);
    }

    @Test
    public void argsScoresAndHexDigits() {
        ArgsCall call = new ArgsCall(3);
        call.items[0] = "x";
        call.count = 1;
        // invoke() returns only the first count items (one here), not the full capacity of 3.
        assertArrayEquals(new Object[]{"x"}, call.invoke().items);
        List<Object> items = new ArrayList<>(List.of(3, 5));
        // The comparator orders by score from highest to lowest, so [3, 5] becomes [5, 3].
        items.sort(new ScoreComparator(o -> (Integer) o));
        assertEquals(List.of(5, 3), items);
        // Lowercase and uppercase hex digits map to the same value, and a character that is not a
        // hex digit ('g' - 40 is '?') maps to -1.
        assertEquals(15, HexDecoder.HEX_VALUES['f']);
        assertEquals(15, HexDecoder.HEX_VALUES['F']);
        assertEquals(-1, HexDecoder.HEX_VALUES['g' - 40]);
    }
}
