/*
 * Hands the display to one PigShooterCanvas, built with the display and this MIDlet, the first
 * time the host starts the app; pausing and destroying leave all the work to that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game: the canvas runs every screen from its own thread.
 */
public class MainMidlet extends MIDlet {
	private PigShooterCanvas canvas;

	/**
	 * The host calls this again after a pause, so the canvas is created only once.
	 */
	protected void startApp() {
		if (canvas == null) {
			Display display = Display.getDisplay(this);
			canvas = new PigShooterCanvas(display, this);
			display.setCurrent(canvas);
		}
	}

	/**
	 * The canvas pauses play itself when it is hidden.
	 */
	protected void pauseApp() {
	}

	/**
	 * Empty body: nothing is released and no thread is stopped here.
	 */
	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}
}
