/*
 * Turns on full-screen mode only; unlike Nokia's class, it defines no soft-key constants such as
 * KEY_SOFTKEY1.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI class, which Nokia phones supply and no registry serves. A
 * full-screen canvas: the whole display is the game's, and the soft keys reach keyPressed as the
 * raw codes -6 and -7.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
