/*
 * Wraps a TXCloudVideoView as a React Native view that plays one on-demand video through a
 * TXVodPlayer it owns. The player renders into this view and reports back through onPlayEvent,
 * which forwards three playback events to JavaScript under this view's id. The url and pause state
 * arrive from props. Each new url restarts loading with auto-play off and then reapplies the
 * stored pause flag, so playback starts only while pause is false. Destroy is called when the view
 * is dropped so that the player stops.
 */
package com.tallavio.social.support.TXCompoment;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class RNTXCloudPlayerView extends TXCloudVideoView implements ITXVodPlayListener {

    private TXVodPlayer mVodPlayer;
    private RCTEventEmitter mEventEmitter;
    private String url = "";
    /**
     * Starts as true, so a url loaded before any paused prop stays paused.
     */
    private boolean pause = true;

    public RNTXCloudPlayerView(ThemedReactContext context) {
        super(context);
        mVodPlayer = new TXVodPlayer(context);
        mEventEmitter = context.getJSModule(RCTEventEmitter.class);
        mVodPlayer.setPlayerView(this);
        mVodPlayer.setVodListener(this);
    }

    /*
     * 设置视频源地址并开始加载，
     * 随后按当前暂停状态暂停或继续播放
     */
    public void setUrl(String url) {
        this.url = url;
        // With auto-play off, the toPause call below is the only thing that decides whether the
        // newly started stream plays or waits.
        mVodPlayer.setAutoPlay(false);
        mVodPlayer.startPlay(this.url);
        toPause();
    }

    public void pause() {
        mVodPlayer.pause();
    }

    public void resume() {
        mVodPlayer.resume();
    }

    public void seek(int seconds) {
        mVodPlayer.seek(seconds);
    }

    /**
     * Applies the stored flag: it pauses when the flag is true and resumes when it is false. It
     * runs after every url change and every pause change.
     */
    public void toPause() {
        if(pause){
            pause();
        }else{
            resume();
        }
    }
    /**
        设置暂停状态并立即应用
     */
    public void setPause(boolean pause) {
        this.pause = pause;
        toPause();
    }


    public void Destroy() {
        // Playback is stopped before onDestroy releases the video view.
        mVodPlayer.stopPlay(true);
        onDestroy();
    }


    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Only the prepared, begin and end events reach JavaScript. Their names come from Events,
        // which the manager exports.
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            //准备播放
            mEventEmitter.receiveEvent(getId(), Events.EVENTS_PLAY_EVT_VOD_PLAY_PREPARED.toString(), Arguments.createMap());
            return;
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Each event is sent with an empty map. Its name is the string from Events, so it
            // matches a registration name that the manager exports.
            mEventEmitter.receiveEvent(getId(), Events.EVENT_PLAY_BEGIN.toString(), Arguments.createMap());
            return;
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            mEventEmitter.receiveEvent(getId(), Events.EVENT_END.toString(), Arguments.createMap());
            return;
        }
        if (event == 2005) {
            int duration = param.getInt("EVT_PLAYABLE_DURATION_MS");
            int progress = param.getInt("EVT_PLAY_PROGRESS");
        }

    }

    //网络状态通知回调
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        int VIDEO_WIDTH = status.getInt("VIDEO_WIDTH");
        int VIDEO_HEIGHT = status.getInt("VIDEO_HEIGHT");
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted runnable measures the view with EXACTLY specs at its current width and
        // height, then lays it out at its current bounds on a later pass of the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());

            }
        });
    }

    public enum Events {

        /**
         * Each constant's string is both the event type sent to JavaScript and the registration
         * name that the manager exports.
         */
        EVENT_PLAY_BEGIN("onPlayBegin"),
        EVENTS_PLAY_EVT_VOD_PLAY_PREPARED("onVodPlayReady"),//准备播放
        EVENT_END("onEnd"),              // 播放结束
        ;


        private final String mName;

        Events(final String name) {
            mName = name;
        }


        @Override
        public String toString() {
            return mName;
        }


    }
}
