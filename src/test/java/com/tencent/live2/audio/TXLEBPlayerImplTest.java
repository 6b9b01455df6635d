/*
 * Plays a stream through TXLEBPlayerImpl under Robolectric and checks what reaches its observer.
 * startPlaying registers an observer and then starts play. The observer records status changes and
 * errors as text in seen, and keeps volumes, statistics, snapshots and rendered frames in their
 * own fields. It then takes the receiver that MediaSource holds for the URL. Tests push frames,
 * audio events, network states and failures into that receiver and run the paused main looper
 * through idle, so posted callbacks and timers fire only then.
 */
package com.tencent.live2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.liteav.videobase.codec.CodecType;
import com.tencent.liteav.videobase.codec.EncodedVideoFrame;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveFillMode;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLivePlayerStatistics;
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation;
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TXLEBPlayerImplTest {
    /**
     * Also the key for MediaSource.receiverOf, which gives null once play has stopped.
     */
    private static final String URL = "webrtc://live.example/app/stream";

    /** What reached the observer, one line each. */
    private final List<String> seen = new ArrayList<>();
    /**
     * Each entry is width, height, fps, video kbit/s and audio kbit/s, in the order the statistics
     * test compares.
     */
    private final List<int[]> statistics = new ArrayList<>();
    private final List<Integer> volumes = new ArrayList<>();
    private Bitmap snapshot;
    private V2TXLiveVideoFrame rendered;
    private TXLEBPlayerImpl player;
    private TXCloudVideoView view;
    private TXLEBPlayerJNI receiver;

    @Before
    public void startPlaying() {
        SoLoader.setInTestMode();
        Context context = RuntimeEnvironment.getApplication();
        player = new TXLEBPlayerImpl(null, context);
        player.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer p, V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle extra) {
                seen.add("video " + status + " " + reason);
            }

            @Override
            public void onAudioPlayStatusUpdate(V2TXLivePlayer p, V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle extra) {
                seen.add("audio " + status + " " + reason);
            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer p, int volume) {
                volumes.add(volume);
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer p, V2TXLivePlayerStatistics s) {
                statistics.add(new int[]{s.width, s.height, s.fps, s.videoBitrate, s.audioBitrate});
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer p, Bitmap image) {
                snapshot = image;
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer p, V2TXLiveVideoFrame frame) {
                rendered = frame;
            }

            @Override
            public void onError(V2TXLivePlayer p, int code, String msg, Bundle extra) {
                seen.add("error " + code + " " + msg);
            }
        });
        view = new TXCloudVideoView(context);
        player.setRenderView(view);
        player.startPlay(URL);
        // Looked up after startPlay. idle(0) then runs what startPlay posted to the main looper.
        receiver = MediaSource.receiverOf(URL);
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock on by millis and runs every task due by then; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void frame(int width, int height) {
        receiver.receiveVideo(new EncodedVideoFrame(new byte[]{1, 2, 3}, width, height, 0, CodecType.H264));
        idle(0);
    }

    private void firstFrames() {
        frame(640, 360);
        // Video comes before audio event 2026, which puts the video playing status ahead of the
        // audio one at the start of seen.
        receiver.receiveAudioEvent(2026, "");
        idle(0);
    }

    @Test
    public void playsTheStreamThroughLoadingUntilTheServerGivesUp() {
        assertEquals(1, player.isPlaying());
        assertEquals(URL, receiver.url);
        assertTrue(receiver.userId.startsWith(URL + "-"));
        assertTrue(receiver.receiveAudio && receiver.receiveVideo && receiver.aacEnabled && receiver.flexFecEnabled);

        firstFrames();
        // In the expected list, net state 0 turns both media to Loading with BufferingBegin, the
        // next frame ends buffering, and net state 3 stops both as RemoteStopped. In each of these
        // later pairs, audio is reported before video.
        receiver.changeNetState(0);
        idle(0);
        frame(640, 360);
        receiver.changeNetState(3);
        idle(0);
        assertEquals(List.of(
                "video V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonLocalStarted",
                "audio V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonLocalStarted",
                "audio V2TXLivePlayStatusLoading V2TXLiveStatusChangeReasonBufferingBegin",
                "video V2TXLivePlayStatusLoading V2TXLiveStatusChangeReasonBufferingBegin",
                "audio V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonBufferingEnd",
                "video V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonBufferingEnd",
                "audio V2TXLivePlayStatusStopped V2TXLiveStatusChangeReasonRemoteStopped",
                "video V2TXLivePlayStatusStopped V2TXLiveStatusChangeReasonRemoteStopped"), seen);
        assertEquals(0, player.isPlaying());
        assertNull(receiver.url);

        // stopPlay still returns 0 after a remote stop, and again when repeated.
        assertEquals(0, player.stopPlay());
        assertEquals(0, player.stopPlay());
        int ticks = statistics.size();
        // Four more seconds bring no new status and no statistics tick, and MediaSource has
        // dropped the receiver, so the statistics timer no longer fires for this stream.
        idle(4000);
        assertEquals(8, seen.size());
        assertEquals(ticks, statistics.size());
        assertNull(MediaSource.receiverOf(URL));
    }

    @Test
    public void pausedMediaIsStoppedAndLoadingSkipsIt() {
        firstFrames();
        player.pauseAudio();
        player.pauseVideo();
        idle(0);
        // Pausing audio mutes the engine stream kept under the receiver's userId.
        assertTrue(TXCAudioEngine.getInstance().stream(receiver.userId).muted);
        // Buffering while both media are paused adds no Loading entries. After the two start
        // entries, seen holds only the LocalStopped pair from pausing and the LocalStarted pair
        // from resuming.
        receiver.changeNetState(0);
        idle(0);
        frame(640, 360);
        player.resumeAudio();
        player.resumeVideo();
        idle(0);
        assertEquals(List.of(
                "audio V2TXLivePlayStatusStopped V2TXLiveStatusChangeReasonLocalStopped",
                "video V2TXLivePlayStatusStopped V2TXLiveStatusChangeReasonLocalStopped",
                "audio V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonLocalStarted",
                "video V2TXLivePlayStatusPlaying V2TXLiveStatusChangeReasonLocalStarted"), seen.subList(2, seen.size()));
        assertEquals(false, TXCAudioEngine.getInstance().stream(receiver.userId).muted);
        player.stopPlay();
        idle(0);
        // stopPlay after resuming leaves video stopped with LocalStopped as the last entry.
        assertEquals("video V2TXLivePlayStatusStopped V2TXLiveStatusChangeReasonLocalStopped", seen.get(seen.size() - 1));
    }

    @Test
    public void volumeIsEvaluatedEvery100msAtLeastWhilePlaying() {
        player.setCacheParams(0.5f, 2f);
        // The cache times are in seconds: a maximum of 2f gives maxCacheMs 2000.
        assertEquals(2000, TXCAudioEngine.getInstance().stream(receiver.userId).maxCacheMs);
        player.setPlayoutVolume(40);
        player.enableVolumeEvaluation(50);
        // Evaluation asked for every 50 ms still reports no more often than every 100 ms: 350 ms
        // gives three callbacks, each the 40 set by setPlayoutVolume.
        idle(350);
        assertEquals(List.of(40, 40, 40), volumes);
        player.pauseAudio();
        idle(100);
        // With audio paused, the next report is 0 rather than the playout volume.
        assertEquals(0, (int) volumes.get(3));
        // A negative interval turns evaluation off, so 500 ms add nothing to the four reports.
        player.enableVolumeEvaluation(-5);
        idle(500);
        assertEquals(4, volumes.size());
    }

    @Test
    public void statisticsSnapshotCustomFramesAndRenderSettingsReachTheObserver() {
        // 1250-byte frames and 400-byte audio packets at 20 a second: 200 and 64 kbit/s.
        for (int i = 0; i < 50; i++) {
            receiver.receiveVideo(new EncodedVideoFrame(new byte[1250], 640, 360, 0, CodecType.H264));
            receiver.receiveAudio(new byte[400]);
            // 50 rounds 50 ms apart make 20 per second for 2.5 s. 1250 bytes × 8 × 20 is 200
            // kbit/s, and 400 × 8 × 20 is 64 kbit/s.
            idle(50);
        }
        idle(2000);
        // Only the newest statistics entry is checked.
        assertEquals(List.of(640, 360, 20, 200, 64), Arrays.stream(statistics.get(statistics.size() - 1)).boxed().toList());

        // The snapshot has the size of the last frame, 640 wide.
        player.snapshot();
        idle(0);
        assertEquals(640, snapshot.getWidth());
        // Once custom rendering is on, the next frame reaches onRenderVideoFrame with the
        // requested I420 format and its own width of 320.
        player.enableCustomRendering(true, V2TXLivePixelFormat.V2TXLivePixelFormatI420, V2TXLiveBufferType.V2TXLiveBufferTypeByteArray);
        frame(320, 180);
        assertEquals(320, rendered.width);
        assertEquals(3, rendered.data.length);
        assertEquals(V2TXLivePixelFormat.V2TXLivePixelFormatI420, rendered.pixelFormat);

        player.setRenderRotation(V2TXLiveRotation.V2TXLiveRotation270);
        assertEquals(270f, view.getRotation(), 0);
        // A null rotation resets the view to 0, and a null fill mode is still accepted with 0.
        player.setRenderRotation(null);
        assertEquals(0f, view.getRotation(), 0);
        assertEquals(0, player.setRenderFillMode(null));
        assertEquals(0, player.setRenderFillMode(V2TXLiveFillMode.V2TXLiveFillModeFit));
    }

    @Test
    public void errorsReachTheObserver() {
        // A 0 by 0 frame is reported as error -2 before the receiver's own failure 1001, in the
        // order they came.
        frame(0, 0);
        receiver.fail(1001);
        idle(0);
        assertEquals(List.of("error -2 notifyError: invalid frame size", "error 1001 network error"), seen);
    }
}
