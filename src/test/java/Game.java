/*
 * Test helper shared by every test class. launch or start must run first: they bring up one
 * MainMidlet per JVM and keep its canvas in a static field that every other helper acts on. The
 * waits poll a condition every 5 ms and throw AssertionError at the deadline. The menu and
 * new-game helpers move play between screens by calling the canvas directly, and the counters read
 * its arrays.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's headless host, once per JVM, and drives its canvas through
 * keyPressed and keyReleased as the host does.
 */
public class Game {
	/**
	 * Raw key codes of the left and right soft keys, as the full-screen canvas receives them.
	 */
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static PigShooterCanvas canvas;
	/** The screens the canvas passed through from its start to the menu. */
	public static String startScreens = "";

	/** Starts the host and returns the canvas as soon as it is shown. */
	public static PigShooterCanvas launch() {
		if (canvas == null) {
			// Set before the host starts, so AWT needs no real display.
			System.setProperty("java.awt.headless", "true");
			// Record stores live in memory, and the MIDlet loads through the system class loader,
			// so tests see the same PigShooterCanvas class and statics as the game.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"MainMidlet" });
			// Allows up to 5 s for startApp to make the canvas current.
			waitFor(() -> current() instanceof PigShooterCanvas, 5000);
			canvas = (PigShooterCanvas) current();
		}
		return canvas;
	}

	/** Starts the host and waits for the menu, noting each screen on the way. */
	public static PigShooterCanvas start() {
		launch();
		// -1 matches no screen, so the first screen seen is always noted.
		int seen = -1;
		long end = System.currentTimeMillis() + 20000;
		// Polling every 5 ms can miss a screen shown for less than that; the loop stops at menu
		// screen 2, or after 20 s without failing.
		while (seen != 2 && System.currentTimeMillis() < end) {
			if (PigShooterCanvas.currentScreen != seen) {
				seen = PigShooterCanvas.currentScreen;
				// Each change is noted once: splash 6, loading 0 and menu 2 give "6 0 2" after the
				// trim.
				startScreens += " " + seen;
			}
			sleep(5);
		}
		startScreens = startScreens.trim();
		return canvas;
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Holds a key past one game tick, then releases it. */
	public static void press(int key) {
		canvas.keyPressed(key);
		sleep(250);
		canvas.keyReleased(key);
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 8000);
	}

	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the deadline, so one that is already true never
			// times out, even with millis 0.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + millis + " ms");
			}
			sleep(5);
		}
	}

	/** The main menu, with its first item chosen. */
	public static void menu() {
		// Clearing these flags first makes screen 2 open as the main menu rather than the menu
		// over a running game.
		canvas.inGameMenu = false;
		canvas.paused = false;
		canvas.changeScreen(2);
	}

	/**
	 * Starts a new game from the menu and waits for play at the given level. The script and the
	 * enemies' shots are held back, so only what a test sets up happens.
	 */
	public static void newGame(int level) {
		menu();
		canvas.keyPressed(SOFT_LEFT);
		waitFor(() -> PigShooterCanvas.currentScreen == 7);
		// Set while level screen 7 runs, so that screen loads the chosen level.
		PigShooterCanvas.currentLevel = level;
		waitFor(() -> PigShooterCanvas.currentScreen == 8);
		// 1 << 30 ticks outlasts any test, so neither countdown runs out.
		PigShooterCanvas.spawnTimer = 1 << 30;
		PigShooterCanvas.invulnerableTicks = 1 << 30;
	}

	/** Stops the game thread's ticks, so a test can call them one at a time. */
	public static void hold() {
		// With frameDelay at its largest the game thread stops ticking; the 300 ms sleep lets a
		// tick already under way end before a test touches state.
		PigShooterCanvas.frameDelay = Integer.MAX_VALUE;
		sleep(300);
	}

	/** Puts a drop of the given kind on the ship in the given slot. */
	public static void drop(int idx, int kind) {
		canvas.dropType[idx] = kind;
		// The offset puts the drop over the ship, so the next tick collects it.
		canvas.dropX[idx] = PigShooterCanvas.playerX + 5;
		canvas.dropY[idx] = PigShooterCanvas.playerY + 5;
		canvas.dropPhase[idx] = 0;
		canvas.dropActive[idx] = true;
	}

	public static int count(boolean[] active) {
		int n = 0;
		for (int idx = 0; idx < active.length; idx++) {
			if (active[idx]) {
				n++;
			}
		}
		return n;
	}

	/** Active enemy shots of one kind. */
	public static int shots(int kind) {
		int n = 0;
		// Scans slots 0 to 99 of the enemy shot arrays.
		for (int idx = 0; idx < 100; idx++) {
			if (PigShooterCanvas.enemyShotActive[idx] && PigShooterCanvas.enemyShotKind[idx] == kind) {
				n++;
			}
		}
		return n;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked, so lambdas and tests need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
