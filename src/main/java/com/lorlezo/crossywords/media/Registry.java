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

/**
 * Shared holder for the game's services. Only the input state and settings are fixed at
 * construction; every other field is null until its setter runs, and each getter returns whatever
 * its setter last stored. Nothing here checks for null.
 */
public class Registry {
	private SoundManager soundManager;
	private TextureLoader textureLoader;
	private Params params;
	private BoundsQueue preferences;
	private ListCache puzzleStore;
	private FontRenderer gameState;
	private ObjectPool assets;
	private BackgroundCycler board;
	private Localizer viewport;
	private TextureAtlas session;
	/**
	 * Fully qualified because this package has its own TextureLoader class, which the
	 * textureLoader field uses.
	 */
	private com.lorlezo.crossywords.render.TextureLoader progress;
	private ResourceReader renderer;
	private DialogBox textRenderer;
	private LogBuffer uiLayout;	
	private WordGrid sprites;
	private TextWriter dialogs;
	private FileStorage renderState;
	private ItemList itemList;	
	/**
	 * Final and set only by the constructor, so these two can never be null-swapped later.
	 */
	private final InputState appContext;
	private final Settings device;
	
	public Registry(InputState context, Settings device) {
		this.appContext = context;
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
	
	public void setSession(TextureAtlas session) {
		this.session = session;
	}
	
	/**
	 * Takes the render package's TextureLoader, not the one in this package.
	 */
	public void setProgress(
			com.lorlezo.crossywords.render.TextureLoader progress) {
		this.progress = progress;
	}
	
	public void setTextureLoader(TextureLoader textureLoader) {
		this.textureLoader = textureLoader;
	}
	
	public void setPreferences(BoundsQueue preferences) {
		this.preferences = preferences;
	}
	
	public ResourceReader getRenderer() {
		return renderer;
	}

	public ObjectPool getAssets() {
		return assets;
	}
	
	public DialogBox getTextRenderer() {
		return textRenderer;
	}
	
	public FontRenderer getGameState() {
		return gameState;
	}

	public InputState getAppContext() {
		return appContext;
	}

	public WordGrid getSprites() {
		return sprites;
	}

	public BackgroundCycler getBoard() {
		return board;
	}

	public Localizer getViewport() {
		return viewport;
	}

	public FileStorage getRenderState() {
		return renderState;
	}

	public TextWriter getDialogs() {
		return dialogs;
	}
	
	public Settings getDevice() {
		return device;
	}
	
	public SoundManager getSoundManager() {
		return soundManager;
	}

	public TextureAtlas getSession() {
		return session;
	}
	
	public com.lorlezo.crossywords.render.TextureLoader getProgress() {
		return progress;
	}

	public BoundsQueue getPreferences() {
		return preferences;
	}
	
	public void setPuzzleStore(ListCache puzzleStore) {
		this.puzzleStore = puzzleStore;		
	}

	public void setRenderer(ResourceReader renderer) {
		this.renderer = renderer;
	}

	public void setUiLayout(LogBuffer uiLayout) {
		this.uiLayout = uiLayout;
	}

	public void setAssets(ObjectPool assets) {
		this.assets = assets;
	}

	public void setTextRenderer(DialogBox textRenderer) {
		this.textRenderer = textRenderer;
	}

	public void setGameState(FontRenderer gameState) {
		this.gameState = gameState;
	}

	public void setSprites(WordGrid sprites) {
		this.sprites = sprites;
	}

	public void setBoard(BackgroundCycler board) {
		this.board = board;
	}

	public void setViewport(Localizer viewport) {
		this.viewport = viewport;
	}
	
	public void setItemList(ItemList itemList) {
		this.itemList = itemList;
	}
	
	public void setRenderState(FileStorage renderState) {
		this.renderState = renderState;
	}
}
