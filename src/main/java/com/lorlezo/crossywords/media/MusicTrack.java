/*
 * Wraps one MediaPlayer around an asset descriptor. play resets the player, points it at the
 * descriptor's byte range and prepares it asynchronously, and the prepared callback starts
 * playback. A paused flag lets resume tell a paused track, which continues where it stopped, from
 * an idle one, which restarts from the beginning with looping on.
 */
package com.lorlezo.crossywords.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicTrack implements MediaPlayer.OnPreparedListener {
	private final MediaPlayer player;
	/**
	 * Read again on every play call, so it has to stay open for the life of the track.
	 */
	private final AssetFileDescriptor descriptor;
	private boolean paused;
	
	public MusicTrack(AssetFileDescriptor descriptor, AudioManager manager) {
		this.descriptor = descriptor;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pause() {
		if (player.isPlaying()) {		
			player.pause();
			paused = true;
		}
	}

	public void play(boolean loop) {
		try {
			if (player.isPlaying()) return;
			player.reset();
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			player.setOnPreparedListener(this);
			// Returns at once; playback begins only when onPrepared runs.
			player.prepareAsync();
			player.setLooping(loop);
			paused = false;
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void resume() {
		// A stopped track that was never paused takes the else branch and restarts from the start.
		if (player.isPlaying() || paused) {
			paused = false;
			player.start();
		} else {
			play(true);
		}		
	}

	public void stop() {
		if (player.isPlaying()) {
			player.stop();
		}
	}
	
	public void release() {
		player.release();
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mediaplayer.start();
	}
}
