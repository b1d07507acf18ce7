/*
 * Menu item that ties a MenuKind to two ints; count returns the unread total for kinds that have
 * one.
 */
package com.brinotro.jjg.parent.ui;

import com.brinotro.jjg.parent.dao.DictionaryDao;

public final class MenuEntry {
	public MenuKind kind;
	public int primary, secondary;

	public MenuEntry(MenuKind aKind, int aPrimary, int aSecondary) {
		kind = aKind;
		primary = aPrimary;
		secondary = aSecondary;
	}
	
	public final int count() {
		int count = 0;
		// Switching on a null kind throws NullPointerException. MENU_OUTBOX, MENU_SETTING,
		// MENU_JJGTEAM and MENU_QUIT fall to the default branch and count 0.
		switch (kind) {
		case SCH_HOMEWORK:
			count = DictionaryDao.getUnreadHomework();
			break;
		case SCH_SCORE:
			count = DictionaryDao.getUnreadTests();
			break;
		case SCH_PERFORMANCE:
			count = DictionaryDao.getUnreadPerformances();
			break;
		case SCH_TIMETABLE:
			count = DictionaryDao.getUnreadCourses();
			break;
		case SCH_BULLETIN:
			count = DictionaryDao.getUnreadBulletin();
			break;
		case MENU_ACTIVITIES:
			count = DictionaryDao.getUnreadActivities();
			break;
		case MENU_READING:
			count = DictionaryDao.getUnreadReads();
			break;
		default:
			break;
		}
		return count;
	}
}
