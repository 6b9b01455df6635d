/*
 * Renders one remote user's big video stream in a native view. When React sets userId, the view
 * stops the previous user's stream if the id changed and starts the new one on the module's static
 * TRTC instance. Destroy stops the stream when the view manager drops the view.
 */
package com.tallavio.social.support.TXCompoment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class RNTXCloudVideoView extends TXCloudVideoView {

    /**
     * Prevents a second startRemoteView call for the same view while a stream is bound to it.
     */
    private boolean isRemoteViewStarted = false;
    private String userId;

    public RNTXCloudVideoView(Context context) {
        super(context);
    }

    /**
     * Starts at most once per view; the flag is cleared only by Destroy(), which a changed userId
     * calls first. If no instance exists yet, nothing starts and a later userId can retry.
     */
    private void startRemoteView(String userId) {
        TRTCCloud mTRTCCloud = RNTXCloudVideoModule.mTRTCCloud;
        if (mTRTCCloud != null && !isRemoteViewStarted) {
            isRemoteViewStarted = true;
            mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);
        }
    }

    /**
     * Stops the stream using the stored userId, so it has to run before setUserId overwrites that
     * field.
     */
    public void Destroy() {
        TRTCCloud mTRTCCloud = RNTXCloudVideoModule.mTRTCCloud;
        if (mTRTCCloud != null && isRemoteViewStarted) {
            isRemoteViewStarted = false;
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The exact measure and layout at the current bounds are posted so that child views added
        // by the SDK get sized, because React Native's layout pass does not act on native layout
        // requests.
        post(() -> {
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        });
    }

    @Override
    public void setUserId(String userId) {
        Log.w("userId", "this.userId=" + this.userId + " userId=" + userId);
        // TextUtils.equals treats two nulls as equal. Changing from "a" to "b" stops "a" and then
        // starts "b", while setting "a" again keeps the running stream.
        if (!TextUtils.equals(this.userId, userId)) {
            Destroy();
        }
        this.userId = userId;
        startRemoteView(userId);
    }
}
