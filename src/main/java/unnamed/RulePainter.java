/*
 * Paints one row cell: paint fills the whole width and height with the background color, then
 * picks a drawing routine from the inherited column index. The routines shown lay text out left to
 * right from x = 0, with the font ascent as the baseline. Each piece advances a running x offset
 * by its measured width. Wildcard stars are drawn in wildcardColor, apart from the literal text.
 * Columns 4 and 5 treat the inherited item as a MediaRange and show its filters and parameter
 * rules.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws rule items, marking wildcards with a star.
 */
public final class RulePainter extends QualifiedNameRenderer {
    /**
     * Creates a new RulePainter.
     *
     * @param charset the keys handed to the renderer
     */
    public RulePainter(final IntKey[] charset) {
        super(1, charset);
    }

    /**
     * A column value outside 0 to 5 leaves only the background fill. The font is set before
     * dispatch so every routine that reads g's font metrics measures with it.
     */
    public final void paint(final Graphics g) {
        g.setColor(background);
        // Clearing first matters because the routines below draw text only and never paint a
        // background of their own.
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setFont(font);

        switch (column) {
        case 0:
            drawItem(g, true);
            break;

        case 1:
            drawQualified(g);
            break;

        case 2:
            drawPath(g);
            break;

        case 3:
            drawPattern(g);
            break;

        case 4:
            drawMediaTypes(g);
            break;

        case 5:
            drawMimeTypes(g);
            break;
        }
    }

    /**
     * Renders item.simplePattern with its stars restored from simpleMode: bit 0x02 puts a star
     * before the text and bit 0x04 one after, so pattern "abc" with mode 0x06 shows as *abc*. A
     * null pattern stands for match-anything and shows as a single star.
     */
    private void drawPattern(final Graphics g) {
        // Metrics are fetched again on each paint because they depend on the font just set on g.
        // The result is also stored in the inherited fontMetrics field.
        fontMetrics = g.getFontMetrics();

        // Using the ascent as y places the baseline so the tallest glyphs start at the top edge.
        final int height = fontMetrics.getAscent();
        int pos = 0;

        if (item.simplePattern == null) {
            g.setColor(wildcardColor);
            g.drawString("*", pos, height);
            pos += fontMetrics.stringWidth("*");
            return;
        }

        // The bits are tested separately, so a mode carrying both 0x02 and 0x04 draws both stars.
        if ((item.simpleMode & 0x02) > 0) {
            g.setColor(wildcardColor);
            g.drawString("*", pos, height);
            pos += fontMetrics.stringWidth("*");
        }

        g.setColor(drawColor);
        g.drawString(item.simplePattern, pos, height);
        pos += fontMetrics.stringWidth(item.simplePattern);

        if ((item.simpleMode & 0x04) > 0) {
            g.setColor(wildcardColor);
            g.drawString("*", pos, height);
            pos += fontMetrics.stringWidth("*");
        }
    }

    /**
     * Draws every plain type filter and then every host/path filter of the MediaRange on one line,
     * with a gap after each entry. Each array is walked from its last element to its first, so
     * entries appear in reverse storage order.
     */
    private void drawMediaTypes(final Graphics g) {
        fontMetrics = g.getFontMetrics();

        final int height = fontMetrics.getAscent();
        int pos = 0;
        MediaRange item;

        // The cast throws ClassCastException if item is not a MediaRange.
        if ((item = (MediaRange) this.item).plainTypes != null) {
            int i = item.plainTypes.length;

            while (i-- > 0) {
                final WildcardWordFilter word = item.plainTypes[i];
                Color color;

                if (word.pattern == null) {
                    g.setColor(wildcardColor);
                    g.drawString("*", pos, height);
                    pos += fontMetrics.stringWidth("*");
                } else {
                    // Filters flagged redundant through AbstractMatcher are drawn in blue instead
                    // of drawColor, while their stars keep wildcardColor.
                    color = ((AbstractMatcher) word).redundant ?
                        Color.BLUE : drawColor;

                    if ((word.mode & 0x02) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }

                    g.setColor(color);
                    g.drawString(word.pattern, pos, height);
                    pos += fontMetrics.stringWidth(word.pattern);

                    if ((word.mode & 0x04) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }
                }

                // A fixed 5-pixel gap separates entries; it is added after every entry, including
                // the last.
                pos += 5;
            }
        }

        // Host/path filters follow the plain types and continue from the same running offset.
        if (item.mimeTypes != null) {
            int i = item.mimeTypes.length;

            while (i-- > 0) {
                final WildcardPathFilter path = item.mimeTypes[i];
                // The host, the slash and the path of a redundant filter all take the blue color.
                final Color color = ((AbstractMatcher) path).redundant ?
                    Color.BLUE : drawColor;

                // Host and path are each drawn like a plain word: null shows a lone star,
                // otherwise the 0x02 and 0x04 mode bits add stars before and after. For example,
                // host "text" with hostMode 0 and path "htm" with pathMode 0x04 give text/htm*.
                if (path.host == null) {
                    g.setColor(wildcardColor);
                    g.drawString("*", pos, height);
                    pos += fontMetrics.stringWidth("*");                    
                } else {
                    if ((path.hostMode & 0x02) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }

                    g.setColor(color);
                    g.drawString(path.host, pos, height);
                    pos += fontMetrics.stringWidth(path.host);

                    if ((path.hostMode & 0x04) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }
                }

                g.setColor(color);
                g.drawString("/", pos, height);
                pos += fontMetrics.stringWidth("/");
                
                if (path.path == null) {
                    g.setColor(wildcardColor);
                    g.drawString("*", pos, height);
                    pos += fontMetrics.stringWidth("*");                    
                } else {
                    if ((path.pathMode & 0x02) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }

                    g.setColor(color);
                    g.drawString(path.path, pos, height);
                    pos += fontMetrics.stringWidth(path.path);

                    if ((path.pathMode & 0x04) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }
                }

                pos += 5;
            }
        }
    }

    /**
     * Draws the MediaRange's parameter rules as one line in the form key=value&key=value, again
     * from the last array element to the first. Negated rules draw their key and value text in
     * blue, while = and & always use MainFrame.RESPONSE_COLOR.
     */
    private void drawMimeTypes(final Graphics g) {
        fontMetrics = g.getFontMetrics();

        final int height = fontMetrics.getAscent();
        int pos = 0;
        WildcardRule[] item;

        if ((item = ((MediaRange) this.item).parameters) != null) {
            int i;
            WildcardRule rule;
            Color color;

            for (i = item.length; i-- > 0; ) {
                rule = item[i];
                color = rule.negated ? Color.BLUE : drawColor;

                // A null key means any key and is shown as a lone star, matching how WildcardRule
                // stores a bare star or an empty key.
                if (rule.keyText == null) {
                    g.setColor(wildcardColor);
                    g.drawString("*", pos, height);
                    pos += fontMetrics.stringWidth("*");
                } else {
                    if ((rule.keyFlags & 0x02) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }

                    g.setColor(color);
                    g.drawString(rule.keyText, pos, height);
                    pos += fontMetrics.stringWidth(rule.keyText);

                    if ((rule.keyFlags & 0x04) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }
                }

                g.setColor(MainFrame.RESPONSE_COLOR);
                g.drawString("=", pos, height);
                pos += fontMetrics.stringWidth("=");

                // The value follows the same null-or-flags rule as the key, using valueFlags.
                if (rule.valueText == null) {
                    g.setColor(wildcardColor);
                    g.drawString("*", pos, height);
                    pos += fontMetrics.stringWidth("*");
                } else {
                    if ((rule.valueFlags & 0x02) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }

                    g.setColor(color);
                    g.drawString(rule.valueText, pos, height);
                    pos += fontMetrics.stringWidth(rule.valueText);

                    if ((rule.valueFlags & 0x04) > 0) {
                        g.setColor(wildcardColor);
                        g.drawString("*", pos, height);
                        pos += fontMetrics.stringWidth("*");
                    }
                }

                // Index 0 is drawn last, so skipping the separator there puts & only between
                // rules. For example, three rules give x=1&y=2&z=3 with no trailing &.
                if (i != 0) {
                    g.setColor(MainFrame.RESPONSE_COLOR);
                    g.drawString("&", pos, height);
                    pos += fontMetrics.stringWidth("&");
                }
            }
        }
    }
}
