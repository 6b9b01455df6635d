/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TXCSystemUtil {
    private static long lastProcessTicks;
    private static long lastBusyTicks;
    private static long lastTotalTicks;

    /**
     * This process's and the whole system's CPU use since the last call, in tenths of a percent,
     * from /proc; null where /proc cannot be read.
     */
    public static synchronized int[] getProcessCPURate() {
        try {
            String[] self = new String(Files.readAllBytes(Paths.get("/proc/self/stat"))).split("\\) ")[1].split(" +");
            String[] cpu = Files.readAllLines(Paths.get("/proc/stat")).get(0).split(" +");
            long process = Long.parseLong(self[11]) + Long.parseLong(self[12]);
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            long busy = total - Long.parseLong(cpu[4]) - Long.parseLong(cpu[5]);
            long elapsed = Math.max(1, total - lastTotalTicks);
            int[] rate = {(int) ((process - lastProcessTicks) * 1000 / elapsed), (int) ((busy - lastBusyTicks) * 1000 / elapsed)};
            lastProcessTicks = process;
            lastBusyTicks = busy;
            lastTotalTicks = total;
            return rate;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
