/* Stand-in for LiteAV's live player API (the SDK's native player cannot be had here). */
package com.tencent.live2.impl;

import com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason;

public class V2TXLiveUtils {
    /**
     * A status changes only to another status; Loading comes only while Playing, and the end of
     * buffering brings back Playing only from Loading.
     */
    public static boolean isNextPlayerStatusValid(V2TXLivePlayStatus current, V2TXLivePlayStatus next,
                                                  V2TXLiveStatusChangeReason reason) {
        if (next == current) {
            return false;
        }
        switch (next) {
            case V2TXLivePlayStatusLoading:
                return current == V2TXLivePlayStatus.V2TXLivePlayStatusPlaying;
            case V2TXLivePlayStatusPlaying:
                return reason != V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd
                        || current == V2TXLivePlayStatus.V2TXLivePlayStatusLoading;
            default:
                return true;
        }
    }
}
