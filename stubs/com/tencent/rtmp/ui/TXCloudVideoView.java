/* Stand-in for LiteAV's video view (a renderer): a plain view group that holds the view it draws in. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    protected View mVideoView;
    private String mUserId;
    private boolean mShowLog;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        mVideoView = surfaceView;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void showLog(boolean show) {
        mShowLog = show;
    }

    public boolean isLogShown() {
        return mShowLog;
    }

    public View getVideoView() {
        return mVideoView;
    }

    public void onDestroy() {
        mVideoView = null;
    }
}
