package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Popup menu containing standard text editing operations.
 */
public final class TextContextMenu extends MouseAdapter {
    private JPopupMenu popup;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem deleteItem;
    private JMenuItem selectAllItem;
    private Clipboard clipboard;

    /**
     * Builds the popup menu with the editing items.
     */
    public TextContextMenu() {
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // The second argument is a key code used as mnemonic, e.g. 88 is 'X' and 127 is Delete.
        cutItem = createMenuItem(62, 88, new DefaultEditorKit.CutAction());
        copyItem = createMenuItem(61, 67, new DefaultEditorKit.CopyAction());
        pasteItem = createMenuItem(59, 86, new DefaultEditorKit.PasteAction());
        deleteItem = createMenuItem(58, 127, new DeleteSelectionAction("selection-delete"));
        selectAllItem = createMenuItem(57, 65, new SelectAllTextAction("select-all"));

        popup = new JPopupMenu();
        popup.add(cutItem);
        popup.add(copyItem);
        popup.add(pasteItem);
        popup.add(deleteItem);
        popup.addSeparator();
        popup.add(selectAllItem);
    }

    private static JMenuItem createMenuItem(int msgKey, int mnemonic, Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setText(Messages.get(msgKey));
        item.setMnemonic(mnemonic);
        // Clears any icon the action might supply, so only the text is shown.
        item.setIcon(null);
        return item;
    }

    /**
     * Presents the popup menu at the appropriate location on the
     * screen if the triggering mouse event was detected.
     */
    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Presents the popup menu at the appropriate location on the
     * screen if the triggering mouse event was detected.
     */
    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Checks mouse click events to determine if they are the
     * appropriate trigger for the popup menu.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The listener must only be attached to text components, or this cast fails.
            JTextComponent source = (JTextComponent) e.getSource();
            // Focus is taken first so the editor-kit actions, which act on the focused text
            // component, target this one.
            if (!source.hasFocus())
                source.grabFocus();

            String selection = source.getSelectedText();
            boolean enableCopy = false;
            boolean enableDelete = false;
            boolean enableSelectAll = false;
            int selectionLength = 0;
            if (selection != null
                && (selectionLength = selection.length()) > 0) {
                enableCopy = true;
                enableDelete = true;
            }
            cutItem.setEnabled(enableCopy);
            copyItem.setEnabled(enableCopy);
            pasteItem.setEnabled(canPaste());
            deleteItem.setEnabled(enableDelete);

            // Select All is offered only when some text lies outside the current selection.
            enableSelectAll = source.getText().length() > selectionLength;
            selectAllItem.setEnabled(enableSelectAll);

            popup.show(source, e.getX(), e.getY());
        }
    }

    /**
     * Clipboard.isDataFlavorAvailable, if the runtime provides it.
     */
    private static final Method isDataFlavorAvailableMethod;
    static {
        Method m = null;
        // Looked up reflectively so the class still loads on runtimes lacking this method; the
        // field then stays null.
        try {
            m = loadClass("java.awt.datatransfer.Clipboard")
                .getDeclaredMethod(
                    "isDataFlavorAvailable",
                    new Class[] { loadClass("java.awt.datatransfer.DataFlavor") });
        }
        catch (Throwable ignore) {
            // ignore
        }
        isDataFlavorAvailableMethod = m;
    }

    /**
     * Determine if the clipboard contains pastable data.
     */
    private boolean canPaste() {
        if (isDataFlavorAvailableMethod != null) {
            try {
                return ((Boolean) isDataFlavorAvailableMethod
                    .invoke(clipboard, new Object[] { DataFlavor.stringFlavor })
                    ).booleanValue();
            }
            catch (Throwable ignore) {}     // fall through to the clipboard contents check
        }

        try {
            // Fallback: any clipboard contents count as pastable, whatever the flavor.
            return clipboard.getContents(null) != null;
        }
        catch (Throwable ignore) {
            // If the clipboard cannot be read, paste is left enabled.
            return true;
        }
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
