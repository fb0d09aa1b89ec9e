/*
 * Keeps the player's sound switch, first-run flag, level and launch count. It starts from
 * first-launch defaults, loadFrom can overwrite them from a settings element, and toXml writes
 * them back as text. The level name stays in memory only and is not part of the XML.
 */
package com.lorlezo.crossywords.data;

import com.lorlezo.crossywords.util.XmlUtil;

import org.w3c.dom.Element;

public class Settings {
	private boolean soundEnabled, firstRun;
	private int startups, level;
	private String levelName;
	
	/**
	 * First-launch defaults: sound on, level 1, first run, one startup; they stay in place unless
	 * loadFrom is called.
	 */
	public Settings() {
		this.firstRun = true;
		this.soundEnabled = true;
		this.level = 1;
		this.startups = 1;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getStartups() {
		return startups;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}

	public void loadFrom(Element settings) {
		this.soundEnabled = XmlUtil.getChildBoolean("sound_enabled", settings);
		this.firstRun = XmlUtil.getChildBoolean("first_run", settings);
		this.level = XmlUtil.getChildInt("level", settings);
		this.startups = XmlUtil.getChildInt("startups", settings);
		// Counts the current launch: a stored 3 becomes 4, and toXml then writes 4 back.
		this.startups++;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	/**
	 * Uses the same four element names that loadFrom reads, so the values written match the values
	 * read.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<settings>");
		sb.append("<sound_enabled>" + soundEnabled + "</sound_enabled>");
		sb.append("<level>" + level + "</level>");
		sb.append("<first_run>" + firstRun + "</first_run>");
		sb.append("<startups>" + startups + "</startups>");
		sb.append("</settings>");
		return sb.toString();
	}
}
