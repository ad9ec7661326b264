package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/**
 * A node contract with two overloads each of widthOf, heightOf and baselineOf: one takes a double
 * and one takes an int.
 */
public interface HtmlNode {

    public int getPreferredWidth(Component c);

    /**
     * Lays out children into container and returns an int; the three HtmlNode arguments are marker
     * nodes.
     */
    public int layoutChildren(Container container, List attributes, HtmlNode startMarker, HtmlNode wrapMarker, HtmlNode lineBreak);

    public boolean isReady();

    public String getLabel2();

    public int widthOf(double t, Component c);

    public int heightOf(double t, Component c);

    public int baselineOf(double t, Component c);

    public int widthOf(int versionParam, Component c);

    public int heightOf(int versionParam, Component c);

    public int baselineOf(int versionParam, Component c);

    public void clearState();

    public void close();

    public int getCount();

    /**
     * Selection is asked per input type.
     */
    public boolean isSelected(int inputType);

    /**
     * appendTo and appendDetails write into the caller's buffer instead of returning a string.
     */
    public void appendTo(StringBuffer sb);

    public void appendDetails(StringBuffer sb);

    public int getDepth();

    public void setDepth(int depth);

    public boolean isRunning();

    public void setLevel(int logLevel);

    public void start2();

    public void logInfo(int versionParam, String data);

    public void logWarning(int versionParam, String data);

    public boolean isClosed();

    public void logError(String data, Throwable t);

    public CacheSettings getModel();

    public void process(Object settings);

    public void setListener(Settings2 l);

    public void refresh();

    public WindowBounds getState();

    public void open();

    public void stop();

    public void pause();

    public int getIndex2();

    public int getSize2();
    
    public void flush();

    public void rewind();

    public void next();

    public void previous();

    public void logDebug(int versionParam, String data);

    public void warn(String data, Throwable t);

    public void finish();

}
