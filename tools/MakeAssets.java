import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Makes the placeholder assets under src/main/assets: the sprite atlas, the font atlas, levels 1
 * to 9999 and the sounds. Run from the project root: java -Djava.awt.headless=true tools/MakeAssets.java
 * It needs Debian's fonts-dejavu-core, diceware (its word list) and sox (with Ogg Vorbis).
 */
public class MakeAssets {
	static final String OUT = "src/main/assets/";
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	static final String BOLD = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
	static final DecimalFormat DEC = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
	static final int PAGE = 1024;

	public static void main(String[] args) throws Exception {
		new File(OUT + "gfx").mkdirs();
		atlas();
		fontAtlas();
		levels();
		sounds();
	}

	/** An image: one solid shape in a colour, with an optional centred word. */
	static BufferedImage image(int w, int h, Color fill, String word, Color ink, boolean round) throws Exception {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (fill != null) {
			g.setColor(fill);
			if (round) {
				g.fillOval(0, 0, w, h);
			} else {
				g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4);
			}
		}
		if (word != null) {
			String[] lines = word.split("\n");
			float size = h * 0.6f / lines.length;
			Font font = Font.createFont(Font.TRUETYPE_FONT, new File(BOLD));
			FontMetrics fm;
			do {
				g.setFont(font.deriveFont(size));
				fm = g.getFontMetrics();
				size -= 1;
			} while (widest(fm, lines) > w * 0.9 && size > 6);
			g.setColor(ink);
			int top = (h - lines.length * fm.getHeight()) / 2 + fm.getAscent();
			for (int n = 0; n < lines.length; n++) {
				g.drawString(lines[n], (w - fm.stringWidth(lines[n])) / 2, top + n * fm.getHeight());
			}
		}
		g.dispose();
		return im;
	}

	static int widest(FontMetrics fm, String[] lines) {
		int most = 0;
		for (String s : lines) {
			most = Math.max(most, fm.stringWidth(s));
		}
		return most;
	}

	/** Packs images into pages, row by row; returns one entry a name: page, x, y. */
	static Map<String, int[]> pack(Map<String, BufferedImage> images, List<BufferedImage> pages) {
		Map<String, int[]> places = new LinkedHashMap<>();
		int x = 0, y = 0, rowHeight = 0;
		BufferedImage page = null;
		for (Map.Entry<String, BufferedImage> e : images.entrySet()) {
			BufferedImage im = e.getValue();
			if (x + im.getWidth() > PAGE) {
				x = 0;
				y += rowHeight + 1;
				rowHeight = 0;
			}
			if (page == null || y + im.getHeight() > PAGE) {
				page = new BufferedImage(PAGE, PAGE, BufferedImage.TYPE_INT_ARGB);
				pages.add(page);
				x = y = rowHeight = 0;
			}
			page.createGraphics().drawImage(im, x, y, null);
			places.put(e.getKey(), new int[] { pages.size() - 1, x, y });
			x += im.getWidth() + 1;
			rowHeight = Math.max(rowHeight, im.getHeight());
		}
		return places;
	}

	static String coords(int x, int y, int w, int h) {
		return "\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h + ",\"coordX1\":" + DEC.format(x / (double) PAGE)
				+ ",\"coordY1\":" + DEC.format(y / (double) PAGE) + ",\"coordX2\":" + DEC.format((x + w) / (double) PAGE)
				+ ",\"coordY2\":" + DEC.format((y + h) / (double) PAGE);
	}

	static byte[] png(BufferedImage im) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** The sprite atlas is stored with every byte one higher, as TextureAtlas takes one off. */
	static void write(String path, byte[] data, boolean shifted) throws Exception {
		if (shifted) {
			for (int n = 0; n < data.length; n++) {
				data[n]++;
			}
		}
		Files.write(Path.of(OUT + path), data);
	}

	static void atlas() throws Exception {
		Color white = Color.WHITE, black = Color.BLACK, grey = new Color(120, 120, 120), green = new Color(46, 125, 50);
		Color red = new Color(198, 40, 40), blue = new Color(21, 101, 192), amber = new Color(255, 179, 0);
		Map<String, BufferedImage> im = new LinkedHashMap<>();
		for (int n = 0; n < 8; n++) {
			Color shade = new Color(255, 255, 255, 95 + n * 20);
			im.put("gfx/ui/progress_throbber0" + n + ".png", image(32, 32, shade, null, null, true));
			im.put("gfx/dialog_box/large_progress_throbber0" + n + ".png", image(64, 64, shade, null, null, true));
		}
		im.put("gfx/dialog_box/dialog_box.png", image(430, 200, new Color(13, 71, 161), null, null, false));
		im.put("gfx/dialog_box/ok_button.png", image(150, 60, green, "OK", white, false));
		im.put("gfx/dialog_box/yes_button.png", image(150, 60, green, "YES", white, false));
		im.put("gfx/dialog_box/no_button.png", image(150, 60, red, "NO", white, false));
		im.put("gfx/title_screen/summation.png", image(190, 180, new Color(255, 238, 88), "CROSSY\nWORDS", black, false));
		im.put("gfx/title_screen/play_button.png", image(206, 100, green, "PLAY", white, false));
		im.put("gfx/title_screen/options_button.png", image(206, 100, blue, "OPTIONS", white, false));
		im.put("gfx/title_screen/rate_button.png", image(206, 100, amber, "RATE", black, false));
		im.put("gfx/title_screen/exit_button.png", image(206, 100, red, "EXIT", white, false));
		im.put("gfx/options_screen/options_image.png", image(222, 130, new Color(255, 238, 88), "OPTIONS", black, false));
		im.put("gfx/options_screen/sound_on_button.png", image(206, 100, green, "SOUND ON", white, false));
		im.put("gfx/options_screen/sound_off_button.png", image(206, 100, grey, "SOUND OFF", white, false));
		im.put("gfx/options_screen/how_to_play_button.png", image(206, 100, new Color(106, 27, 154), "HOW TO PLAY", white, false));
		im.put("gfx/options_screen/back_button.png", image(206, 100, new Color(230, 81, 0), "BACK", white, false));
		im.put("gfx/options_screen/credits_button.png", image(65, 65, new Color(0, 121, 107), "CREDITS", white, false));
		im.put("gfx/options_screen/help_button.png", image(65, 65, blue, "HELP", white, false));
		im.put("gfx/game_screen/cell.png", image(32, 32, white, null, null, false));
		for (int n = 0; n < 26; n++) {
			im.put("gfx/game_screen/letter_" + n + ".png", image(32, 32, null, String.valueOf((char) ('A' + n)), black, false));
		}
		im.put("gfx/game_screen/word_panel.png", image(480, 190, new Color(255, 255, 255, 40), null, null, false));
		im.put("gfx/game_screen/hint_button.png", image(70, 70, amber, "HINT", black, false));
		im.put("gfx/game_screen/hint_button_disabled.png", image(70, 70, grey, "HINT", new Color(210, 210, 210), false));
		im.put("gfx/game_screen/clear_button.png", image(70, 70, red, "CLEAR", white, false));
		im.put("gfx/game_screen/clear_button_disabled.png", image(70, 70, grey, "CLEAR", new Color(210, 210, 210), false));
		im.put("gfx/game_screen/exit_button.png", image(70, 70, new Color(136, 14, 79), "EXIT", white, false));
		im.put("gfx/help_screen/help_image_0.png", image(480, 400, new Color(0, 131, 143), "HELP 1", white, false));
		im.put("gfx/help_screen/help_image_1.png", image(190, 150, new Color(0, 131, 143), "HELP 2", white, false));
		im.put("gfx/help_screen/help_image_2.png", image(190, 150, new Color(0, 131, 143), "HELP 3", white, false));
		im.put("gfx/help_screen/help_image_3.png", image(448, 400, new Color(0, 131, 143), "HELP 4", white, false));
		im.put("gfx/credits_screen/credits_image.png", image(222, 130, new Color(255, 238, 88), "CREDITS", black, false));
		String[] titles = { "Match 3\nWarriors", "DDDDD", "Ultra\nDominoes", "Ultra\nRummy 2", "Number\nBricks", "WordTris", "RPSBR",
				"Ultra\nTeen Patti", "Untitled\nJigsaw\nGame", "Ultra\nBlackjack", "Maze\nGame" };
		for (int n = 0; n < titles.length; n++) {
			im.put("gfx/more_games/game_" + n + ".png", image(150, 200, Color.getHSBColor(n / 11f, 0.7f, 0.6f), titles[n], white, false));
		}
		List<BufferedImage> pages = new ArrayList<>();
		Map<String, int[]> places = pack(im, pages);
		StringBuilder json = new StringBuilder("{\"texture\":[");
		for (Map.Entry<String, int[]> e : places.entrySet()) {
			int[] p = e.getValue();
			BufferedImage i = im.get(e.getKey());
			json.append(json.length() > 12 ? "," : "").append("{\"atlasID\":").append(p[0]).append(",\"name\":\"").append(e.getKey())
					.append("\",\"rotated\":false,").append(coords(p[1], p[2], i.getWidth(), i.getHeight())).append("}");
		}
		write("gfx/atlas_coords.xml", json.append("]}").toString().getBytes("UTF-8"), true);
		for (int n = 0; n < pages.size(); n++) {
			write("gfx/atlas_" + n + ".png", png(pages.get(n)), true);
		}
	}

	/** White glyphs, each in a box one line (size pixels) high with the baseline in common. */
	static void fontAtlas() throws Exception {
		Font base = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
		BufferedImage page = new BufferedImage(PAGE, PAGE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		StringBuilder json = new StringBuilder("{\"texture\":[");
		int x = 0, y = 0;
		int[][] sets = { { 1, 20, 32, 126 }, { 1, 30, 32, 126 }, { 1, 40, 32, 126 }, { 0, 30, 'A', 'Z' } };
		for (int[] set : sets) {
			int size = set[1];
			g.setFont(base.deriveFont(size * 0.8f));
			FontMetrics fm = g.getFontMetrics();
			for (int c = set[2]; c <= set[3]; c++) {
				int w = Math.max(1, fm.charWidth(c));
				if (x + w > PAGE) {
					x = 0;
					y += size + 1;
				}
				g.drawString(String.valueOf((char) c), x, y + (size + fm.getAscent() - fm.getDescent()) / 2);
				json.append(json.length() > 12 ? "," : "").append("{\"id\":").append(set[0]).append(",\"atlasID\":0,\"character\":").append(c)
						.append(",\"size\":").append(size).append(",").append(coords(x, y, w, size))
						.append(",\"offsetX\":0,\"offsetY\":0,\"advanceX\":").append(Math.max(1, w - 2)).append("}");
				x += w + 1;
			}
			x = 0;
			y += size + 1;
		}
		write("gfx/font_atlas_coords.xml", json.append("]}").toString().getBytes("UTF-8"), false);
		write("gfx/font_atlas_0.png", png(page), false);
	}

	static final int COLS = 15, ROWS = 13;

	/** Levels 1 to 9999: twelve crossing words each, every run of two or more cells one of them. */
	static void levels() throws Exception {
		List<String> words = new ArrayList<>();
		// The EFF list was chosen for its plain words: no offensive ones.
		for (String line : Files.readAllLines(Path.of("/usr/lib/python3/dist-packages/diceware/wordlists/wordlist_en_eff.txt"))) {
			String w = line.substring(line.indexOf('\t') + 1);
			if (w.matches("[a-z]{3,7}")) {
				words.add(w.toUpperCase(Locale.ROOT));
			}
		}
		new File(OUT + "data/levels").mkdirs();
		Random random = new Random(2026);
		Set<String> made = new HashSet<>();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(OUT + "data/levels/en.zip"))) {
			for (int n = 1; n <= 9999; n++) {
				String level;
				do {
					level = level(random, words);
				} while (level == null || !made.add(level));
				zip.putNextEntry(new ZipEntry(n + ".dat"));
				zip.write(level.getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
	}

	static String level(Random random, List<String> words) {
		char[][] grid = new char[ROWS][COLS];
		boolean[][][] taken = new boolean[2][ROWS][COLS];
		List<Object[]> placed = new ArrayList<>();
		String first = words.get(random.nextInt(words.size()));
		put(grid, taken, placed, first, random.nextInt(COLS - first.length() + 1), ROWS / 2, true);
		for (int tries = 0; placed.size() < 12 && tries < 3000; tries++) {
			String w = words.get(random.nextInt(words.size()));
			Object[] p = placed.get(random.nextInt(placed.size()));
			String pw = (String) p[0];
			int j = random.nextInt(pw.length()), i = w.indexOf(pw.charAt(j));
			boolean used = false;
			for (Object[] q : placed) {
				used |= q[0].equals(w);
			}
			if (i < 0 || used) {
				continue;
			}
			boolean across = !(Boolean) p[3];
			int col = (Integer) p[1] + ((Boolean) p[3] ? j : 0) - (across ? i : 0);
			int row = (Integer) p[2] + ((Boolean) p[3] ? 0 : j) - (across ? 0 : i);
			if (fits(grid, taken, w, col, row, across)) {
				put(grid, taken, placed, w, col, row, across);
			}
		}
		if (placed.size() < 12 || !runsAreWords(grid, placed)) {
			return null;
		}
		int minC = COLS, maxC = 0, minR = ROWS, maxR = 0;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				if (grid[r][c] != 0) {
					minC = Math.min(minC, c);
					maxC = Math.max(maxC, c);
					minR = Math.min(minR, r);
					maxR = Math.max(maxR, r);
				}
			}
		}
		StringBuilder sb = new StringBuilder((maxC - minC + 1) + " " + (maxR - minR + 1) + "\n");
		for (int n = 0; n < placed.size(); n++) {
			Object[] p = placed.get(n);
			sb.append(n > 0 ? " " : "").append(p[0]).append(" ").append((Integer) p[1] - minC).append(" ")
					.append((Integer) p[2] - minR).append(" ").append((Boolean) p[3] ? 1 : 0);
		}
		sb.append("\n");
		for (int r = minR; r <= maxR; r++) {
			for (int c = minC; c <= maxC; c++) {
				sb.append(grid[r][c] == 0 ? "." : String.valueOf(grid[r][c])).append(c < maxC ? " " : "\n");
			}
		}
		return sb.toString();
	}

	static boolean empty(char[][] grid, int row, int col) {
		return row < 0 || col < 0 || row >= ROWS || col >= COLS || grid[row][col] == 0;
	}

	static boolean fits(char[][] grid, boolean[][][] taken, String w, int col, int row, boolean across) {
		int dc = across ? 1 : 0, dr = across ? 0 : 1, crossings = 0;
		if (col < 0 || row < 0 || col + dc * (w.length() - 1) >= COLS || row + dr * (w.length() - 1) >= ROWS) {
			return false;
		}
		if (!empty(grid, row - dr, col - dc) || !empty(grid, row + dr * w.length(), col + dc * w.length())) {
			return false;
		}
		for (int k = 0; k < w.length(); k++) {
			int r = row + dr * k, c = col + dc * k;
			if (grid[r][c] != 0) {
				if (grid[r][c] != w.charAt(k) || taken[across ? 0 : 1][r][c]) {
					return false;
				}
				crossings++;
			} else if (!empty(grid, r - dc, c - dr) || !empty(grid, r + dc, c + dr)) {
				return false;
			}
		}
		return crossings > 0 && crossings < w.length();
	}

	static void put(char[][] grid, boolean[][][] taken, List<Object[]> placed, String w, int col, int row, boolean across) {
		for (int k = 0; k < w.length(); k++) {
			int r = row + (across ? 0 : k), c = col + (across ? k : 0);
			grid[r][c] = w.charAt(k);
			taken[across ? 0 : 1][r][c] = true;
		}
		placed.add(new Object[] { w, col, row, across });
	}

	/** Every maximal run of two or more cells, either way, must be a placed word at its place. */
	static boolean runsAreWords(char[][] grid, List<Object[]> placed) {
		Set<String> want = new HashSet<>(), found = new HashSet<>();
		for (Object[] p : placed) {
			want.add(p[0] + " " + p[1] + " " + p[2] + " " + p[3]);
		}
		for (int a = 0; a < 2; a++) {
			boolean across = a == 0;
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLS; c++) {
					if (grid[r][c] != 0 && empty(grid, r - (across ? 0 : 1), c - (across ? 1 : 0))) {
						StringBuilder run = new StringBuilder();
						for (int k = 0; !empty(grid, r + (across ? 0 : k), c + (across ? k : 0)); k++) {
							run.append(grid[r + (across ? 0 : k)][c + (across ? k : 0)]);
						}
						if (run.length() > 1) {
							found.add(run + " " + c + " " + r + " " + across);
						}
					}
				}
			}
		}
		return want.equals(found);
	}

	static void sounds() throws Exception {
		new File(OUT + "sound").mkdirs();
		new File(OUT + "music").mkdirs();
		String[][] tones = { { "sound/176727__yottasounds__pop.ogg", "0.2", "880" }, { "music/bubble_nogb_v.ogg", "2", "330" },
				{ "music/contemplation 2.ogg", "2", "392" }, { "music/contemplation.ogg", "2", "440" }, { "music/puzzle-1-a.ogg", "2", "494" },
				{ "music/song18_0.ogg", "2", "523" }, { "music/bells2_1.ogg", "2", "659" } };
		for (String[] t : tones) {
			Process p = new ProcessBuilder("sox", "-n", "-r", "22050", "-c", "1", OUT + t[0], "synth", t[1], "sine", t[2], "vol", "0.3")
					.inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("sox failed for " + t[0]);
			}
		}
	}
}
