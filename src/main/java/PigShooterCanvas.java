/*
 * Runs a small side-scrolling shooter on a fixed 128 by 128 area: a background thread ticks the
 * game state and asks for repaints, and paint draws whatever screen currentScreen names. Each tick
 * of run calls updateState for the current screen's logic and then handleInput, which consumes the
 * key flags and bit mask that keyPressed and keyReleased set on the event thread. Screens are
 * plain integer ids switched through changeScreen, which also resets the menu index, the screen
 * tick counter and the soft-key labels. Screens 0 and 7 spread image loading over many ticks
 * before moving on to the title (2) or to play (8). Play state lives in parallel fixed-size
 * arrays: 30 slots shared by enemies and their drops, 30 player shots and 100 enemy shots, most of
 * them static. paint also changes state, freeing dead enemy slots, ending the bomb and moving the
 * splash on, so the game thread and the paint call both write these arrays.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;


/**
 * Serves as the game thread's body through run and as the key listener through the canvas key
 * callbacks; commandAction has an empty body.
 */
public class PigShooterCanvas extends FullCanvas implements Runnable,
		CommandListener {
	/**
	 * Floating texts shown on pickup, read by index: 0 for a weapon drop, 1 for a life drop that
	 * adds lives, 2 for a bomb drop, 3 for a speed drop and 4 when a life drop turns into 500
	 * points. Reordering the array changes which text each pickup shows.
	 */
	public String[] powerUpNames = { "火力加强", "生命加强", "保险数+1", "速度加强", "+500分" };
	/**
	 * Set to 75, the id that paint, handleInput and updateSoftKeyLabels use for the music settings
	 * screen.
	 */
	public final int musicScreenId;
	/**
	 * Floating text pool of 30 slots. A pickup writes to the slot of the drop it came from, so
	 * texts and drops share indices. textTimers[0] also times the hint on the title screen.
	 */
	public String[] floatTexts;
	public boolean[] textVisible;
	public Image[] shieldImages;
	public int[] textTimers;
	public int[] textX;
	public int[] textY;
	/**
	 * Ticks since the current beam began; beam one stops once it passes 70 and beam two once it
	 * passes 50, and both reset it to 0.
	 */
	public int beamTicks;
	/**
	 * Charge levels set by holding fire during play; handleInput turns a pending level into beam
	 * one or beam two when fire is released.
	 */
	public boolean chargeHalf;
	public boolean chargeFull;
	/**
	 * Each active beam replaces regular auto-fire with its own volley every 5 ticks until
	 * beamTicks runs out.
	 */
	public boolean beamOneActive;
	public boolean beamTwoActive;
	public int chargeTicks;
	/**
	 * True while fire is held in play; it draws the shield animation around the ship and stops the
	 * regular auto-fire until fire is released.
	 */
	public boolean flareActive;
	public boolean starHeld;
	/**
	 * Cleared on every play tick before the collision tests and set when the ship touches an enemy
	 * or an enemy shot in that tick.
	 */
	public boolean hitThisTick;
	public int deathFrame;
	public int shieldFrame;
	public Image[] enemyHitImages;
	public Image[] playerHitImages;
	/**
	 * Per-enemy frame count of the hit flash in drawEnemies; it runs 1, 2 and then clears together
	 * with enemyHitFlags.
	 */
	public int[] hitFrames;
	public Image enemyImageC;
	public Image enemyImageD;
	public boolean speedBoost;
	public Image[] bombImages;
	public Image[] iconImages;
	/**
	 * Shared by every type 14 enemy drawn in a frame, so several of them advance one common cycle.
	 */
	public int flickerCounter;
	public Image dropImage2;
	public boolean sideShots;
	public Image[] auxImages;
	public int[] shapeWidths = { 23, 18, 10, 18, 4, 6, 4, 8, 4, 4, 6 };
	public int[] shapeHeights = { 14, 12, 11, 19, 2, 4, 6, 4, 8, 4, 4, 6 };
	public int[] spawnCounts = { 4, 2, 1, 3 };
	public Image enemyImageB;
	public boolean hitFlag = false;
	public int bombEffectFrame;
	public Image[] lazerImages;
	public Image enemyImageG;
	public Image enemyImageE;
	public Image enemyImageF;
	public Image enemyImageA;
	/**
	 * Counts down by one per unpaused play frame and wraps from -150 back to 950; resetLevelState
	 * starts it at 950.
	 */
	public int bgScrollA;
	public int bgScrollB;
	public Image playerImage;
	public boolean spareFlagK;
	public boolean allStagesDone;
	public boolean spareFlagI;
	public boolean spareFlagJ;
	public boolean bombKeyHeld;
	public Image dropImage4;
	public boolean spareFlagF;
	public int spareCountI;
	public boolean spareFlagG;
	public int[] enemyDelays;
	/**
	 * Drop pool: a drop reuses its enemy's slot index. dropType holds the drop kind set at
	 * spawn: 0 none, 1 weapon, 2 life, 3 bomb, 4 speed.
	 */
	public boolean[] dropActive;
	public int[] dropX;
	public int[] dropY;
	public int[] stageSlots;
	public boolean[] pickupFlags;
	public int[] dropPhase;
	public int[] itemMotion;
	public int[] dropType;
	public boolean[] enemyHitFlags;
	public Image dropImage1;
	public Image dropImage3;
	public int[] spareSlotsA;
	public boolean spareFlagA;
	public boolean spareFlagB;
	public int spareCountK;
	public int spareCountL;
	/**
	 * A horizontal strip of ten digit glyphs, digit d starting d glyph widths from the left, each
	 * one tenth of the image wide; drawDigits shows one glyph at a time through a clip.
	 */
	public Image digitImage;
	public int[] waveOffsets;
	public int[] spawnDelay;
	public int spareCountJ;
	public int[] spareArrayP;
	public int[] spareCountB;
	public int[] spareCountC;
	public Image[] backgroundImages;
	public boolean spareFlagH;
	public int[] spareSlotsB;
	public int spareCounterU;
	public int[] spareSlotsC;
	public int spareCountE;
	public int spareCountF;
	public int spareCountG;
	public boolean paused;
	public boolean arrowBlink;
	/**
	 * Counts unpaused game ticks and is never reset. It times the splash images, scrolls the play
	 * background by one pixel per tick and drives the every-third-frame blinking of texts.
	 */
	private int frameCount;
	private Image netImage;
	private Image splashImage;
	private Image cachedImage;
	private Font font;
	/**
	 * Chooses the title menu set: false gives four entries starting with a new game, true gives
	 * five with a resume entry at index 0. Opening the menu from play sets it; game over and the
	 * final screen clear it.
	 */
	public boolean inGameMenu;
	public boolean spareFlagC;
	public boolean spareFlagD;
	public int spareCountH;
	public boolean endFlag;
	/**
	 * Read by drawPlayer only when no lives remain: with endFlag still false it plays the ship's
	 * explosion. startGame sets it, and so does spending the last life on a respawn.
	 */
	public boolean introPlaying;
	public int idleCounter;
	public int[] spareSlotsD;
	public int[] patternOffsetsA;
	public int[] patternOffsetsB;
	public int[] patternOffsetsC;
	public int[] patternOffsetsD;
	public int[] patternOffsetsE;
	public int[] patternOffsetsF;
	public int[] patternOffsetsG;
	public int[] patternOffsetsH;
	public int[] patternOffsetsI;
	public int[] patternOffsetsJ;
	public boolean[] unlockedLevels;
	public int bombY;
	public int bombX;
	/**
	 * Bombs left, shown as icons in the bottom-right corner; a new game starts with 2 and each
	 * bomb drop adds one.
	 */
	public byte bombCount;
	public byte spareByte;
	public boolean rewardPending;
	/**
	 * Set by the bomb key and cleared by drawBombEffect on the fourth painted frame. On every play
	 * tick in between, updateState removes all enemy shots and takes 10 health from each living
	 * enemy.
	 */
	public boolean bombActive;
	public int[] spareSlotsE;
	/**
	 * Pickups raise it from 1 up to 3; the auto-fire code also has patterns for 4 to 8, and a
	 * respawn sets it back to 1.
	 */
	public int weaponLevel;
	/**
	 * Per-enemy step of the movement state machine in updateEnemies; spawnEnemy starts it at 0.
	 */
	public int[] enemyState;
	public static int spareStageB = 1;
	public boolean spareFlagE;
	public MainMidlet midlet;
	public Display display;
	public Thread gameThread;
	public Random random;
	/**
	 * Fixed at 128 by 128 in the constructor, independent of getWidth and getHeight; movement
	 * limits, spawn points and most HUD placement are computed from these two.
	 */
	public int screenWidth;
	public int screenHeight;
	public final int fontHeight;
	public final int halfWidth;

	/**
	 * Both tables repeat every 32 entries and hold values from -10 to 10, a quarter period apart.
	 * Ring bursts step through indices 1, 5, ..., 29 for eight directions, index 1 giving a
	 * velocity of (10, -2).
	 */
	public static final int[] sinTable = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10,
			-9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7,
			6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, };
	public static final int[] cosTable = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6,
			-7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7,
			8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2 };
	public static final int[] sizeTableA = { 50, 30 };
	public static final int[] sizeTableB = { 30, 50 };
	public static final int[] scoreThresholdsA = { 862, 733, 511, 430, 999, 543, 484,
			447, 483, 443 };
	public static final int[] scoreThresholdsB = { 579, 455, 711, 586, 707, 585,
			701, 541, 410, 370, 416, 357 };
	public static final int[] scoreThresholdsC = { 269, 250, 248, 315, 313, 296,
			298, 313, 315, 330, 330, 283, 285, 325, 340 };

	/**
	 * Id of the screen that paint, updateState and handleInput act on; it starts at 6, the splash,
	 * and is changed through changeScreen.
	 */
	public static int currentScreen = 6;
	/**
	 * Milliseconds between ticks in run; changeScreen sets 100, or 150 on entering play when
	 * optionFlags[1] is false.
	 */
	public static int frameDelay = 100;
	/**
	 * Reset to 0 by changeScreen; the loading screens use it to pace image loads and to size their
	 * progress bars.
	 */
	public static int screenTicks = 0;
	/**
	 * Held-key bits: 0x40000 up, 0x1000000 down, 0x100000 left, 0x400000 right, 0x200000 fire and
	 * 0x400 star. handleInput also tests 0x20000, 0x80000, 0x800000 and 0x2000000 as the four
	 * diagonals before the single directions.
	 */
	public static int keyMask = 0;
	public static int gameAction = 0;
	/**
	 * One-shot flags written on the event thread by keyPressed and read on the game thread;
	 * handleInput clears the soft-key and direction flags after acting on them, while fireKeyHeld
	 * stays set during play until the key is released.
	 */
	public static boolean softLeftPressed = false;
	public static boolean softRightPressed = false;
	public static boolean fireKeyHeld = false;
	public static boolean upPressed = false;
	public static boolean downPressed = false;
	public static boolean leftPressed = false;
	public static boolean rightPressed = false;
	public static int splashTicks = 0;
	public static int menuTicks = 0;
	public static int completeTicks = 0;
	public static int menuIndex = 0;
	public static int pendingScreen = 0;
	public static String[] spareLabelsA = null;
	public static String[] spareLabelsB = null;
	public InputStream resourceStream;
	/**
	 * Soft-key captions drawn at the bottom of every screen; updateSoftKeyLabels sets them on each
	 * screen change and drawHelp sets the left one while help is shown.
	 */
	public static String leftLabel = "";
	public static String rightLabel = "";
	public RecordStore recordStore;
	public static int spareCounterI = 0;
	public static Image titleImage;
	public Image[] spriteImages;
	public Image[] turretShotImages;
	public Image[] enemyShotImages;
	public static boolean playerAlive = true;
	/**
	 * Ticks spent dead; more than 7 triggers a respawn or game over. drawPlayer also advances it
	 * during the final explosion.
	 */
	public static int deadTicks = 0;
	/**
	 * Top-left corner of the ship; handleInput keeps it within 0..98 horizontally and 0..100
	 * vertically.
	 */
	public static int playerX;
	public static int playerY;
	/**
	 * Signed speed of the last move on each axis, 3 to 6 pixels; only moveX and moveY use it, and
	 * resetLevelState zeroes it.
	 */
	public static int velX;
	public static int velY;
	public static int spareCounterJ;
	public static int spareCounterK;
	/**
	 * Set to 10 on respawn and counted down per play tick; while it is positive no collision with
	 * enemies or their shots is tested, and drawPlayer hides the ship on odd counts so it blinks.
	 */
	public static int invulnerableTicks = 0;
	public static int cooldownTicks = 0;
	/**
	 * Countdown shared by auto-fire and both beams: auto-fire reloads it with 3 and the beams with
	 * 5, and a volley fires when it reaches 0 or less.
	 */
	public static int shotTimer;
	public static int spareCounterL;
	/**
	 * Player shot pool of 30 slots. playerShotKind selects the image.
	 */
	public static boolean[] playerShotActive = new boolean[30];
	public static int[] playerShotKind = new int[30];
	public static int[] playerShotX = new int[30];
	public static int[] playerShotY = new int[30];
	public static int[] playerShotVelX = new int[30];
	public static int[] playerShotVelY = new int[30];
	/**
	 * Counts down each play tick while scriptPhase is 0; at 0 the next script entry is spawned and
	 * it restarts at 17.
	 */
	public static int spawnTimer;
	/**
	 * Enemy pool of 30 slots; enemyType 0 marks a slot with no enemy. A slot can hold a dying
	 * enemy, with its type set but not alive, while its explosion plays.
	 */
	public static int[] enemyType = new int[30];
	public static boolean[] enemyAlive = new boolean[30];
	public static int[] enemyHealth = new int[30];
	public static int[] enemyX = new int[30];
	public static int[] enemyY = new int[30];
	public static int[] enemyHitWidth = new int[30];
	public static int[] enemyHitHeight = new int[30];
	public static int[] enemyPhase = new int[30];
	public static int[] enemyTimer = new int[30];
	public static int[] enemyDeathTimer = new int[30];
	public static int[] enemyScore = new int[30];
	public static int transitionTicks = 0;
	public static int[] spareArrayA = new int[5];
	public static boolean[] spareArrayB = new boolean[5];
	public static boolean[] spareArrayC = new boolean[5];
	public static int spareCounterM = 0;
	public static int[] spareArrayD = new int[5];
	public static int[] spareArrayE = new int[5];
	public static int[] spareArrayF = new int[5];
	public static int[] spareArrayG = new int[5];
	public static int[] spareArrayH = new int[5];
	public static int[] spareArrayI = new int[5];
	public static int[] spareArrayJ = new int[5];
	public static int[] spareArrayK = new int[5];
	public static int[] spareArrayL = new int[5];
	public static int[] spareArrayM = new int[5];
	public static int[] spareArrayN = new int[5];
	/**
	 * Enemy shot pool of 100 slots. enemyShotKind picks the motion in updateState and the image in
	 * drawEnemyShots; enemyShotAge counts ticks since the shot spawned.
	 */
	public static boolean[] enemyShotActive = new boolean[100];
	public static int[] enemyShotKind = new int[100];
	public static int[] enemyShotX = new int[100];
	public static int[] enemyShotY = new int[100];
	public static int[] enemyShotVelX = new int[100];
	public static int[] enemyShotVelY = new int[100];
	public static int[] enemyShotAge = new int[100];
	public static int[] spareArrayO = new int[5];
	public static int spareCounterN = 0;
	/**
	 * Three option switches, all set true by the constructor; [0] picks startStage in startGame
	 * and [1] picks the play tick delay in changeScreen.
	 */
	public static boolean[] optionFlags = new boolean[3];
	public static int startStage = 1;
	/**
	 * Stage number; only 1, 2 and 3 have scripts in runScript and image sets in the stage loader.
	 */
	public static int currentLevel = 1;
	public static int score = 0;
	public static int bestScore = 0;
	public static int spareCounterO = 0;
	public static int spareCounterP = 0;
	/**
	 * killPercent is computed on entering screen 12 from spawnedCount, counted in spawnEnemy, and
	 * killedCount, counted in removeEnemy.
	 */
	public static int killPercent = 0;
	public static int spawnedCount = 0;
	public static int killedCount = 0;
	public static int spareStage = 1;
	public int lives;
	/**
	 * Set when an enemy of type 12, 14 or 15 dies; it starts the 30-tick stage-complete countdown
	 * in updateState.
	 */
	public static boolean bossDefeated = false;
	public static boolean gameOver = false;
	/**
	 * 0 runs the wave script; 1 counts transitionTicks to 45 and then sets 2 and calls
	 * onStageChanged; in 2 updateState runs no script step.
	 */
	public static int scriptPhase = 0;
	public static int scriptIndex = 0;
	/**
	 * Set to 20 by resetLevelState and counted down per tick; paint holds back the stage-complete
	 * banner until it reaches 0.
	 */
	public static int startCountdown = 0;
	public static int spareTimer = 0;
	/**
	 * Ticks since game over; at 50 the game returns to the title menu.
	 */
	public static int endCounter = 0;
	public static int helpPage = 0;
	public static int spareCounterQ = 0;
	/**
	 * Scratch result of the last aimVelocity call made by an enemy; each caller reads it right
	 * after assigning it.
	 */
	public static int[] aimedVelocity = new int[2];

	/**
	 * Allocates every pool and image array, fixes the play area at 128 by 128, enables all options
	 * and starts the game thread. currentScreen already holds 6 from its static initializer, so
	 * the first tick and paint show the splash.
	 */
	public PigShooterCanvas(Display display, MainMidlet midlet) {
		musicScreenId = 75;
		floatTexts = new String[30];
		textVisible = new boolean[30];
		shieldImages = new Image[2];
		textTimers = new int[30];
		textX = new int[30];
		textY = new int[30];
		enemyHitImages = new Image[3];
		playerHitImages = new Image[3];
		hitFrames = new int[30];
		bombImages = new Image[3];
		iconImages = new Image[3];
		auxImages = new Image[2];
		lazerImages = new Image[2];
		enemyDelays = new int[30];
		dropActive = new boolean[30];
		dropX = new int[30];
		dropY = new int[30];
		stageSlots = new int[30];
		pickupFlags = new boolean[30];
		dropPhase = new int[30];
		itemMotion = new int[30];
		dropType = new int[30];
		enemyHitFlags = new boolean[30];
		spareSlotsA = new int[4];
		spareFlagA = false;
		spareFlagB = false;
		waveOffsets = new int[30];
		spawnDelay = new int[30];
		spareArrayP = new int[5];
		spareCountB = new int[5];
		spareCountC = new int[3];
		backgroundImages = new Image[4];
		spareSlotsB = new int[30];
		spareCounterU = 0;
		spareSlotsC = new int[30];
		spareCountE = 0;
		spareCountF = 0;
		spareCountG = 0;
		paused = false;
		frameCount = 0;
		spareFlagC = false;
		spareFlagD = true;
		spareCountH = 0;
		endFlag = false;
		introPlaying = true;
		idleCounter = 0;
		spareSlotsD = new int[30];
		patternOffsetsA = new int[30];
		patternOffsetsB = new int[30];
		patternOffsetsC = new int[30];
		patternOffsetsD = new int[30];
		patternOffsetsE = new int[30];
		patternOffsetsF = new int[30];
		patternOffsetsG = new int[30];
		patternOffsetsH = new int[30];
		patternOffsetsI = new int[30];
		patternOffsetsJ = new int[30];
		unlockedLevels = new boolean[9];
		bombCount = 1;
		spareByte = 0;
		rewardPending = false;
		spareSlotsE = new int[30];
		enemyState = new int[30];
		spareFlagE = false;
		fontHeight = Font.getDefaultFont().getHeight();

		spriteImages = new Image[20];
		turretShotImages = new Image[2];
		enemyShotImages = new Image[4];

		// Gives the title screen's hint 100 paints before it disappears.
		textTimers[0] = 100;
		screenWidth = 128;
		screenHeight = 128;
		spareSlotsD[0] = 0;
		unlockedLevels[0] = true;
		for (int idx = 1; idx < 9; idx++) {
			unlockedLevels[idx] = false;
		}
		spareFlagG = false;
		spareCountI = 0;
		spareCountJ = 0;
		bombActive = false;
		this.display = null;
		gameThread = null;
		random = new Random();
		// Computed only after screenWidth is set, so it holds 64.
		halfWidth = screenWidth / 2;
		resourceStream = null;
		recordStore = null;

		this.midlet = midlet;
		this.display = display;

		weaponLevel = 1;
		// All options on means play runs at 100 ms per tick and startGame picks stage 1.
		for (int idx = 0; idx < optionFlags.length; idx++) {
			optionFlags[idx] = true;
		}

		// Started after the pools exist because the first tick can run as soon as start returns.
		gameThread = new Thread(this);
		gameThread.start();
		updateSoftKeyLabels();
	}

	/**
	 * Draws the current screen and then the two soft-key labels on top. Some cases also change
	 * state: the title counts down its hint, play scrolls the background, frees finished
	 * explosions and ends the bomb, and the splash moves itself on to loading.
	 */
	public void paint(Graphics canvas) {
		switch (currentScreen) {
		case 2:
			try {
				// Loaded here on first use because handleInput drops the image when a game starts
				// from the soft key, to free memory during play.
				if (titleImage == null) {
					titleImage = Image.createImage("/title.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			canvas.setClip(0, 0, getWidth(), getHeight());
			canvas.setColor(0);
			canvas.fillRect(0, 0, screenWidth, screenHeight);
			canvas.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Counts per paint, not per tick, so the hint time depends on how often the title is
			// repainted.
			if (textTimers[0] > 0) {
				textTimers[0]--;
			}
			canvas.setColor(255, 255, 255);
			// Only the selected entry is drawn, its top 40 pixels above the bottom; left and right
			// step menuIndex through the four entries here or the five of the in-game menu.
			if (!inGameMenu) {
				switch (menuIndex) {
				case 0:
					canvas.drawString("开始游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 1:
					canvas.drawString("游戏帮助", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 2:
					canvas.drawString("关于游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 3:
					canvas.drawString("退出游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				}
			} else {
				switch (menuIndex) {
				case 0:
					canvas.drawString("返回游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 1:
					canvas.drawString("开始游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 2:
					canvas.drawString("游戏帮助", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 3:
					canvas.drawString("关于游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				case 4:
					canvas.drawString("退出游戏", screenWidth / 2, screenHeight - 40,
							Graphics.TOP | Graphics.HCENTER);
					break;
				}
			}
			if (textTimers[0] > 0) {
				// While the hint timer is positive, the hint is drawn on one frame in three, so it
				// blinks.
				if (frameCount % 3 == 0) {
					drawOutlinedText("请按左右进行选择", screenWidth / 2, screenHeight / 2,
							Graphics.TOP | Graphics.HCENTER, canvas);
				}
			}
			// The arrows frame a 53-pixel-wide caption centred on the screen: for width 128,
			// arrowLeft is 36 and arrowRight is 91, so the glyphs are drawn at x 25 and x 94.
			int arrowLeft, arrowRight;
			// Flipped on every paint, so the arrows show on alternate frames.
			arrowBlink = !arrowBlink;
			if (arrowBlink) {
				arrowLeft = (screenWidth - 53) / 2 - 1;
				arrowRight = (screenWidth - 53) / 2 + 53 + 1;
				canvas.drawString("＜", arrowLeft - 8 - 3, screenHeight - 40,
						Graphics.TOP | Graphics.LEFT);
				canvas.drawString("＞", arrowRight + 3, screenHeight - 40,
						Graphics.TOP | Graphics.LEFT);
			}
			break;

		// Loading screen for the shared images; it first drops the splash images and asks for a
		// collection so they do not stay in memory during the loads.
		case 0: {
			if (netImage != null) {
				netImage = null;
			}
			if (splashImage != null) {
				splashImage = null;
			}
			System.gc();
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			canvas.drawString("载入中", screenWidth / 2,
					(getHeight() - 48) / 2 + 48 + 10 + 8, Graphics.TOP | Graphics.HCENTER);

			canvas.setColor(0x808080);
			// The 100 by 6 bar sits 10 pixels below a 48-pixel band centred vertically.
			int W = 100, H = 6, X = (getWidth() - W) / 2, Y = (getHeight() - 48) / 2
					+ 48 + 10;
			canvas.drawRect(X, Y, W, H);
			canvas.setColor(0xFFFFFF);

			canvas.setColor(55555);
			// Fill width grows with screenTicks: (99 * (screenTicks - 6)) / 16 + 1 gives 1 at tick
			// 6 and 100 at tick 22, when updateState moves to the title. Before tick 6 the width
			// is zero or negative and nothing is filled.
			canvas.fillRect(X + 1, Y + 1, (W - 1) * (screenTicks - 6) / 16 + 1,
					H - 2);

			canvas.setColor(0xffffff);
			break;
		}
		// Splash: the first image shows while frameCount is below 20 and the second below 40,
		// about two seconds each at 100 ms per tick; keyPressed skips ahead by raising frameCount.
		case 6:
			try {
				if (netImage == null) {
					netImage = Image.createImage("/net.png");
				}

				if (splashImage == null) {
					splashImage = Image.createImage("/sp.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			canvas.setFont(font);
			canvas.setColor(255, 255, 255);
			canvas.fillRect(0, 0, screenWidth, screenHeight);
			if (frameCount < 20) {
				canvas.setColor(255, 0, 0);

				canvas.drawImage(netImage,
						(getWidth() - netImage.getWidth()) / 2,
						(getHeight() - netImage.getHeight()) / 2, 0);
			} else if (frameCount < 40) {
				canvas.setColor(255, 0, 0);

				canvas.drawImage(splashImage,
						(getWidth() - splashImage.getWidth()) / 2,
						(getHeight() - splashImage.getHeight()) / 2, 0);
			} else if (frameCount < 42) {
				// Paint itself switches to the loading screen; after this call currentScreen is 0,
				// so later paints take that case.
				changeScreen(0);
			} else {
				netImage = null;
				splashImage = null;
				cachedImage = null;
				System.gc();
				changeScreen(2);

			}

			break;


		case 7:

			// Stage loading screen: the same layout as screen 0 but on white, with a 101-pixel
			// bar.
			canvas.setColor(0xffffff);
			canvas.fillRect(0, 0, screenWidth, screenHeight);
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			canvas.setColor(0);
			canvas.drawString("载入中", screenWidth / 2,
					(getHeight() - 48) / 2 + 48 + 10 + 8, Graphics.TOP | Graphics.HCENTER);

			canvas.setColor(0x808080);
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			canvas.drawRect(screenWidth / 2 - 50,
					(getHeight() - 48) / 2 + 48 + 10, 101, 6);
			canvas.setColor(0xFFFFFF);

			canvas.setColor(55555);
			// Fill width is screenTicks * 99 / 23: 4 at tick 1 and 94 at tick 22, the last loading
			// tick before updateState enters play.
			canvas.fillRect(screenWidth / 2 - 50 + 1,
					(getHeight() - 48) / 2 + 48 + 10 + 1,
					screenTicks * (101 - 2) / 23, 6 - 2);

			canvas.setColor(0xffffff);
			break;
		case 8:
			// Play screen. When paused, only a banner is drawn and none of the scroll counters
			// move.
			if (!paused) {
				bgScrollA--;
				if (bgScrollA <= -150)
					bgScrollA = 950;
				bgScrollB--;
				canvas.setColor(0xffffff);
				canvas.fillRect(0, 0, screenWidth, screenHeight);
				// The background image is drawn twice, 128 pixels apart, at -frameCount % 128, so
				// it scrolls one pixel per tick and wraps: at frameCount 130 the copies sit at -2
				// and 126.
				canvas.drawImage(backgroundImages[0], -frameCount % 128, 0,
						Graphics.LEFT | Graphics.TOP);
				canvas.drawImage(backgroundImages[0], -frameCount % 128 + 128, 0,
						Graphics.LEFT | Graphics.TOP);

				canvas.setColor(0);
				// A black strip 66 pixels wide behind the life icons, which are laid out left to
				// right one icon width apart.
				canvas.fillRect(0, 18 - iconImages[1].getHeight(), 66, 6);
				for (int idx1 = 0; idx1 < lives; idx1++) {
					canvas.drawImage(
							iconImages[1],
							1 + iconImages[1].getWidth() * idx1,
							18 - iconImages[1].getHeight()
									+ 1, 0);
				}
				for (int idx1 = 0; idx1 < bombCount; idx1++) {
					canvas.drawImage(iconImages[2],
							screenWidth - iconImages[2].getWidth() * (idx1 + 1),
							screenHeight - iconImages[2].getHeight(), 0);
				}

				// Score as six digits at (2, 0); each glyph is one tenth of the strip wide.
				drawDigits(canvas, digitImage, score, 2, 0,
						digitImage.getWidth() / 10,
						digitImage.getHeight());

				// Draw order sets layering: texts, enemies, the bomb flash, drops, player shots,
				// the ship and then enemy shots, which end up on top. Player shots are hidden once
				// the game is over.
				drawTexts(canvas);
				drawEnemies(canvas);
				drawBombEffect(canvas);
				drawDrops(canvas);
				if (!gameOver) {
					drawPlayerShots(canvas);
				}
				drawPlayer(canvas);
				drawEnemyShots(canvas);

				if (gameOver) {
					canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
							Font.SIZE_SMALL));

					canvas.setColor(0x808080);
					canvas.drawString("游戏结束", screenWidth / 2,
							screenHeight / 2 + 1, Graphics.TOP | Graphics.HCENTER);
					canvas.setColor(0xFFFFFF);
					canvas.drawString("游戏结束", screenWidth / 2, screenHeight / 2,
							Graphics.TOP | Graphics.HCENTER);
				} else if (startCountdown <= 0 && bossDefeated) {
					canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
							Font.SIZE_SMALL));

					canvas.setColor(0x808080);
					canvas.drawString("恭喜此关任务完成", screenWidth / 2,
							screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
					canvas.setColor(0xFFFFFF);
					canvas.drawString("恭喜此关任务完成", screenWidth / 2,
							screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				}

			} else {
				// Paused: only a black strip with the caption is drawn across the centre.
				canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				canvas.setColor(0, 0, 0);
				canvas.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
				canvas.setColor(255, 255, 255);
				canvas.drawString("暂停游戏", screenWidth / 2, screenHeight / 2 - 8,
						Graphics.TOP | Graphics.HCENTER);
			}
			break;

		// Final screen after the type 15 enemy falls; soft-left or fire returns to the title.
		case 9:
			canvas.setColor(0);
			canvas.fillRect(0, 0, screenWidth, screenHeight);
			canvas.setColor(0x808080);
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			canvas.drawString("恭喜所有任务完成", screenWidth / 2, screenHeight / 2 + 1,
					Graphics.TOP | Graphics.HCENTER);
			canvas.setColor(0xFFFFFF);
			canvas.drawString("恭喜所有任务完成", screenWidth / 2, screenHeight / 2,
					Graphics.TOP | Graphics.HCENTER);
			break;
		// Stage-clear prompt; handleInput moves on to the next stage when soft-left or fire is
		// pressed here.
		case 15:
			canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			canvas.setColor(0, 0, 0);
			canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
			canvas.setColor(255);
			canvas.drawString("任务完成", screenWidth / 2, screenHeight / 2 - 8,
					Graphics.TOP | Graphics.HCENTER);
			canvas.drawString("进入下一关", screenWidth / 2, screenHeight / 2 + 8,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 10:

			drawHelp(canvas);


			break;
		case 5:
			drawAbout(canvas);
			break;

		case 75:

			canvas.setColor(0);
			canvas.fillRect(0, 0, screenWidth, screenHeight);
			canvas.setColor(255, 255, 255);
			canvas.drawString("音乐设置", screenWidth / 2, screenHeight / 2,
					Graphics.TOP | Graphics.HCENTER);
			break;
		}

		// Drawn after every screen so the labels are always on top; the right label starts 30
		// pixels from the right edge.
		canvas.setColor(0xffffff);
		canvas.drawString(leftLabel, 0, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);
		canvas.drawString(rightLabel, screenWidth - 30, screenHeight - fontHeight,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Game loop on its own thread. It yields on each pass and runs a tick once at least frameDelay
	 * milliseconds have passed since the last one; the repaint request then makes the UI call
	 * paint between ticks. An exception inside a tick is swallowed so the loop keeps running, and
	 * the loop has no exit of its own.
	 */
	public void run() {
		long lastTick = 0;
		try {
			while (true) {
				Thread.yield();
				try {
					if (System.currentTimeMillis() - lastTick >= frameDelay) {
						lastTick = System.currentTimeMillis();
						// State is advanced before input is read, so key flags set during a tick
						// first affect play on the next update; frameCount stands still while
						// paused.
						updateState();
						handleInput();
						if (!paused) {
							frameCount++;
						}
						this.repaint();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
	}

	/**
	 * Advances the logic of the current screen by one tick: the two loading screens load images,
	 * screen 1 counts toward the title, and the play screen runs the whole simulation in a fixed
	 * order of beams, death, bomb, timers, player shots, drops, auto-fire, enemy shots, enemies,
	 * collisions, script and stage end.
	 */
	public void updateState() {
		switch (currentScreen) {

		case 0:
			try {
				// Tick 0 loads nothing, so the first paint shows an empty bar; ticks 1 to 21 load
				// the shot, shield, explosion, drop, hit and two sprite images, and tick 22 loads
				// the rest and opens the title. An IOException from a missing file jumps past
				// screenTicks++, so the same tick is tried again next time.
				if (screenTicks == 0) {

				} else if (screenTicks >= 1 && screenTicks < 22) {

					for (int idx = 0; idx < turretShotImages.length; idx++) {
						if (turretShotImages[idx] == null) {
							turretShotImages[idx] = Image.createImage("/tshot"
									+ idx + ".png");
						}
					}
					for (int idx = 0; idx < 2; idx++) {
						if (enemyShotImages[idx] == null) {
							enemyShotImages[idx] = Image
									.createImage("/eshot" + idx + ".png");
						}
					}
					for (int idx = 0; idx < shieldImages.length; idx++) {
						if (shieldImages[idx] == null) {
							shieldImages[idx] = Image.createImage("/storeup"
									+ idx + ".png");
						}
					}
					// Only the first two explosion, enemy hit and player hit frames are loaded;
					// the drawing code uses indices 0 and 1 of these arrays.
					for (int idx = 0; idx < bombImages.length - 1; idx++) {
						if (bombImages[idx] == null) {
							bombImages[idx] = Image.createImage("/bom" + idx
									+ ".png");
						}
					}
					dropImage1 = Image.createImage("/s4.png");
					dropImage4 = Image.createImage("/s6.png");
					dropImage3 = Image.createImage("/s0.png");
					dropImage2 = Image.createImage("/s2.png");

					for (int idx = 0; idx < enemyHitImages.length - 1; idx++) {
						if (enemyHitImages[idx] == null) {
							enemyHitImages[idx] = Image.createImage("/ehit"
									+ idx + ".png");
						}
					}
					for (int idx = 0; idx < playerHitImages.length - 1; idx++) {
						if (playerHitImages[idx] == null) {
							playerHitImages[idx] = Image.createImage("/phit"
									+ idx + ".png");
						}
					}
					if (spriteImages[3] == null)
						spriteImages[3] = Image.createImage("/z3.png");
					if (spriteImages[4] == null)
						spriteImages[4] = Image.createImage("/z4.png");
				} else {

					// Starts at 1: icons 1 and 2, the life and bomb symbols in the HUD, are the
					// ones drawn.
					for (int idx = 1; idx < iconImages.length; idx++) {
						if (iconImages[idx] == null) {
							iconImages[idx] = Image.createImage("/icon" + idx
									+ ".png");
						}
					}
					playerImage = Image.createImage("/player2.png");

					if (enemyImageA == null) {
						enemyImageA = Image.createImage("/z01.png");
					}
					if (enemyImageB == null) {
						enemyImageB = Image.createImage("/z21.png");
					}
					if (enemyImageC == null) {
						enemyImageC = Image.createImage("/z71.png");
					}
					if (enemyImageD == null) {
						enemyImageD = Image.createImage("/z72.png");
					}
					if (enemyImageE == null) {
						enemyImageE = Image.createImage("/z81.png");
					}
					if (enemyImageF == null) {
						enemyImageF = Image.createImage("/z82.png");
					}
					if (enemyImageG == null) {
						enemyImageG = Image.createImage("/z51.png");
					}
					if (lazerImages[0] == null) {
						lazerImages[0] = Image.createImage("/lazer0.png");
					}
					digitImage = Image.createImage("/s_number.png");
					// changeScreen resets screenTicks to 0 but the increment below still runs, so
					// the title starts with screenTicks at 1.
					changeScreen(2);

				}
				screenTicks++;

			} catch (Exception exception) {
				break;
			}
			break;
		case 1:
			splashTicks++;
			if (splashTicks >= 20) {
				changeScreen(2);
			}
			break;
		case 7:
			try {
				if (screenTicks == 0) {
				} else if (screenTicks >= 1 && screenTicks < 23) {
					if (currentLevel == 1) {
						if (backgroundImages[0] == null) {
							backgroundImages[0] = Image.createImage("/bg0.png");
						}
						if (spriteImages[11] == null) {
							spriteImages[11] = Image.createImage("/z11.png");
						}
						if (spriteImages[12] == null) {
							spriteImages[12] = Image.createImage("/z12.png");
						}

					} else if (currentLevel == 2) {
						if (backgroundImages[0] == null) {
							backgroundImages[0] = Image.createImage("/bg0.png");
						}
						if (spriteImages[11] != null) {
							spriteImages[11] = null;
						}
						System.gc();
						if (spriteImages[8] == null) {
							spriteImages[8] = Image.createImage("/z8.png");
						}
					} else if (currentLevel == 3) {
						if (spriteImages[8] != null) {
							spriteImages[8] = null;
						}
						System.gc();
						if (spriteImages[9] == null) {
							spriteImages[9] = Image.createImage("/z9.png");
						}
						if (backgroundImages[0] == null) {
							backgroundImages[0] = Image.createImage("/bg0.png");
						}
					}
				} else {
					// No level state is reset here; startGame or nextLevel has already done that
					// before this loading screen was opened.
					changeScreen(8);
				}
				screenTicks++;
			} catch (Exception ae) {
				break;
			}
			break;
		case 8:
			if (!paused) {
				// Beam one: while it lasts, shots of kind 1 replace the regular stream, up to five
				// per volley at weapon level 3, and only while the ship is alive with lives left.
				if (beamOneActive && !gameOver) {
					if (playerAlive && lives > 0) {
						shotTimer--;
						if (shotTimer <= 0) {
							if (weaponLevel == 1) {
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY);
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY + 20);
							} else if (weaponLevel == 2) {
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY - 10);
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY + 10);
								spawnPlayerShot(1, 8, 0, playerX + 25, playerY + 30);
							} else if (weaponLevel == 3) {
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY - 10);
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY + 10);
								spawnPlayerShot(1, 8, 0, playerX + 10, playerY + 30);
								spawnPlayerShot(1, 8, -5, playerX + 10, playerY + 9);
								spawnPlayerShot(1, 8, 5, playerX + 10, playerY + 19);
							}
							// Volleys come five ticks apart.
							shotTimer = 5;
						}
					}
					// beamTicks counts even while the ship is dead, so the beam still ends 71
					// ticks after it began.
					beamTicks++;
					if (beamTicks > 70) {
						beamTicks = 0;
						beamOneActive = false;
						flareActive = false;
					}
					// Cleared before handleInput runs in this tick, so a half charge built during
					// the beam cannot be released as another beam one while this one lasts.
					chargeHalf = false;
				}
				// Beam two fires kind 2 shots, drawn with an enemy shot image, and lasts 51 ticks.
				if (beamTwoActive) {
					if (playerAlive) {
						shotTimer--;
						if (shotTimer <= 0) {
							if (weaponLevel == 1) {
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY);
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY + 20);
							} else if (weaponLevel == 2) {
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY - 2);
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY + 18);
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY + 38);
							} else if (weaponLevel == 3) {
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY - 10);
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY + 10);
								spawnPlayerShot(2, 8, 0, playerX + 10, playerY + 30);
								spawnPlayerShot(2, 8, -5, playerX + 10, playerY + 9);
								spawnPlayerShot(2, 8, 5, playerX + 10, playerY + 9);
							}
							shotTimer = 5;
						}
					}
					beamTicks++;
					if (beamTicks > 50) {
						beamTicks = 0;
						beamTwoActive = false;
						flareActive = false;
					}
					// Cleared for the same reason as chargeHalf above: a full charge cannot start
					// a second beam two while this one lasts.
					chargeFull = false;
				}

				if (!playerAlive) {
					// While dead, beam one and a pending half charge are dropped; beam two keeps
					// counting but cannot fire, since its volley needs playerAlive.
					chargeHalf = false;
					beamOneActive = false;
					deadTicks++;

					// respawn after a short delay, or end the game when no lives remain
					if (deadTicks > 7) {
						// A life is spent on respawn, not on death. After eight dead ticks the
						// player returns with 10 ticks of invulnerability and weapon level 1. When
						// that spends the last life, the ship stays down and explodes, and the
						// game ends when the dead ticks run out again.
						if (lives > 0) {
							playerAlive = true;
							deadTicks = 0;
							invulnerableTicks = 10;
							lives--;
							if (lives <= 0) {
								introPlaying = true;
								playerAlive = false;
							}
							weaponLevel = 1;
						} else {
							gameOver = true;
							endFlag = true;
						}
					}
				}

				hitThisTick = false;

				// screen-clearing bomb damages every living enemy
				if (currentScreen == 8 && bombCount >= 0 && playerAlive && bombActive) {
					// All enemy shots vanish on every tick the bomb stays active.
					for (int idx = 0; idx < 100; idx++) {
						if (enemyShotActive[idx]) {
							enemyShotActive[idx] = false;
						}
					}
					for (int idx = 0; idx < 30; idx++) {
						if (!enemyAlive[idx])
							continue;
						// 10 damage per tick: a type 2 enemy with 10 health dies in one tick,
						// while the type 12 boss with 100 needs ten ticks of an active bomb.
						enemyHealth[idx] -= 10;
						if (enemyHealth[idx] <= 0) {
							enemyAlive[idx] = false;
							addScore(enemyScore[idx]);
							// dropPhase is rewound here so a weapon drop starts its path at phase
							// 0.
							if (dropType[idx] != 0) {
								dropActive[idx] = true;
								dropX[idx] = enemyX[idx];
								dropY[idx] = enemyY[idx];
								dropPhase[idx] = 0;
							}
							if ((enemyType[idx] == 12)
									|| (enemyType[idx] == 14)
									|| (enemyType[idx] == 15)) {
								bossDefeated = true;
							}
							if (enemyType[idx] == 15) {
								allStagesDone = true;
							}
						}
					}
				}

				// Floating texts age here, one step per play tick; drawTexts hides a text once its
				// timer has reached 0.
				for (int idx = 0; idx < 30; idx++) {
					if (textTimers[idx] > 0) {
						textTimers[idx]--;
					}
				}

				if (cooldownTicks > 0) {
					cooldownTicks--;
				}
				if (invulnerableTicks > 0) {
					invulnerableTicks--;
				}
				if (startCountdown > 0) {
					startCountdown--;
				}
				if (spareTimer > 0) {
					spareTimer--;
				}
				// The shot pass runs twice per tick, so a shot with speed 8 covers 16 pixels a
				// tick but is tested for hits every 8; the overlap window of the smallest enemy
				// box plus the 7-pixel shot is wider than that step, so no box is jumped over.
				for (int idx = 0; idx < 2; idx++) {
					for (int idx1 = 0; idx1 < 30; idx1++) {
						if (!playerShotActive[idx1])
							continue;

						playerShotX[idx1] += playerShotVelX[idx1];
						playerShotY[idx1] += playerShotVelY[idx1];

						// Shots leave the pool once 50 pixels past the left edge, 15 past the
						// right, 20 above or 10 below.
						if (playerShotX[idx1] < -50) {
							playerShotActive[idx1] = false;
						}
						if (playerShotX[idx1] > screenWidth + 15) {
							playerShotActive[idx1] = false;
						}
						if (playerShotY[idx1] < -20) {
							playerShotActive[idx1] = false;
						}
						if (playerShotY[idx1] > screenHeight + 10) {
							playerShotActive[idx1] = false;
						}
						// The loop stops as soon as the shot is spent, so one shot damages at most
						// one enemy.
						for (int idx2 = 0; idx2 < 30 && playerShotActive[idx1]; idx2++) {
							if ((enemyType[idx2] == 0) || !enemyAlive[idx2]) {
								continue;
							}

							// The shot counts as a 7 by 6 box at its top-left corner, tested
							// against the enemy's hit box from spawnEnemy: a shot at x 100
							// overlaps a type 1 enemy at x 105, width 17, since 100 < 122 and 107
							// > 105.
							if ((playerShotX[idx1] < enemyX[idx2]
									+ enemyHitWidth[idx2])
									&& (playerShotX[idx1] + 7 > enemyX[idx2])
									&& (playerShotY[idx1] < enemyY[idx2]
											+ enemyHitHeight[idx2])
									&& (playerShotY[idx1] + 6 > enemyY[idx2])) {
								enemyHitFlags[idx2] = true;
								playerShotActive[idx1] = false;
								// One damage per shot; a type 1 enemy with health 2 needs two
								// hits.
								enemyHealth[idx2]--;

								if (enemyHealth[idx2] <= 0) {
									// The drop takes over the slot at the enemy's position; the
									// slot stays reserved after the explosion because spawnEnemy
									// skips slots with a non-zero dropType.
									if (dropType[idx2] != 0) {
										dropActive[idx2] = true;
										dropX[idx2] = enemyX[idx2];
										dropY[idx2] = enemyY[idx2];
									}
									enemyAlive[idx2] = false;
									addScore(enemyScore[idx2]);
									if ((enemyType[idx2] == 12)
											|| (enemyType[idx2] == 14)
											|| (enemyType[idx2] == 15)) {
										bossDefeated = true;
									}
									if (enemyType[idx2] == 15) {
										allStagesDone = true;
									}
								}
							}
						}
					}
				}

				// pick up the items dropped by destroyed enemies
				for (int idx = 0; idx < 30; idx++) {
					if (dropActive[idx]) {
						// Every drop type is tested with dropImage1's size against a 30 by 25
						// player box.
						if (dropX[idx] < playerX + 30
								&& (dropX[idx]
										+ dropImage1.getWidth() > playerX)
								&& (dropY[idx] < playerY
										+ 25)
								&& (dropY[idx]
										+ dropImage1.getHeight() > playerY)) {

							// At weapon level 3 a weapon drop gives 500 points instead; the weapon
							// text is shown either way.
							if (dropType[idx] == 1) {
								if (weaponLevel < 3) {
									weaponLevel++;
								} else {
									addScore(500);
								}
								textTimers[idx] = 55;
								textX[idx] = dropX[idx];
								textY[idx] = dropY[idx];
								textVisible[idx] = true;
								floatTexts[idx] = powerUpNames[0];
							} else if (dropType[idx] == 2) {
								// Life drop: 11 or more lives scores 500 instead, 7 to 10 sets
								// lives to 10, and fewer adds 3. A new game starts with 11 lives,
								// so its first life drop scores; at 5 lives a drop gives 8, at 8
								// it gives 10.
								if (lives >= 11) {
									addScore(500);
									floatTexts[idx] = powerUpNames[4];
								} else if (lives >= 7) {
									lives = 10;
									floatTexts[idx] = powerUpNames[1];
								} else {
									lives += 3;
									floatTexts[idx] = powerUpNames[1];
								}
								textTimers[idx] = 55;
								textX[idx] = dropX[idx];
								textY[idx] = dropY[idx];
								textVisible[idx] = true;
							} else if (dropType[idx] == 3) {
								bombCount++;
								textTimers[idx] = 55;
								textVisible[idx] = true;
								textX[idx] = dropX[idx];
								textY[idx] = dropY[idx];
								floatTexts[idx] = powerUpNames[2];
							} else if (dropType[idx] == 4) {
								// speedBoost is set only here and cleared by startGame.
								speedBoost = true;
								textTimers[idx] = 55;
								textVisible[idx] = true;
								textX[idx] = dropX[idx];
								textY[idx] = dropY[idx];
								floatTexts[idx] = powerUpNames[3];
							}
							// Clearing dropType also makes the slot available to spawnEnemy
							// again.
							dropActive[idx] = false;
							dropPhase[idx] = 0;
							dropType[idx] = 0;
						}
					}
				}
				// Drop motion: weapon drops follow a four-phase path, while life and bomb drops
				// drift left 2 pixels a tick and free their slot once past x -25.
				for (int idx = 0; idx < 30; idx++) {
					if (dropActive[idx]) {
						if (dropType[idx] == 1) {
							// Phase 0 moves left until x 50, phase 1 goes down-right until y
							// reaches screenHeight - 35 (93) or x reaches screenWidth - 40 (88),
							// phase 2 goes up-left until x is 30 or y falls below 30, and phase 3
							// goes right until past x 148, which frees the slot.
							switch (dropPhase[idx]) {
							case 0:
								dropX[idx] -= 2;
								if (dropX[idx] <= 50) {
									dropPhase[idx] = 1;
								}
								break;

							case 1:
								dropX[idx]++;
								dropY[idx]++;
								if ((dropY[idx] < screenHeight - 35)
										&& (dropX[idx] < screenWidth - 40)) {
									break;
								}
								dropPhase[idx] = 2;
								break;

							case 2:
								dropX[idx]--;
								dropY[idx]--;
								if ((dropX[idx] > 30) && (dropY[idx] >= 30)) {
									break;
								}
								dropPhase[idx] = 3;
								break;

							case 3:
								dropX[idx]++;

								if (dropX[idx] > screenWidth + 20) {
									dropActive[idx] = false;
									dropPhase[idx] = 0;
									dropType[idx] = 0;
								}
								break;

							}

						} else {
							if (dropType[idx] == 2) {
								dropX[idx] -= 2;
								if (dropX[idx] < -25) {
									dropActive[idx] = false;
									dropType[idx] = 0;
								}
							} else if (dropType[idx] == 3) {
								dropX[idx] -= 2;
								if (dropX[idx] < -25) {
									dropActive[idx] = false;
									dropType[idx] = 0;
								}
							}
						}
					}
				}

				// regular auto-fire
				if (playerAlive && lives > 0) {
					shotTimer--;

					// Regular fire waits for the timer and stops while the bomb, the charge flare
					// or either beam is active, so holding fire to charge silences the normal
					// stream.
					if (shotTimer <= 0 && !bombActive && !flareActive && !beamOneActive
							&& !beamTwoActive) {
						if (weaponLevel == 1) {
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 4);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 8);
						} else if (weaponLevel == 2) {
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 1);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 5);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 9);
						} else if (weaponLevel == 3) {

							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 5);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 12);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY
											+ 20);

							spawnPlayerShot(0, 8, -3,
									playerX + 20, playerY
											+ 9);
							spawnPlayerShot(0, 8, 3,
									playerX + 20, playerY
											+ 19);
						} else if (weaponLevel == 4) {
							spawnPlayerShot(0, 8, 3,
									playerX + 20, playerY + 10
											- 3 - 6);

							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY + 10
											- 3);
							spawnPlayerShot(0, 8, 0,
									playerX + 20, playerY + 10
											+ 3);

							spawnPlayerShot(0, 8, -3,
									playerX + 20, playerY + 10
											- 3);
						} else if (weaponLevel == 5) {
							spawnPlayerShot(1, 8, 0,
									playerX + 20, playerY
											+ 5);
						} else if (weaponLevel == 6) {
							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10
											- 3);

							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10
											+ 3);
							// Rear shots travel left at 6 pixels a tick and are added only when
							// sideShots is set.
							if (sideShots) {
								spawnPlayerShot(1, -6,
										3, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										-3, playerX,
										playerY + 10);
							}
						} else if (weaponLevel == 7) {
							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10
											- 3 - 3);

							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10);

							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10 + 3 + 3);
							if (sideShots) {
								spawnPlayerShot(1, -6,
										3, playerX,
										playerY + 10);

								spawnPlayerShot(1, -6,
										0, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										0, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										-3, playerX,
										playerY + 10);
							}
						} else if (weaponLevel == 8) {
							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10 - 8);

							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10 - 3);
							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10 + 3);

							spawnPlayerShot(1, 8, 0,
									playerX + 20 + 4, playerY + 10 + 8);
							if (sideShots) {
								spawnPlayerShot(1, -6,
										3, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										0, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										0, playerX,
										playerY + 10);
								spawnPlayerShot(1, -6,
										-3, playerX,
										playerY + 10);
							}
						}
						// Reloaded with 3, so regular volleys come every third tick.
						shotTimer = 3;
					}
				}

				int idx2;
				// Enemy shots move by kind: kind 0 moves a third of its velocity per tick, rounded
				// toward zero, so an aimed (-9, -3) moves (-3, -1); kinds 1 and 3 to 9 move their
				// full velocity; kind 2 moves for 10 ticks and then bursts.
				for (int idx = 0; idx < 100; idx++) {
					if (!enemyShotActive[idx])
						continue;

					enemyShotAge[idx]++;
					switch (enemyShotKind[idx]) {
					case 0:
						enemyShotX[idx] += enemyShotVelX[idx] / 3;
						enemyShotY[idx] += enemyShotVelY[idx] / 3;
						break;

					case 1:
						enemyShotX[idx] += enemyShotVelX[idx];
						enemyShotY[idx] += enemyShotVelY[idx];
						break;

					case 2:
						if (enemyShotAge[idx] < 10) {
							enemyShotX[idx] += enemyShotVelX[idx];
							enemyShotY[idx] += enemyShotVelY[idx];
							break;
						}
						// burst into a ring of shots
						enemyShotActive[idx] = false;
						// Indices 1, 5, ..., 29 give eight kind 1 shots from the burst point;
						// index 1 travels at (10, -2).
						for (idx2 = 1; idx2 < 32; idx2 += 4) {
							spawnEnemyShot(1, enemyShotX[idx],
									enemyShotY[idx],
									cosTable[idx2],
									sinTable[idx2]);
						}
						break;

					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						enemyShotX[idx] += enemyShotVelX[idx];
						enemyShotY[idx] += enemyShotVelY[idx];
						break;
					}

					// Shots leave the pool 40 pixels beyond the left or top edge, 20 beyond the
					// right or 30 below the bottom.
					if (enemyShotX[idx] <= -40) {
						enemyShotActive[idx] = false;
					}
					if (enemyShotX[idx] >= screenWidth + 20) {
						enemyShotActive[idx] = false;
					}
					if (enemyShotY[idx] <= -40) {
						enemyShotActive[idx] = false;
					}
					if (enemyShotY[idx] >= screenHeight + 30) {
						enemyShotActive[idx] = false;
					}
				}
				// Enemies move and fire after the shots have moved, so a shot fired now is tested
				// against the ship below before its first step.
				updateEnemies();
				if (playerAlive) {
					for (int idx = 0; idx < 30; idx++) {
						// Ship to enemy contact uses a 10 by 5 core starting at (playerX + 10,
						// playerY + 4), much smaller than the 30 by 28 area the ship is kept in.
						if ((invulnerableTicks >= 1) || (enemyType[idx] == 0)
								|| !enemyAlive[idx]) {
							continue;
						}
						if ((playerX + 10 < enemyX[idx]
								+ enemyHitWidth[idx])
								&& (playerX + 10 + 10 > enemyX[idx])
								&& (playerY + 4 < enemyY[idx]
										+ enemyHitHeight[idx])
								&& (playerY + 4 + 5 > enemyY[idx])) {
							playerAlive = false;
							hitThisTick = true;
						}
					}
					// Indexed by shot kind and halved in the test, so a kind 0 shot counts as 2 by
					// 2 and a kind 3 shot as 5 by 4.
					int enemyShotRadiusX[] =
					{ 5, 9, 4, 10, 3, 4, 6, 4, 8, 4, 4, 6 };
					int enemyShotRadiusY[] = { 5, 5, 4, 8, 2, 4, 6, 4, 8, 4, 4,
							6 };
					for (idx2 = 0; idx2 < 100; idx2++) {
						// Shots of kind 1 are never tested, so they cannot hit the ship: that
						// covers the bomb's ring, the bursts of kind 2 shots and the shots of type
						// 2 enemies. The ship's box here is 30 wide and 7 high, starting 9 below
						// its top.
						if (enemyShotKind[idx2] != 1 && invulnerableTicks < 1) {

							if (enemyShotActive[idx2]) {
								if ((playerX < enemyShotX[idx2]
										+ enemyShotRadiusX[enemyShotKind[idx2]] / 2)
										&& (playerX + 30 > enemyShotX[idx2])
										&& (playerY + 9 < enemyShotY[idx2]
												+ enemyShotRadiusY[enemyShotKind[idx2]] / 2)
										&& (playerY + 9 + 7 > enemyShotY[idx2])) {
									enemyShotActive[idx2] = false;
									// Only marks the ship as dead; the dead-tick count and respawn
									// above handle it from the next tick.
									killPlayer();
									hitThisTick = true;
								}
							}

						}

					}
				}
				// Every 17 ticks the next script entry is spawned; spawnTimer is 0 after a reset,
				// so the first entry comes on the first play tick. At 100 ms a tick, entries are
				// 1.7 seconds apart.
				switch (scriptPhase) {
				case 0:
					spawnTimer--;
					if (spawnTimer <= 0) {
						runScript();
						spawnTimer = 17;
					}
					break;

				case 1:
					transitionTicks++;
					if (transitionTicks >= 45) {
						scriptPhase = 2;
						onStageChanged(currentLevel);
					}
					break;
				}

				if (!gameOver) {
					// After the boss falls, 30 ticks pass before the stage-clear screen, or the
					// final screen when the type 15 enemy was the one destroyed.
					if (bossDefeated) {
						completeTicks++;
						if (completeTicks >= 30) {
							spareCountJ = 0;
							spareCountK = 0;
							spareCountL = 0;
							spareCountI = 0;
							if (!allStagesDone) {
								changeScreen(15);
							} else {
								changeScreen(9);
								inGameMenu = false;
							}
						}
					}
				} else {
					// inGameMenu is cleared so the title offers a new game rather than a resume.
					endCounter++;
					if (endCounter >= 50) {
						inGameMenu = false;
						changeScreen(2);
					}
				}
			}
			break;
		}
	}

	/**
	 * Spawns the formation named by the current script entry and advances the index. The stage's
	 * script is rebuilt on each call; entries with no case in spawnWave, including 0, spawn
	 * nothing and act as 17-tick pauses. The boss entry sits at index 67 in stages 1 and 2 and at
	 * 68 in stage 3, about 114 seconds in at 100 ms a tick.
	 */
	public void runScript() {
		int[] script;

		switch (currentLevel) {
		case 1:
			script = new int[] { 0, 17, 20, 3, 21, 27, 18, 11, 19, 2, 0, 19, 0,
					10, 0, 20, 0, 28, 0, 5, 0, 6, 0, 8, 21, 18, 0, 7, 0, 0, 0,
					0, 0, 17, 0, 0, 19, 0, 19, 17, 9, 0, 0, 16, 0, 20, 0, 1, 13,
					0, 0, 21, 27, 0, 18, 0, 28, 0, 0, 17, 0, 0, 0, 14, 0, 2, 0,
					30, 0, 0, 0, 0, 1, 20, 0, 23, 0, 18, 22, 21, 20, 18, 0, 17,
					0, 0, 0, 5, 0, 23, 0, 0, 19, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
					0, 18, 20, 21, 22, 0, 0, 0, 0, 0, 19, 0, 0, 0, 21, 20, 18,
					22, 77, 0, 0, 0 };
			break;
		case 2:
			script = new int[] { 0, 6, 0, 8, 21, 18, 2, 7, 5, 10, 0, 13, 0, 17,
					15, 0, 20, 0, 20, 17, 9, 0, 10, 16, 0, 20, 0, 1, 13, 0, 0,
					17, 20, 1, 21, 27, 18, 11, 18, 2, 0, 21, 27, 9, 18, 0, 28,
					15, 0, 17, 0, 21, 0, 10, 0, 20, 0, 28, 0, 5, 0, 8, 0, 14, 0,
					2, 0, 32, 0, 0, 0, 0, 1, 20, 9, 23, 0, 18, 22, 21, 20, 18,
					0, 17, 0, 0, 0, 5, 0, 23, 0, 0, 20, 0, 0, 0, 0, 1, 0, 0, 0,
					0, 0, 0, 18, 20, 21, 22, 0, 0, 0, 0, 0, 20, 0, 0, 0, 21, 20,
					18, 22, 77, 0, 0, 0 };
			break;
		case 3:
			script = new int[] { 0, 5, 2, 7, 20, 17, 1, 6, 4, 3, 9, 0, 12, 0, 16,
					14, 0, 19, 0, 20, 16, 8, 0, 9, 15, 0, 19, 0, 3, 12, 0, 0,
					16, 19, 5, 20, 26, 17, 10, 18, 2, 0, 20, 27, 10, 12, 0, 27,
					14, 0, 16, 0, 21, 0, 11, 0, 21, 0, 29, 0, 4, 0, 7, 0, 13, 0,
					1, 0, 33, 0, 0, 0, 0, 2, 21, 10, 22, 0, 10, 21, 21, 20, 15,
					0, 17, 0, 0, 0, 4, 0, 22, 0, 0, 20, 0, 0, 0, 0, 3, 0, 0, 0,
					0, 0, 0, 18, 20, 21, 22, 0, 0, 0, 0, 0, 20, 0, 0, 0, 21, 20,
					18, 22, 77, 0, 0, 0 };
			break;
		default:
			script = null;
			break;
		}
		// 77 marks the end of the wave list
		if (script[scriptIndex] == 77) {
			// In all three scripts the marker sits past index 90 (at 121 or 122), so reaching it
			// sends play back to entry 90 and the entries from there repeat until the stage ends.
			scriptIndex = 90;
		}
		spawnWave(script[scriptIndex]);
		scriptIndex++;
		if (scriptIndex >= script.length) {

		}
	}

	/**
	 * resetLevelState does not touch score, lives, bombs or weaponLevel, so they carry into the
	 * next stage; past 5 the stage count wraps to 1.
	 */
	public void nextLevel() {
		currentLevel++;
		if (currentLevel > 5) {
			currentLevel = 1;
		}
		resetLevelState();
	}

	/**
	 * Used when an enemy leaves the screen: it frees the slot at once, throws away any drop it
	 * carried, and counts toward killedCount.
	 */
	public void removeEnemy(int idx) {
		enemyType[idx] = 0;
		dropType[idx] = 0;
		killedCount++;
	}

	public void addScore(int pts) {
		score += pts;
		// The cap is 999999, the most the six-digit counter on screen shows.
		if (score > 999999) {
			score = 999999;
		}
		// bestScore only rises and startGame leaves it alone, so it keeps the highest score across
		// games in this run.
		if (bestScore < score) {
			bestScore = score;
		}
	}

	/**
	 * Only clears playerAlive; life loss, respawn and game over follow from the dead-tick count in
	 * updateState.
	 */
	public void killPlayer() {
		playerAlive = false;
	}

	/**
	 * Takes the first free slot of 30; when all are active the shot is dropped. spawnDelay shares
	 * the slot index.
	 */
	public void spawnPlayerShot(int kind, int vx, int vy, int x, int y) {
		for (int idx = 0; idx < 30; idx++) {
			if (!playerShotActive[idx]) {
				playerShotActive[idx] = true;
				playerShotKind[idx] = kind;
				playerShotX[idx] = x;
				playerShotY[idx] = y;
				playerShotVelX[idx] = vx;
				playerShotVelY[idx] = vy;
				spawnDelay[idx] = 0;
				break;
			}
		}
	}

	/**
	 * Takes the first free slot of 100. When all are active, the shot is dropped. Paint spawns
	 * the bomb's ring while the game thread spawns the rest, so one claims a slot at a time.
	 */
	public synchronized void spawnEnemyShot(int kind, int x, int y, int vx, int vy) {
		for (int idx = 0; idx < 100; idx++) {
			if (!enemyShotActive[idx]) {
				enemyShotActive[idx] = true;
				enemyShotKind[idx] = kind;
				enemyShotX[idx] = x;
				enemyShotY[idx] = y;
				enemyShotVelX[idx] = vx;
				enemyShotVelY[idx] = vy;
				enemyShotAge[idx] = 0;
				return;
			}
		}
	}

	/**
	 * Turns a script code into a formation; codes without a case spawn nothing. The last
	 * spawnEnemy argument is the drop kind, so formation 1 carries a weapon drop on its second
	 * enemy and a life drop on its third, and formation 5 a bomb drop on its third.
	 */
	public void spawnWave(int code) {

		switch (code) {

		case 1:
			spawnEnemy(1, screenWidth + 15, 20, 0);
			spawnEnemy(1, screenWidth, 40, 1);
			spawnEnemy(1, screenWidth + 8, 60, 2);
			break;

		case 2:
			spawnEnemy(1, (screenWidth + 15), screenHeight / 2, 0);
			spawnEnemy(1, (screenWidth),
					(screenHeight / 2 + 25), 1);
			spawnEnemy(1, (screenWidth - 4),
					(screenHeight / 2 - 25), 0);
			break;

		// spawnEnemy gives type 9 its path from the start y: the enemy below the middle climbs
		// up-left, the one at y 0 descends down-left.
		case 3:
			spawnEnemy(9, (screenWidth + 15), (screenHeight + 10), 0);
			spawnEnemy(9, (screenWidth), (0), 0);
			break;

		case 5:
			spawnEnemy(1, screenWidth, screenHeight / 2 - 30, 0);
			spawnEnemy(1, screenWidth + 22, screenHeight / 2 - 30, 0);
			spawnEnemy(1, screenWidth + 44, screenHeight / 2 - 30, 3);
			spawnEnemy(1, screenWidth + 66, screenHeight / 2 - 30, 0);
			break;

		case 6:
			spawnEnemy(1, screenWidth, screenHeight / 2 + 30, 0);
			spawnEnemy(1, screenWidth + 22, screenHeight / 2 + 30, 0);
			spawnEnemy(1, screenWidth + 44, screenHeight / 2 + 30, 0);
			spawnEnemy(1, screenWidth + 66, screenHeight / 2 + 30, 0);
			break;

		case 7:
			spawnEnemy(1, screenWidth, screenHeight / 2, 0);
			spawnEnemy(1, screenWidth + 22, screenHeight / 2 + 20, 0);
			spawnEnemy(1, screenWidth + 44, screenHeight / 2 + 40, 0);
			spawnEnemy(1, screenWidth + 66, screenHeight / 2 + 60, 0);
			break;

		case 8:
			spawnEnemy(1, screenWidth, screenHeight / 2, 0);
			spawnEnemy(1, screenWidth + 22, screenHeight / 2 - 20, 0);
			spawnEnemy(1, screenWidth + 44, screenHeight / 2 - 40, 0);
			spawnEnemy(1, screenWidth + 66, screenHeight / 2 - 60, 0);
			break;

		case 9:
			spawnEnemy(1, screenWidth, screenHeight / 2 + 20, 0);
			spawnEnemy(1, screenWidth, screenHeight / 2 - 20, 0);
			spawnEnemy(1, screenWidth + 20, screenHeight / 2 - 40, 0);
			spawnEnemy(1, screenWidth + 20, screenHeight / 2 + 40, 0);
			break;

		case 10:
			spawnEnemy(1, (screenWidth + 30), (60), 0);
			spawnEnemy(1, (screenWidth), (80), 0);
			spawnEnemy(1, (screenWidth + 15), (100), 0);
			break;
		// Formation 11 drops four type 3 enemies from above, each 23 pixels further right and 10
		// higher than the last; formation 12 brings them up from below.
		case 11:
			spawnEnemy(3, (screenWidth / 2), (0), 0);
			spawnEnemy(3, (screenWidth / 2 + 23), (-10), 0);
			spawnEnemy(3, (screenWidth / 2 + 46), (-20), 0);
			spawnEnemy(3, (screenWidth / 2 + 69), (-30), 0);
			break;
		case 12:
			spawnEnemy(3, (screenWidth / 2), (screenHeight + 0), 0);
			spawnEnemy(3, (screenWidth / 2 + 23),
					(screenHeight + 20), 0);
			spawnEnemy(3, (screenWidth / 2 + 46),
					(screenHeight + 40), 2);
			spawnEnemy(3, (screenWidth / 2 + 69),
					(screenHeight + 60), 0);
			break;
		case 13:
			spawnEnemy(3, screenWidth, screenHeight / 2 - 30, 0);
			spawnEnemy(3, (screenWidth) + 23, screenHeight / 2 - 30, 0);
			spawnEnemy(3, (screenWidth) + 46, screenHeight / 2 - 30, 0);
			spawnEnemy(3, (screenWidth) + 69, screenHeight / 2 - 30, 0);
			break;
		case 14:
			spawnEnemy(3, screenWidth, screenHeight / 2 + 30, 0);
			spawnEnemy(3, (screenWidth) + 23, screenHeight / 2 + 30, 0);
			spawnEnemy(3, (screenWidth) + 46, screenHeight / 2 + 30, 0);
			spawnEnemy(3, (screenWidth) + 69, screenHeight / 2 + 30, 0);
			break;
		// Type 6 enters from the left edge and flies right; the three are staggered 30 pixels
		// apart.
		case 15:
			spawnEnemy(6, 0, screenHeight / 2, 0);
			spawnEnemy(6, 0 - 30, screenHeight / 2 - 20, 0);
			spawnEnemy(6, 0 - 60, screenHeight / 2 - 40, 0);
			break;
		case 16:
			spawnEnemy(6, 0, screenHeight / 2 + 20, 0);
			spawnEnemy(6, 0 - 30, screenHeight / 2 + 40, 0);
			spawnEnemy(6, 0 - 60, screenHeight / 2 + 60, 0);
			break;
		case 19:
			spawnEnemy(9, (screenWidth), (screenHeight - 20), 0);
			break;

		case 27:
			spawnEnemy(4, (screenWidth + 44),
					(screenHeight / 2 + 20 + 24), 0);
			break;

		case 28:
			spawnEnemy(5, (screenWidth), (screenHeight / 2 + 20), 0);
			break;

		case 29:
			spawnEnemy(5, (screenWidth), (screenHeight / 2 - 20), 0);
			break;

		// Boss entries: 30 spawns type 12 from the right, while 32 and 33 spawn types 14 and 15 at
		// x -109, left of the screen.
		case 30:
			spawnEnemy(12, (screenWidth + 40), (screenHeight / 2), 0);
			break;
		case 32:
			spawnEnemy(14, -109, screenHeight / 2, 0);
			break;

		case 33:
			spawnEnemy(15, -109, screenHeight / 2, 0);
			break;

		}
	}

	/**
	 * Places an enemy of the given type in the first slot free of both enemy and drop and fills
	 * its size, score and health from the tables below, indexed by type. Type 12 gets a 100 by 62
	 * hit box, 10000 points and 100 health; type 1 gets 17 by 13, 100 points and 2 health. Types
	 * 2, 3, 6 and 9 also choose their starting phase from the y they spawn at.
	 */
	public void spawnEnemy(int type, int x, int y, int dropKind) {
		int hitWidths[] = { 0, 17, 56, 36, 70, 55, 17, 30, 23, 28, 16, 22, 100,
				65, 103, 90 };
		int hitHeights[] = { 0, 13, 24, 14, 43, 86, 9, 24, 28, 19, 19, 27, 62,
				42, 58, 43 };
		int scoreValues[] = { 0, 100, 200, 300, 300, 400, 400, 400, 500, 500,
				1000, 1000, 10000, 10000, 10000, 10000 };
		int healthValues[] = { 0, 2, 10, 7, 7, 15, 10, 7000, 2, 4, 4, 4, 100, 4,
				200, 700 };

		for (int idx = 0; idx < 30; idx++) {
			// A slot is free only when it holds neither an enemy nor a drop. A destroyed enemy's
			// drop lives on in the drop arrays at the same index until it is collected or leaves
			// the screen. When all 30 slots are taken, the spawn is dropped silently.
			if (enemyType[idx] != 0 || dropType[idx] != 0) {
				continue;
			}

			spawnedCount++;
			enemyType[idx] = type;
			enemyAlive[idx] = true;
			enemyDeathTimer[idx] = 0;
			enemyHitWidth[idx] = hitWidths[type];
			enemyHitHeight[idx] = hitHeights[type];
			enemyPhase[idx] = 0;
			enemyTimer[idx] = 0;
			enemyState[idx] = 0;
			enemyHealth[idx] = 1;
			enemyScore[idx] = scoreValues[type];
			enemyX[idx] = x;
			enemyY[idx] = y;
			enemyHealth[idx] = healthValues[type];

			dropType[idx] = dropKind;
			enemyHitFlags[idx] = false;
			hitFrames[idx] = 0;

			// Type 2 starts in phase 0 at the bottom edge or below and in phase 1 at y 0 or above;
			// type 3 takes phase 0 only at exactly screenHeight + 20 and phase 1 at y 0 or less;
			// types 6 and 9 take phase 0 below the middle and phase 1 otherwise.
			switch (type) {

			case 2:
				if (enemyY[idx] >= screenHeight) {
					enemyPhase[idx] = 0;
				} else if (enemyY[idx] <= 0) {
					enemyPhase[idx] = 1;
				}
				break;

			case 3:
				if (enemyY[idx] == screenHeight + 20) {
					enemyPhase[idx] = 0;
				} else if (enemyY[idx] < 1) {
					enemyPhase[idx] = 1;
				}
				break;

			case 6:
				if (enemyY[idx] > screenHeight / 2)
				{
					enemyPhase[idx] = 0;
				} else {
					if (enemyY[idx] <= screenHeight / 2)
						enemyPhase[idx] = 1;
				}
				break;
			case 9:
				if (enemyY[idx] > screenHeight / 2) {
					enemyPhase[idx] = 0;
				} else {
					if (enemyY[idx] <= screenHeight / 2) {
						enemyPhase[idx] = 1;
					}
				}
				break;
			}
			return;
		}
	}

	/**
	 * Called once script phase 1 has counted 45 ticks; its body is empty.
	 */
	public void onStageChanged(int level) {

	}

	/**
	 * Acts on the key state once per tick, after updateState. A soft-key press is handled alone
	 * and returns, so nothing else is read in that tick; fire, release, directions and movement
	 * follow in order, and the bomb key is checked last.
	 */
	public void handleInput() {

		if (softLeftPressed) {
			switch (currentScreen) {
			case 2:
				if (!inGameMenu) {
					switch (menuIndex) {
					case 0:
						// Starting a game from the title releases the menu and splash images
						// first; the stage images are loaded by screen 7.
						if (titleImage != null) {
							titleImage = null;
						}
						if (netImage != null) {
							netImage = null;
						}
						if (splashImage != null) {
							splashImage = null;
						}
						if (cachedImage != null) {
							cachedImage = null;
						}
						System.gc();
						startGame();
						changeScreen(7);
						break;
					case 1:
						pendingScreen = 3;
						changeScreen(10);
						break;

					case 2:

						changeScreen(5);
						break;
					// Exit asks the MIDlet to shut down; any exception from the calls is ignored.
					case 3:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception e) {

						}
						break;
					}
				} else {
					switch (menuIndex) {
					case 0:
						if (titleImage != null) {
							titleImage = null;
						}
						if (netImage != null) {
							netImage = null;
						}
						if (splashImage != null) {
							splashImage = null;
						}
						if (cachedImage != null) {
							cachedImage = null;
						}
						System.gc();
						changeScreen(8);
						break;
					case 1:
						if (titleImage != null) {
							titleImage = null;
						}
						if (netImage != null) {
							netImage = null;
						}
						if (splashImage != null) {
							splashImage = null;
						}
						if (cachedImage != null) {
							cachedImage = null;
						}
						System.gc();
						startGame();
						changeScreen(7);
						break;
					case 2:
						pendingScreen = 3;
						changeScreen(10);
						break;
					case 3:
						changeScreen(5);
						break;
					case 4:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception e) {

						}
						break;
					}
				}
				break;
			// Opens the in-game menu over a running game: no state is reset, and choosing resume
			// just returns to screen 8. A pause is lifted first.
			case 8:
				if (!gameOver) {
					if (paused) {
						paused = false;
					}
					inGameMenu = true;
					try {
						if (titleImage == null) {
							titleImage = Image.createImage("/title.png");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					changeScreen(2);
				}
				break;

			case 9:
				if (paused) {
					paused = false;
				}
				inGameMenu = false;
				try {
					if (titleImage == null) {
						titleImage = Image.createImage("/title.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				changeScreen(2);
				break;
			// Help has two pages: the first press turns to page 1 and the next returns to the
			// title.
			case 10:
				if (helpPage <= 0) {
					helpPage++;
				} else {
					changeScreen(2);
				}

				break;
			case 15:
				nextLevel();
				changeScreen(7);
				break;
			}
			softLeftPressed = false;
			return;
		}
		if (softRightPressed) {
			switch (currentScreen) {
			case 75:
			case 4:
			case 5:
				changeScreen(2);
				break;
			case 8:
				if (!gameOver) {
					// Pause toggles only while the game is not over; while paused updateState
					// skips all play logic.
					paused = !paused;
				}
				break;
			case 10:
				changeScreen(2);
				break;
			}
			softRightPressed = false;
			return;
		}
		if (fireKeyHeld) {
			switch (currentScreen) {
			case 2:
				if (!inGameMenu) {
					switch (menuIndex) {
					// The fire key repeats the soft-key menu actions, except that starting or
					// resuming from here keeps the menu images loaded.
					case 0:

						startGame();
						changeScreen(7);
						break;
					case 1:
						pendingScreen = 3;
						changeScreen(10);
						break;

					case 2:

						changeScreen(5);
						break;
					case 3:
						try {

							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception e) {

						}
						break;

					}
				} else {
					switch (menuIndex) {
					case 0:
						changeScreen(8);
						break;
					case 1:
						startGame();
						changeScreen(7);
						break;
					case 2:
						pendingScreen = 3;
						changeScreen(10);
						break;
					case 3:
						changeScreen(5);
						break;
					case 4:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception e) {

						}
						break;
					}
				}
				break;
			case 8:
				// holding fire charges a beam: half after 15 ticks, full after 30
				if (playerAlive) {
					// flareActive is set on every held tick, which also stops the regular
					// auto-fire while charging.
					flareActive = true;
					chargeTicks++;
					if (chargeTicks >= 30) {
						chargeFull = true;
						chargeHalf = false;
					} else if (chargeTicks > 15) {
						chargeHalf = true;
						chargeFull = false;
					}
				}
				break;
			case 9:

				if (paused) {
					paused = false;
				}
				inGameMenu = false;
				try {
					if (titleImage == null) {
						titleImage = Image.createImage("/title.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				changeScreen(2);
				break;
			case 15:
				nextLevel();
				changeScreen(7);
				break;
			}
			// Outside play fireKeyHeld is consumed so one press acts once; during play it stays
			// set until keyReleased clears it.
			if (currentScreen != 8) {
				fireKeyHeld = false;
			}
		}
		// On release, a pending charge becomes a beam: a half charge starts beam one, a full
		// charge beam two. keyReleased has already zeroed chargeTicks, but the charge flags
		// survive so this check can see them.
		if (!fireKeyHeld) {
			flareActive = false;
			if (chargeHalf) {
				flareActive = false;
				chargeHalf = false;
				chargeTicks = 0;
				beamOneActive = true;
			}
			if (chargeFull) {
				flareActive = false;
				chargeFull = false;
				chargeTicks = 0;
				beamTwoActive = true;
			}
		}
		// Up and down change menuIndex only on screens 3, 4 and 9; on screens 4 and 9 down wraps
		// from 2 to 0.
		if (upPressed) {
			switch (currentScreen) {
			case 3:
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;

			case 4:
			case 9:
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;

			}
			upPressed = false;
		}

		if (downPressed) {
			switch (currentScreen) {
			case 3:
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			case 4:
				if (menuIndex == 2) {
					menuIndex = 0;
				} else if (menuIndex < 3) {
					menuIndex++;
				}
				break;
			case 9:
				if (menuIndex == 2) {
					menuIndex = 0;
				} else if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			}
			downPressed = false;
		}

		// Left and right cycle the title menu with wrap-around, 0 to 3 normally and 0 to 4 in the
		// in-game menu; screen 15 cycles 0 to 4 as well.
		if (leftPressed) {
			switch (currentScreen) {
			case 2:
				if (!inGameMenu) {
					if (menuIndex == 0) {
						menuIndex = 3;
					} else if (menuIndex > -1) {
						menuIndex--;
					}
				} else {
					if (menuIndex == 0) {
						menuIndex = 4;
					} else if (menuIndex > -1) {
						menuIndex--;
					}
				}
				break;
			case 15:
				if (menuIndex == 0) {
					menuIndex = 4;
				} else if (menuIndex > -1) {
					menuIndex--;
				}
				break;
			}
			leftPressed = false;
		}
		if (rightPressed) {

			switch (currentScreen) {
			case 2:
				if (!inGameMenu) {
					if (menuIndex == 3) {
						menuIndex = 0;
					} else if (menuIndex < 5) {
						menuIndex++;
					}
				} else {
					if (menuIndex == 4) {
						menuIndex = 0;
					} else if (menuIndex < 5) {
						menuIndex++;
					}
				}
				break;
			case 15:
				if (menuIndex == 4) {
					menuIndex = 0;
				} else if (menuIndex < 5) {
					menuIndex++;
				}
				break;
			}
			rightPressed = false;
		}
		switch (currentScreen) {

		case 8:
			// diagonal bits first, then the four directions
			if (playerAlive && !paused) {
				// A diagonal bit wins over the single directions; each call moves 3 to 6 pixels on
				// an axis, as moveX and moveY work out.
				if (0 != (keyMask & 0x20000)) {
					moveX(-3);
					moveY(-3);
				} else if (0 != (keyMask & 0x80000)) {
					moveX(3);
					moveY(-3);
				} else if (0 != (keyMask & 0x800000)) {
					moveX(-3);
					moveY(3);
				} else if (0 != (keyMask & 0x2000000)) {
					moveX(3);
					moveY(3);
				} else {
					if (0 != (keyMask & 0x40000)) {
						moveY(-3);
						upPressed = true;
					}
					if (0 != (keyMask & 0x100000)) {
						moveX(-3);
						leftPressed = true;
					}
					if (0 != (keyMask & 0x400000)) {
						moveX(3);
						rightPressed = true;
					}
					if (0 != (keyMask & 0x1000000)) {
						moveY(3);
						downPressed = true;
					}
				}
			}

			// The clamp keeps the ship's 30 by 28 area on screen: x from 0 to 98 and y from 0 to
			// 100.
			if (playerX < 0) {
				playerX = 0;
			}
			if (playerX > screenWidth - 30) {
				playerX = screenWidth - 30;
			}

			if (playerY < 0) {
				playerY = 0;
			}
			if (playerY > screenHeight - 28) {
				playerY = screenHeight - 28;
			}
			break;
		}
		// One bomb per press: the held flag is cleared here, so keeping the key down does not fire
		// a second one. It needs a bomb in stock and a game still running.
		if (bombCount > 0 && bombKeyHeld && !gameOver) {
			bombKeyHeld = false;
			bombActive = true;
			bombCount--;
			bombX = playerX;
			bombY = playerY;
		}
	}

	/**
	 * Moves the ship horizontally with a little acceleration: the first step in a direction is 3
	 * pixels, each further call adds 1 up to 6, and reversing drops straight to 3 the other way.
	 * Holding right for five ticks moves 3 + 4 + 5 + 6 + 6 = 24 pixels. velX is not cleared when
	 * the key is released, so pressing the same way again resumes at the old speed.
	 */
	public void moveX(int dir) {
		if (dir < 0) {
			if (velX >= 0) {
				velX = -3;
			} else if (velX > -6) {
				velX--;
			}
		}
		if (dir > 0) {
			if (velX <= 0) {
				velX = 3;
			} else if (velX < 6) {
				velX++;
			}
		}
		playerX += velX;
	}

	/**
	 * Vertical counterpart of moveX with the same 3 to 6 pixel steps.
	 */
	public void moveY(int dir) {
		if (dir < 0) {
			if (velY >= 0) {
				velY = -3;
			} else if (velY > -6) {
				velY--;
			}
		}
		if (dir > 0) {
			if (velY <= 0) {
				velY = 3;
			} else if (velY < 6) {
				velY++;
			}
		}
		playerY += velY;
	}

	/**
	 * Starts a new run: score, lives (11), bombs (2), weapon level (1) and stage 1 are set, then
	 * the per-stage state is cleared through resetLevelState; bestScore is kept.
	 */
	public void startGame() {
		if (optionFlags[0]) {
			startStage = 1;
		} else {
			startStage = 2;
		}
		speedBoost = false;
		currentLevel = 1;
		spareCountJ = 0;
		score = 0;
		spareCounterO = 0;
		allStagesDone = false;
		spareFlagF = false;
		lives = 11;
		spareCountL = 0;
		spareCountK = 0;
		spareCounterP = 0;
		bombCount = 2;
		spareCountH = 0;
		weaponLevel = 1;
		stageSlots[0] = 0;
		spareStageB = 1;
		introPlaying = true;
		endFlag = false;
		resetLevelState();
	}

	/**
	 * Clears everything tied to one stage: the ship returns alive to (2, 64), all shots, enemies
	 * and drops are emptied, the script restarts at entry 0, and the timers, kill counts and
	 * stage-end counters are zeroed. Score, lives, bombs and weapon level are left alone so
	 * nextLevel can carry them over.
	 */
	public void resetLevelState() {
		spareFlagK = true;
		bgScrollA = 950;
		bgScrollB = screenWidth;
		spareFlagI = true;
		spareFlagJ = true;
		gameOver = false;
		bossDefeated = false;
		playerAlive = true;
		bombActive = false;

		deadTicks = 0;
		playerX = 2;
		playerY = screenHeight / 2;
		velX = 0;
		velY = 0;
		spareCounterJ = 0;
		spareCounterK = 0;
		spareFlagH = false;
		for (int idx = 0; idx < 30; idx++) {
			dropActive[idx] = false;
			dropType[idx] = 0;
		}

		scriptIndex = 0;
		spareCounterN = 0;

		scriptPhase = 0;
		transitionTicks = 0;
		completeTicks = 0;
		shotTimer = 0;
		spareCounterL = 0;
		// The stage banner in paint waits for this countdown to finish.
		startCountdown = 20;
		cooldownTicks = 0;
		spareTimer = 0;
		endCounter = 0;
		killPercent = 0;
		spawnedCount = 0;
		killedCount = 0;
		for (int idx = 0; idx < 30; idx++) {
			enemyHitFlags[idx] = false;
		}
		for (int idx = 0; idx < 100; idx++) {
			enemyShotActive[idx] = false;
		}
		spawnTimer = 0;
		for (int idx = 0; idx < 30; idx++) {
			enemyType[idx] = 0;
			enemyAlive[idx] = false;
			enemyDeathTimer[idx] = 0;
		}
		for (int idx = 0; idx < 30; idx++) {
			playerShotActive[idx] = false;
		}
	}

	/**
	 * Switches the current screen and resets what every screen shares: menuIndex back to 0,
	 * screenTicks to 0 and the tick delay to 100 ms, then applies the per-screen setup and
	 * refreshes the soft-key labels. Because menuIndex is reset, the title always opens on its
	 * first entry.
	 */
	public void changeScreen(int id) {

		currentScreen = id;
		menuIndex = 0;
		screenTicks = 0;
		frameDelay = 100;

		switch (id) {

		case 1:
			splashTicks = 0;
			break;
		case 2:
			menuTicks = 0;
			System.gc();
			break;
		case 7:
			System.gc();
			break;
		case 8:
			// Play runs at 150 ms per tick when optionFlags[1] is false, applied again each time
			// play is re-entered.
			if (optionFlags[1]) {
				frameDelay = 100;
			} else {
				frameDelay = 150;
			}
			break;
		case 10:
			helpPage = 0;
			break;
		case 12:
			// Share of spawned enemies not removed through removeEnemy, in percent: 40 spawned and
			// 10 removed give 75. The spawnedCount check avoids dividing by zero.
			if (spawnedCount > 0) {
				killPercent = ((spawnedCount - killedCount) * 100)
						/ spawnedCount;
			} else {
				killPercent = 0;
			}
			break;
		}

		updateSoftKeyLabels();
	}

	/**
	 * Runs on the event thread and only records state: keyMask bits for held keys and one-shot
	 * flags for handleInput. Number keys 2, 4, 6, 8 and 5 act like the matching game actions, and
	 * pressing a direction clears the opposite bit so up and down, or left and right, are never
	 * held together.
	 */
	public void keyPressed(int keyCode) {
		// any key skips the current splash image
		if (currentScreen == 6) {
			if (frameCount < 20) {
				frameCount = 20;
			} else if (frameCount < 40) {
				frameCount = 40;
			}
		}

		switch (keyCode) {
		case Canvas.KEY_NUM1:
			break;
		case Canvas.KEY_NUM3:
			break;
		case Canvas.KEY_NUM7:
			break;
		case Canvas.KEY_NUM9:
			break;
		case Canvas.KEY_NUM5:
			keyMask |= 0x200000;
			fireKeyHeld = true;
			break;

		case Canvas.KEY_NUM2:
			keyMask |= 0x40000;
			keyMask &= ~0x1000000;
			upPressed = true;
			break;
		case Canvas.KEY_NUM8:
			keyMask |= 0x1000000;
			keyMask &= ~0x40000;
			downPressed = true;
			break;
		case Canvas.KEY_NUM6:
			keyMask |= 0x400000;
			keyMask &= ~0x100000;
			rightPressed = true;
			break;
		case Canvas.KEY_NUM4:
			keyMask |= 0x100000;
			keyMask &= ~0x400000;
			leftPressed = true;
			break;
		case Canvas.KEY_POUND:
			break;
		case Canvas.KEY_STAR:
			keyMask |= 0x400;
			starHeld = true;
			break;
		case Canvas.KEY_NUM0:
			bombKeyHeld = true;
			break;
		// Raw codes -6 and -7 are taken as the left and right soft keys.
		case -6:
			softLeftPressed = true;
			break;
		case -7:
			softRightPressed = true;
			break;
		default:
			try {

				// Codes with no case above are mapped through getGameAction, so arrow keys and a
				// select key act like 2, 4, 6, 8 and 5.
				gameAction = getGameAction(keyCode);
			} catch (Exception e) {
			}
			switch (gameAction) {
			case Canvas.UP:
				keyMask |= 0x40000;
				keyMask &= ~0x1000000;
				upPressed = true;
				break;
			case Canvas.DOWN:
				keyMask |= 0x1000000;
				keyMask &= ~0x40000;
				downPressed = true;
				break;
			case Canvas.RIGHT:
				keyMask |= 0x400000;
				keyMask &= ~0x100000;
				rightPressed = true;
				break;
			case Canvas.LEFT:
				keyMask |= 0x100000;
				keyMask &= ~0x400000;
				leftPressed = true;
				break;
			case Canvas.FIRE:
				keyMask |= 0x200000;
				fireKeyHeld = true;
				break;
			}
			break;

		}
	}

	/**
	 * Clears the held bits and flags set by keyPressed. Releasing fire also zeroes chargeTicks and
	 * hides the flare, but leaves chargeHalf and chargeFull for handleInput to turn into a beam.
	 */
	public void keyReleased(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_NUM1:
			keyMask &= ~0x20000;
			break;
		case Canvas.KEY_NUM3:
			break;
		case Canvas.KEY_NUM7:
			break;
		case Canvas.KEY_NUM9:
			break;
		case Canvas.KEY_NUM5:
			keyMask &= ~0x200000;
			fireKeyHeld = false;
			chargeTicks = 0;
			flareActive = false;
			break;
		case Canvas.KEY_NUM2:
			keyMask &= ~0x40000;
			upPressed = false;
			break;
		case Canvas.KEY_NUM8:
			keyMask &= ~0x1000000;
			downPressed = false;
			break;
		case Canvas.KEY_NUM6:
			keyMask &= ~0x400000;
			rightPressed = false;
			break;
		case Canvas.KEY_NUM4:
			keyMask &= ~0x100000;
			leftPressed = false;
			break;
		case Canvas.KEY_POUND:
			break;
		case Canvas.KEY_STAR:
			keyMask &= ~0x400;
			starHeld = false;
			break;
		case Canvas.KEY_NUM0:
			keyMask &= ~0x10000;
			bombKeyHeld = false;
			break;
		default:
			try {

				gameAction = getGameAction(keyCode);
			} catch (Exception e) {
				// If getGameAction throws, every held bit is dropped.
				keyMask = 0;
			}
			switch (gameAction) {
			case Canvas.UP:
				keyMask &= ~0x40000;
				upPressed = false;

				break;
			case Canvas.DOWN:

				keyMask &= ~0x1000000;
				downPressed = false;
				break;
			case Canvas.RIGHT:
				keyMask &= ~0x400000;
				rightPressed = false;
				break;
			case Canvas.LEFT:
				keyMask &= ~0x100000;
				leftPressed = false;
				break;
			case Canvas.FIRE:
				keyMask &= ~0x200000;
				fireKeyHeld = false;
				chargeTicks = 0;
				flareActive = false;
				break;
			}
			break;

		}
	}

	/**
	 * Sets the two captions for the current screen. Screens 10 and 15 keep the previous left
	 * caption; drawHelp sets its own on help.
	 */
	public void updateSoftKeyLabels() {
		switch (currentScreen) {
		case 3:
		case 4:
		case 6:
		case 9:
			leftLabel = "选择";
			break;
		case 8:
			leftLabel = "";
			break;
		case 10:
		case 15:
			break;
		case 13:
		case 14:
			leftLabel = "";
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			leftLabel = "后退";
			break;
		case 75:
			leftLabel = "开/关";
			break;
		default:
			leftLabel = "";
			break;
		}

		switch (currentScreen) {

		case 3:
		case 4:
		case 5:
		case 10:
			rightLabel = "后退";
			break;
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			rightLabel = "确定";
			break;
		case 75:
			rightLabel = "返回";
			break;
		default:
			rightLabel = "";
			break;


		}
	}

	/**
	 * Returns a velocity pointing from (fromX, fromY) toward (x, y). The axis with the larger distance
	 * gets 9 and the other gets its share of 9, rounded toward zero; both are then multiplied by
	 * speed. From (100, 50) toward (10, 20): dx is 90, dy is 30, and the result is (-9, -3) for
	 * speed 1.
	 */
	public int[] aimVelocity(int fromX, int fromY, int x, int y, int speed) {
		int vx = 0;
		int vy = 0;
		int baseSpeed = 9;

		// the longer axis moves at full speed, the other proportionally
		if (Math.abs(fromX - x) > Math.abs(fromY - y)) {
			if (x < fromX) {
				vx = -baseSpeed;
			} else {
				vx = baseSpeed;
			}

			if (y < fromY) {
				vy = -((Math.abs(fromY - y) * baseSpeed) / Math.abs(fromX - x));
			} else {

				vy = (Math.abs(fromY - y) * baseSpeed) / Math.abs(fromX - x);
			}
		} else if (Math.abs(fromX - x) < Math.abs(fromY - y)) {
			if (y < fromY) {
				vy = -baseSpeed;
			} else {
				vy = baseSpeed;
			}

			if (x < fromX) {
				vx = -((Math.abs(fromX - x) * baseSpeed) / Math.abs(fromY - y));
			} else {
				vx = (Math.abs(fromX - x) * baseSpeed) / Math.abs(fromY - y);
			}
		} else {
			if (y < fromY) {
				vy = -baseSpeed;
			} else {
				vy = baseSpeed;
			}
			if (x < fromX) {
				vx = -baseSpeed;
			} else {
				vx = baseSpeed;
			}
		}
		// Speed multiplies both axes: speed 4 toward a far target gives 36 on the longer axis.
		return new int[] { vx * speed, vy * speed };

	}

	/**
	 * Draws value as six digits, zeros included. For each place it clips to one digit box and
	 * draws the whole strip shifted left by digit * digitW so only that glyph lands in the box;
	 * for the third place of 4070, digit 4, the strip starts at baseX + 2 * digitW - 4 * digitW.
	 * The clip is restored to the full screen after each digit, and only the lowest six digits
	 * show, which matches the cap in addScore.
	 */
	private void drawDigits(Graphics canvas, Image digitImage, int value,
			int baseX, int baseY, int digitW, int digitH) {

		int digit = value / 100000 % 10;
		canvas.setClip(baseX, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);

		digit = value / 10000 % 10;
		canvas.setClip(baseX + digitW, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX + digitW - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);

		digit = value / 1000 % 10;
		canvas.setClip(baseX + digitW * 2, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX + digitW * 2 - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);
		digit = value / 100 % 10;
		canvas.setClip(baseX + digitW * 3, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX + digitW * 3 - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);
		digit = value / 10 % 10;
		canvas.setClip(baseX + digitW * 4, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX + digitW * 4 - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);

		digit = value % 10;
		canvas.setClip(baseX + digitW * 5, baseY, digitW, digitH);
		canvas.drawImage(digitImage, baseX + digitW * 5 - digit * digitW, baseY, 0);
		canvas.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws each enemy slot that holds a type. A living enemy gets its image and, after a hit, a
	 * two-frame flash; a dead one shows two explosion frames and then frees its slot from here.
	 */
	private void drawEnemies(Graphics canvas) {
		for (int idx = 0; idx < 30; idx++) {
			if (enemyType[idx] == 0) {
				continue;
			}

			if (enemyAlive[idx]) {
				switch (enemyType[idx]) {
				case 1:
					canvas.drawImage(enemyImageA, enemyX[idx], enemyY[idx], 0);
					break;

				case 3:
					canvas.drawImage(enemyImageB, enemyX[idx], enemyY[idx], 0);
					break;

				case 4:
					canvas.drawImage(spriteImages[3], enemyX[idx],
							enemyY[idx], 0);
					break;

				case 5:
					canvas.drawImage(spriteImages[4], enemyX[idx],
							enemyY[idx], 0);
					break;

				case 6:
					canvas.drawImage(enemyImageG, enemyX[idx], enemyY[idx], 0);
					break;

				case 9:
					if (enemyPhase[idx] == 0) {
						canvas.drawImage(enemyImageF, enemyX[idx],
								enemyY[idx], 0);
						break;
					}
					canvas.drawImage(enemyImageE, enemyX[idx],
							enemyY[idx], 0);
					break;

				case 10:
					canvas.drawImage(spriteImages[9], enemyX[idx],
							enemyY[idx], 0);
					break;

				case 11:
					canvas.drawImage(spriteImages[10], enemyX[idx],
							enemyY[idx], 0);
					break;

				case 12:
					canvas.drawImage(spriteImages[11], enemyX[idx],
							enemyY[idx], 0);
					canvas.drawImage(spriteImages[12], enemyX[idx] + 15,
							enemyY[idx] + 15, 0);
					break;

				case 14:
					canvas.drawImage(spriteImages[8], enemyX[idx],
							enemyY[idx], 0);
					// Cycle of five paints: image C for counts 1 and 2, image D for 3 and 4, then
					// C again and a restart.
					flickerCounter++;
					if (flickerCounter < 3) {
						canvas.drawImage(enemyImageC, enemyX[idx]
								+ spriteImages[8].getWidth() + 2, enemyY[idx] + 22, 0);
					} else if (flickerCounter < 5) {
						canvas.drawImage(enemyImageD, enemyX[idx]
								+ spriteImages[8].getWidth() + 2, enemyY[idx] + 22, 0);
					} else {
						canvas.drawImage(enemyImageC, enemyX[idx]
								+ spriteImages[8].getWidth() + 2, enemyY[idx] + 22, 0);
						flickerCounter = 0;
					}
					break;

				case 15:
					canvas.drawImage(spriteImages[9],
							enemyX[idx], enemyY[idx], 0);
					break;

				}

				if (enemyHitFlags[idx]) {
					hitFrames[idx]++;
					if (hitFrames[idx] < 2) {
						canvas.drawImage(enemyHitImages[0], enemyX[idx],
								enemyY[idx], 0);
					} else if (hitFrames[idx] < 3) {
						canvas.drawImage(enemyHitImages[1], enemyX[idx],
								enemyY[idx], 0);
					} else {
						hitFrames[idx] = 0;
						enemyHitFlags[idx] = false;
					}
				}
			} else {
				// enemyDeathTimer is also advanced by updateEnemies on each tick, so the explosion
				// stages count both ticks and paints, and whichever first reaches its limit frees
				// the slot.
				enemyDeathTimer[idx]++;
				if (enemyDeathTimer[idx] < 3)
				{
					canvas.drawImage(bombImages[0], enemyX[idx],
							enemyY[idx], Graphics.VCENTER | Graphics.HCENTER);
				} else if (enemyDeathTimer[idx] < 5) {

					canvas.drawImage(bombImages[1], enemyX[idx],
							enemyY[idx], Graphics.VCENTER | Graphics.HCENTER);
				} else {

					enemyType[idx] = 0;
				}

			}
		}
	}


	/**
	 * Coming back into view pauses a running game, the title and the stage loader, and unpauses
	 * the splash. Outside play, paused only stops frameCount in run.
	 */
	protected void showNotify() {
		if (currentScreen == 8 && !gameOver) {
			paused = true;
		}
		if (currentScreen == 6) {
			paused = false;
		}
		if (currentScreen == 2) {
			paused = true;
		}
		if (currentScreen == 7) {
			paused = true;
		}
	}

	/**
	 * Leaving view pauses the same screens and the splash as well, so splash timing stops while
	 * hidden until showNotify resumes it.
	 */
	protected void hideNotify() {
		if (currentScreen == 8 && !gameOver) {
			paused = true;
		}
		if (currentScreen == 6) {
			paused = true;
		}
		if (currentScreen == 2) {
			paused = true;
		}
		if (currentScreen == 7) {
			paused = true;
		}
	}

	/**
	 * Runs from paint: the laser image shows for three paints of an active bomb, and on the fourth
	 * a ring of eight kind 1 shots starts from (playerX + 30, playerY + 35) and the bomb ends.
	 * Ring shots are kind 1, which the ship's collision test skips.
	 */
	private void drawBombEffect(Graphics canvas) {
		if (bombActive && !gameOver) {
			hitFlag = false;
			bombEffectFrame++;
			if (bombEffectFrame >= 4) {
				for (int i = 1; i < 32; i += 4) {
					spawnEnemyShot(1, playerX + 30,
							playerY + 35,
							cosTable[i], sinTable[i]);
				}
				bombActive = false;
				bombEffectFrame = 0;
				return;
			}

			canvas.drawImage(lazerImages[0], playerX + 15, playerY - 10, 0);
		}
	}

	/**
	 * Draws each active drop with the image of its type, 1 to 4 mapping to dropImage1 to
	 * dropImage4.
	 */
	private void drawDrops(Graphics canvas) {
		for (int idx = 0; idx < 30; idx++) {
			if (!dropActive[idx])
				continue;

			if (dropType[idx] == 1) {

				canvas.drawImage(dropImage1, dropX[idx], dropY[idx], 0);

			} else if (dropType[idx] == 2) {

				canvas.drawImage(dropImage2, dropX[idx], dropY[idx], 0);
			} else if (dropType[idx] == 3) {

				canvas.drawImage(dropImage3, dropX[idx], dropY[idx], 0);

			} else if (dropType[idx] == 4) {

				canvas.drawImage(dropImage4, dropX[idx], dropY[idx], 0);

			}
		}
	}

	/**
	 * Kinds 0 and 1 use the two turret shot images; beam two's kind 2 uses the second enemy shot
	 * image.
	 */
	private void drawPlayerShots(Graphics canvas) {
		for (int idx = 0; idx < 30; idx++) {
			if (!playerShotActive[idx]) {
				continue;
			}

			switch (playerShotKind[idx]) {
			case 0:
				canvas.drawImage(turretShotImages[0],
						playerShotX[idx], playerShotY[idx], 0);
				break;
			case 1:
				canvas.drawImage(turretShotImages[1], playerShotX[idx],
						playerShotY[idx], 0);
				break;
			case 2:
				canvas.drawImage(enemyShotImages[1], playerShotX[idx],
						playerShotY[idx], 0);
				break;
			case 3:
				canvas.drawImage(enemyShotImages[1], playerShotX[idx],
						playerShotY[idx], 0);

				break;
			}
		}
	}

	/**
	 * Draws the ship while lives remain: the charge shield cycles over six paints, the ship is
	 * hidden when the invulnerability count is odd, and a hit flash shows while dead. Once the
	 * last life is gone, the explosion plays from deadTicks until game over sets endFlag.
	 */
	private void drawPlayer(Graphics canvas) {
		if (lives > 0) {
			if (flareActive) {
				shieldFrame++;
				if (shieldFrame < 3) {
					canvas.drawImage(shieldImages[0], playerX - 5, playerY - 5, 0);
				} else if (shieldFrame < 6) {
					canvas.drawImage(shieldImages[1], playerX - 5, playerY - 5, 0);
				} else {
					canvas.drawImage(shieldImages[0], playerX - 5, playerY - 5, 0);
					shieldFrame = 0;
				}
			}
			// blink while invulnerable
			if ((invulnerableTicks & 1) == 0)
				canvas.drawImage(playerImage, playerX, playerY, 0);
			// The flash shows one image for two paints and another for two, then a blank paint,
			// and restarts while the ship stays dead.
			if (!playerAlive) {
				deathFrame++;
				if (deathFrame < 3)
				{
					canvas.drawImage(playerHitImages[0], playerX + 15,
							playerY + 9, 0);
				} else if (deathFrame < 5) {
					canvas.drawImage(playerHitImages[1], playerX + 15,
							playerY + 9, 0);
				} else {
					deathFrame = 0;
				}
			}
			if (spareFlagF) {
			}
		} else if (!endFlag && introPlaying) {

			// Both this paint and updateState advance deadTicks, so the two explosion frames pass
			// in fewer paints than their limits suggest.
			deadTicks++;
			if (deadTicks < 3)
			{
				canvas.drawImage(
						bombImages[0],
						playerX - 5,
						playerY - 5,
						Graphics.VCENTER
								| Graphics.HCENTER);
			} else if (deadTicks < 5)
			{
				canvas.drawImage(bombImages[1], playerX, playerY,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}

	}


	/**
	 * Kinds 0 and 2 share the first shot image and kind 1 uses the second; other kinds are not
	 * drawn.
	 */
	private void drawEnemyShots(Graphics canvas) {
		for (int idx = 0; idx < 100; idx++) {
			if (enemyShotActive[idx])
			{

				if (enemyShotKind[idx] == 0) {
					canvas.drawImage(enemyShotImages[0], enemyShotX[idx],
							enemyShotY[idx], 0);

				} else if (enemyShotKind[idx] == 1) {
					canvas.drawImage(enemyShotImages[1], enemyShotX[idx],
							enemyShotY[idx], 0);

				} else if (enemyShotKind[idx] == 2) {

					canvas.drawImage(enemyShotImages[0], enemyShotX[idx],
							enemyShotY[idx], 0);
				}

			}
		}
	}

	/**
	 * Moves every enemy by one tick. Dead enemies only age their explosion timer until 15, when
	 * the slot's type is cleared. Living ones run a small state machine per type, with enemyState
	 * as the step and enemyPhase and enemyTimer as counters, and fire through spawnEnemyShot; some
	 * leave through removeEnemy and others by clearing enemyType directly.
	 */
	private void updateEnemies()
	{
		for (int idx = 0; idx < 30; idx++) {
			if (enemyType[idx] != 0 && !enemyAlive[idx]) {
				enemyDeathTimer[idx]++;
				if (enemyDeathTimer[idx] >= 15) {
					enemyType[idx] = 0;
				}
			} else
			{
				switch (enemyType[idx]) {
				case 0:
					break;

				case 1:
					switch (enemyState[idx]) {
					case 0:
						// Type 1 flies in at 6 per tick to x 44, half the width minus 20, and fires
						// one aimed shot there. It then sinks one pixel per tick for 12 ticks,
						// dives at (-3, +4), and is removed at x -50 or less.
						enemyX[idx] -= 6;
						if (enemyX[idx] <= screenWidth / 2 - 20) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyY[idx]++;
						enemyPhase[idx]++;
						if (enemyPhase[idx] > 11) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyY[idx] += 4;
						enemyX[idx] -= 3;
						break;
					}

					// Fires on the same tick it switches to state 1, while enemyPhase is still 0;
					// from the next tick the phase is above 0, so each type 1 enemy fires once. As
					// kind 0 the aimed 9 becomes 3 pixels a tick on the longer axis.
					if (enemyState[idx] == 1
							&& enemyPhase[idx] == 0)
					{
						aimedVelocity = aimVelocity(enemyX[idx],
								enemyY[idx], playerX,
								playerY, 1);
						spawnEnemyShot(0, enemyX[idx],
								enemyY[idx], aimedVelocity[0],
								aimedVelocity[1]);
					}

					if (enemyX[idx] <= -50 && enemyState[idx] == 2) {
						removeEnemy(idx);
					}

					break;

				// Type 2 uses spriteImages[1]'s height as its distance unit. Phase 1 descends to
				// three heights, waits 30 ticks and drifts down-right until its timer passes 80,
				// then starts over; phase 0 climbs up-left to six heights, waits, and drifts
				// down-right before waiting again.
				case 2:
					if (enemyPhase[idx] == 1) {

						switch (enemyState[idx]) {
						case 0:
							enemyY[idx] += 2;
							if (enemyY[idx] >= spriteImages[1].getHeight() * 3) {
								enemyState[idx] = 1;
							}
							break;

						case 1:
							enemyTimer[idx]++;
							if (enemyTimer[idx] >= 30) {
								enemyState[idx] = 2;
							}
							break;

						case 2:
							enemyX[idx]++;
							enemyY[idx]++;
							enemyTimer[idx]++;
							if (enemyTimer[idx] > 80) {
								enemyTimer[idx] = 0;
								enemyState[idx] = 0;
							}
							break;
						}
					} else if (enemyPhase[idx] == 0)
					{
						switch (enemyState[idx]) {
						case 0:
							enemyY[idx] -= 2;
							enemyX[idx] -= 2;
							if (enemyY[idx] <= spriteImages[1].getHeight() * 6) {
								enemyState[idx] = 1;
							}
							break;
						case 1:
							enemyTimer[idx]++;
							if (enemyTimer[idx] >= 30) {
								enemyState[idx] = 2;
							}
							break;

						case 2:
							enemyX[idx] += 2;
							enemyY[idx] += 2;
							enemyTimer[idx]++;
							if (enemyTimer[idx] > 80)
							{
								enemyTimer[idx] = 0;
								enemyState[idx] = 1;
							}

							break;
						}
					}
					// While waiting in state 1 it fires three kind 1 shots 20 pixels apart
					// whenever its timer is a multiple of 11.
					if (enemyTimer[idx] % 11 == 0 && enemyState[idx] == 1) {
						spawnEnemyShot(1, enemyX[idx] + 8,
								enemyY[idx] + 2, -5,
								0);
						spawnEnemyShot(1, enemyX[idx] + 8,
								enemyY[idx] + 2 + 20, -5, 0);
						spawnEnemyShot(1, enemyX[idx] + 8,
								enemyY[idx] + 2 - 20, -5, 0);
					}

					// Removed once past x screenWidth + 40 on the right, unless it is back in its
					// first step.
					if (enemyX[idx] > screenWidth + 40 && enemyState[idx] != 0) {
						removeEnemy(idx);
					}
					break;

				// Type 3 drops at 3 pixels a tick until y 84 (screenHeight / 2 + 20), then zigzags
				// left at 5 a tick, going down 4 a tick to y 94 and back up to 84; it is removed
				// once past x -22.
				case 3:
					switch (enemyState[idx]) {
					case 0:
						enemyY[idx] += 3;
						if (enemyY[idx] >= screenHeight / 2 + 20) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyX[idx] -= 5;
						enemyY[idx] += 4;

						if (enemyX[idx] < -22) {
							removeEnemy(idx);
						}

						if (enemyY[idx] >= screenHeight / 2 + 20 + 10) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyX[idx] -= 5;
						enemyY[idx] -= 4;

						if (enemyX[idx] < -22)
						{
							removeEnemy(idx);
						}
						if (enemyY[idx] <= screenHeight / 2 + 20) {
							enemyState[idx] = 1;
						}
						break;
					}
					enemyTimer[idx]++;
					if (enemyTimer[idx] >= 40) {
						aimedVelocity = aimVelocity(enemyX[idx],
								enemyY[idx], playerX,
								playerY, 1);
						enemyTimer[idx] = 0;
					}
					break;

				case 4:
					// drifts left, then homes in on the player
					enemyPhase[idx]++;
					// The first 8 counts drift left 3 a tick; from count 9 it moves half the aimed
					// velocity, 4 pixels on the longer axis. At count 41 the count falls back to
					// 2, so afterwards 6 drifting ticks alternate with 33 homing ones.
					if (enemyPhase[idx] < 9) {
						enemyX[idx] -= 3;
						enemyState[idx] = 0;
						enemyTimer[idx] = 0;
					} else {
						enemyState[idx] = 1;
						aimedVelocity = aimVelocity(enemyX[idx],
								enemyY[idx], playerX,
								playerY, 1);
						if (aimedVelocity[0] > 0) {
							enemyTimer[idx] = 1;
						} else {
							enemyTimer[idx] = 0;
						}
						enemyX[idx] += aimedVelocity[0] / 2;
						enemyY[idx] += aimedVelocity[1] / 2;
						if (enemyPhase[idx] > 40) {
							enemyPhase[idx] = 2;
						}
					}

					if (enemyX[idx] < -22) {
						removeEnemy(idx);
					}

					break;

				// Type 5 enters from the right at 3 a tick until its image is fully inside, then
				// patrols up and down at 3 a tick between y 3 and screenHeight minus twice its
				// height.
				case 5:
					switch (enemyState[idx]) {
					case 0:
						enemyX[idx] -= 3;
						if (enemyX[idx] < screenWidth
								- 2
								* spriteImages[4].getWidth()
								/ 2)
						{
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyTimer[idx]++;
						enemyY[idx] += 3;
						if (enemyY[idx] >= screenHeight
								- spriteImages[4].getHeight() * 2) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyTimer[idx]++;
						enemyY[idx] -= 3;
						if (enemyY[idx] <= 3)
						{
							enemyState[idx] = 1;
						}
						break;
					}
					// Three-shot spreads of kind 0: going down every 20 ticks from offset (15,
					// 30), going up every 21 ticks from offset (0, 10). As kind 0 they move a
					// third of (-10, 4), that is (-3, 1).
					if (enemyState[idx] == 1 && enemyTimer[idx] % 20 == 0)
					{
						spawnEnemyShot(0, enemyX[idx] + 15,
								enemyY[idx] + 30, -10, 0);
						spawnEnemyShot(0, enemyX[idx] + 15,
								enemyY[idx] + 30, -10, 4);
						spawnEnemyShot(0, enemyX[idx] + 15,
								enemyY[idx] + 30, -10, -4);
					}
					if (enemyState[idx] == 2 && enemyTimer[idx] % 21 == 0)
					{
						spawnEnemyShot(0, enemyX[idx],
								enemyY[idx] + 10, -10, 0);
						spawnEnemyShot(0, enemyX[idx],
								enemyY[idx] + 10, -10, 4);
						spawnEnemyShot(0, enemyX[idx],
								enemyY[idx] + 10, -10, -4);
					}
					break;

				// Type 6 enters from the left at 5 a tick to x 83 (screenWidth - 45), descends at
				// 3 a tick to y 88, then climbs and clears its slot past y -40. While descending
				// it fires straight every 40 ticks and aimed every 30.
				case 6:
					enemyPhase[idx] = 0;
					switch (enemyState[idx]) {
					case 0:
						enemyX[idx] += 5;
						if (enemyX[idx] >= screenWidth - 45) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyTimer[idx]++;
						enemyY[idx] += 3;
						if (enemyY[idx] >= screenHeight - 40) {
							enemyState[idx] = 2;

						}
						break;

					case 2:
						enemyTimer[idx]++;
						enemyY[idx] -= 3;
						if (enemyY[idx] <= -40) {
							enemyType[idx] = 0;
						}

						break;
					}
					if (enemyState[idx] == 1 && enemyTimer[idx] % 40 == 0)
					{
						spawnEnemyShot(0, enemyX[idx] + 15,
								enemyY[idx] + 30, -15, 0);
						enemyPhase[idx] = 1;
					}
					// Aimed at speed 4 gives 36 on the longer axis; as kind 0 that becomes 12
					// pixels a tick.
					if (enemyState[idx] == 1 && enemyTimer[idx] % 30 == 0)
					{
						aimedVelocity = aimVelocity(enemyX[idx],
								enemyY[idx], playerX,
								playerY, 4);
						spawnEnemyShot(0, enemyX[idx] + 10, enemyY[idx], aimedVelocity[0], aimedVelocity[1]);
					}

					break;

				// Types 7, 8, 10, 11 and 13 only scroll left, 13 at 4 pixels a tick, and clear
				// their slot past their left limit.
				case 7:
					enemyX[idx] -= 2;
					if (enemyX[idx] < -57) {
						enemyType[idx] = 0;
					}
					break;

				case 8:
					enemyX[idx] -= 2;
					if (enemyX[idx] < -40) {
						enemyType[idx] = 0;
					}
					break;

				case 9:
					if (enemyX[idx] < -40) {
						enemyType[idx] = 0;
					}
					if (enemyPhase[idx] == 0) {
						// The phase is chosen at spawn. Below the middle it climbs up-left,
						// otherwise it descends down-left, both at 4 per tick, and the drawn image
						// follows the phase. It leaves the pool once past x -40.
						enemyX[idx] -= 4;
						enemyY[idx] -= 4;
						break;
					}
					enemyX[idx] -= 4;
					enemyY[idx] += 4;
					break;

				case 10:
					enemyX[idx] -= 2;
					if (enemyX[idx] < -40) {
						enemyType[idx] = 0;
					}
					break;

				case 11:
					enemyX[idx] -= 2;
					if (enemyX[idx] < -40) {
						enemyType[idx] = 0;
					}
					break;

				// Type 12, the first boss, loops around a rectangle: left to x 64, up to y 0, down
				// to y 78, right past x 88 and again. enemyPhase drives single shots and
				// enemyTimer a seven-shot fan every 35 ticks.
				case 12:

					switch (enemyState[idx]) {
					case 0:
						enemyX[idx] -= 2;
						if (enemyX[idx] <= screenWidth / 2) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyY[idx] -= 3;

						if (enemyY[idx] <= 0) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyY[idx] += 4;
						if (enemyY[idx] >= screenHeight - 50) {
							enemyState[idx] = 3;
						}
						break;

					case 3:
						enemyX[idx] += 2;

						if (enemyX[idx] > screenWidth - 40) {
							enemyState[idx] = 0;
						}
						break;
					}


					enemyPhase[idx]++;
					// The first divisor that fits picks the shot: count 26 fires (-14, 13) through
					// 13, and count 70, which 13, 83, 135 and 47 do not divide, fires (-16, 14).
					// The count wraps at 200.
					if (enemyPhase[idx] % 13 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -14, 13);
					} else if (enemyPhase[idx] % 83 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, -13);
					} else if (enemyPhase[idx] % 135 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, 12);
					} else if (enemyPhase[idx] % 47 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, -12);
					} else if (enemyPhase[idx] % 70 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, 14);
					} else if (enemyPhase[idx] % 191 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, -14);
					} else if (enemyPhase[idx] % 84 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, 10);
					} else if (enemyPhase[idx] % 57 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 24,
								enemyY[idx] + 40, -16, 10);
					}


					if (enemyPhase[idx] == 200) {
						enemyPhase[idx] = 0;
					}

					// Fan of seven kind 0 shots; each moves a third of its velocity, so (-15, 12)
					// travels (-5, 4) a tick.
					enemyTimer[idx]++;
					if (enemyTimer[idx] % 35 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 0);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 13);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -13);
					}
					if (enemyTimer[idx] == 60000) {
						enemyTimer[idx] = 0;
					}

					break;

				case 13:
					enemyX[idx] -= 2;
					enemyX[idx] -= 2;
					if (enemyX[idx] < -40) {
						enemyType[idx] = 0;
					}
					break;

				// Type 14 loops like type 12 but starts from the left: right past x 58, up to y 3,
				// down to y 38, left to x 20. A single straight shot every 100 counts comes on top
				// of the same 35-tick fan.
				case 14:
					switch (enemyState[idx]) {
					case 0:
						enemyX[idx] += 2;

						if (enemyX[idx] > screenWidth - 70) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyY[idx] -= 3;

						if (enemyY[idx] <= 3) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyY[idx] += 3;
						if (enemyY[idx] >= screenHeight - 90) {
							enemyState[idx] = 3;
						}
						break;

					case 3:
						enemyX[idx] -= 2;
						if (enemyX[idx] <= 20) {
							enemyState[idx] = 0;
						}
						break;
					}

					enemyPhase[idx]++;
					if (enemyPhase[idx] % 100 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40,
								-15, 0);

					}

					if (enemyPhase[idx] == 60000) {
						enemyPhase[idx] = 0;
					}


					enemyTimer[idx]++;
					if (enemyTimer[idx] % 35 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 0);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 13);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -13);
					}

					if (enemyTimer[idx] == 60000) {
						enemyTimer[idx] = 0;
					}

					break;


				// Type 15 repeats type 14's loop with its low point at y 28, and its single shot
				// every 100 counts is kind 2, which bursts into a ring after 10 ticks.
				case 15:
					switch (enemyState[idx]) {
					case 0:
						enemyX[idx] += 2;

						if (enemyX[idx] > screenWidth - 70) {
							enemyState[idx] = 1;
						}
						break;

					case 1:
						enemyY[idx] -= 3;

						if (enemyY[idx] <= 3) {
							enemyState[idx] = 2;
						}
						break;

					case 2:
						enemyY[idx] += 3;
						if (enemyY[idx] >= screenHeight - 100) {
							enemyState[idx] = 3;
						}
						break;

					case 3:
						enemyX[idx] -= 2;
						if (enemyX[idx] <= 20) {
							enemyState[idx] = 0;
						}
						break;
					}
					enemyPhase[idx]++;
					if (enemyPhase[idx] % 100 == 0) {
						spawnEnemyShot(2, enemyX[idx] + 11,
								enemyY[idx] + 10,
								-15, 0);

					}

					if (enemyPhase[idx] == 60000) {
						enemyPhase[idx] = 0;
					}


					enemyTimer[idx]++;
					if (enemyTimer[idx] % 35 == 0) {
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 0);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -12);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -11);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, 13);
						spawnEnemyShot(0, enemyX[idx] + 21,
								enemyY[idx] + 40, -15, -13);
					}

					if (enemyTimer[idx] == 60000) {
						enemyTimer[idx] = 0;
					}

					break;

				// Any other non-zero type falls 6 pixels a tick.
				default:
					enemyY[idx] += 6;
					break;
				}
			}
		}
	}

	// white outline with a yellow fill
	private void drawOutlinedText(String text, int x, int y, int anchor,
			Graphics canvas) {
		canvas.setColor(0xFFFFFF);
		canvas.drawString(text, x - 1, y - 1, anchor);
		canvas.drawString(text, x - 1, y, anchor);
		canvas.drawString(text, x - 1, y + 1, anchor);
		canvas.drawString(text, x, y - 1, anchor);
		canvas.drawString(text, x, y + 1, anchor);
		canvas.drawString(text, x + 1, y - 1, anchor);
		canvas.drawString(text, x + 1, y, anchor);
		canvas.drawString(text, x + 1, y + 1, anchor);
		canvas.setColor(0xFFFF00);
		canvas.drawString(text, x, y, anchor);
	}

	/**
	 * Shows each live floating text on one frame in three at its stored top-left position; a text
	 * is hidden once updateState has run its timer down to 0.
	 */
	private void drawTexts(Graphics canvas) {
		for (int idx = 0; idx < 30; idx++) {
			if (textVisible[idx]) {
				if (textTimers[idx] > 0) {
					if (frameCount % 3 == 0) {
						drawOutlinedText(floatTexts[idx], textX[idx],
								textY[idx], 0, canvas);
					}
				} else {
					textVisible[idx] = false;
				}
			}
		}
	}

	/**
	 * Static text at fixed positions laid out for the 128-pixel screen: the heading centred at x
	 * 64 and lines every 16 pixels.
	 */
	private void drawAbout(Graphics canvas) {
		canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		canvas.setColor(0, 0, 0);
		canvas.fillRect(0, 0, screenWidth, screenHeight);
		canvas.setColor(255, 255, 255);

		canvas.drawString("关于", 64, 4, Graphics.TOP | Graphics.HCENTER);
		canvas.drawString("示例游戏公司", 4, 20, 0);
		canvas.drawString("中国地区独家发行", 4, 36, 0);
		canvas.drawString("客服电话:000-00000000", 4, 52, 0);
		canvas.drawString("客服信箱：", 4, 68, 0);
		canvas.drawString("service@studio.example", 4, 84, 0);
		canvas.drawString("公司网址：", 4, 100, 0);
		canvas.drawString("www.studio.example", 4, 116, 0);

	}

	/**
	 * Draws the page chosen by helpPage, seven lines spaced fontHeight + 2 apart, and sets the
	 * left caption itself, since updateSoftKeyLabels leaves screen 10's alone: one caption on page
	 * 0 and another afterwards.
	 */
	private void drawHelp(Graphics canvas)

	{
		canvas.setColor(0);
		canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
		canvas.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		String[][] helpText = {
				{ "游戏简介", "在童话的国度里面到处",
						"充满了快乐，一驾橡", "皮泥小飞机出发了，",
						"为了维护橡皮泥世界的", "安宁，必须清理掉那些",
						"橡皮泥垃圾，出发吧。", },
				{ "游戏玩法和键位控制",
				"2或上：向上移动", "4或左：向左移动", "6或右：向右移动",
						"8或下：向下移动", "0：特殊武器", "长按5或确认：蓄力", },
				{ "", "", "", "", "", "", "" } };
		for (int idx = 0; idx < 7; idx++) {
			canvas.setColor(0xFFFFFF);
			canvas.drawString(helpText[helpPage][idx], screenWidth / 2,
					(fontHeight + 2) * idx + 2, Graphics.TOP | Graphics.HCENTER);
		}
		if (helpPage == 0) {
			leftLabel = "更多";
		} else {
			leftLabel = "返回";
		}
	}

}
