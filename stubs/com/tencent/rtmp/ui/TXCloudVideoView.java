/* Stand-in for LiteAV's video view (a renderer): a plain view group that holds the view it draws in. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    protected View mVideoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        mVideoView = surfaceView;
    }

    /** The stand-in draws no user id and no log over the video. */
    public void setUserId(String userId) {
    }

    public void showLog(boolean show) {
    }

    public void onDestroy() {
        mVideoView = null;
    }
}
