/*
 * Loads short effects into a SoundPool and music tracks as MusicTrack objects, keyed by asset
 * path, and plays them only while the device settings have sound enabled. Effect loads finish
 * asynchronously; a listener counts completions against the number of loads still expected and
 * sets ready when they match. At most one music track is current, and switching stops the old one
 * before the new one may start.
 */
package com.lorlezo.crossywords.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorlezo.crossywords.data.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	private final AudioManager audioManager;
	private final SoundPool soundPool;
	private final Map<String, MusicTrack> tracks;
	/**
	 * Keys carry the "sound/" prefix added in the constructor, so an effect passed as pop.ogg is
	 * played with playSound("sound/pop.ogg"); a failed load is stored as -1.
	 */
	private final Map<String, Integer> soundIds;
	private int pendingLoads, loadedCount;
	private boolean ready;
	private MusicTrack currentTrack;
	public Context context;
	private final static String[] musicPaths = new String[] {
			"music/bubble_nogb_v.ogg",
			"music/contemplation 2.ogg",
			"music/contemplation.ogg",
			"music/puzzle-1-a.ogg",
			"music/song18_0.ogg"
	};
	private final Settings device;
	
	public SoundManager(Context c, Settings device, String[] effectPaths) {
		this.context = c;
		this.device = device;
		// With no effects to load nothing would ever call the listener, so ready starts true.
		ready = effectPaths.length == 0;
		audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				loadedCount ++;
				if (loadedCount == pendingLoads) {
					ready = true;
				}
			}
		});
		soundIds = new HashMap<String, Integer>();
		tracks = new HashMap<String, MusicTrack>();
		pendingLoads = effectPaths.length;
		for (String s : effectPaths) {
			loadSoundEffect("sound/" + s);
		}
		for (String s : musicPaths) {
			loadMusic(s);
		}
		// Loaded apart from musicPaths, so playMusic indexes cannot reach it; only playBells plays
		// it.
		loadMusic("music/bells2_1.ogg");
	}
	
	private void loadMusic(String source) {
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(source);
			MusicTrack track = new MusicTrack(fd, audioManager);
			tracks.put(source, track);
		} catch (IOException ex) {
			System.out.println("Failed to load music: " + source);
		}
	}
	
	private void loadSoundEffect(String source) {
		int soundId = -1;
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(source);
			soundId = soundPool.load(fd, 1);
			// Closed right away, unlike the music descriptors, which MusicTrack keeps reading.
			fd.close();
		} catch (Exception ex) {
			// Lowers the expected count so the listener can still match it with one fewer
			// completion.
			pendingLoads --;
			System.out.println("Failed to load sound effect: " + source);
		}
		soundIds.put(source, soundId);
	}
	
	/**
	 * Frees every player. The manager plays nothing after this.
	 */
	public void release() {
		for (MusicTrack track : tracks.values()) {
			track.release();
		}
		soundPool.release();
	}
	
	private void switchMusic(String id, boolean play) {
		try {
			MusicTrack track = tracks.get(id);
			if (currentTrack != null) {
				// MusicTrack does not override equals, so this is an identity check; the same
				// track is only restarted when it has stopped, whatever the play flag says.
				if (currentTrack.equals(track)) {
					if (!currentTrack.isPlaying() && device.isSoundEnabled()) {
						currentTrack.play(true);					
					}
					return;				
				}
				currentTrack.stop();
			}	
			// A path that failed to load gives null here, which leaves no current track once the
			// old one is stopped.
			currentTrack = track;
			if (currentTrack != null && device.isSoundEnabled() && play) {
				currentTrack.play(true);
			}
		} catch (IllegalStateException ex) {
			
		}
	}
	
	public void pauseMusic() {
		try {
			if (currentTrack != null && device.isSoundEnabled()) {
				currentTrack.pause();
			}
		} catch (IllegalStateException ex) {
			
		}
	}
	
	public void playMusic(int index, boolean play) {
		// index must be 0 to 4, the positions in musicPaths; anything else throws
		// ArrayIndexOutOfBoundsException.
		switchMusic(musicPaths[index], play);
	}
	
	public void playSound(String id) {
		playSoundLoop(id, 0);
	}
	
	public void playSoundLoop(String id, int loops) {
		if (!device.isSoundEnabled()) {
			return;
		}
		Integer i = soundIds.get(id);
		// Skips unknown ids and effects whose load failed.
		if (i != null && i != -1) {
			soundPool.play(i, 1.0f, 1.0f, 0, loops, 1f);
		}		
	}
	
	public void playBells(boolean loop) {
		switchMusic("music/bells2_1.ogg", loop);
	}
	
	public void resumeMusic() {
		try {
			if (currentTrack != null && device.isSoundEnabled()) {
				currentTrack.resume();
			}
		} catch (IllegalStateException ex) {
			
		}
	}

	public void stopMusic() {
		try {
			// Unlike pause and resume, stopping ignores the sound setting.
			if (currentTrack != null) {
				currentTrack.stop();
			}
		} catch (IllegalStateException ex) {
			
		}
	}
}
