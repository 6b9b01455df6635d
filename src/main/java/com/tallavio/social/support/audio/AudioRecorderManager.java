/*
 * Drives one MediaRecorder for JS through a fixed cycle: prepareRecordingAtPath, then
 * startRecording, optional pauseRecording and resumeRecording, then stopRecording. Results go back
 * to JS as device events. The fields recorder, isRecording and isPaused carry that cycle between
 * calls, and a call made out of order is rejected with INVALID_STATE or RECORDING_NOT_PREPARED
 * without changing anything. While recording and not paused, a task on the main thread reposts
 * itself and emits "recordingProgress" once a second. Stopping releases the recorder, so every
 * recording needs its own prepare.
 */
package com.tallavio.social.support.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

/**
 * Records audio to a file with MediaRecorder. The recorded time comes from a StopWatch that runs
 * only while recording, so paused time does not count.
 */
public class AudioRecorderManager extends ReactContextBaseJavaModule {
    /**
     * Each progress event comes this many milliseconds after the previous post, so nothing is
     * emitted at the moment of start or resume.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final StopWatch stopWatch = new StopWatch();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null from a successful prepare until stop; a new prepare releases the recorder it
     * replaces.
     */
    private MediaRecorder recorder;
    private String currentOutputFile;
    /**
     * True from start until stop, including while paused; isPaused can only be true while this is
     * true.
     */
    private boolean isRecording = false;
    private boolean isPaused = false;

    /**
     * Each run posts itself again, so the chain continues until pauseRecording or stopRecording
     * removes it. A recording started at 0 s emits events carrying about 1, 2 and 3 seconds.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            WritableMap body = Arguments.createMap();
            body.putDouble("currentTime", stopWatch.getTimeSeconds());
            sendEvent("recordingProgress", body);
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioRecorderManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AudioRecorderManager";
    }

    private void sendEvent(String eventName, WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void checkAuthorizationStatus(Promise promise) {
        // Only checks the permission and never requests it; resolves true or false and never
        // rejects.
        int permission = getReactApplicationContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        promise.resolve(permission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sets up the recorder on path with the settings SampleRate, Channels, AudioEncodingBitRate,
     * AudioEncoding ("aac", "amr_nb", "amr_wb", "he_aac", "aac_eld", "vorbis") and OutputFormat
     * ("mpeg_4", "aac_adts", "amr_nb", "amr_wb", "three_gpp", "webm"); other names take the
     * recorder's default.
     */
    @ReactMethod
    public void prepareRecordingAtPath(String path, ReadableMap settings, Promise promise) {
        if (path == null || path.isEmpty()) {
            promise.reject("INVALID_PATH", "The recording path is empty");
            return;
        }
        // isRecording stays true while paused, so a paused recording also blocks a new prepare. A
        // recorder that is prepared but not yet started may still be replaced.
        if (isRecording) {
            promise.reject("INVALID_STATE", "Please stop the recording before preparing another one");
            return;
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source before output format, format before encoder and
        // output file, and prepare last.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(getOutputFormat(settings.getString("OutputFormat")));
            mediaRecorder.setAudioEncoder(getAudioEncoder(settings.getString("AudioEncoding")));
            mediaRecorder.setAudioSamplingRate(settings.getInt("SampleRate"));
            mediaRecorder.setAudioChannels(settings.getInt("Channels"));
            mediaRecorder.setAudioEncodingBitRate(settings.getInt("AudioEncodingBitRate"));
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
        } catch (Exception e) {
            mediaRecorder.release();
            promise.reject("COULDNT_PREPARE_RECORDING_AT_PATH", "Unable to prepare the recording at " + path + ": " + e);
            return;
        }
        if (recorder != null) {
            recorder.release();
        }
        recorder = mediaRecorder;
        currentOutputFile = path;
        promise.resolve(path);
    }

    private static int getAudioEncoder(String encoding) {
        // Switching on a null String throws, so null is mapped to the empty string and falls
        // through to the default. Matching is case-sensitive, so "AAC" also gets the default.
        switch (encoding == null ? "" : encoding) {
            case "aac":
                return MediaRecorder.AudioEncoder.AAC;
            case "aac_eld":
                return MediaRecorder.AudioEncoder.AAC_ELD;
            case "amr_nb":
                return MediaRecorder.AudioEncoder.AMR_NB;
            case "amr_wb":
                return MediaRecorder.AudioEncoder.AMR_WB;
            case "he_aac":
                return MediaRecorder.AudioEncoder.HE_AAC;
            case "vorbis":
                return MediaRecorder.AudioEncoder.VORBIS;
            default:
                return MediaRecorder.AudioEncoder.DEFAULT;
        }
    }

    private static int getOutputFormat(String format) {
        // Handles null the same way as getAudioEncoder; an unlisted name such as "mp4" gets the
        // default format.
        switch (format == null ? "" : format) {
            case "mpeg_4":
                return MediaRecorder.OutputFormat.MPEG_4;
            case "aac_adts":
                return MediaRecorder.OutputFormat.AAC_ADTS;
            case "amr_nb":
                return MediaRecorder.OutputFormat.AMR_NB;
            case "amr_wb":
                return MediaRecorder.OutputFormat.AMR_WB;
            case "three_gpp":
                return MediaRecorder.OutputFormat.THREE_GPP;
            case "webm":
                return MediaRecorder.OutputFormat.WEBM;
            default:
                return MediaRecorder.OutputFormat.DEFAULT;
        }
    }

    @ReactMethod
    public void startRecording(Promise promise) {
        if (recorder == null) {
            promise.reject("RECORDING_NOT_PREPARED", "Please call prepareRecordingAtPath before starting recording");
            return;
        }
        if (isRecording) {
            promise.reject("INVALID_STATE", "Please call stopRecording before starting recording");
            return;
        }
        // The watch and the flags change only after start() returns, so if it throws, the module
        // stays prepared and not recording.
        recorder.start();
        // Resetting first makes each recording's time start at zero instead of continuing from the
        // last recording.
        stopWatch.reset();
        stopWatch.start();
        isRecording = true;
        isPaused = false;
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        promise.resolve(currentOutputFile);
    }

    @ReactMethod
    public void pauseRecording(Promise promise) {
        if (!isRecording || isPaused) {
            promise.reject("INVALID_STATE", "Please call startRecording before pausing recording");
            return;
        }
        recorder.pause();
        stopWatch.stop();
        isPaused = true;
        handler.removeCallbacks(progressTask);
        promise.resolve(currentOutputFile);
    }

    @ReactMethod
    public void resumeRecording(Promise promise) {
        // Only pauseRecording sets isPaused, and both start and stop clear it, so a true value
        // also means a recording is running.
        if (!isPaused) {
            promise.reject("INVALID_STATE", "Please call pauseRecording before resuming recording");
            return;
        }
        recorder.resume();
        stopWatch.start();
        isPaused = false;
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        promise.resolve(currentOutputFile);
    }

    /**
     * Stops and releases the recorder, resolves the file's path and emits "recordingFinished"
     * with its URL and the recorded seconds.
     */
    @ReactMethod
    public void stopRecording(Promise promise) {
        if (!isRecording) {
            promise.reject("INVALID_STATE", "Please call startRecording before stopping recording");
            return;
        }
        // The task and the flags are cleared before stop(), so even a failing stop leaves the
        // module idle.
        handler.removeCallbacks(progressTask);
        isRecording = false;
        isPaused = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            promise.reject("RUNTIME_EXCEPTION", "No valid audio data received. You may be using a device that can't record audio.");
            return;
        } finally {
            recorder.release();
            recorder = null;
            stopWatch.stop();
        }
        promise.resolve(currentOutputFile);
        WritableMap result = Arguments.createMap();
        result.putString("status", "OK");
        result.putString("audioFileURL", Uri.fromFile(new File(currentOutputFile)).toString());
        // This is read after the finally block stopped the watch, so it holds the final recorded
        // time in seconds.
        result.putDouble("duration", stopWatch.getTimeSeconds());
        sendEvent("recordingFinished", result);
    }
}
