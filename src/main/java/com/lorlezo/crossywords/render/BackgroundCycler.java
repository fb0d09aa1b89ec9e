/*
 * Builds ten vertical-gradient backgrounds as GL textures and cycles through them. The constructor
 * picks a colour pair for each slot, buildBackgrounds paints and uploads every slot, and next
 * advances the shared current index that getCurrent reads. getCurrent returns null until
 * buildBackgrounds has run.
 */
package com.lorlezo.crossywords.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.util.RandomUtil;

public class BackgroundCycler {

	/**
	 * Each row holds a top and a bottom colour as #RRGGBB strings; buildBackgrounds reads two hex
	 * digits per channel at fixed offsets.
	 */
	private static final String GRADIENT_COLORS[][] = {
		{"#72C6EF", "#004E8F"}, {"#B79891", "#94716B"}, {"#BBD2C5", "#536976"}, {"#AA076B", "#61045F"}, {"#24C6DC", "#514A9D"},
		{"#C04848", "#480048"}, {"#4B6CB7", "#182848"}, {"#A73737", "#7A2828"}, {"#ADD100", "#7B920A"}, {"#F0C27B", "#4B1248"}, 
		{"#9D50BB", "#6E48AA"}, {"#52C234", "#061700"}, {"#73C8A9", "#373B44"}, {"#FFA17F", "#00223E"}, {"#43CEA2", "#185A9D"}, 
		{"#6441A5", "#2A0845"}, {"#00BF8F", "#001510"}, {"#F1F2B5", "#135058"}, {"#BA8B02", "#181818"}, {"#CCCCB2", "#757519"}, 
		{"#673AB7", "#512DA8"}, {"#2980B9", "#2C3E50"}, {"#4B79A1", "#283E51"}, {"#BDC3C7", "#2C3E50"}, {"#4ECDC4", "#556270"}, 
		{"#E8CBC0", "#636FA4"}, {"#43C6AC", "#191654"}, {"#44A08D", "#093637"}, {"#C33764", "#1D2671"}, {"#C0392B", "#8E44AD"}, 
		{"#A8C0FF", "#3F2B96"}, {"#AD5389", "#3C1053"}, {"#00B4DB", "#0083B0"}, {"#C31432", "#240B36"}, {"#BDC3C7", "#2C3E50"},
		{"#36B1C7", "#960B33"}, {"#B5B9FF", "#2B2C49"}, {"#9FA0A8", "#5C7852"}
	};
	
	private final GlyphBatch backgrounds[];
	private final int pickedIndices[];
	private int current;

	public BackgroundCycler() {
		pickedIndices = new int[10];
		backgrounds = new GlyphBatch[10];
		for (int n = 0; n < 10; n++) {
			pickedIndices[n] = RandomUtil.nextInt(GRADIENT_COLORS.length);
		}
	}
	
	public void buildBackgrounds(Registry registry) {
		Paint paint = new Paint();
		for (int n = 0; n < 10; n++) {
			Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			
			String c1 = GRADIENT_COLORS[pickedIndices[n]][0];
			String c2 = GRADIENT_COLORS[pickedIndices[n]][1];
			
			// Channels stay floats so the small per-row steps add up; each row truncates them to
			// int. Example: top red 0x72 is 114 and bottom red 0x00 is 0, so the step is -114/800
			// = -0.1425 and row 799 gets about 0.14, drawn as 0.
			float r = Integer.parseInt(c1.substring(1, 3), 16);
			float g = Integer.parseInt(c1.substring(3, 5), 16);
			float b = Integer.parseInt(c1.substring(5, 7), 16);
			
			// Per-line colour step from the top colour to the bottom colour.
			float r2 = Integer.parseInt(c2.substring(1, 3), 16) - r;
			float g2 = Integer.parseInt(c2.substring(3, 5), 16)  - g;
			float b2 = Integer.parseInt(c2.substring(5, 7), 16)  - b;
			r2/=800;
			g2/=800;
			b2/=800;
			
			for (int y = 0; y < 800; y++) {
				paint.setARGB(255, (int) r, (int) g, (int) b);
				canvas.drawLine(0.0f, y, 480.0f, y, paint);
				r+=r2;
				g+=g2;
				b+=b2;
			}
			Glyph region = new Glyph();
			region.x = 0;
			region.y = 0;
			region.width = bmp.getWidth();
			region.height = bmp.getHeight();
			region.coordX1 = 0;
			region.coordY1 = 0;
			region.coordX2 = 1.0f;
			region.coordY2 = 1.0f;
			// upload recycles bmp, so the bitmap is not used after this call.
			region.textureId = registry.getTextureLoader().upload(bmp);
			backgrounds[n] = new GlyphBatch(region);
		}
	}
	
	public GlyphBatch getCurrent() {
		return backgrounds[current];
	}
	
	/**
	 * Wraps from slot 9 back to 0, so current stays a valid index into backgrounds.
	 */
	public void next() {
		current++;
		if (current >= 10) {
			current = 0;
		}
	}
}
