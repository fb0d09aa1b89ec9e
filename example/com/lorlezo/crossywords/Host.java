package com.lorlezo.crossywords;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.screens.GameRenderer;
import com.lorlezo.crossywords.stubs.GlStandIn;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part that Android does on a device: it builds CrossyWordsActivity, runs the
 * renderer that GameView.attachGame made on the GL stand-in (Robolectric runs no GL thread),
 * delivers touches and back presses, and idles the main looper so the handler's messages run.
 */
public class Host {
	public final ActivityController<CrossyWordsActivity> controller;
	public final CrossyWordsActivity activity;
	public final GameView view;
	public final GameRenderer renderer;
	public final Registry game;
	private final GL11 gl = GlStandIn.create();

	public Host() {
		// Robolectric's MediaPlayer wants media info for every data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(CrossyWordsActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.gameview);
		renderer = field(view, "renderer");
		game = field(activity, "game");
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws n frames, running the handler's messages after each. */
	public Host frames(int n) {
		for (int i = 0; i < n; i++) {
			draw();
			idle();
		}
		return this;
	}

	/** One frame, leaving the handler's messages queued. */
	public void draw() {
		renderer.onDrawFrame(gl);
	}

	/** A finger down then up at a game point (the display is 480x800, so game and screen agree). */
	public Host tap(int x, int y) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
		view.onTouchEvent(down);
		view.onTouchEvent(up);
		return this;
	}

	public Host back() {
		activity.onBackPressed();
		return this;
	}

	/** The screen a player sees: title, help, game, options, credits or more games. */
	public String screen() {
		String name = field(renderer, "currentScreen").getClass().getSimpleName();
		return name.replace("Screen", "").replace("MoreGames", "more games").toLowerCase();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// Look in the superclass.
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No field " + name);
	}
}
