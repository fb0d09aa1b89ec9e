/*
 * Loads level 1 from the shipped zip before each test and drives a WordGrid through selecting
 * cells, placing words, clearing runs, laying out words and revealing hints. Each test then checks
 * the per-cell state codes, the letters array, each WordEntry's placed and matches flags and the
 * grid's state code. The helper place selects a word's start cell, selects it a second time when
 * the run does not suit the word, and only then places the word. The last three tests cover
 * BoundsQueue, Tween and RectUtil.overlaps.
 */
package com.lorlezo.crossywords.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlezo.crossywords.collision.RectUtil;
import com.lorlezo.crossywords.data.PuzzleData;
import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.level.BoundsQueue;
import com.lorlezo.crossywords.render.Tween;

import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of PuzzleData and WordGrid on level 1 of the shipped levels, whose first rows are:
 * <pre>
 * . . . . . . . . G . . . L .
 * . C . . . . . F O O T S I E
 * . O . . . . . . S . . . V .
 * . N . . . . T I L T . . A .
 * . T . . B . . . I . . . B .
 * . O . H A R M O N Y . . L .
 * . U . . C . . . G . O P E N
 * </pre>
 * and whose words are HARMONY (the starter), BACKER, GOSLING, HURRIED, FOOTSIE, TILT, LIVABLE,
 * TREE, OPEN, CROOK, CRUMB and CONTOUR.
 */
public class GridRulesTest {
	private PuzzleData level;
	private WordEntry[] words;
	private WordGrid grid;

	@Before
	public void loadLevelOne() throws Exception {
		try (ZipFile zip = new ZipFile("src/main/assets/data/levels/en.zip")) {
			// The entry's bytes become a String in the platform's default charset, and the number
			// passed with it is the same as the entry's name.
			level = new PuzzleData(new String(zip.getInputStream(zip.getEntry("1.dat")).readAllBytes()), 1);
		}
		words = level.getClues();
		// The grid is built with zeros and nulls; load then gives it the level's cells and words.
		grid = new WordGrid(0, 0, null, null);
		grid.load(level.getGrid(), words);
	}

	private WordEntry word(String text) {
		for (WordEntry w : words) {
			if (w.word.equals(text)) {
				return w;
			}
		}
		throw new IllegalArgumentException(text);
	}

	private void place(String text) {
		WordEntry w = word(text);
		grid.selectCell(w.startColumn, w.startRow);
		// A cell holding 2 is read as part of the selected run. If that reading disagrees with the
		// word's direction, or the run's length differs from the word's, a second select on the
		// same cell flips the run, as the selection test shows.
		if ((grid.cellState[w.startRow][w.startColumn + (w.startAcross ? 1 : 0)] == 2) != w.startAcross || grid.getRunLength() != w.word.length()) {
			grid.selectCell(w.startColumn, w.startRow);
		}
		grid.placeWord(w);
	}

	@Test
	public void puzzleDataReadsHeaderWordsAndCells() {
		// The grid is indexed [row][column] and is 12 rows by 14 columns; HARMONY's H is at column
		// 3 of row 5 in the picture above.
		assertEquals(12, level.getGrid().length);
		assertEquals(14, level.getGrid()[0].length);
		assertEquals("HARMONY", words[0].word);
		assertEquals(3, words[0].startColumn);
		assertEquals(5, words[0].startRow);
		assertTrue(words[0].startAcross);
		assertFalse(word("BACKER").startAcross);
		// Row 0 has 1 only under G at column 8 and L at column 12.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0 }, level.getGrid()[0]);
	}

	@Test
	public void selectCellPicksTheRunByNeighboursAndFlipsOnTheSelectedRun() {
		// Column 4 of row 5 is the A that HARMONY (7 across) shares with BACKER (6 down). The
		// first select takes the across run and the second flips it down.
		grid.selectCell(4, 5);
		assertEquals(7, grid.getRunLength());
		assertEquals(2, grid.cellState[5][3]);
		grid.selectCell(4, 5);
		assertEquals(6, grid.getRunLength());
		assertEquals(2, grid.cellState[4][4]);
		assertEquals(1, grid.cellState[5][3]);
		// The B at column 4 of row 4 has no letter cells beside it, so only the down run can be
		// picked.
		grid.selectCell(4, 4);
		assertEquals(6, grid.getRunLength());
		// The R at column 5 has no letter cells above or below it, so the across run is picked and
		// a second select keeps it.
		grid.selectCell(5, 5);
		assertEquals(7, grid.getRunLength());
		grid.selectCell(5, 5);
		assertEquals("no cell the other way: the run stays across", 2, grid.cellState[5][9]);
	}

	@Test
	public void markMatchesNeedsTheRunLengthAndTheLettersInPlace() {
		grid.markMatches();
		assertFalse(word("HARMONY").matches);
		place("GOSLING");
		// The 7-cell run now holds only GOSLING's O at column 8. HARMONY has O there, HURRIED has
		// E there and BACKER has 6 letters, so only HARMONY is marked.
		grid.selectCell(3, 5);
		grid.markMatches();
		assertTrue(word("HARMONY").matches);
		assertFalse(word("HURRIED").matches);
		assertFalse(word("BACKER").matches);
	}

	@Test
	public void clearRunUnplacesTheWordAndKeepsLettersACrossingWordUses() {
		place("HARMONY");
		place("BACKER");
		grid.selectCell(3, 5);
		grid.clearRun();
		assertFalse(word("HARMONY").placed);
		assertTrue(word("BACKER").placed);
		// BACKER still uses the A at column 4, so clearing HARMONY's run empties only the cells no
		// other placed word uses, such as the H.
		assertEquals('A', grid.letters[5][4]);
		assertEquals('\0', grid.letters[5][3]);
		assertEquals(-1, grid.getRunLength());
	}

	@Test
	public void layoutWordsLocksTheStarterKeepsASelectionAndDropsAWordThatNoLongerFits() {
		grid.layoutWords();
		assertTrue(words[0].placed);
		assertEquals(3, grid.cellState[5][3]);
		grid.selectCell(7, 3);
		grid.layoutWords();
		assertEquals(4, grid.getRunLength());
		grid.selectCell(3, 5);
		grid.clearRun();
		grid.selectCell(3, 5);
		// HURRIED shares the H but puts U at column 4. After layoutWords, HARMONY's A is back
		// there, HARMONY is placed again and HURRIED is not.
		grid.placeWord(word("HURRIED"));
		grid.layoutWords();
		assertEquals('H', grid.letters[5][3]);
		assertEquals('A', grid.letters[5][4]);
		assertTrue(words[0].placed);
		assertFalse(word("HURRIED").placed);
	}

	@Test
	public void levelIsCompleteOnlyWhenEveryCellHoldsALetter() {
		// The state stays 0 until the last word fills the remaining cells, and then getState gives
		// 2.
		for (int n = 0; n < words.length - 1; n++) {
			place(words[n].word);
			assertEquals(0, grid.getState());
		}
		place(words[words.length - 1].word);
		assertEquals(2, grid.getState());
	}

	@Test
	public void hintRevealsTheFirstMissingWordAndTakesOffMisplacedOnes() {
		grid.layoutWords();
		// Column 11 of row 6 is in OPEN's 4-cell run, so TILT goes into a run that is not its own.
		grid.selectCell(11, 6);
		grid.placeWord(word("TILT"));
		grid.revealHint();
		WordEntry backer = word("BACKER");
		assertTrue(backer.placed);
		assertEquals(backer.startColumn, backer.column);
		assertEquals(backer.startRow, backer.row);
		// BACKER runs down column 4 from row 4, so its R is in row 9. The hint also takes TILT off
		// and empties its P cell.
		assertEquals('R', grid.letters[9][4]);
		assertFalse(word("TILT").placed);
		assertEquals('\0', grid.letters[6][11]);
		assertEquals(0, grid.getState());
	}

	@Test
	public void everyShippedLevelLoadsAndTwelveHintsSolveIt() throws Exception {
		try (ZipFile zip = new ZipFile("src/main/assets/data/levels/en.zip")) {
			// The loop expects entries 1.dat to 9999.dat. Each freshly loaded level must stay at
			// state 0 through the first eleven hints and reach 2 after the twelfth.
			for (int n = 1; n <= 9999; n++) {
				PuzzleData data = new PuzzleData(new String(zip.getInputStream(zip.getEntry(n + ".dat")).readAllBytes()), n);
				grid.load(data.getGrid(), data.getClues());
				for (int hint = 0; hint < 12; hint++) {
					assertEquals("level " + n, 0, grid.getState());
					grid.revealHint();
				}
				assertEquals("level " + n, 2, grid.getState());
			}
		}
	}

	@Test
	public void boundsQueueDrainsToItsLastEntry() {
		BoundsQueue queue = new BoundsQueue();
		// An empty queue drains to a Bounds whose left and top are -500.
		assertEquals(-500, queue.drain().left);
		Bounds a = new Bounds(), b = new Bounds();
		a.left = 1;
		b.left = 2;
		b.top = 3;
		b.moved = true;
		queue.enqueue(a);
		queue.enqueue(b);
		// Draining gives the last entry, b, and its toString joins left and top with a colon.
		// After the drain the queue is empty again.
		Bounds last = queue.drain();
		assertEquals("2:3", last.toString());
		assertTrue(last.moved);
		assertEquals(-500, queue.drain().top);
	}

	@Test
	public void tweenRunsItsFramesAndClamps() {
		Tween tween = new Tween();
		// With 15 as the fourth argument, 14 steps leave the tween running and two more finish it
		// at value 0. With 0 there and false last, a single step finishes it at value 1.
		tween.start(0, 0, 0, 15, true);
		for (int n = 0; n < 14; n++) {
			tween.step();
		}
		assertFalse(tween.isFinished());
		tween.step();
		tween.step();
		assertTrue(tween.isFinished());
		assertEquals(0, tween.value, 0);
		tween.start(0, 0, 0, 0, false);
		tween.step();
		assertEquals(1, tween.value, 0);
		assertTrue(tween.isFinished());
	}

	@Test
	public void overlapsCountsEdgesInclusively() {
		// The cases differ by one unit at the first box's edges: a second box at 29 overlaps but
		// one at 30 does not, and one at 6 overlaps but one at 5 does not.
		assertTrue(RectUtil.overlaps(10, 10, 20, 20, 29, 29, 5, 5));
		assertFalse(RectUtil.overlaps(10, 10, 20, 20, 30, 10, 5, 5));
		assertTrue(RectUtil.overlaps(10, 10, 20, 20, 6, 6, 5, 5));
		assertFalse(RectUtil.overlaps(10, 10, 20, 20, 5, 10, 5, 5));
	}
}
