/*
 * Checks single rules with the game thread stalled by Game.hold, calling updateState or
 * handleInput directly so each tick is counted. Before each test, play restarts on screen 8 with
 * the script and the respawn guard pushed far off. freeSlots probes the enemy pool by spawning 31
 * enemies and counting how many got a slot, then clears the level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, one tick at a time: the game thread's ticks are held back and the
 * tests call updateState and handleInput themselves.
 */
public class RulesTest {
	static PigShooterCanvas canvas;

	@BeforeClass
	public static void startAndHold() {
		canvas = Game.start();
		Game.hold();
	}

	@Before
	public void play() {
		canvas.startGame();
		PigShooterCanvas.currentScreen = 8;
		canvas.paused = false;
		PigShooterCanvas.invulnerableTicks = 1 << 30;
		PigShooterCanvas.spawnTimer = 1 << 30;
	}

	private static void ticks(int n) {
		for (int idx = 0; idx < n; idx++) {
			canvas.updateState();
		}
	}

	private static int freeSlots() {
		int before = PigShooterCanvas.spawnedCount;
		for (int idx = 0; idx < 31; idx++) {
			canvas.spawnEnemy(8, 200, 0, 0);
		}
		int free = PigShooterCanvas.spawnedCount - before;
		canvas.resetLevelState();
		return free;
	}

	@Test
	public void aimVelocityGivesNineToTheLongerAxis() {
		// From (100,50) toward (10,20), dx is -90 and dy is -30. The longer axis gets 9 times the
		// last argument, and the other scales with it: -30*9/90 = -3. Equal axes both get 9, and a
		// factor of 4 gives -36 and -12.
		assertArrayEquals(new int[] { -9, -3 }, canvas.aimVelocity(100, 50, 10, 20, 1));
		assertArrayEquals(new int[] { 3, 9 }, canvas.aimVelocity(10, 20, 40, 110, 1));
		assertArrayEquals(new int[] { -9, 9 }, canvas.aimVelocity(0, 0, -5, 5, 1));
		assertArrayEquals(new int[] { -36, -12 }, canvas.aimVelocity(100, 50, 10, 20, 4));
	}

	@Test
	public void volleysGrowWithWeaponLevel() {
		// Shots in one volley for weapon levels 1 to 3; index 0 is unused.
		int[] shots = { 0, 2, 3, 5 };
		for (int level = 1; level <= 3; level++) {
			canvas.resetLevelState();
			canvas.weaponLevel = level;
			PigShooterCanvas.spawnTimer = 1 << 30;
			// One tick fires exactly one volley.
			ticks(1);
			assertEquals(shots[level], Game.count(PigShooterCanvas.playerShotActive));
		}
	}

	@Test
	public void enemySlotsSkipDropsFillUpAndFreeAgain() {
		// a slot still holding a drop is skipped
		canvas.dropType[0] = 2;
		// Slot 0 still holds a drop kind, so the spawn takes slot 1.
		canvas.spawnEnemy(1, 200, 0, 0);
		assertEquals(0, PigShooterCanvas.enemyType[0]);
		assertEquals(1, PigShooterCanvas.enemyType[1]);
		canvas.resetLevelState();
		// a full pool drops the spawn
		assertEquals(30, freeSlots());
		// an enemy that leaves the screen frees its slot, drop kind and all
		for (int round = 0; round < 12; round++) {
			// Twelve rounds of spawning and removing a wave reuse the slots many times, and all
			// must still come free.
			canvas.spawnWave(1);
			for (int idx = 0; idx < 30; idx++) {
				if (PigShooterCanvas.enemyType[idx] != 0) {
					canvas.removeEnemy(idx);
				}
			}
		}
		assertEquals(30, freeSlots());
		// a new game frees every slot, even those whose enemy fell and left a drop
		for (int idx = 0; idx < 30; idx++) {
			canvas.spawnEnemy(1, 200, 0, 1 + idx % 3);
		}
		canvas.startGame();
		assertEquals(30, freeSlots());
	}

	@Test
	public void kindTwoShotBurstsIntoEightAfterTenTicks() {
		canvas.spawnEnemyShot(2, 60, 60, 1, 0);
		// With x velocity 1 the shot moves 60 to 69 in 9 ticks; the tenth tick bursts it into
		// eight kind 1 shots.
		ticks(9);
		assertEquals(1, Game.shots(2));
		assertEquals(69, PigShooterCanvas.enemyShotX[0]);
		ticks(1);
		assertEquals(0, Game.shots(2));
		assertEquals(8, Game.shots(1));
	}

	@Test
	public void typeOneFiresOneAimedShotWhereItStops() {
		canvas.spawnEnemy(1, 128, 20, 0);
		PigShooterCanvas.enemyHealth[0] = 1000;
		// 1000 health keeps it alive under auto-fire.
		ticks(13);
		assertEquals(0, Game.shots(0));
		// 14 steps of 6 bring it from 128 to its stop at 44
		ticks(1);
		assertEquals(1, Game.shots(0));
		// One shot after eleven more ticks, so it fires only once.
		ticks(11);
		assertEquals(1, Game.shots(0));
	}

	@Test
	public void lifePickupScoresOrSetsOrAdds() {
		// At 11 lives the pickup scores 500; 8 lives become 10 and 5 become 8.
		int[] livesBefore = { 11, 8, 5 };
		int[] livesAfter = { 11, 10, 8 };
		for (int idx = 0; idx < 3; idx++) {
			canvas.lives = livesBefore[idx];
			Game.drop(idx, 2);
			ticks(1);
			assertEquals(livesAfter[idx], canvas.lives);
		}
		assertEquals(500, PigShooterCanvas.score);
		assertEquals("+500分", canvas.floatTexts[0]);
		assertEquals("生命加强", canvas.floatTexts[1]);
	}

	@Test
	public void chargeNeedsMoreThanFifteenTicksForBeamOneAndThirtyForBeamTwo() {
		// 15 ticks fire nothing, 16 and 29 fire beam one, and 30 fires beam two; beamOneActive is
		// cleared between runs so each result is fresh.
		assertNull(charge(15));
		assertEquals("one", charge(16));
		canvas.beamOneActive = false;
		assertEquals("one", charge(29));
		canvas.beamOneActive = false;
		assertEquals("two", charge(30));
	}

	/** Holds fire for n ticks and releases it; returns the beam that fires. */
	private static String charge(int n) {
		canvas.keyPressed(Canvas.KEY_NUM5);
		for (int idx = 0; idx < n; idx++) {
			canvas.handleInput();
		}
		canvas.keyReleased(Canvas.KEY_NUM5);
		canvas.handleInput();
		// Release must clear both charge flags.
		assertFalse(canvas.chargeHalf || canvas.chargeFull);
		return canvas.beamTwoActive ? "two" : canvas.beamOneActive ? "one" : null;
	}

	@Test
	public void scriptsBringTheBossLateAndLoopFromEntryNinety() {
		// Boss type for each level; index 0 is unused.
		int[] bosses = { 0, 12, 14, 15 };
		for (int level = 1; level <= 3; level++) {
			PigShooterCanvas.currentLevel = level;
			PigShooterCanvas.scriptIndex = 0;
			int bossAt = -1;
			int loopedFrom = -1;
			for (int entry = 0; entry < 300; entry++) {
				int before = PigShooterCanvas.scriptIndex;
				canvas.runScript();
				int after = PigShooterCanvas.scriptIndex;
				if (after < before) {
					loopedFrom = before;
					// A wrap always lands on entry 91.
					assertEquals(91, after);
				}
				for (int idx = 0; idx < 30; idx++) {
					if (PigShooterCanvas.enemyType[idx] == bosses[level] && bossAt < 0) {
						bossAt = before;
					}
				}
				// Clears the spawned enemies so the pool never fills; the index is put back so the
				// walk continues where runScript left it.
				canvas.resetLevelState();
				PigShooterCanvas.scriptIndex = after;
			}
			assertTrue("level " + level + " boss at " + bossAt, bossAt > 60);
			assertTrue("level " + level + " loops", loopedFrom > 90);
		}
	}
}
