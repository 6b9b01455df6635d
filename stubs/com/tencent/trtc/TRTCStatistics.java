/* Stand-in for the TRTC SDK (native code for devices that talks to the vendor's RTC cloud): a plain room in this process. */
package com.tencent.trtc;

/** Call statistics; this room reports none. */
public class TRTCStatistics {
}
