/*
 * The three title-bar regions that TitleZoneListener.onZoneClick reports.
 */
package com.brinotro.jjg.parent.ui.widget;

/**
 * @category 标题栏区域枚举
 */
public enum TitleZone {
        LEFT, MIDDLE, RIGHT;
}
