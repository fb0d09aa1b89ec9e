/*
 * Acts as a shared holder for the game's services. The input state and device settings are fixed
 * by the constructor, and every other service is set later through a setter and read back through
 * a getter. A getter returns null until its setter has run. Screen's constructor reads the atlas,
 * font, localizer, sound manager and dialog box from here, so those setters must be called before
 * any screen that loads the atlas is built.
 */
package com.lorlezo.crossywords.media;

import com.lorlezo.crossywords.data.InputState;
import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.grid.WordGrid;
import com.lorlezo.crossywords.level.BoundsQueue;
import com.lorlezo.crossywords.render.BackgroundCycler;
import com.lorlezo.crossywords.render.FontRenderer;
import com.lorlezo.crossywords.render.ListCache;
import com.lorlezo.crossywords.render.ObjectPool;
import com.lorlezo.crossywords.render.TextureAtlas;
import com.lorlezo.crossywords.storage.FileStorage;
import com.lorlezo.crossywords.storage.ResourceReader;
import com.lorlezo.crossywords.text.TextWriter;
import com.lorlezo.crossywords.ui.DialogBox;
import com.lorlezo.crossywords.util.Localizer;
import com.lorlezo.crossywords.util.LogBuffer;

public class Registry {
	private SoundManager soundManager;
	/**
	 * Typed as this package's TextureLoader, the one that caches GL textures by asset path.
	 */
	private TextureLoader textureCache;
	private Params params;
	private BoundsQueue touchQueue;
	private ListCache listCache;
	private FontRenderer font;
	private ObjectPool pool;
	private BackgroundCycler backgrounds;
	private Localizer localizer;
	private TextureAtlas atlas;
	/**
	 * Fully qualified because this package has its own TextureLoader class, which the
	 * textureCache field uses.
	 */
	private com.lorlezo.crossywords.render.TextureLoader textureLoader;
	private ResourceReader resourceReader;
	private DialogBox dialogBox;
	private LogBuffer logBuffer;	
	private WordGrid grid;
	private TextWriter dialogs;
	private FileStorage storage;
	private ItemList itemList;	
	/**
	 * Final and set only in the constructor, so unlike the other services it cannot be replaced
	 * later.
	 */
	private final InputState inputState;
	private final Settings device;
	
	public Registry(InputState inputState, Settings device) {
		this.inputState = inputState;
		this.device = device;
	}
	
	public void setDialogs(TextWriter dialogs) {
		this.dialogs = dialogs;
	}
	
	public void setParams(Params params) {
		this.params = params;
	}
	
	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}
	
	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
	}
	
	public void setTextureLoader(
			com.lorlezo.crossywords.render.TextureLoader textureLoader) {
		this.textureLoader = textureLoader;
	}
	
	/**
	 * Takes the media-package loader, unlike setTextureLoader, which takes the render one.
	 */
	public void setTextureCache(TextureLoader textureCache) {
		this.textureCache = textureCache;
	}
	
	public void setTouchQueue(BoundsQueue touchQueue) {
		this.touchQueue = touchQueue;
	}
	
	/**
	 * Screen.loadLevel reads level data through this reader, so it has to be set before any level
	 * loads.
	 */
	public ResourceReader getResourceReader() {
		return resourceReader;
	}

	public ObjectPool getPool() {
		return pool;
	}
	
	public DialogBox getDialogBox() {
		return dialogBox;
	}
	
	public FontRenderer getFont() {
		return font;
	}

	public InputState getInputState() {
		return inputState;
	}

	public WordGrid getGrid() {
		return grid;
	}

	/**
	 * CreditsScreen.enter takes its background from getCurrent on this object.
	 */
	public BackgroundCycler getBackgrounds() {
		return backgrounds;
	}

	public Localizer getLocalizer() {
		return localizer;
	}

	public FileStorage getStorage() {
		return storage;
	}

	/**
	 * Screen.drawFrame calls isActive on this every frame, so it must be set before a frame is
	 * drawn.
	 */
	public TextWriter getDialogs() {
		return dialogs;
	}
	
	public Settings getDevice() {
		return device;
	}
	
	public SoundManager getSoundManager() {
		return soundManager;
	}

	public TextureAtlas getAtlas() {
		return atlas;
	}
	
	public com.lorlezo.crossywords.render.TextureLoader getTextureLoader() {
		return textureLoader;
	}

	/**
	 * CreditsScreen drains this queue once per update to get a touch position.
	 */
	public BoundsQueue getTouchQueue() {
		return touchQueue;
	}
	
	public void setListCache(ListCache listCache) {
		this.listCache = listCache;		
	}

	public void setResourceReader(ResourceReader resourceReader) {
		this.resourceReader = resourceReader;
	}

	public void setLogBuffer(LogBuffer logBuffer) {
		this.logBuffer = logBuffer;
	}

	public void setPool(ObjectPool pool) {
		this.pool = pool;
	}

	public void setDialogBox(DialogBox dialogBox) {
		this.dialogBox = dialogBox;
	}

	public void setFont(FontRenderer font) {
		this.font = font;
	}

	public void setGrid(WordGrid grid) {
		this.grid = grid;
	}

	public void setBackgrounds(BackgroundCycler backgrounds) {
		this.backgrounds = backgrounds;
	}

	public void setLocalizer(Localizer localizer) {
		this.localizer = localizer;
	}
	
	public void setItemList(ItemList itemList) {
		this.itemList = itemList;
	}
	
	public void setStorage(FileStorage storage) {
		this.storage = storage;
	}
}
