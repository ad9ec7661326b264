/*
 * Draws a 20x20 icon for the download queue length: one of four images picked by the queue size,
 * with the count printed over it in a 9-point black font. The constructor loads the images and the
 * description, and builds the accessible context that exposes that description.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.Icon;

final class CounterIcon implements Accessible, Icon {
	
	private static final DownloadQueue counterSource = DownloadQueue.INSTANCE;

	private Image imageEmpty;
	private Image imageLow;
	private Image imageMid;
	private Image imageHigh;
	private Font font = new Font("Arial", Font.PLAIN, 9);

	private IconAccessibleContext accessibleContext = null;
	String description;
	
	CounterIcon() {
		description = Messages.get(1051);
		accessibleContext = new IconAccessibleContext(this);
		imageEmpty = IconResources.iconAt(44).getImage();
		imageLow = IconResources.iconAt(45).getImage();
		imageMid = IconResources.iconAt(46).getImage();
		imageHigh = IconResources.iconAt(47).getImage();
	}

	public final AccessibleContext getAccessibleContext() {
		return accessibleContext;
	}
	
	public final int getIconHeight() {
		return 20;
	}
	
	public final int getIconWidth() {
		return 20;
	}

	/**
	 * The queue size is read once into q, so the image and the printed number always agree. A size
	 * of 0 picks the empty image, 1 to 10 the low one, 11 to 100 the mid one, and anything above
	 * 100 the high one. For example, q = 42 gives the mid image with "42" at x+11, on a baseline
	 * at y+19 near the bottom edge.
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		int q;
		g.drawImage(
				(q = counterSource.size()) == 0
					? imageEmpty
					: (q < 11 ? imageLow
							: (q < 101 ? imageMid : imageHigh)),
				x,
				y,
				c);
		g.setFont(font);
		g.setColor(Color.BLACK);
		int c2 = q;
		// The number is drawn from the same size used for the image. Values
		// below 10 start at x+15; anything longer starts at x+11 and can overflow the 20-pixel
		// width.
		g.drawString(
				 Integer.toString(c2),
				x + (c2 < 10 ? 15 : 11),
				y + 19);
	}

}
