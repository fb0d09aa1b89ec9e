/*
 * A full-screen OpenGL surface that renders the game and turns touches into queued points. Screen
 * pixels are scaled to a 480 by 800 virtual space, and each point is stored in a Bounds whose
 * left/width hold x and whose top/height hold y. A touch-down is queued only while the queue is
 * not dirty and then marks it dirty. A move is always queued with its moved flag set, and lifting
 * the finger clears the dirty flag. attachGame must run before any touch arrives, because
 * onTouchEvent reads the game's touch queue.
 */
package com.lorlezo.crossywords;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.level.BoundsQueue;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.screens.GameRenderer;

public class GameView extends GLSurfaceView {
	private Registry game;
	private GLSurfaceView.Renderer renderer;
	private final float scaleX;
	private final float scaleY;
	
	public GameView(Context context, AttributeSet attributes) {
		super(context, attributes);
		
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		// On a 1080 by 1920 screen, scaleX is 1080 / 480 = 2.25 and scaleY is 1920 / 800 = 2.4.
		scaleX = displayMetrics.widthPixels / 480.0f;
		scaleY = displayMetrics.heightPixels / 800.0f;
	}
	
	public void attachGame(Registry game) {
		this.game = game;
		
		getHolder().addCallback(this);
        setFocusable(true);
        
        renderer = new GameRenderer(game, scaleX, scaleY);
        
        // This asks to keep the EGL context while paused, and must be set before setRenderer.
        setPreserveEGLContextOnPause(true);
        setRenderer(renderer);
        
        game.setTouchQueue(new BoundsQueue());
	}
	
	/**
	 * The renderer stays null until attachGame, and GLSurfaceView's pause and resume need a
	 * renderer to be set.
	 */
	@Override
	public void onPause() {				
		if(renderer != null)
			super.onPause();
	}
	
	@Override
	public void onResume() {		
		if(renderer != null)
			super.onResume();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// With scaleX 2.25, a touch at x = 540 pixels becomes (int)(540 / 2.25) = 240 in virtual
		// space.
		int x = (int)(e.getX() / scaleX);
		int y = (int)(e.getY() / scaleY);

		switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				BoundsQueue touchQueue = game.getTouchQueue();
				if(touchQueue.isDirty() == false) {
					Bounds touch = new Bounds();
					
					touch.left = x;
					touch.top = y;
					touch.width = x;
					touch.height = y;
					
					touchQueue.enqueue(touch);
					touchQueue.setDirty(true);
				}
	    		break;
	    	case MotionEvent.ACTION_MOVE:
	    		Bounds touch = new Bounds();
	    		touch.left = x;
	    		touch.top = y;
	    		touch.width = x;
	    		touch.height = y;
	    		touch.moved = true;
	    		
	    		game.getTouchQueue().enqueue(touch);
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		game.getTouchQueue().setDirty(false);
	    		break;
		}
		
		return(true);
	}
}
