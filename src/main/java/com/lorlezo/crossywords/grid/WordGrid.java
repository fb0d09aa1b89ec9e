/*
 * Holds a crossword board as a cell-state grid and a letter grid of the same shape, and puts words
 * in and takes them out. load sizes the board, and selectCell marks a run and sets the cursor,
 * direction and run length that placeWord, clearRun and markMatches read. layout rebuilds the
 * board from each entry's stored position and loads the cursor itself before each placeWord.
 * checkComplete sets state to 2 once every non-zero cell holds a letter.
 */
package com.lorlezo.crossywords.grid;

import com.lorlezo.crossywords.render.ObjectPool;
import com.lorlezo.crossywords.util.Localizer;

public class WordGrid {
	public int originX;
	public int originY;
	/**
	 * 0 cells are never part of a run or the completion check; 1 is a plain cell, selectCell
	 * writes 2 along the selected run, and layout writes 3 over the starter.
	 */
	public int[][] cellState;
	public char[][] letters;
	public int pixelWidth;
	public int pixelHeight;
	private WordEntry[] words;
	private int cursorCol;
	private int cursorRow;
	private boolean across;
	private int runLength;
	private int state;
	
	public WordGrid(int x, int y, ObjectPool pool, Localizer localizer) {
		originX = x;
		originY = y;
		
	}
	
	private void checkComplete() {
		state = 2;
		for (int row = 0; row < cellState.length; row++) {
			for (int col = 0; col < cellState[row].length; col++) {
				if (cellState[row][col] != 0) {
					if (letters[row][col] == '\0') {
						state = 0;
					}
				}
			}
		}
	}
	
	/**
	 * An empty cell or an equal letter both count as fitting; reads cursor and across, and the
	 * word must lie inside the grid from there.
	 */
	private boolean fits(WordEntry entry) {
		for (int i = 0; i < entry.word.length(); i++) {
			char nextLetter;
			if (across) {
				nextLetter = letters[cursorRow][cursorCol + i];
			} else {
				nextLetter = letters[cursorRow + i][cursorCol];
			}
			if (nextLetter != '\0' && nextLetter != entry.word.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean matchesAt(String word) {
		for (int i = 0; i < word.length(); i++) {
			if (across) {
				char letter = letters[cursorRow][cursorCol + i];
				if (letter != '\0' && letter != word.charAt(i)) {
					return false;
				}
			} else {
				char letter = letters[cursorRow + i][cursorCol];
				if (letter != '\0' && letter != word.charAt(i)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Example: a 3-cell run holding C, empty, T matches CAT and COT but not DOG or CART.
	 */
	public void markMatches() {
		for (WordEntry entry : words) {
			// After a placement or clear runLength is -1, so no word can match until a run is
			// selected.
			entry.matches = entry.word.length() == runLength;
			entry.matches = entry.matches && matchesAt(entry.word);
		}
	}
	
	public void clearRun() {
		for (WordEntry entry : words) {
			if (entry.column == cursorCol && entry.row == cursorRow && entry.placedAcross == across) {
				entry.placed = false;
			}
		}
		for (int i = 0; i < runLength; i++) {
			if (across) {
				cellState[cursorRow][cursorCol + i] = 1;
				//Only clear letters that no crossing word uses
				if ((cursorRow - 1 < 0 || letters[cursorRow - 1][cursorCol + i] == '\0') && (cursorRow + 1 >= letters.length || letters[cursorRow + 1][cursorCol + i] == '\0')) {
					letters[cursorRow][cursorCol + i] = '\0';
				}
			} else {
				cellState[cursorRow + i][cursorCol] = 1;
				if ((cursorCol - 1 < 0 || letters[cursorRow + i][cursorCol - 1] == '\0') && (cursorCol + 1 >= letters[cursorRow + i].length || letters[cursorRow + i][cursorCol + 1] == '\0')) {
					letters[cursorRow + i][cursorCol] = '\0';
				}
			}
		}
		runLength = -1;
	}
	
	public int getRunLength() {
		return runLength;
	}
	
	public int getState() {
		return state;
	}
	
	public void selectCell(int hotCol, int hotRow) {
		// Tapping a cell outside the run picks across when it has a non-zero neighbour left or
		// right, otherwise down.
		boolean hotAcross = cellState[hotRow][hotCol] == 2 ? across : ((hotCol - 1 >= 0 && cellState[hotRow][hotCol - 1] != 0) || (hotCol + 1 < cellState[hotRow].length && cellState[hotRow][hotCol + 1] != 0));
		// Tapping inside the run flips direction: across turns down when a cell exists above or
		// below, down turns across when one exists left or right, else the direction stays.
		if (cellState[hotRow][hotCol] == 2) {
			if (hotAcross) {
				hotAcross = !((hotRow - 1 >= 0 && cellState[hotRow - 1][hotCol] != 0) || (hotRow + 1 < cellState.length && cellState[hotRow + 1][hotCol] != 0));
			} else {
				hotAcross = (hotCol - 1 >= 0 && cellState[hotRow][hotCol - 1] != 0) || (hotCol + 1 < cellState[hotRow].length && cellState[hotRow][hotCol + 1] != 0);
			}
		}
		//Reset all
		for (int r = 0; r < cellState.length; r++) {
			for (int c = 0; c < cellState[r].length; c++) {
				if (cellState[r][c] != 0) {
					cellState[r][c] = 1;
				}
			}
		}
		runLength = 0;
		// Example: with non-zero cells in columns 1 to 3, a tap at column 2 walks left over 2 and
		// 1 (cursorCol 1, runLength 2), then right over 3, giving runLength 3.
		if (hotAcross) {
			cursorRow = hotRow;
			int col = hotCol;
			while (col >= 0 && cellState[hotRow][col] != 0) {
				cellState[hotRow][col] = 2;
				cursorCol = col;
				col--;
				runLength++;
			}
			col = hotCol + 1;
			while (col < cellState[hotRow].length && cellState[hotRow][col] != 0) {
				cellState[hotRow][col] = 2;
				col++;
				runLength++;
			}
		} else {
			cursorCol = hotCol;
			int row = hotRow;
			while (row >= 0 && cellState[row][hotCol] != 0) {
				cellState[row][hotCol] = 2;
				cursorRow = row;
				row--;
				runLength++;
			}
			row = hotRow + 1;
			while (row < cellState.length && cellState[row][hotCol] != 0) {
				cellState[row][hotCol] = 2;
				row++;
				runLength++;
			}
		}
		across = hotAcross;
	}

	public void load(int[][] cellState, WordEntry[] words) {
		this.cellState = cellState;
		this.words = words;
		
		// Each cell is 32 pixels, centred in a 480 width and a 446 height shifted down by 75; 10
		// columns by 8 rows gives 320 by 256 pixels at origin (80, 170).
		pixelHeight = this.cellState.length * 32;
		pixelWidth = this.cellState[0].length * 32;
		originX = (480 - pixelWidth) / 2;
		originY = (446 - pixelHeight) / 2 + 75;
		
		letters = new char[cellState.length][];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = new char[cellState[i].length];
		}
		state = 0;
		runLength = -1;
	}

	/**
	 * The hint: the first word that is unplaced or off its start position goes to its start, and
	 * every word that stands off its own start comes off, so the revealed word holds.
	 */
	public void revealHint() {
		WordEntry hint = null;
		for (WordEntry word : words) {
			if (!word.placed || word.column != word.startColumn || word.row != word.startRow || word.placedAcross != word.startAcross) {
				if (hint == null) {
					hint = word;
				}
				word.placed = false;
			}
		}
		if (hint == null) {
			return;
		}
		hint.column = hint.startColumn;
		hint.row = hint.startRow;
		hint.placedAcross = hint.startAcross;
		hint.placed = true;
		layout();
	}

	public void layoutWords() {
		// The starter is the level's first word. Only while it is unplaced or moved off its start
		// position is the grid laid out again; otherwise nothing changes.
		WordEntry starter = words[0];
		if (starter.placed && starter.column == starter.startColumn && starter.row == starter.startRow) {
			return;
		}
		layout();
	}

	/**
	 * Lays the grid out again: the starter first, at its start and locked, then the placed words in
	 * order, those that no longer fit coming off.
	 */
	private void layout() {
		WordEntry starter = words[0];
	
		//Reset all
		for (int r = 0; r < letters.length; r++) {
			for (int c = 0; c < letters[r].length; c++) {
				letters[r][c] = '\0';
				cellState[r][c] = cellState[r][c] == 0 ? 0 : 1;
			}
		}

		cursorCol = starter.startColumn;
		cursorRow = starter.startRow;
		across = starter.startAcross;
		placeWord(starter);
		
		//Lock the starter word's cells
		if (across) {
			int gridc = cursorCol + starter.word.length();
			for (int c = cursorCol; c < gridc; c++) {
				cellState[cursorRow][c] = 3;
			}
		} else {
			int gridr = cursorRow + starter.word.length();
			for (int r = cursorRow; r < gridr; r++) {
				cellState[r][cursorCol] = 3;
			}
		}
		for (WordEntry entry : words) {
			// equals compares word text, so an entry spelling the same word as the starter is
			// skipped too.
			if (entry.equals(starter)) {
				continue;
			}
			cursorCol = entry.column;
			cursorRow = entry.row;
			across = entry.placedAcross;
			if (entry.placed) {
				// Words are checked against the letters already laid, in array order, so of two
				// clashing words the earlier one stays.
				if (fits(entry)) {
					placeWord(entry);
				} else {
					//Can't be placed now, so needs to be removed
					entry.placed = false;
				}
			}
		}
		
		checkComplete();
		runLength = -1;
	}

	/**
	 * Writes at cursorCol, cursorRow and across as the caller left them, not at the entry's stored
	 * position, then records that position in the entry.
	 */
	public void placeWord(WordEntry word) {
		word.placedAcross = across;
		for (int i = 0; i < word.word.length(); i++) {
			if (across) {
				letters[cursorRow][cursorCol + i] = word.word.charAt(i);
				cellState[cursorRow][cursorCol + i] = 1;
			} else {
				letters[cursorRow + i][cursorCol] = word.word.charAt(i);
				cellState[cursorRow + i][cursorCol] = 1;
			}
		}
		checkComplete();

		word.column = cursorCol;
		word.row = cursorRow;
		word.placed = true;
		
		runLength = -1;
	}
}
