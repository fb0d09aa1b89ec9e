/*
 * Plays a scripted session of the game and prints what each step leaves on screen. It starts a
 * GameServer, points the "crossywords.server" property at it and builds a Host, then turns each
 * step into a call on Host or its activity controller. After every step, show reads the renderer,
 * grid and dialog through Host.field and prints them, including each word's slot and the point to
 * tap for it. When the steps run out it prints the levels the server recorded and stops the
 * server.
 */
package com.lorlezo.crossywords;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlezo.crossywords.data.PuzzleData;
import com.lorlezo.crossywords.grid.WordEntry;
import com.lorlezo.crossywords.grid.WordGrid;
import com.lorlezo.crossywords.stubs.GameServer;
import com.lorlezo.crossywords.ui.DialogBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs CrossyWordsActivity under Robolectric with the game-server stand-in, plays the
 * steps of the system property "play" and prints what a player would see after each one. Steps,
 * separated by ';': frames N, tap X Y, back, pause, resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CrossyWordsExample {
	@Test
	public void play() throws Exception {
		GameServer server = new GameServer();
		System.setProperty("crossywords.server", server.getAddress());
		Host host = new Host();
		System.out.println("== started");
		show(host);
		// Without the property the session is just 40 frames; each step is trimmed, so spaces
		// around a ';' do no harm.
		for (String step : System.getProperty("play", "frames 40").split(";")) {
			// A tap or frames step missing its numbers throws ArrayIndexOutOfBoundsException and a
			// non-number throws NumberFormatException, either of which ends the run.
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
				case "frames": host.frames(Integer.parseInt(w[1])); break;
				case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "back": host.back(); break;
				case "pause": host.controller.pause(); break;
				case "resume": host.controller.resume(); break;
				default: throw new IllegalArgumentException("Unknown step: " + step);
			}
			System.out.println("== " + step.trim());
			show(host);
		}
		System.out.println("== levels the server recorded: " + server.getResults());
		server.stop();
	}

	private static void show(Host host) {
		String screen = host.screen();
		System.out.println("screen: " + screen + "   finishing: " + host.activity.isFinishing());
		DialogBox dialog = host.game.getDialogBox();
		if (dialog.visible) {
			String[] lines = Host.field(dialog, "lines");
			System.out.println("dialog: " + lines[0].replace("\n", " ") + " [YES] [NO]");
		}
		if (screen.equals("game")) {
			PuzzleData level = Host.field(Host.field(host.renderer, "gameScreen"), "level");
			WordGrid grid = host.game.getGrid();
			System.out.println("level " + level.getNumber() + "   (letter or _ empty; * locked, + selected)");
			for (int r = 0; r < grid.cellState.length; r++) {
				StringBuilder row = new StringBuilder("  ");
				for (int c = 0; c < grid.cellState[r].length; c++) {
					int state = grid.cellState[r][c];
					char letter = grid.letters[r][c];
					// Each cell prints two characters: a blank for state 0, otherwise the letter
					// or '_' when it is 0, then a state mark, so a selected empty cell prints
					// "_+".
					row.append(state == 0 ? ' ' : letter == 0 ? '_' : letter).append(state == 3 ? '*' : state == 2 ? '+' : ' ');
				}
				System.out.println(row);
			}
			StringBuilder words = new StringBuilder("words:");
			int slot = 0;
			for (WordEntry w : level.getClues()) {
				// A run length of -1 means no run is selected, so every unplaced word shows white
				// until a run is chosen.
				String colour = w.placed ? "placed" : grid.getRunLength() == -1 ? "white" : w.matches ? "green" : "red";
				// Slots lie three to a row, 160 wide and 50 high from y 600, and the point printed
				// is the slot's centre: slot 4 gives 240, 675.
				words.append(slot % 3 == 0 ? "\n  " : "   ").append(String.format("%-7s %-6s at %3d,%3d", w.word, colour,
						(slot % 3) * 160 + 80, 600 + (slot / 3) * 50 + 25));
				slot++;
			}
			System.out.println(words);
		}
		Intent started;
		// getNextStartedActivity removes each intent it returns, so every activity started since
		// the last show is printed once.
		while ((started = shadowOf(host.activity).getNextStartedActivity()) != null) {
			// Only a chooser carries a wrapped intent, so other intents print their data string.
			Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
			System.out.println("started: " + started.getAction() + " " + (shared == null ? started.getDataString()
					: "sharing \"" + shared.getStringExtra(Intent.EXTRA_TEXT) + "\""));
		}
	}
}
