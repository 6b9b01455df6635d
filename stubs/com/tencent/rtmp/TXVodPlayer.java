/* Stand-in for LiteAV's VOD player (a renderer and a device's decoder): it reports the play events. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.WeakHashMap;

public class TXVodPlayer {
    private static final Map<TXCloudVideoView, TXVodPlayer> PLAYERS = new WeakHashMap<>();

    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private String url;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        PLAYERS.put(view, this);
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Loads url: prepared, then, with auto play, begun. */
    public int startPlay(String url) {
        this.url = url;
        playing = false;
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) {
            resume();
        }
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null && !playing) {
            playing = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
    }

    public void seek(float seconds) {
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        return 0;
    }

    /** The stand-in's entry for the other side: the stream that plays in view ends. */
    public static void endStream(TXCloudVideoView view) {
        TXVodPlayer player = PLAYERS.get(view);
        if (player != null && player.url != null) {
            player.playing = false;
            player.event(TXLiveConstants.PLAY_EVT_PLAY_END);
        }
    }

    private void event(int event) {
        if (listener != null) {
            listener.onPlayEvent(this, event, new Bundle());
        }
    }
}
