/*
 * Checks the AudioRecorderManager bridge's prepare, start, pause, resume and stop sequence, its
 * refusal of calls made out of order, and its permission check. Time moves only when the main
 * looper is idled, so progress events and durations follow the waits in the test, not the real
 * clock.
 */
package com.tallavio.social.support.audio;

import static com.tallavio.social.TestApp.call;
import static com.tallavio.social.TestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// StopWatch's clock follows the test's looper clock.
@Config(instrumentedPackages = "com.tallavio.social.support.audio")
public class AudioRecorderManagerTest {
    /**
     * Recording settings passed to every prepare call; the tests never vary them.
     */
    private static final JavaOnlyMap SETTINGS = map("SampleRate", 44100, "Channels", 1, "AudioEncodingBitRate", 32000,
            "AudioEncoding", "aac", "OutputFormat", "mpeg_4");
    private TestApp app;
    private AudioRecorderManager recorder;

    @Before
    public void start() {
        app = new TestApp();
        recorder = app.module("AudioRecorderManager");
    }

    /**
     * Moves the main looper's clock forward by millis and runs the tasks due in that span, which
     * is how recording time passes here.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordsTwoFilesInTurnWithoutCountingPausedTime() {
        // Each file records 2 s, pauses 5 s, records 1 s more and stops, then idles 3 s, so only 3
        // s count as recording.
        for (String path : new String[]{"/data/first.m4a", "/data/second.m4a"}) {
            assertEquals(path, call(p -> recorder.prepareRecordingAtPath(path, SETTINGS, p)).value);
            assertEquals(path, call(recorder::startRecording).value);
            wait(2000);
            assertTrue(call(recorder::pauseRecording).resolved);
            wait(5000);
            assertTrue(call(recorder::resumeRecording).resolved);
            wait(1000);
            assertEquals(path, call(recorder::stopRecording).value);
            wait(3000);
        }
        // Progress comes once per recorded second, 1, 2, 3 for the first file, six events in all,
        // and the second file starts again at 1; the pause and the wait after stop add none.
        List<JavaOnlyMap> progress = app.events("recordingProgress", null);
        assertEquals(6, progress.size());
        assertEquals(1.0, progress.get(0).getDouble("currentTime"), 0.01);
        assertEquals(2.0, progress.get(1).getDouble("currentTime"), 0.01);
        assertEquals(3.0, progress.get(2).getDouble("currentTime"), 0.01);
        assertEquals(1.0, progress.get(3).getDouble("currentTime"), 0.01);

        List<JavaOnlyMap> finished = app.events("recordingFinished", null);
        assertEquals("OK", finished.get(0).getString("status"));
        assertEquals("file:///data/first.m4a", finished.get(0).getString("audioFileURL"));
        assertEquals("file:///data/second.m4a", finished.get(1).getString("audioFileURL"));
        assertEquals(3.0, finished.get(1).getDouble("duration"), 0.01);
    }

    @Test
    public void refusesCallsOutOfOrderAndAnEmptyPath() {
        // An empty path, a start before prepare, and a stop or pause with nothing recorded each
        // reject; once recording, a second start, a resume and a new prepare are refused with
        // INVALID_STATE.
        assertEquals("INVALID_PATH", call(p -> recorder.prepareRecordingAtPath("", SETTINGS, p)).code);
        assertEquals("RECORDING_NOT_PREPARED", call(recorder::startRecording).code);
        assertEquals("INVALID_STATE", call(recorder::stopRecording).code);
        assertEquals("INVALID_STATE", call(recorder::pauseRecording).code);
        call(p -> recorder.prepareRecordingAtPath("/data/a.m4a", SETTINGS, p));
        call(recorder::startRecording);
        assertEquals("INVALID_STATE", call(recorder::startRecording).code);
        assertEquals("INVALID_STATE", call(recorder::resumeRecording).code);
        assertEquals("INVALID_STATE", call(p -> recorder.prepareRecordingAtPath("/data/b.m4a", SETTINGS, p)).code);
    }

    @Test
    public void checkAuthorizationStatusAnswersWhetherRecordingIsGranted() {
        // Resolves false until RECORD_AUDIO is granted to the application through its Robolectric
        // shadow.
        assertEquals(false, call(recorder::checkAuthorizationStatus).value);
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(true, call(recorder::checkAuthorizationStatus).value);
    }
}
