/*
 * Holds one puzzle word with its start position and its current position, direction and placement
 * flags; equality and hashing use only the word text.
 */
package com.lorlezo.crossywords.grid;

public class WordEntry {
	public String word;
	public boolean startAcross;
	public boolean placedAcross;
	public boolean matches;
	public int startColumn;
	public int startRow;
	public int column;
	public int row;
	public boolean placed;
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof WordEntry)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		final String otherWord = ((WordEntry) obj).word;
		return otherWord != null ? otherWord.equals(word) : false; 
	}

	@Override
	public int hashCode() {
		return word == null ? 0 : word.hashCode();
	}

	
}
