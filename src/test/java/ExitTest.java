/*
 * Checks the way out of the game end to end. Two keys skip both splash images, then the test waits
 * through loading to the menu, moves the cursor left once, and confirms with the left soft key. It
 * passes once the host's current MIDlet is no longer this game's.
 */
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Runs in a JVM of its own: once the MIDlet has ended, the host has nothing left to drive.
 */
public class ExitTest {
	@Test
	public void keySkipsTheSplashAndExitEndsTheMidlet() {
		PigShooterCanvas canvas = Game.launch();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// any key skips the first splash image, then the second: loading follows at once
		canvas.keyPressed(Canvas.KEY_NUM1);
		canvas.keyPressed(Canvas.KEY_NUM1);
		// Screen 0 must appear within 1.5 s of the second key, so a splash that ignores keys fails
		// here.
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 0, 1500);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
		Game.press(Canvas.KEY_NUM4);
		// Left from item 0 wraps to the last main-menu item, 3.
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 3);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
	}
}
