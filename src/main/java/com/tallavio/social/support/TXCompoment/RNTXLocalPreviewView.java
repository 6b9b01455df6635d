/*
 * Shows the local camera preview. Constructing a view stops any preview another instance holds and
 * starts one in the new view, so the newest view takes the camera. The isFontCamera prop switches
 * cameras through the module's device manager.
 */
package com.tallavio.social.support.TXCompoment;

import android.content.Context;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

/**
 * The preview flag is static, so one local preview is shared by all instances; the view that
 * holds it is the only one whose Destroy() stops it.
 */
public class RNTXLocalPreviewView extends TXCloudVideoView {

    private static boolean isLocalPreview = false;
    private static RNTXLocalPreviewView previewView;
    /**
     * Read only by startLocalPreview from the constructor, while it is still true, so a preview
     * always opens on the front camera; later changes go through switchCamera.
     */
    private boolean mIsFontCamera = true;

    public RNTXLocalPreviewView(Context context) {
        super(context);
        // Clearing the flag lets startLocalPreview below take over. previewView then points to
        // this view, so the old view's Destroy no longer stops the preview.
        if (isLocalPreview) {
            TRTCCloud mTRTCCloud = RNTXCloudVideoModule.mTRTCCloud;
            if (mTRTCCloud != null) {
                isLocalPreview = false;
                mTRTCCloud.stopLocalPreview();
            }
        }
        startLocalPreview();
    }

    private void startLocalPreview() {
        TRTCCloud mTRTCCloud = RNTXCloudVideoModule.mTRTCCloud;
        if (mTRTCCloud != null && !isLocalPreview) {
            isLocalPreview = true;
            previewView = this;
            mTRTCCloud.startLocalPreview(mIsFontCamera, this);
        }
    }

    public void Destroy() {
        TRTCCloud mTRTCCloud = RNTXCloudVideoModule.mTRTCCloud;
        if (mTRTCCloud != null && isLocalPreview && previewView == this) {
            isLocalPreview = false;
            previewView = null;
            mTRTCCloud.stopLocalPreview();
        }
        // Runs whether or not this view held the preview.
        onDestroy();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(() -> {
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        });
    }

    public void setIsFontCamera(boolean isFontCamera) {
        // Uses the device manager cached by init() directly.
        RNTXCloudVideoModule.mTXDeviceManager.switchCamera(isFontCamera);
        mIsFontCamera = isFontCamera;
    }
}
