/*
 * Names three kinds of page transition: MAIN, BEFORE and BACK.
 */
package com.brinotro.jjg.parent.ui.activity;

enum PageTransition {
	MAIN,
	BEFORE,
	BACK,
}
