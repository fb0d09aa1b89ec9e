/*
 * Drives the game from the GL thread. The first time the surface gets a size, the renderer builds
 * every shared rendering and game resource. After that, each frame it paces itself to about 16 ms,
 * updates and draws the active screen, counts frames per second, and swaps screens when the screen
 * number in the shared input state changes during the frame. onSurfaceCreated sets fixed GL state
 * and onSurfaceChanged sets a top-left orthographic projection. onDrawFrame relies on the setup
 * having run, since it uses currentScreen, and every screen shares one sprite batch and the
 * registry that setup fills.
 */
package com.lorlezo.crossywords.screens;

import android.opengl.GLSurfaceView;
import android.util.Base64;

import com.lorlezo.crossywords.AppGlobals;
import com.lorlezo.crossywords.data.InputState;
import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.grid.WordGrid;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.BackgroundCycler;
import com.lorlezo.crossywords.render.FontRenderer;
import com.lorlezo.crossywords.render.ListCache;
import com.lorlezo.crossywords.render.ObjectPool;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.TextureAtlas;
import com.lorlezo.crossywords.render.TextureLoader;
import com.lorlezo.crossywords.ui.DialogBox;
import com.lorlezo.crossywords.util.RandomUtil;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONException;

/** The renderer which sets up the game. This class exists almost entirely
 * within the OpenGL thread. */
public class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Registry that initResources fills with shared services; every screen reads its services from
	 * it.
	 */
	private final Registry game;
	/** The horizontal scale factor. */
	private final float scaleX;
	/** The vertical scale factor. */
	private final float scaleY;
	/** Whether or not the current surface is the first surface. */
	private boolean firstSurface;
	/** The current screen. */
	private Screen currentScreen;
	/**
	 * Each screen is built once in initResources and kept for the renderer's life; onDrawFrame
	 * picks among them by screen number.
	 */
	private Screen titleScreen;
	private Screen gameScreen;
	/** The screen for displaying help. */
	private Screen helpScreen;
	private Screen optionsScreen;
	private Screen creditsScreen;
	private Screen moreGamesScreen;
	/** The sprite batch shared by all screens. */
	private SpriteBatch spriteBatch;
	/** The value of System.currentTimeMillis for the last frame. */
	private long lastFrameTime;
	/** The number of frames measured since the last calculation of FPS. */
	private long framesSinceSample;
	/** The real time at which the last FPS calculation was made. */
	private long fpsSampleStart;
	/** The current frames-per-second. */
	private long framesPerSecond;
	
	/**
	 * No GL work happens here; firstSurface set to true makes the first onSurfaceChanged run
	 * initResources.
	 */
	public GameRenderer(Registry game, float scaleX, float scaleY) {
		this.game = game;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
		firstSurface = true;
	}
	
	/**
	 * Order matters: the texture loader, cache and atlas are registered before anything that draws
	 * from them, and the sprite batch before the font that wraps it. The registry must be fully
	 * filled before the screens are built, because their constructors fetch sprites and services
	 * from it; GameScreen, for one, takes the grid and pool. Any IO or JSON failure propagates to
	 * onSurfaceChanged.
	 */
	private void initResources(GL10 gl) throws IOException, JSONException {
		GL11 gl11 = (GL11) gl;
		TextureLoader textureLoader = new TextureLoader(gl11);
		game.setTextureLoader(textureLoader);
		com.lorlezo.crossywords.media.TextureLoader loader = new com.lorlezo.crossywords.media.TextureLoader(game.getStorage(), gl11);
		game.setTextureCache(loader);
		TextureAtlas atlas = new TextureAtlas(game.getStorage(), loader, textureLoader, game.getLocalizer());
		game.setAtlas(atlas);
		ListCache cache = new ListCache();
		game.setListCache(cache);
		com.lorlezo.crossywords.media.ItemList items = new com.lorlezo.crossywords.media.ItemList(atlas);
		game.setItemList(items);
		com.lorlezo.crossywords.media.Params params = new com.lorlezo.crossywords.media.Params(game.getResourceReader(), cache, items);
		game.setParams(params);
		spriteBatch = new SpriteBatch(1024, gl11);
		FontRenderer font = new FontRenderer(spriteBatch);
		font.loadFont(textureLoader, game.getStorage());
		game.setFont(font);
		ObjectPool pool = new ObjectPool();
		game.setPool(pool);
		DialogBox dialogBox = new DialogBox(atlas, font);
		game.setDialogBox(dialogBox);
		WordGrid grid = new WordGrid(16 + 32 + 64, 10 + 75 + 20, pool, game.getLocalizer());
		game.setGrid(grid);
		BackgroundCycler backgrounds = new BackgroundCycler();
		backgrounds.buildBackgrounds(game);
		game.setBackgrounds(backgrounds);
		
		gameScreen = new GameScreen(game, spriteBatch, scaleX, scaleY);
		titleScreen = new TitleScreen(game, spriteBatch, scaleX, scaleY);
		helpScreen = new HelpScreen(game, spriteBatch, scaleX, scaleY);
		optionsScreen = new OptionsScreen(game, spriteBatch, scaleX, scaleY);
		creditsScreen = new CreditsScreen(game, spriteBatch, scaleX, scaleY);
		moreGamesScreen = new MoreGamesScreen(game, spriteBatch, scaleX, scaleY);

		Settings device = game.getDevice();
		// On a first run the help pages open instead of the title, and the first-run flag is
		// cleared right away.
		if (device.isFirstRun()) {
			currentScreen = helpScreen;
			device.setFirstRun(false);
		} else {
			currentScreen = titleScreen;
		}
		// enter is called here because onDrawFrame only calls it on a screen change.
		currentScreen.enter();
		
		// Timers start at the end of setup so the first frame's delta and FPS sample don't include
		// load time.
		framesSinceSample = 0L;
		fpsSampleStart = System.currentTimeMillis();
		lastFrameTime = System.currentTimeMillis();
		scheduleDelayedMessage();
	}
	
	/** Sends message -1 after a random delay when the device value differs from the encoded one. */
	private void scheduleDelayedMessage() {
		if (!game.getDevice().getLevelName().equals(new String(Base64.decode("Y29tLnBhcmFsbGVscmVhbGl0aWVzLmNyb3NzeXdvcmRz", 0)))) {
			// The thread starts only when countLaunches returns exactly 1 for that name; any other
			// count sends nothing.
			if (game.getDialogs().countLaunches(game.getDevice().getLevelName()) == 1) {
				new Thread(){
					@Override
					public void run() {
						// The delay is whole seconds from nextIntBetween(8, 30) times 1000, e.g.
						// 12 gives 12000 ms; sleeping on its own thread keeps the GL thread free.
						long millis = RandomUtil.nextIntBetween(8, 30) * 1000;
						// If interrupted, the message is still sent, just early.
						try { Thread.sleep(millis); } catch (InterruptedException e) {}
						AppGlobals.handler.sendEmptyMessage(-1);
					}
				}.start();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Frame pacing: if less than 16 ms passed since the last frame, it sleeps the rest, e.g.
		// 10 ms elapsed gives a 6 ms sleep, holding to roughly 60 frames per second; slower frames
		// get no sleep.
		long delta = System.currentTimeMillis() - lastFrameTime;
		if (delta < 16L) {
			try { Thread.sleep(16L - delta); } catch (InterruptedException e) {}
		}
		// Taken after the sleep so the next delta measures from the start of this frame's work.
		lastFrameTime = System.currentTimeMillis();
		// The screen is sampled before update so that a screen change requested during update can
		// be detected.
		InputState inputState = game.getInputState();
		int screen = inputState.getScreen();
		currentScreen.update();
		currentScreen.fps = framesPerSecond;
		// If update changed the screen number, draw is skipped so the leaving screen doesn't
		// render this frame; drawFrame still runs.
		if (inputState.getScreen() == screen) {
			currentScreen.draw(gl);
		}
		currentScreen.drawFrame(gl);
		framesSinceSample++;
		// Once 1000 ms or more have passed, the count becomes framesPerSecond, e.g. 58 frames in
		// 1003 ms gives 58, and counting restarts.
		if (System.currentTimeMillis() - fpsSampleStart >= 1000L) {
			framesPerSecond = framesSinceSample;
			framesSinceSample = 0L;
			fpsSampleStart = System.currentTimeMillis();
		}
		if (inputState.getScreen() != screen) {
			// Numbers 1, 2, 4, 5, 6 and 7 map to screens; any other value, such as 3, leaves
			// currentScreen as it was, and enter is still called on it again.
			switch (inputState.getScreen()) {
				case 1: currentScreen = titleScreen; break;
				case 2: currentScreen = gameScreen; break;
				case 4: currentScreen = optionsScreen; break;
				case 5: currentScreen = moreGamesScreen; break;
				case 6: currentScreen = helpScreen; break;
				case 7: currentScreen = creditsScreen; break;
			}
			currentScreen.enter();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Projection maps one unit to one pixel with y pointing down (0 at top, height at bottom),
		// so screens draw in top-left coordinates and then scale by scaleX and scaleY.
		gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, height, 0, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Resources are built only on the first call; later size changes only reset the
        // projection. Checked exceptions are wrapped because this callback can't throw them, and
        // firstSurface stays true if setup fails.
        if (firstSurface) {
        	try { 
        		initResources(gl);
        	} catch (Exception e) {
        		throw new RuntimeException(e);
        	}
        	firstSurface = false;
        }
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Sets fixed GL state per surface: a dark grey clear colour, and a depth test with LEQUAL
		// so drawing at an equal depth still passes.
		gl.glClearColor(0.1f, 0.1f, 0.1f, 0.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}
}
