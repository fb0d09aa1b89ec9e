/*
 * Builds one puzzle from a text block. The first line gives the column and row counts. The second
 * line lists 12 words, each as four space-separated tokens. Each later line is one grid row of
 * space-separated cells.
 */
package com.lorlezo.crossywords.data;

import com.lorlezo.crossywords.grid.WordEntry;

public class PuzzleData {
	private final int[][] grid;
	private final WordEntry[] clues;
	private final int number;
	
	public PuzzleData(String data, int number) {
		this.number = number;
		String[] lines = data.split("\n");
		String[] header = lines[0].split(" ");
		// The header gives columns first and rows second, so "10 8" makes 8 rows of 10 cells.
		int rows = Integer.parseInt(header[1]);
		int cols = Integer.parseInt(header[0]);
		grid = new int[rows][];
		// each puzzle lists 12 words
		clues = new WordEntry[12];
		int z = 0;
		String[] words = lines[1].split(" ");
		// Reads 48 tokens in order: word, start column, start row and across flag; any flag other
		// than "1" means not across.
		for (int n=0; n<12; n++) {
			WordEntry e = new WordEntry();
			e.word = words[z++];
			e.startColumn = Integer.parseInt(words[z++]);
			e.startRow = Integer.parseInt(words[z++]);
			e.startAcross = words[z++].equals("1");
			clues[n] = e;
		}
		
		for (int n=0; n<rows; n++) {
			String[] cells = lines[n + 2].split(" ");
			grid[n] = new int[cols];
			int m = 0;
			for (String entry : cells) {
				// A "." cell becomes 0 and any other token becomes 1; a row with fewer tokens than
				// columns keeps 0 in its trailing cells.
				grid[n][m] = entry.equals(".") ? 0 : 1;
				m++;
			}
		}
	}

	public int[][] getGrid() {
		return grid;
	}

	public int getNumber() {
		return number;
	}

	public WordEntry[] getClues() {
		return clues;
	}
}
