package com.lorlezo.crossywords.data;

import com.lorlezo.crossywords.grid.WordEntry;

public class PuzzleData {
	private final int[][] grid;
	private final WordEntry[] clues;
	private final int size;
	
	public PuzzleData(String data, int size) {
		this.size = size;
		String[] ch = data.split("\n");
		String[] header = ch[0].split(" ");
		int rows = Integer.parseInt(header[1]);
		int cols = Integer.parseInt(header[0]);
		grid = new int[rows][];
		// each puzzle lists 12 words
		clues = new WordEntry[12];
		int z = 0;
		String[] word = ch[1].split(" ");
		for (int n=0; n<12; n++) {
			WordEntry e = new WordEntry();
			e.word = word[z++];
			e.startColumn = Integer.parseInt(word[z++]);
			e.startRow = Integer.parseInt(word[z++]);
			// Only "1" means across. Any other token means down.
			e.startAcross = word[z++].equals("1");
			clues[n] = e;
		}
		
		for (int n=0; n<rows; n++) {
			String[] data2 = ch[n + 2].split(" ");
			grid[n] = new int[cols];
			int m = 0;
			for (String entry : data2) {
				// "." is an empty cell (0) and any other token is filled (1). A row line must not
				// hold more than cols tokens, and fewer leave the trailing cells 0.
				grid[n][m] = entry.equals(".") ? 0 : 1;
				m++;
			}
		}
	}

	public int[][] getGrid() {
		return grid;
	}

	public int getSize() {
		return size;
	}

	public WordEntry[] getClues() {
		return clues;
	}
}
