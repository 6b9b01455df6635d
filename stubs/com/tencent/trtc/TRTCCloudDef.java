/* Stand-in for the TRTC SDK (native code for devices that talks to the vendor's RTC cloud): a plain room in this process. */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /**
     * Empty in this stub, unlike the SDK's class, which holds a user id and a quality value.
     */
    public static class TRTCQuality {
    }

    public static class TRTCVolumeInfo {
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public boolean enableAdjustRes;
    }

    public static class TRTCRenderParams {
    }

    public static class TRTCSwitchRoomConfig {
        public int roomId;
        public String userSig;
    }
}
