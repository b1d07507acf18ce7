/*
 * Menu item kinds; only the first seven have unread counts in MenuEntry.count.
 */
package com.brinotro.jjg.parent.ui;

public enum MenuKind {
	SCH_HOMEWORK,
	SCH_SCORE,
	SCH_PERFORMANCE,
	SCH_TIMETABLE,
	SCH_BULLETIN,
	MENU_ACTIVITIES,
	MENU_READING,
	MENU_OUTBOX,
	MENU_SETTING,
	MENU_JJGTEAM,
	MENU_QUIT,
}
