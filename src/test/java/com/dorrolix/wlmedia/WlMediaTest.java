/*
 * Drives an audio-only WlMedia under Robolectric and checks the order of its callbacks. Each
 * listener appends a name to events through record, and awaitEvent idles the main looper until
 * that name turns up after the last one awaited. Each test therefore reads as a sequence of calls,
 * each followed by the events it must cause, in that order. The second test also inspects the
 * handler once onDestroy has run.
 */
package com.dorrolix.wlmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolix.wlmedia.enums.WlPlayModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WlMediaTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Drops an event equal to the last one recorded, so a run of time callbacks counts once: time,
     * time, time leaves a single time entry, which lets the expected list be exact.
     */
    private void record(String event) {
        if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
            events.add(event);
        }
    }

    /**
     * Index in events just past the last awaited event; each later wait searches only from there.
     */
    private int awaited;

    /** Runs the main looper, for at most ten seconds, until the event follows the one awaited before. */
    private void awaitEvent(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Example: with events prepared, time, pause and awaited at 1, awaiting pause searches
            // time, pause, finds it at 1 and sets awaited to 3.
            int at = events.subList(awaited, events.size()).indexOf(event);
            if (at >= 0) {
                awaited += at + 1;
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("no " + event + " after " + events);
    }

    /** An audio-only player that starts once prepared; its preparations and completions are recorded. */
    private WlMedia audioPlayer() {
        final WlMedia media = new WlMedia();
        media.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
        media.setOnPreparedListener(() -> {
            record("prepared");
            media.start();
        });
        media.setOnCompleteListener(() -> record("complete"));
        return media;
    }

    @Test
    public void playsPausesSkipsAndCompletesThroughItsHandler() throws InterruptedException {
        final WlMedia media = audioPlayer();
        media.setOnTimeInfoListener(time -> record("time"));
        media.setOnPauseListener(pause -> record(pause ? "pause" : "resume"));
        media.setOnErrorListener((code, msg) -> record("error " + msg));

        media.setSource("http://127.0.0.1/a.mp3");
        media.prepared();
        awaitEvent("time");
        media.pause();
        awaitEvent("pause");
        media.resume();
        awaitEvent("resume");
        // After resume a new time event must follow; the one recorded before the pause does not
        // count.
        awaitEvent("time");
        media.setSource("http://127.0.0.1/b.mp3");
        media.next();
        awaitEvent("prepared");
        awaitEvent("complete");

        // The time after the second prepared is never awaited but is still expected, before
        // complete.
        assertEquals(Arrays.asList("prepared", "time", "pause", "resume", "time", "prepared", "time", "complete"),
                events);
        assertFalse(media.isPlaying());
    }

    @Test
    public void anErrorNoOneListensForHidesNoLaterCompletionAndAnIdlePlayerIsStillDestroyed() throws InterruptedException {
        final WlMedia media = audioPlayer();

        // The source is gone when the native side reads it: it reports an error, which stops the player.
        media.setSource("http://127.0.0.1/a.mp3");
        media.prepared();
        media.setSource("");
        shadowOf(Looper.getMainLooper()).idle();
        media.setSource("http://127.0.0.1/b.mp3");
        media.prepared();
        awaitEvent("prepared");
        awaitEvent("complete");

        // Nothing plays now, so no stop-complete follows the stop: the stop itself destroys the player.
        media.onDestroy();
        // Runs one task rather than a full idle, so the message with what 2010 can be checked
        // while it is still queued; the idle after that runs it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(media.handler.hasMessages(2010));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
