/*
 * Drives the running game thread through each job a player meets, sending keys as the host does
 * and waiting on conditions rather than fixed delays. Every test shares one canvas started once in
 * startTheMidlet. Its state is largely static and outlives each test, so a test first resets with
 * Game.menu or Game.newGame. newGame also holds back the script and the enemies' shots, so only
 * what a test spawns takes part.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job, with the game thread running and the keys sent as the host sends them.
 */
public class JobsTest {
	static PigShooterCanvas canvas;

	@BeforeClass
	public static void startTheMidlet() {
		canvas = Game.start();
	}

	@Test
	public void startShowsSplashThenLoadingThenMenu() {
		// Screens as noted by Game.start: 6 the splash, 0 loading, 2 the menu.
		assertEquals("6 0 2", Game.startScreens);
		// Loading must have filled the images before the menu shows.
		assertNotNull(canvas.digitImage);
		assertNotNull(canvas.playerImage);
	}

	@Test
	public void menuCyclesWithWrapAroundAndBlinks() {
		Game.menu();
		Game.press(Canvas.KEY_NUM4);
		// From item 0, left wraps to the last item 3, and right from 3 wraps back to 0.
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 3);
		Game.press(Canvas.KEY_NUM6);
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 0);
		Game.press(Canvas.KEY_NUM6);
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 1);
		// The arrows' blink flag must flip on its own while no key is held.
		boolean arrows = canvas.arrowBlink;
		Game.waitFor(() -> canvas.arrowBlink != arrows);
	}

	@Test
	public void newGameLoadsLevelOneAndStartsPlay() {
		Game.menu();
		// Leftovers that the new game must reset: score to 0, lives to 11.
		PigShooterCanvas.score = 5;
		canvas.lives = 0;
		// The left soft key on item 0 starts a new game, which passes through level screen 7 to
		// play screen 8.
		canvas.keyPressed(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 7);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 8);
		assertEquals(11, canvas.lives);
		assertEquals(2, canvas.bombCount);
		assertEquals(1, canvas.weaponLevel);
		assertEquals(0, PigShooterCanvas.score);
		assertEquals(1, PigShooterCanvas.currentLevel);
	}

	@Test
	public void shipSpeedsUpAndStaysInside() {
		Game.newGame(1);
		canvas.keyPressed(Canvas.KEY_NUM6);
		// While right is held, velX must reach 3 and later 6, so speed builds up rather than
		// jumping.
		Game.waitFor(() -> PigShooterCanvas.velX == 3);
		Game.waitFor(() -> PigShooterCanvas.velX == 6);
		// 98 is the right-most x; 300 ms more of holding must not move the ship past it.
		Game.waitFor(() -> PigShooterCanvas.playerX == 98);
		Game.sleep(300);
		canvas.keyReleased(Canvas.KEY_NUM6);
		assertEquals(98, PigShooterCanvas.playerX);
		// UP is a game action, so its key code comes from the canvas mapping; y must stop at the
		// top edge, 0.
		int up = canvas.getKeyCode(Canvas.UP);
		canvas.keyPressed(up);
		Game.waitFor(() -> PigShooterCanvas.playerY == 0);
		canvas.keyReleased(up);
	}

	@Test
	public void autoFireHitsAndAKillScores() {
		Game.newGame(1);
		Game.waitFor(() -> Game.count(PigShooterCanvas.playerShotActive) > 0);
		// A type 1 enemy at the ship's height, in the path of auto-fire; the last argument is its
		// drop kind, and kind 3 adds a bomb, so the drop is either still falling or already
		// collected.
		canvas.spawnEnemy(1, 100, PigShooterCanvas.playerY + 4, 3);
		Game.waitFor(() -> !PigShooterCanvas.enemyAlive[0]);
		assertTrue(PigShooterCanvas.enemyHealth[0] <= 0);
		assertEquals(100, PigShooterCanvas.score);
		assertTrue(canvas.dropActive[0] || canvas.bombCount == 3);
	}

	@Test
	public void holdingFireChargesBothBeams() {
		Game.newGame(1);
		canvas.keyPressed(Canvas.KEY_NUM5);
		// More than 15 ticks of charge are the threshold for beam one.
		Game.waitFor(() -> canvas.flareActive && canvas.chargeTicks > 15);
		canvas.keyReleased(Canvas.KEY_NUM5);
		Game.waitFor(() -> canvas.beamOneActive);
		assertFalse(canvas.beamTwoActive);
		canvas.keyPressed(Canvas.KEY_NUM5);
		// Holding again to 30 ticks reaches the second beam.
		Game.waitFor(() -> canvas.chargeTicks >= 30);
		canvas.keyReleased(Canvas.KEY_NUM5);
		Game.waitFor(() -> canvas.beamTwoActive);
	}

	@Test
	public void bombHitsEveryEnemyClearsShotsAndLeavesARing() {
		Game.newGame(1);
		// behind the ship, where its own shots never reach
		canvas.spawnEnemy(7, -20, 10, 0);
		// A kind 0 shot far from the ship, which the bomb must clear.
		canvas.spawnEnemyShot(0, 100, 10, 0, 0);
		canvas.keyPressed(Canvas.KEY_NUM0);
		Game.waitFor(() -> canvas.bombActive);
		canvas.keyReleased(Canvas.KEY_NUM0);
		// The bomb spends one of the two a new game gives.
		assertEquals(1, canvas.bombCount);
		Game.waitFor(() -> !canvas.bombActive);
		// Type 7 starts with 7000 health here; the bomb takes it in steps of 10, at least once.
		int lost = 7000 - PigShooterCanvas.enemyHealth[0];
		assertTrue(lost >= 10 && lost % 10 == 0);
		assertEquals(0, Game.shots(0));
		assertEquals(8, Game.shots(1));
	}

	@Test
	public void scriptSpawnsAWaveEverySeventeenTicks() {
		Game.newGame(1);
		// level 1's entry 3 is wave 3: two type 9, one below the middle and one above
		PigShooterCanvas.scriptIndex = 3;
		// A timer of 1 makes the next tick run the chosen entry.
		PigShooterCanvas.spawnTimer = 1;
		Game.waitFor(() -> PigShooterCanvas.enemyType[0] == 9 && PigShooterCanvas.enemyType[1] == 9);
		assertEquals(4, PigShooterCanvas.scriptIndex);
		// After a wave the timer is reloaded, so more than 14 ticks remain just after.
		assertTrue(PigShooterCanvas.spawnTimer > 14);
		// Once the pair has moved in, both must lie within the screen's height.
		Game.waitFor(() -> PigShooterCanvas.enemyX[0] < 120);
		assertTrue(PigShooterCanvas.enemyY[0] < 138);
		assertTrue(PigShooterCanvas.enemyY[1] > 0);
		// The next entry must run within 4 s.
		Game.waitFor(() -> PigShooterCanvas.scriptIndex == 5, 4000);
	}

	@Test
	public void pickupsRaiseWeaponLifeAndBombs() {
		Game.newGame(1);
		// Each pickup's text shows in the slot of the drop that made it: kind 1 raises weapon
		// level 1 to 2, kind 2 at full lives scores 500, and kind 3 adds a bomb.
		Game.drop(5, 1);
		Game.waitFor(() -> !canvas.dropActive[5]);
		assertEquals(2, canvas.weaponLevel);
		assertEquals("火力加强", canvas.floatTexts[5]);
		Game.drop(6, 2);
		Game.waitFor(() -> !canvas.dropActive[6]);
		assertEquals(500, PigShooterCanvas.score);
		assertEquals("+500分", canvas.floatTexts[6]);
		Game.drop(7, 3);
		Game.waitFor(() -> !canvas.dropActive[7]);
		assertEquals(3, canvas.bombCount);
		assertEquals("保险数+1", canvas.floatTexts[7]);
		// Slot 7's text must be visible with time left on its timer.
		assertTrue(canvas.textVisible[7] && canvas.textTimers[7] > 0);
	}

	@Test
	public void deathRespawnThenGameOverBackToMenu() {
		Game.newGame(1);
		// Lifts the guard newGame set, so the shot can hit.
		PigShooterCanvas.invulnerableTicks = 0;
		hitTheShip();
		Game.waitFor(() -> !PigShooterCanvas.playerAlive);
		Game.waitFor(() -> PigShooterCanvas.playerAlive);
		// The respawn costs one life and brings fresh invulnerability.
		assertEquals(10, canvas.lives);
		assertTrue(PigShooterCanvas.invulnerableTicks > 0);
		// the last life spent ends the game, with no ship left to hit
		canvas.lives = 1;
		// Waits for the respawn guard to run out, or the next hit would be ignored.
		Game.waitFor(() -> PigShooterCanvas.invulnerableTicks == 0);
		hitTheShip();
		Game.waitFor(() -> PigShooterCanvas.gameOver);
		assertEquals(0, canvas.lives);
		assertFalse(PigShooterCanvas.playerAlive);
		// At game over the play screen stays up, then the game returns to the main menu on its
		// own.
		assertEquals(8, PigShooterCanvas.currentScreen);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
		assertFalse(canvas.inGameMenu);
	}

	private static void hitTheShip() {
		// A kind 0 shot placed over the ship at (x+5, y+10).
		canvas.spawnEnemyShot(0, PigShooterCanvas.playerX + 5, PigShooterCanvas.playerY + 10, 0, 0);
	}

	@Test
	public void softRightAndHidingPausePlay() {
		Game.newGame(1);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(() -> canvas.paused);
		// invulnerableTicks counts down while play runs, so a value unchanged after 300 ms shows
		// that ticks stopped.
		int ticks = PigShooterCanvas.invulnerableTicks;
		Game.sleep(300);
		assertEquals(ticks, PigShooterCanvas.invulnerableTicks);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(() -> PigShooterCanvas.invulnerableTicks < ticks);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Showing another screen hides the canvas, which pauses play.
		display.setCurrent(new Form(""));
		Game.waitFor(() -> canvas.paused);
		display.setCurrent(canvas);
		// Waits for the host to make the canvas current again before the key is sent.
		Game.waitFor(() -> Game.current() == canvas);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(() -> !canvas.paused);
	}

	@Test
	public void inGameMenuResumesPlay() {
		Game.newGame(1);
		PigShooterCanvas.score = 1234;
		// The left soft key during play opens the menu over the game, which has one more item:
		// left from 0 wraps to 4.
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
		assertTrue(canvas.inGameMenu);
		Game.press(Canvas.KEY_NUM4);
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 4);
		Game.press(Canvas.KEY_NUM6);
		Game.waitFor(() -> PigShooterCanvas.menuIndex == 0);
		// Item 0 resumes play with score and lives kept.
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 8);
		assertEquals(1234, PigShooterCanvas.score);
		assertEquals(11, canvas.lives);
	}

	@Test
	public void bossKillCompletesTheStage() {
		Game.newGame(1);
		// Type 12 is level 1's boss; with 1 health the first hit kills it, and screen 15 follows.
		canvas.spawnEnemy(12, 60, PigShooterCanvas.playerY - 20, 0);
		PigShooterCanvas.enemyHealth[0] = 1;
		Game.waitFor(() -> PigShooterCanvas.bossDefeated);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 15);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 7);
		assertEquals(2, PigShooterCanvas.currentLevel);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 8);
		// The whole 10000 comes from the boss, and it carries into level 2.
		assertEquals(10000, PigShooterCanvas.score);
	}

	@Test
	public void lastBossEndsAllStagesAndFireReturnsToMenu() {
		Game.newGame(3);
		// Type 15 is level 3's boss; killing it shows screen 9 instead of 15.
		canvas.spawnEnemy(15, 60, PigShooterCanvas.playerY - 20, 0);
		PigShooterCanvas.enemyHealth[0] = 1;
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 9);
		assertTrue(canvas.allStagesDone);
		// Fire leaves screen 9 for the main menu, not the in-game one.
		Game.press(Canvas.KEY_NUM5);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
		assertFalse(canvas.inGameMenu);
	}

	@Test
	public void helpHasTwoPages() {
		Game.menu();
		// Item 1 opens help, screen 10: the left soft key turns to page 1, then closes help; the
		// right soft key closes it at once.
		Game.press(Canvas.KEY_NUM6);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 10);
		assertEquals(0, PigShooterCanvas.helpPage);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.helpPage == 1);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
		// Leaving help must put the cursor back on item 0, or this single right press would not
		// reach help again.
		Game.press(Canvas.KEY_NUM6);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 10);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
	}

	@Test
	public void aboutReturnsOnSoftRight() {
		Game.menu();
		// Item 2 opens about, screen 5.
		Game.press(Canvas.KEY_NUM6);
		Game.press(Canvas.KEY_NUM6);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 5);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(() -> PigShooterCanvas.currentScreen == 2);
	}

	@Test
	public void scoreIsCappedAtSixDigitsAndBestIsKept() {
		Game.newGame(1);
		assertNotNull(canvas.iconImages[1]);
		assertNotNull(canvas.iconImages[2]);
		// At top weapon level 3 a kind 1 drop scores instead, and 999800 plus that passes six
		// digits, so score stops at 999999.
		canvas.weaponLevel = 3;
		PigShooterCanvas.score = 999800;
		Game.drop(5, 1);
		Game.waitFor(() -> !canvas.dropActive[5]);
		assertEquals(999999, PigShooterCanvas.score);
		assertEquals(999999, PigShooterCanvas.bestScore);
		// A new game zeroes the score but keeps the best.
		Game.newGame(1);
		assertEquals(0, PigShooterCanvas.score);
		assertEquals(999999, PigShooterCanvas.bestScore);
	}
}
