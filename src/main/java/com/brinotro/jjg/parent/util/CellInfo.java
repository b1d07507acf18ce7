/*
 * Plain mutable holder for one cell reading.
 */
package com.brinotro.jjg.parent.util;

/**
 * @ClassName: CellInfo
 */
public final class CellInfo {
    public int accuracy;
    public long cellId;
    public int mcc;
    public int mnc;
    /**
     * 信号强度
     */
    public int signalStrength;
    /**
     * 时间戳
     */
    public long timestamp;
    public boolean valid;

    @Override
    public final String toString() {
        // For example, mcc 460, mnc 1 and cellId 99 give "460 1 99"; a zero in any of the three
        // gives an empty string.
        return mcc!=0 && mnc!=0 && cellId!=0 ? String.format("%1$d %2$d %3$d", new Object[]{mcc, mnc, cellId}) : "";
    }

}
