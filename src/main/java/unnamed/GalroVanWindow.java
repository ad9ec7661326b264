/*
 * Borderless splash window with a dark red background, a white hand-drawn logo, the title text and
 * a progress line beneath them. The constructor sizes the window from the title's text width and
 * centers it on screen. Each clearState call adds one step and repaints. paint draws the fixed
 * artwork once into an off-screen image, then on every call lengthens the line on that image and
 * copies the image to the screen. close disposes the window.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Window;

public final class GalroVanWindow extends Window {

	private static final Color BACKGROUND_COLOR = new Color(0x99, 0x00, 0x00);

	private static final Font TITLE_FONT = new Font("Hevetica", Font.PLAIN, 15);

	/**
	 * Number of progress steps made so far.
	 */
	private int progress;

	private static final Stroke BORDER_STROKE = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

	/**
	 * Length in pixels the progress line grows per step.
	 */
	private float pixelsPerStep;

	/**
	 * Width of the title text plus the space left of it.
	 */
	private int textWidth;

	/**
	 * Window's width.
	 */
	private int width = 130;

	/**
	 * Initialized when {@link GalroVanWindow#paint(Graphics)} is first invoked.
	 */
	private Image buffer;

	/**
	 * Initialized when {@link GalroVanWindow#paint(Graphics)} is first invoked.
	 */
	private Graphics2D bufferGraphics;

	public GalroVanWindow() {
		// A Window needs an owner, so a new Frame is created only to act as that owner.
		super(new Frame("MM3-GalroVan"));
		final int hspace = 20;
		try {
			textWidth = getFontMetrics(TITLE_FONT).stringWidth("GalroVan");
		}
		catch (Exception t) {
			textWidth = 76;
		}
		// Adds the 32 pixels between the logo's left edge at x 10 and the text at x 42; for
		// example, 76 becomes 108, and the width becomes 128.
		textWidth += 32;
		width = textWidth + hspace;
		// The division is done in integers before the value is stored as a float, so 108 / 15
		// gives 7.0, and fifteen steps draw a 105-pixel line.
		pixelsPerStep = textWidth / 15;
		setSize(width, 50);
		Dimension sc = getToolkit().getScreenSize();
		// Centers the 50-pixel-high window, clamping either coordinate to zero when the screen is
		// smaller than the window.
		int w = sc.width / 2 - width / 2;
		int h = sc.height / 2 - 25;
		if (w < 0)
			w = 0;
		if (h < 0)
			h = 0;
		setLocation(w, h);
	}

	public final void close() { dispose(); }

	public final void clearState() {
		// Each call lengthens the progress line by pixelsPerStep on the next paint.
		++progress;
		repaint();
	}

	/**
	 * Paints straight over the window, so the default update does not clear the background first.
	 */
	public final void update(Graphics g) { paint(g); }

	public final void paint(Graphics g) {
		super.paint(g);
		// On the first paint, fills the screen area and builds the buffer with the background, two
		// logo marks, the extra glyph strokes and the title. The stroke is set last, so only the
		// progress line uses the 2-pixel stroke.
		if (buffer == null) {
			g.setColor(BACKGROUND_COLOR);
			g.fillRect(0, 0, width, 50);
			buffer = createImage(width, 50);
			bufferGraphics = (Graphics2D) buffer.getGraphics();
			bufferGraphics.setColor(BACKGROUND_COLOR);
			bufferGraphics.fillRect(0, 0, width, 50);
			bufferGraphics.setColor(Color.WHITE);
			drawLogoMark(bufferGraphics, 10);
			drawLogoMark(bufferGraphics, 22);
			bufferGraphics.drawLine(26, 10, 26 + 6, 10);
			bufferGraphics.drawLine(26, 11, 26 + 6, 11);
			bufferGraphics.drawLine(26 + 3, 10, 26 + 3, 10 + 11);
			bufferGraphics.drawLine(26 + 3 + 1, 10, 26 + 3 + 1, 10 + 11);
			bufferGraphics.drawLine(26 + 3 + 1 + 1, 10, 26 + 3 + 1 + 1, 10 + 11 + 10);
			bufferGraphics.drawLine(26 + 3 + 1 + 1 + 1, 10, 26 + 3 + 1 + 1 + 1, 10 + 11 + 10);
			bufferGraphics.drawLine(24, 20, 24 + 8, 20);
			bufferGraphics.drawLine(24, 20 + 1, 24 + 8, 20 + 1);
			bufferGraphics.drawLine(24, 20 + 10, 24 + 8, 20 + 10);
			bufferGraphics.drawLine(24, 20 + 10 + 1, 24 + 8, 20 + 10 + 1);
			bufferGraphics.setFont(TITLE_FONT);
			bufferGraphics.drawString("GalroVan", 42, 31);
			bufferGraphics.setStroke(BORDER_STROKE);
		}
		// Lines build up on the buffer, so each longer line at y 39, running from x 10 to 10 plus
		// the step length, covers the shorter one drawn before it.
		if (bufferGraphics != null) {
			final int w = (int) (pixelsPerStep * (float) progress);
			final int horInset = 10;
			bufferGraphics.drawLine(horInset, 39, w + horInset, 39);
			g.drawImage(buffer, 0, 0, this);
		}
	}

	/**
	 * Draws twelve one-pixel columns from x 10 to 21 starting at y; offsets 0-1, 4-5 and 8-11 run
	 * nine pixels down, while offsets 2-3 and 6-7 run only three.
	 */
	private static void drawLogoMark(Graphics g, int y) {
		final int horInset = 10;
		final int h = y + 11 - 8;
		g.drawLine(horInset, y, horInset, y + 11 - 2);
		g.drawLine(horInset + 1, y, horInset + 1, y + 11 - 2);
		g.drawLine(horInset + 2, y, horInset + 2, h);
		g.drawLine(horInset + 3, y, horInset + 3, h);
		g.drawLine(horInset + 4, y, horInset + 4, y + 11 - 2);
		g.drawLine(horInset + 5, y, horInset + 5, y + 11 - 2);
		g.drawLine(horInset + 6, y, horInset + 6, h);
		g.drawLine(horInset + 7, y, horInset + 7, h);
		g.drawLine(horInset + 8, y, horInset + 8, y + 11 - 2);
		g.drawLine(horInset + 9, y, horInset + 9, y + 11 - 2);
		g.drawLine(horInset + 10, y, horInset + 10, y + 11 - 2);
		g.drawLine(horInset + 11, y, horInset + 11, y + 11 - 2);
	}

}
