/*
 * Loads glyph atlases and draws text with them. loadFont must run first, because it builds the
 * per-layer glyph maps and the shared GlyphBatch that every other call uses. Callers add text with
 * queueText, and flushText then lays out and draws the whole queue. For each line, flushText picks
 * an alignment offset and calls drawText. wrapText uses the same glyph widths to break a string
 * into lines and pages before it is queued.
 */
package com.lorlezo.crossywords.render;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.lorlezo.crossywords.storage.FileStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontRenderer {
	/**
	 * Indexed by the JSON "id" value, which loadFont treats as the layer, and mapping character
	 * codes to glyphs; size 20 uses small, 40 large and any other size normal, while extraGlyphs
	 * only gets empty maps.
	 */
	private Map<Integer, Glyph>[] smallGlyphs, normalGlyphs, largeGlyphs, extraGlyphs;
	/**
	 * One quad refilled with setGlyph before each character is drawn.
	 */
	private GlyphBatch batch;
	private final int layerCount = 5, defaultSpacing = 3;
	/**
	 * Queue of 60 slots; queueText drops any entry past 60 until flushText empties the queue.
	 */
	private final Clue[] textEntries;
	/**
	 * maxQueued keeps the highest queuedCount reached so far.
	 */
	private int queuedCount, maxQueued;
	private final SpriteBatch renderer;
	/**
	 * Fraction of atlas entries processed, from 0 to 1, written under the class lock.
	 */
	private static double loadProgress;
	
	public FontRenderer(SpriteBatch renderer) {
		this.renderer = renderer;
		textEntries = new Clue[60];
	}

	/**
	 * Draws one line from drawX to the right, skipping characters without a glyph. Type chooses
	 * the colour: 0 black, 2, 3 and 4 fixed colours, any other value white. The colour is given on
	 * a 0 to 255 scale with alpha 1.
	 */
	private void drawText(int layer, int type, String text, int textSize, int drawX, int drawY, float alpha) {
		Map<Integer, Glyph> glyphs;
		
		switch (textSize) {
		case 20:
			glyphs = smallGlyphs[layer];
			break;
		case 40:
			glyphs = largeGlyphs[layer];
			break;
		default:
			glyphs = normalGlyphs[layer];
			break;
		}
		
		float r, g, b;
		
		switch (type) {
		case 0:
			r = 0;
			g = 0;
			b = 0;
			break;
		case 2:
			r = 212;
			g = 0;
			b = 80;
			break;
		case 3:
			r = 102;
			g = 187;
			b = 106;
			break;
		case 4:
			r = 66;
			g = 165;
			b = 245;
			break;
		default:
			r = 255;
			g = 255;
			b = 255;
			break;
		}
		
		for (int n=0; n<text.length(); n++) {
			int c = text.charAt(n);
			Glyph g1 = glyphs.get(c);
			if (g1 == null) {
				continue;
			}
			batch.setGlyph(g1);
			renderer.setColor(r, g, b, 1);
			renderer.draw(batch, (g1.offsetX + drawX), (g1.offsetY + drawY));
			// With advanceX 10 and spacing 3, the next glyph starts 13 pixels further right.
			drawX += (g1.advanceX + defaultSpacing);
		}
	}
	
	/**
	 * Stores the arguments as one entry in the next free slot; calls after the 60th are ignored
	 * until flushText runs.
	 */
	public void queueText(int layer, int type, String text, int textSize, Rect bounds, int alignment, int vertAlignment, float alpha, Rect clip) {
		if (queuedCount >= textEntries.length) {
			return;
		}
		queuedCount++;
		textEntries[queuedCount - 1] = new Clue(layer, type, text, textSize, bounds, alignment, vertAlignment, alpha, clip);
		if (queuedCount > maxQueued) {
			maxQueued = queuedCount;
		}
	}
	
	/**
	 * Returns pages: lines within a page are joined by '\n', and pages split wherever a '|' lands
	 * in the text. Words are placed greedily in bounds.width minus 10. A word that would reach
	 * that width starts a new line, or a new page if that line would pass bounds.height. A null
	 * text gives one empty page.
	 */
	public String[] wrapText(int layer, String text, int textSize, Rect bounds) {
		if (text == null) {
			return new String[] { "" };
		}
		
		Map<Integer, Glyph> glyphs;
		
		switch (textSize) {
		case 20:
			glyphs = smallGlyphs[layer];
			break;
		case 40:
			glyphs = largeGlyphs[layer];
			break;
		default:
			glyphs = normalGlyphs[layer];
			break;
		}
		
		int x = 0, y = 0, maxWidth = bounds.width;
		
		StringBuilder sb = new StringBuilder();
		String[] tok = text.split(" ");
		// Needs a space glyph in the chosen map; each word that ends without a line break is
		// followed by one space of this width.
		int spaceAdvance = glyphs.get(32).advanceX + defaultSpacing;
		// Line height is the font size plus 5, e.g. 25 for size 20.
		int lh = textSize + 5;
		boolean lineBreak = false;
		int numLineBreaks = 0;
		maxWidth -= 10;
		
		for (String s : tok) {
			int advance = 0;
			lineBreak = false;
			
			for (int n=0; n<s.length(); n++) {
				char c = s.charAt(n);
				// A '|' in a word stays in the text, so the page splits there, and the pen resets
				// after the word; each '\n' moves one line down after the word.
				if (c == '|') {
					lineBreak = true;
				} else if (c == '\n') {
					numLineBreaks++;
				} else {
					Glyph g = glyphs.get((int) c);
					if (g == null) {
						continue;
					}
					advance += g.advanceX + defaultSpacing;
				}
			}
			
			// Words starting with "[image]" never wrap, and a word on an empty line is kept even
			// if too wide. With width 200 the limit is 190, so x 150 plus a 45-pixel word gives
			// 195 and wraps.
			if ((x + advance) >= maxWidth && s.startsWith("[image]") == false) {
				if (x > 0) {
					y += lh;
					// If one more line would not fit in the height, the text moves to a new page
					// instead.
					if (y + lh > bounds.height) {
						sb.append("|");
						y = x = 0;
					} else {
						sb.append("\n");
						x = 0;
					}
				}
			}
			
			sb.append(s);
			
			if (lineBreak == true) {
				x = y = 0;
			} else {
				// Each counted '\n' moves down one line; if the page runs out, a page break is
				// appended and the remaining count is dropped, and no space follows such a word.
				if (numLineBreaks > 0) {
					for (int n=0; n<numLineBreaks; n++) {
						y += lh;
						if (y + lh > bounds.height) {
							sb.append("|");
							x = y = 0;
							break;
						} else {
							x = 0;
						}
					}
				} else {
					sb.append(" ");
					x += advance + spaceAdvance;
				}
			}
			numLineBreaks = 0;
		}
		
		// The pipe is escaped because split takes a regular expression.
		return sb.toString().split("\\|");
	}
	
	/**
	 * Draws every queued entry. An entry's alpha also works as a line-spacing switch.
	 */
	public void flushText() {
		int width = 0, offset;
		int x2 = 0, y2;
		
		for (int n=0; n<queuedCount; n++) {
			// Empty slots and null text are skipped; each '\n'-separated piece is drawn as its own
			// line.
			if (textEntries[n] == null || textEntries[n].text == null) {
				continue;
			}
			
			Rect clip = textEntries[n].clip;
			if (clip != null) {
				// Clipping is switched on for this entry only and switched off after its lines are
				// drawn.
				renderer.enableScissor(clip.left, clip.top, clip.width, clip.height);
			}
			
			int lh = textEntries[n].textSize + 5;
			String text = textEntries[n].text;
			String[] tok = text.split("\n");
			Map<Integer, Glyph> glyphs;
			
			switch (textEntries[n].textSize) {
			case 20:
				glyphs = smallGlyphs[textEntries[n].layer];
				break;
			case 40:
				glyphs = largeGlyphs[textEntries[n].layer];
				break;
			default:
				glyphs = normalGlyphs[textEntries[n].layer];
				break;
			}
			y2 = textEntries[n].bounds.top;
			
			// vertAlignment 0 sets the top with a 5-pixel margin, 1 centres, and any other value
			// sets the bottom. For example, 3 lines at size 20 make a 75-pixel block, so in a 200
			// box the offset is (200-75)/2 = 62.
			if (textEntries[n].vertAlignment == 0) {
				y2 += 5;
			} else if (textEntries[n].vertAlignment == 1) {
				offset = tok.length * lh;
				// With a nonzero alpha the block height shrinks before centring; the int result
				// truncates, so 75 becomes 56.
				if (textEntries[n].alpha != 0) {
					offset *= 0.75;
				}
				offset = (textEntries[n].bounds.height - offset) / 2;
				y2 = textEntries[n].bounds.top + offset;
			} else {
				offset = tok.length * lh;
				// Bottom alignment uses the full line height: a 200 box at top 0 with 3 lines of
				// 25 starts at 200 - 75 - 5 = 120.
				y2 = textEntries[n].bounds.top + textEntries[n].bounds.height - offset - 5;
			}
			
			for (String s : tok) {
				width = 0;
				
				// Widths are summed the same way drawText advances, so the alignment offset
				// matches what is drawn.
				for (int m=0; m<s.length(); m++) {
					int cc = s.charAt(m);
					Glyph glyph = glyphs.get(cc);
					if (glyph == null) {
						continue;
					}
					width += glyph.advanceX + defaultSpacing;
					if (width > x2) {
						x2 = width;
					}
				}
				
				// alignment 0 aligns left with a 5-pixel margin, 2 aligns right with a 5-pixel
				// margin, and any other value centres.
				if (textEntries[n].alignment == 0) {
					offset = textEntries[n].bounds.left + 5;
				} else if (textEntries[n].alignment == 2) {
					// For example, left 10, width 200 and an 80-pixel line give 10 + 200 - 80 - 5
					// = 125.
					offset = textEntries[n].bounds.left + textEntries[n].bounds.width - width - 5;
				} else {
					offset = textEntries[n].bounds.left + (textEntries[n].bounds.width - width) / 2;
				}
				drawText(textEntries[n].layer, textEntries[n].type, s, textEntries[n].textSize, offset, y2, textEntries[n].alpha);
				// A nonzero alpha packs lines to 0.75 of the line height.
				y2 = (int) (y2 + ((textEntries[n].alpha != 0) ? (lh * 0.75) : lh));
			}
			
			// Clears the slot so the entry is drawn once; queuedCount goes back to 0 after the
			// loop.
			textEntries[n] = null;
			if (clip != null) {
				renderer.disableScissor();
			}
		}
		queuedCount = 0;
	}
	
	/**
	 * Reads the whole atlas description and parses it as JSON with a "texture" array. Each element
	 * becomes a Glyph filed by layer id, font size and character code. An id outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void loadFont(TextureLoader loader, FileStorage storage) throws IOException, JSONException {
		smallGlyphs = new HashMap[layerCount];
		normalGlyphs = new HashMap[layerCount];
		largeGlyphs = new HashMap[layerCount];
		extraGlyphs = new HashMap[layerCount];
		for (int n=0; n<layerCount; n++) {
			smallGlyphs[n] = new HashMap<Integer, Glyph>();
			normalGlyphs[n] = new HashMap<Integer, Glyph>();
			largeGlyphs[n] = new HashMap<Integer, Glyph>();
			extraGlyphs[n] = new HashMap<Integer, Glyph>();
		}
		batch = new GlyphBatch();
		String text = "gfx/font_atlas_coords.xml";
		InputStream inputStream = storage.getAssetManager().open(text);
		// Reads the stream 1 KB at a time into a buffer that starts at 512 KB, until read returns
		// -1.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(512 * 1024);
		int count, amount = 1024;
		byte []buff = new byte[amount];
		while ((count = inputStream.read(buff, 0, amount)) != -1) {
			byteOut.write(buff, 0, count);
		}
		inputStream.close();
		buff = byteOut.toByteArray();
		
		// The bytes are decoded with the platform default charset.
		JSONObject obj = new JSONObject(new String(buff));
		JSONArray arr = obj.getJSONArray("texture");
		Map<Integer, Integer> cache = new HashMap<>();
		
		for (int n=0; n<arr.length(); n++) {
			JSONObject o = (JSONObject) arr.get(n);
			// amount and count are reused here: amount holds the layer index and count holds the
			// atlas number.
			amount = o.getInt("id");
			count = o.getInt("atlasID");
			int character = o.getInt("character");
			int fontSize = o.getInt("size");
			int x = o.getInt("x"), y = o.getInt("y");
			int width = o.getInt("w"), height = o.getInt("h");
			int offsetX = o.getInt("offsetX"), offsetY = o.getInt("offsetY");
			int advanceX = o.getInt("advanceX");
			float coordX1 = (float) o.getDouble("coordX1"), coordY1 = (float) o.getDouble("coordY1");
			float coordX2 = (float) o.getDouble("coordX2"), coordY2 = (float) o.getDouble("coordY2");
			Glyph glyph = new Glyph();
			glyph.x = x;
			glyph.y = y;
			glyph.width = width;
			glyph.height = height;
			glyph.offsetX = offsetX;
			glyph.offsetY = offsetY;
			glyph.advanceX = advanceX;
			glyph.coordX1 = coordX1;
			glyph.coordY1 = coordY1;
			glyph.coordX2 = coordX2;
			glyph.coordY2 = coordY2;
			// Each atlas image becomes a texture only once; later glyphs from the same atlas reuse
			// the id stored in the cache.
			Integer bank = cache.get(count);
			if (bank != null) {
				glyph.textureId = bank;
			} else {
				bank = loader.loadTexture(storage.getAssetManager().open("gfx/font_atlas_" + count + ".png"), false);
				cache.put(count, bank);
				glyph.textureId = bank;
			}
			switch (fontSize) {
			case 20:
				smallGlyphs[amount].put(character, glyph);
				break;
			case 40:
				largeGlyphs[amount].put(character, glyph);
				break;
			default:
				normalGlyphs[amount].put(character, glyph);
				break;
			}
			// Inside the loop progress reaches (length-1)/length, e.g. 0.75 for 4 entries, and the
			// final call sets it to 1.
			setLoadProgress(n / (double) arr.length());
		}
		setLoadProgress(1);
	}
	
	public static synchronized void setLoadProgress(double p) {
		loadProgress = p;
	}
}
