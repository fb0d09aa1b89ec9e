package com.lorlezo.crossywords;

import static com.lorlezo.crossywords.Host.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.errors.ReportException;
import com.lorlezo.crossywords.media.MusicTrack;
import com.lorlezo.crossywords.media.SoundManager;
import com.lorlezo.crossywords.render.FontRenderer;
import com.lorlezo.crossywords.render.Glyph;
import com.lorlezo.crossywords.render.Rect;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.TextureAtlas;
import com.lorlezo.crossywords.render.TextureLoader;
import com.lorlezo.crossywords.storage.FileStorage;
import com.lorlezo.crossywords.storage.ResourceReader;
import com.lorlezo.crossywords.stubs.GlStandIn;
import com.lorlezo.crossywords.ui.DialogBox;
import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;
import com.lorlezo.crossywords.util.Localizer;
import com.lorlezo.crossywords.util.LogBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules the features rest on, class by class, on the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * JUnit builds a new instance for each test, so every field here starts fresh.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final LogBuffer log = new LogBuffer();
	private final FileStorage storage = new FileStorage(log);
	private final GL11 gl = GlStandIn.create();
	/**
	 * The batch gets 1024 as its first argument, and the font queues its text into it.
	 */
	private final SpriteBatch batch = new SpriteBatch(1024, gl);
	private final FontRenderer font = new FontRenderer(batch);
	private ResourceReader reader;
	private TextureAtlas atlas;

	@Before
	public void load() throws Exception {
		// The directory and asset manager must be set before the reader, font or atlas load
		// anything from storage.
		storage.setDirectory(app.getFilesDir());
		storage.setAssetManager(app.getAssets());
		reader = new ResourceReader(storage);
		font.loadFont(new TextureLoader(gl), storage);
		// Two TextureLoader classes are used: the render one for the font and atlas, and the media
		// one built from storage.
		atlas = new TextureAtlas(storage, new com.lorlezo.crossywords.media.TextureLoader(storage, gl), new TextureLoader(gl), new Localizer(null, reader));
	}

	private static Rect rect(int left, int top, int width, int height) {
		Rect r = new Rect();
		r.left = left;
		r.top = top;
		r.width = width;
		r.height = height;
		return r;
	}

	@Test
	public void wrapTextBreaksLinesAndPages() {
		// Null text still gives one empty page.
		assertArrayEquals(new String[] { "" }, font.wrapText(1, null, 20, rect(0, 0, 100, 100)));
		// At width 60 the two words need separate lines, and height 100 holds both on one page; at
		// height 40 the second word moves to a second page.
		assertArrayEquals(new String[] { "aaaa \nbbbb " }, font.wrapText(1, "aaaa bbbb", 20, rect(0, 0, 60, 100)));
		assertArrayEquals(new String[] { "aaaa ", "bbbb " }, font.wrapText(1, "aaaa bbbb", 20, rect(0, 0, 60, 40)));
		// '|' starts a new page, and the first page ends without a trailing space.
		assertEquals("one two", font.wrapText(1, "one two|three four", 20, rect(0, 0, 400, 100))[0]);
		// The word after "[image]" stays on the same line even though it does not fit in width 60.
		assertArrayEquals(new String[] { "aaaa [image]bbbbbbbb " }, font.wrapText(1, "aaaa [image]bbbbbbbb", 20, rect(0, 0, 60, 100)));
	}

	/** The x where flushText draws "A" in a 200-wide box at 100. */
	private float drawnAt(int alignment) {
		// The returned value is the float 12 places before the batch's vertex count, the x this
		// test checks; flush then empties the batch for the next call.
		font.queueText(1, 1, "A", 20, rect(100, 0, 200, 50), alignment, 0, 0, null);
		font.flushText();
		float[] vertices = field(batch, "vertices");
		float x = vertices[(int) field(batch, "vertexCount") - 12];
		batch.flush();
		return x;
	}

	@Test
	public void flushTextAlignsLeftRightAndCentre() {
		Map<Integer, Glyph>[] small = field(font, "smallGlyphs");
		// With an advance of 12, width is 15: right gives 300-15-5 = 280 and centre gives
		// 100+185/2 = 192, using integer division.
		int width = small[1].get((int) 'A').advanceX + 3;
		// Left alignment draws 5 px in from the box's left edge.
		assertEquals(105, drawnAt(0), 0);
		assertEquals(100 + 200 - width - 5, drawnAt(2), 0);
		assertEquals(100 + (200 - width) / 2, drawnAt(1), 0);
	}

	@Test
	public void aTapHitsAnEnabledButtonButAMoveDoesNot() {
		Sprite hint = new Sprite("gfx/game_screen/hint_button.png", atlas);
		hint.x = 56;
		hint.y = 531;
		// The third Pointer argument marks a move, which never counts as a tap, as does a point
		// outside the sprite or any point on a disabled sprite.
		assertTrue(PlacementCheck.isTapped(hint, new Pointer(60, 540, false)));
		assertFalse(PlacementCheck.isTapped(hint, new Pointer(60, 540, true)));
		assertFalse(PlacementCheck.isTapped(hint, new Pointer(200, 540, false)));
		hint.disabled = true;
		assertFalse(PlacementCheck.isTapped(hint, new Pointer(60, 540, false)));
	}

	@Test
	public void settingsSurviveTheFileAndCountTheStart() {
		// With no settings file, loadSettings returns null.
		assertNull(storage.loadSettings());
		Settings settings = new Settings();
		settings.setLevel(7);
		settings.setSoundEnabled(false);
		settings.setFirstRun(false);
		storage.saveSettings(settings);
		Settings read = new Settings();
		read.loadFrom(storage.loadSettings());
		assertEquals(7, read.getLevel());
		assertFalse(read.isSoundEnabled());
		assertFalse(read.isFirstRun());
		// Loading saved settings counts this start, so one saved start reads back as 2.
		assertEquals(2, read.getStartups());
	}

	@Test
	public void badSettingsAreLoggedAndTheLogIsAppendedThenCleared() throws Exception {
		File file = new File(app.getFilesDir(), "settings.xml");
		Files.writeString(file.toPath(), "<settings>");
		// Truncated XML gives null and writes "Failed to load file" to the log buffer.
		assertNull(storage.loadSettings());
		storage.appendLog();
		File logFile = new File(app.getFilesDir(), "log.txt");
		String written = Files.readString(logFile.toPath());
		assertTrue(written.contains("Failed to load file"));
		// appendLog empties the buffer after writing it, and a later call adds only new messages
		// after the earlier text.
		assertEquals("", log.getContents());
		log.logMessage("again");
		storage.appendLog();
		assertTrue(Files.readString(logFile.toPath()).startsWith(written));
		assertTrue(Files.readString(logFile.toPath()).endsWith("again\n"));
	}

	@Test
	public void zipEntriesAreFoundByExactName() throws Exception {
		// Entry names must match exactly; 9999.dat holds two numbers on its first line, and a
		// missing entry gives null.
		assertTrue(reader.readZipEntry("data/levels/en.zip", "9999.dat").matches("(?s)\\d+ \\d+\n.*"));
		assertNull(reader.readZipEntry("data/levels/en.zip", "0.dat"));
		try {
			// Unlike readZipEntry, readText throws ReportException for a missing file.
			reader.readText("data/none.txt");
			throw new AssertionError();
		} catch (ReportException expected) {
		}
	}

	@Test
	public void localizerTriesTheExactThenTheGeneralDictionary() {
		Localizer malay = new Localizer("ms_MY", reader);
		assertEquals("in", malay.getLanguage());
		// ms_MY finds the Malay dictionary, while fr_FR finds none, so its language is "" and text
		// comes back untranslated.
		assertEquals("Ketik skrin untuk ke halaman seterusnya.", malay.translate("Tap the screen to go to the next page."));
		Localizer french = new Localizer("fr_FR", reader);
		assertEquals("", french.getLanguage());
		assertEquals("Tap", french.translate("Tap"));
		Localizer escaped = new Localizer("xx", new ResourceReader(storage) {
			@Override
			public String readText(String path) {
				return "a\\=b=c\nd=e=f\n";
			}
		});
		// An escaped '=' stays in the key, backslash included; otherwise a line splits at its
		// first '=', so "d=e=f" maps "d" to "e=f" and "d=e" is returned unchanged.
		assertEquals("c", escaped.translate("a\\=b"));
		assertEquals("d=e", escaped.translate("d=e"));
	}

	@Test
	public void dialogAnswersYesNoAndBackAsNo() {
		DialogBox dialog = new DialogBox(atlas, font);
		dialog.show("Quit?", 2);
		assertTrue(dialog.visible);
		assertTrue(dialog.isYesNo());
		assertEquals(2, dialog.getQueryId());
		// A point outside the dialog leaves it open; 70,430 hits YES (result 1) and 290,430 hits
		// NO (result 0), and either one hides the dialog.
		dialog.update(new Pointer(-500, -500, false), false);
		assertTrue(dialog.visible);
		dialog.update(new Pointer(70, 430, false), false);
		assertEquals(1, dialog.result);
		assertFalse(dialog.visible);
		dialog.show("Quit?", 1);
		dialog.update(new Pointer(290, 430, false), false);
		assertEquals(0, dialog.result);
		dialog.show("Quit?", 1);
		dialog.result = 1;
		// A back press answers 0 even when result was already 1.
		dialog.update(new Pointer(-500, -500, false), true);
		assertEquals(0, dialog.result);
		try {
			// A query id of 0 is rejected.
			dialog.show("Quit?", 0);
			throw new AssertionError();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void soundOffMutesEffectsAndMusicStopsWhateverTheSetting() throws Exception {
		// Robolectric's MediaPlayer needs media info for each data source before the bells can
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Settings settings = new Settings();
		SoundManager sound = new SoundManager(app, settings, app.getAssets().list("sound"));
		List<?> played = field(shadowOf((SoundPool) field(sound, "soundPool")), "playedSounds");
		sound.playSound("sound/176727__yottasounds__pop.ogg");
		assertEquals(1, played.size());
		sound.playBells(true);
		// The bells start through the main looper, so it is idled before the check.
		Host.idle();
		MusicTrack bells = field(sound, "currentTrack");
		assertTrue(bells.isPlaying());
		settings.setSoundEnabled(false);
		sound.playSound("sound/176727__yottasounds__pop.ogg");
		// With sound off, playSound adds nothing to the played list, but stopMusic still stops the
		// bells.
		assertEquals(1, played.size());
		sound.stopMusic();
		assertFalse(bells.isPlaying());
	}
}
