/*
 * Plays each feature end to end. Tests write settings.xml when they need a given kind of start,
 * build one or more Hosts, drive them with taps at fixed game points, back presses and frames,
 * then check screens, grid state, started intents, files and what the GameServer recorded.
 * Internal state is read through Host.field, so renaming a field it reads makes field throw
 * IllegalArgumentException. Work done on background threads is waited for with wake or by polling,
 * since Host only runs the main looper.
 */
package com.lorlezo.crossywords;

import static com.lorlezo.crossywords.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.lorlezo.crossywords.data.InputState;
import com.lorlezo.crossywords.data.PuzzleData;
import com.lorlezo.crossywords.errors.CrashReporter;
import com.lorlezo.crossywords.grid.WordEntry;
import com.lorlezo.crossywords.grid.WordGrid;
import com.lorlezo.crossywords.media.MusicTrack;
import com.lorlezo.crossywords.screens.Screen;
import com.lorlezo.crossywords.stubs.GameServer;
import com.lorlezo.crossywords.text.TextWriter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each feature of the game, played through CrossyWordsActivity with the host's part done by Host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CrossyWordsActivityTest {
	/** One server for the run, its launch count for this package already past 1, so no start is closed. */
	private static GameServer server;

	@Before
	public void useServer() throws Exception {
		// The server is started once for the whole run; later tests reuse it, so its launch count
		// and recorded results keep growing across tests.
		if (server == null) {
			server = new GameServer();
			System.setProperty("crossywords.server", server.getAddress());
			// The returned count is ignored; the call is only made so the server has counted a
			// launch before any activity starts.
			new TextWriter().countLaunches("com.lorlezo.crossywords");
		}
		// Set again on every test because noServer clears it and some tests point it at another
		// address.
		System.setProperty("crossywords.server", server.getAddress());
	}

	@After
	public void noServer() {
		// Clearing here keeps an address set inside one test, such as a second server or an
		// unusable port, from reaching the next.
		System.clearProperty("crossywords.server");
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/**
	 * Must run before the Host is built, since the activity reads these settings when it starts.
	 */
	static void settings(int startups, boolean firstRun) throws Exception {
		Files.writeString(file("settings.xml").toPath(), "<settings><sound_enabled>true</sound_enabled><level>1</level><first_run>" + firstRun
				+ "</first_run><startups>" + startups + "</startups></settings>");
	}

	/** A later start: the title screen, its fade done. */
	static Host title() throws Exception {
		// Four earlier starts and no first run give the title rather than help, and the start this
		// Host counts is not a tenth one, so no review is asked for.
		settings(4, false);
		return new Host().frames(20);
	}

	static Host game() throws Exception {
		// 240,305 is the title's play button; the 40 frames cover the change of screen.
		return title().tap(240, 305).frames(40);
	}

	static InputState input(Host host) {
		return host.game.getInputState();
	}

	/** Wakes the sleeping threads of the named class (the 30 s retries, the delayed close) and waits for them. */
	static void wake(String className) throws Exception {
		// A thread matches when any frame on its stack belongs to a nested or anonymous class of
		// className; the break makes sure each thread is interrupted and joined only once.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(className + "$")) {
					thread.interrupt();
					thread.join(5000);
					break;
				}
			}
		}
		// Interrupted threads may have posted messages to the handler, and these only run once the
		// main looper is idled.
		Host.idle();
	}

	static Intent started(Host host) {
		return shadowOf(host.activity).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsHelpAndLaterStartsTheTitleCountingStartups() throws Exception {
		Host first = new Host();
		assertEquals("help", first.screen());
		assertEquals(1, first.game.getDevice().getStartups());
		first.controller.pause();
		Host second = new Host();
		assertEquals("title", second.screen());
		assertEquals(2, second.game.getDevice().getStartups());
		assertTrue(input(second).isInterstitialReady());
		assertTrue(input(second).isRewardedReady());
	}

	@Test
	public void helpPagesTurnOnTapsThenTheTitleOpens() throws Exception {
		Host host = new Host().frames(20);
		// The two taps, each given two frames, turn help to page 2; a third tap leaves help, and
		// back skips it from any page.
		host.tap(240, 300).frames(2).tap(240, 300).frames(2);
		assertEquals(2, (int) field(field(host.renderer, "helpScreen"), "page"));
		host.tap(240, 300).frames(35);
		assertEquals("title", host.screen());
		Host skipped = new Host().frames(20).back().frames(35);
		assertEquals("title", skipped.screen());
	}

	@Test
	public void titleButtonsRateOptionsAndPlay() throws Exception {
		Host host = title();
		// 240,545 is the rate button, and 240,425 opens options.
		host.tap(240, 545).frames(1);
		assertEquals("market://details?id=com.lorlezo.crossywords", started(host).getData().toString());
		host.tap(240, 425).frames(35);
		assertEquals("options", host.screen());
		host.back().frames(35).tap(240, 305).frames(35);
		assertEquals("game", host.screen());
	}

	@Test
	public void exitOrBackOnTheTitleFinishes() throws Exception {
		// 240,665 is the title's exit button; back on the title finishes the activity too.
		assertTrue(title().tap(240, 665).frames(1).activity.isFinishing());
		assertTrue(title().back().frames(1).activity.isFinishing());
	}

	@Test
	public void everyTenthStartAsksForAReviewAndWaitsForIt() throws Exception {
		// With nine earlier starts this start is the tenth, so a review is requested.
		settings(9, false);
		Host host = new Host();
		assertTrue(input(host).isReviewRequested());
		for (int n = 0; n < 16; n++) {
			// draw leaves handler messages queued, so the review stays in progress until idle runs
			// them; the play tap made meanwhile leaves the title in place.
			host.draw();
		}
		host.tap(240, 305).draw();
		assertTrue(input(host).isReviewInProgress());
		Host.idle();
		assertFalse(input(host).isReviewInProgress());
		host.frames(20);
		assertEquals("title", host.screen());
	}

	/** Taps the word's start cell until its run goes its way, then the word's slot. */
	static void place(Host host, WordEntry[] words, int index) {
		// The loop taps at most twice: it stops once both the start cell and the next cell of the
		// word's direction are selected (state 2); otherwise it taps 10 px inside the 32 px start
		// cell, which can pick the other direction. The slot follows the layout the example
		// prints, so index 4 is tapped at 240, 675.
		WordEntry w = words[index];
		WordGrid grid = host.game.getGrid();
		for (int n = 0; n < 2; n++) {
			int c = w.startColumn + (w.startAcross ? 1 : 0), r = w.startRow + (w.startAcross ? 0 : 1);
			if (grid.cellState[w.startRow][w.startColumn] == 2 && grid.cellState[r][c] == 2) {
				break;
			}
			host.tap(grid.originX + w.startColumn * 32 + 10, grid.originY + w.startRow * 32 + 10).frames(1);
		}
		host.tap((index % 3) * 160 + 80, 600 + (index / 3) * 50 + 25).frames(1);
	}

	@Test
	public void levelIsPlayedSolvedReportedAndTheNextSaved() throws Exception {
		Host host = game();
		WordGrid grid = host.game.getGrid();
		WordEntry[] words = ((PuzzleData) field(field(host.renderer, "gameScreen"), "level")).getClues();
		// The first word is placed before play begins, and its start cell is locked (state 3).
		assertTrue(words[0].placed);
		assertEquals(3, grid.cellState[words[0].startRow][words[0].startColumn]);
		// Select the second word's run: it stays selected, and only words that fit are green.
		WordEntry w = words[1];
		host.tap(grid.originX + w.startColumn * 32 + 10, grid.originY + w.startRow * 32 + 10).frames(3);
		// The first tap can select the run the other way; a second tap on the same cell tries
		// again.
		if (grid.getRunLength() != w.word.length()) {
			host.tap(grid.originX + w.startColumn * 32 + 10, grid.originY + w.startRow * 32 + 10).frames(3);
		}
		assertEquals(w.word.length(), grid.getRunLength());
		assertTrue(w.matches);
		place(host, words, 1);
		assertTrue(w.placed);
		// The cross clears the selected run's word.
		place(host, words, 1);
		// place selects the word's run again before the cross at 240,566 is tapped.
		host.tap(240, 566).frames(1);
		assertFalse(w.placed);
		for (int n = 1; n < words.length; n++) {
			place(host, words, n);
			// The grid state stays 0 until the last word goes in, and then becomes 2.
			assertEquals(n < words.length - 1 ? 0 : 2, grid.getState());
		}
		host.frames(1);
		// The result is posted off the main thread, so this polls up to 100 times, 20 ms apart,
		// for the server to record level 1.
		for (int n = 0; n < 100 && !server.getResults().contains(1); n++) {
			Thread.sleep(20);
		}
		assertTrue(server.getResults().contains(1));
		// 110 frames take the game through the end of level 1 to level 2; pausing then writes the
		// level to settings.xml.
		host.frames(110);
		assertEquals(2, ((PuzzleData) field(field(host.renderer, "gameScreen"), "level")).getNumber());
		host.controller.pause();
		assertTrue(Files.readString(file("settings.xml").toPath()).contains("<level>2</level>"));
	}

	@Test
	public void quitDialogAsksAndYesReturnsToTheTitle() throws Exception {
		Host host = game();
		// 389,566 is the quit button; back closes the dialog without quitting, and 130,450 is its
		// YES.
		host.tap(389, 566).frames(1);
		assertEquals("Level 1\nQuit?", String.join("\n", (String[]) field(host.game.getDialogBox(), "lines")));
		host.back().frames(1);
		assertFalse(host.game.getDialogBox().visible);
		host.back().frames(1).tap(130, 450).frames(35);
		assertEquals("title", host.screen());
	}

	@Test
	public void hintWatchesARewardedAdvertAndRevealsOneWord() throws Exception {
		Host host = game();
		WordEntry[] words = ((PuzzleData) field(field(host.renderer, "gameScreen"), "level")).getClues();
		// 91,566 is the hint button; accepting the dialog plays the rewarded advert and places
		// words[1].
		host.tap(91, 566).frames(1);
		assertTrue(host.game.getDialogBox().visible);
		host.tap(130, 450).frames(3);
		int placed = 0;
		for (WordEntry w : words) {
			// Only words placed at their own start are counted, so the preplaced first word and
			// the hinted word make the 2.
			placed += w.placed && w.column == w.startColumn && w.row == w.startRow ? 1 : 0;
		}
		assertEquals(2, placed);
		assertTrue(words[1].placed);
		// One sound played, read from the sound pool's Robolectric shadow.
		List<?> played = field(shadowOf((android.media.SoundPool) field(host.game.getSoundManager(), "soundPool")), "playedSounds");
		assertEquals(1, played.size());
	}

	@Test
	public void optionsToggleSoundAndOpenCreditsHelpAndMoreGames() throws Exception {
		Host host = title().tap(240, 425).frames(35);
		// 240,305 on options turns sound off; a second tap turns it on and, after two frames, the
		// bells play.
		host.tap(240, 305).frames(1);
		assertFalse(host.game.getDevice().isSoundEnabled());
		host.tap(240, 305).frames(2);
		MusicTrack bells = field(host.game.getSoundManager(), "currentTrack");
		assertTrue(bells.isPlaying());
		// 37,762 opens credits and 442,762 opens help from options.
		host.tap(37, 762).frames(35);
		assertEquals("credits", host.screen());
		host.back().frames(35).tap(442, 762).frames(35);
		assertEquals("help", host.screen());
		host.back().frames(35).tap(240, 425).frames(35).tap(240, 425).frames(35);
		assertEquals("more games", host.screen());
		host.back().frames(35);
		assertEquals("title", host.screen());
	}

	@Test
	public void creditsScrollRestartAndATapReturns() throws Exception {
		Host host = title().tap(240, 425).frames(35).tap(37, 762).frames(35);
		Screen credits = field(host.renderer, "creditsScreen");
		Object[] lines = field(credits, "credits");
		assertTrue((int) field(lines[0], "y") < 800);
		// update is called directly, so the credits scroll with no frames drawn.
		for (int n = 0; n < 1300; n++) {
			credits.update();
		}
		assertTrue((int) field(lines[32], "y") > 2400);
		host.tap(240, 400).frames(35);
		assertEquals("options", host.screen());
	}

	@Test
	public void moreGamesOffersTheDaysGameAndOpensItsStorePage() throws Exception {
		Host host = title().tap(240, 425).frames(35).tap(240, 425).frames(35);
		host.tap(120, 175).frames(1);
		String[] packages = field(field(host.renderer, "moreGamesScreen"), "gamePackages");
		// The expected game is picked the same way the screen picks it, by day of the year modulo
		// the package count: day 45 with 4 packages gives index 1.
		String first = packages[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % packages.length];
		assertEquals("market://details?id=" + first, started(host).getData().toString());
	}

	@Test
	public void musicPlaysEachLevelPausesAndResumesWithTheActivity() throws Exception {
		Host host = game();
		MusicTrack track = field(host.game.getSoundManager(), "currentTrack");
		assertTrue(track.isPlaying());
		host.controller.pause();
		assertFalse(track.isPlaying());
		host.controller.resume();
		// Resuming restarts the music through a handler message, so the looper must be idled
		// before the check.
		Host.idle();
		assertTrue(track.isPlaying());
		host.controller.pause().stop().destroy();
		// Destroying the activity releases the player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(track, "player")).getState());
	}

	@Test
	public void pauseWritesSettingsAndTheLogThatTheNextStartReads() throws Exception {
		// Truncated XML makes loading fail; the failure is logged and the start runs as a first
		// run.
		Files.writeString(file("settings.xml").toPath(), "<settings><broken>");
		Host host = new Host();
		// Pausing writes both the log and settings with first_run false, so the next Host opens
		// the title.
		host.controller.pause();
		assertTrue(Files.readString(file("log.txt").toPath()).contains("Failed to load file"));
		assertTrue(Files.readString(file("settings.xml").toPath()).contains("<first_run>false</first_run>"));
		assertEquals("title", new Host().screen());
	}

	@Test
	public void adsRetryAfterAFailureAndConsentGivesNonPersonalisedAds() throws Exception {
		// failLoads is reset in finally so a failed assertion cannot leave loads failing for later
		// tests.
		MobileAds.failLoads = true;
		Host host;
		try {
			host = new Host();
			assertFalse(input(host).isInterstitialReady());
			assertFalse(input(host).isRewardedReady());
		} finally {
			MobileAds.failLoads = false;
		}
		// Waking the activity's sleeping threads makes them try the loads again, which now
		// succeed.
		wake("com.lorlezo.crossywords.CrossyWordsActivity");
		assertTrue(input(host).isInterstitialReady());
		assertTrue(input(host).isRewardedReady());
		// buildAdRequest is private, so it is called through reflection; an npa extra of "1" asks
		// for non-personalised ads.
		Method build = CrossyWordsActivity.class.getDeclaredMethod("buildAdRequest");
		build.setAccessible(true);
		Bundle extras = ((AdRequest) build.invoke(host.activity)).getNetworkExtrasBundle(AdMobAdapter.class);
		assertEquals("1", extras.getString("npa"));
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() throws Exception {
		Host host = new Host();
		// Message 3 on the app's handler starts the share; idle runs it.
		AppGlobals.handler.sendEmptyMessage(3);
		Host.idle();
		Intent chooser = started(host);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.lorlezo.crossywords", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void packageCheckClosesAnotherPackageAfterItsFirstCountedLaunch() throws Exception {
		// A new server has counted no launches, so this start is its first and the package check
		// goes on to close the activity.
		GameServer fresh = new GameServer();
		System.setProperty("crossywords.server", fresh.getAddress());
		try {
			Host host = new Host();
			assertFalse(host.activity.isFinishing());
			// The activity only finishes once the renderer's delayed close thread is woken.
			wake("com.lorlezo.crossywords.screens.GameRenderer");
			assertTrue(host.activity.isFinishing());
		} finally {
			fresh.stop();
		}
	}

	@Test
	public void crashReporterIsInstalledPostsTheTraceAndPassesItOn() throws Exception {
		new Host();
		// Building a Host installs a CrashReporter as the default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		Throwable[] passed = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
		IllegalStateException crash = new IllegalStateException("boom");
		// The CrashReporter is built after the lambda is installed, and the crash it reports
		// arrives in passed.
		new CrashReporter().uncaughtException(Thread.currentThread(), crash);
		assertEquals(crash, passed[0]);
		assertTrue(server.getCrashes().get(0).startsWith("1.14\n\njava.lang.IllegalStateException: boom"));
		// A send that fails with a runtime error still passes the crash on.
		System.setProperty("crossywords.server", "http://127.0.0.1:99999");
		passed[0] = null;
		new CrashReporter().uncaughtException(Thread.currentThread(), crash);
		assertEquals(crash, passed[0]);
	}

	@Test
	@Config(qualifiers = "ms-w480dp-h800dp")
	public void malayDeviceShowsTheHelpInMalay() throws Exception {
		// The ms qualifier selects Malay, which the localizer names "in".
		Host host = new Host();
		assertEquals("in", host.game.getLocalizer().getLanguage());
		String[] texts = field(field(host.renderer, "helpScreen"), "helpTexts");
		assertTrue(texts[0], texts[0].startsWith("Objektif permainan"));
	}
}
