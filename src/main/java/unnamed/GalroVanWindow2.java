/*
 * Builds and drives the assistant window: a header bar on top, a footer of help, language, back
 * and next buttons, and one BasePanel in the centre that showPanel swaps in. The listeners built
 * in buildLayout hold this object and read its currentPanel to decide what each button does, so
 * showPanel must set currentPanel before any button is pressed. Each shown panel supplies its
 * titles, button states and next or back targets, and showPanel calls its pause() last as the hook
 * for when it appears. The window is either a frame or a dialog, always one of the Revalidatable
 * classes, so showPanel can cast it.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public final class GalroVanWindow2 {

    protected static final AppConfig app = AppConfig.INSTANCE;
    protected Window window;
    private BrandHeader headerBar;
    private JScrollPane contentScroll;
    private JPanel footerPanel;
    JButton helpButton;
    private JButton cancelButton;
    private JButton backButton;
    public JButton nextButton;
    protected BasePanel currentPanel;
    private static final SwingFactory swingFactory = SwingFactory.INSTANCE;
    ScreenNavigator host;
    /**
     * Counts showPanel calls; the accessible name is set on the second one.
     */
    private int shownCount = 0;

    /**
     * Stand-alone mode: a frame whose close button does nothing by itself (operation 0), leaving
     * closing to WindowCloseListener4.
     */
    public GalroVanWindow2(ScreenNavigator host) {
        new TextContextMenu();
        this.host = host;
        this.window = new ValidatingFrame();
        IconResources.applyWindowIcons((JFrame) this.window);
        ((JFrame) this.window).setDefaultCloseOperation(0);
        this.buildLayout();
    }

    /**
     * Dialog mode: the dialog nests under a dialog parent, or otherwise under a new hidden frame
     * that only provides the icons.
     */
    public GalroVanWindow2(ScreenNavigator host, Window parent, boolean modal) {
        new TextContextMenu();
        this.host = host;
        if ((parent != null) && (parent instanceof JDialog)) {
            this.window = new ValidatingDialog((JDialog) parent, modal);
        } else {
            JFrame frame;
            IconResources.applyWindowIcons(frame = new JFrame());
            frame.setDefaultCloseOperation(0);
            this.window = new ValidatingDialog(frame, modal);
        }
        this.buildLayout();
    }

    /**
     * Wires all listeners, keystrokes and the footer; each constructor calls it once.
     */
    private void buildLayout() {
        this.window.addWindowListener(new WindowCloseListener4(this));
        ExitListener exitListener = new ExitListener(this);
        ProceedListener proceedListener = new ProceedListener(this);
        (this.helpButton = new IconButton(IconResources.iconAtWithDescription(60, 1016))).setRolloverEnabled(true);
        this.helpButton.addActionListener(proceedListener);
        this.helpButton.setOpaque(false);
        SwingFactory swing = GalroVanWindow2.swingFactory;
        this.cancelButton = SwingFactory.newButton(new ToggleListener(this));
        SwingFactory swing2 = GalroVanWindow2.swingFactory;
        this.backButton = SwingFactory.newButton(new BackListener(this));
        SwingFactory swing3 = GalroVanWindow2.swingFactory;
        this.nextButton = SwingFactory.newButton(new NextListener(this));
        this.headerBar = new BrandHeader();
        this.headerBar.addMouseListener(new ClickListener(this));
        registerAccessible(this.helpButton);
        registerAccessible(this.cancelButton);
        registerAccessible(this.backButton);
        registerAccessible(this.nextButton);
        // Escape (27) runs ExitListener, and F1 (112) plus one more keystroke open help, all while
        // the window holds focus (condition 2).
        JRootPane rootPane;
        (rootPane = ((RootPaneContainer) this.window).getRootPane()).registerKeyboardAction(exitListener,
                KeyStroke.getKeyStroke(27, 0), 2);
        rootPane.registerKeyboardAction(proceedListener, KeyStroke.getKeyStroke(112, 0), 2);
        rootPane.registerKeyboardAction(proceedListener, KeyStroke.getKeyStroke(45, 5), 2);
        this.contentScroll = new JScrollPane();
        this.contentScroll.setBorder(BorderFactory.createEmptyBorder());
        // Nine columns: margin, help, stretch, language button, stretch, back, gap, next and
        // margin. The rows are a 2px separator line, a gap, the button row and a bottom gap, and
        // the column group gives back and next the same width.
        FormLayout layout;
        (layout = new FormLayout("5dlu, m, max(p;10dlu):g, p, max(p;10dlu):g, m, 10dlu, m, 10dlu", "2px, 3dlu, p, 2dlu")).setColumnGroups(new int[][]{{6, 8}});
        this.footerPanel = new GripPanel(layout);
        CellConstraints cells = new CellConstraints();
        this.footerPanel.add(new JSeparator(), cells.xyw(1, 1, 9));
        this.footerPanel.add(this.helpButton, cells.xy(2, 3));
        // The language button only appears in stand-alone frames.
        if (this.window instanceof JFrame) {
            this.footerPanel.add(this.cancelButton, cells.xy(4, 3));
        }
        this.footerPanel.add(this.backButton, cells.xy(6, 3));
        this.footerPanel.add(this.nextButton, cells.xy(8, 3));
        Container contentPane;
        (contentPane = rootPane.getContentPane()).setLayout(new BorderLayout());
        contentPane.add("North", this.headerBar);
        contentPane.add("South", this.footerPanel);
        if (contentPane instanceof JComponent) {
            ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder());
        }
        this.footerPanel.repaint();
    }

    /**
     * Replaces the centre panel, updates the title and buttons, resizes and shows the window, then
     * calls the panel's pause(). Skippable panels are wrapped in contentScroll, and the same test
     * picks which component to remove.
     */
    public final void showPanel(BasePanel panel) {
        JRootPane rootPane;
        Container contentPane = (rootPane = ((RootPaneContainer) this.window).getRootPane()).getContentPane();
        if (this.shownCount == 1) {
            this.window.getAccessibleContext().setAccessibleName("GalroVan");
        }
        this.shownCount++;
        // Stays true only on the first call, when there is no panel yet; only then is the window
        // centred on screen.
        boolean useContentScroll = true;
        if (this.currentPanel != null) {
            contentPane.remove(this.currentPanel.isSkippable() ? this.contentScroll : this.currentPanel);
            contentPane.invalidate();
            this.window.invalidate();
            useContentScroll = false;
        }
        contentPane.validate();
        contentPane.repaint();
        this.window.validate();
        this.window.repaint();
        this.currentPanel = panel;
        this.currentPanel.invalidate();
        this.updateTitle();
        this.updateButtons();
        // Enter triggers next when the panel is complete, otherwise back when back is allowed,
        // otherwise nothing.
        rootPane.setDefaultButton(this.currentPanel.isComplete() ? this.nextButton : this.currentPanel.isAllowed() ? this.backButton : null);
        if (this.currentPanel.isSkippable()) {
            this.contentScroll.setViewportView(this.currentPanel);
            contentPane.add("Center", this.contentScroll);
        } else {
            contentPane.add("Center", this.currentPanel);
        }
        contentPane.validate();
        this.currentPanel.validate();
        contentPane.repaint();
        this.currentPanel.repaint();
        ((Revalidatable) this.window).rewind();
        this.window.repaint();
        // Grow the window to fit the new panel, but never shrink it
        Dimension size;
        // Example: a 600x400 window whose packed size is 650x380 ends at 652x400.
        int width = (size = this.window.getSize()).width;
        int height = size.height;
        this.window.pack();
        Dimension newSize;
        if ((newSize = this.window.getSize()).width > width) {
            width = newSize.width + 2;
        }
        if (newSize.height > height) {
            height = newSize.height + 2;
        }
        this.window.setSize(width, height);
        this.window.invalidate();
        ((Revalidatable) this.window).rewind();
        this.window.repaint();
        if (useContentScroll) {
            Dimension oldSize = this.window.getSize();
            Dimension screenSize = this.window.getToolkit().getScreenSize();
            // Centres the window using integer halves of the screen and window sizes.
            this.window.setLocation(screenSize.width / 2 - oldSize.width / 2,
                    screenSize.height / 2 - oldSize.height / 2);
        }
        this.window.setVisible(true);
        // Comes last so the panel can move focus or click next on a fully built, visible window.
        this.currentPanel.pause();
    }

    /**
     * Rereads all texts from Messages, so it is rerun after a language switch. The next button's
     * labels come from the panel's title and subtitle ids, and the language button is enabled only
     * for interactive panels.
     */
    protected final void updateTitle() {
        String text = new StringBuffer(60).append("GalroVan - Proxy Offline Browser - ").append(Messages.get(1104)).toString();
        if (this.window instanceof JFrame) {
            ((JFrame) this.window).setTitle(text);
        } else {
            ((JDialog) this.window).setTitle(text);
        }
        this.helpButton.setToolTipText(Messages.get(1015));
        ((ImageIcon) this.helpButton.getIcon()).setDescription(Messages.get(1016));
        BasePanel.ui.setButtonKeysNoTip(this.cancelButton, 716, 715);
        BasePanel.ui.setButtonKeysNoTip(this.backButton, 576, 575);
        BasePanel.ui.setButtonKeysNoTip(this.nextButton, this.currentPanel.getTitleId(),
                this.currentPanel.getSubtitleId());
        setButtonEnabled(this.cancelButton, this.currentPanel.isInteractive());
        this.currentPanel.updateLabels();
    }

    public final void showHeader(int textId) {
        this.showHeaderText(-1, textId);
    }

    /**
     * A negative textId clears the text; showHeader passes level -1.
     */
    public final void showHeaderText(int level, int textId) {
        String text = textId >= 0 ? Messages.get(textId) : null;
        this.headerBar.setStep(level, text);
        this.headerBar.grabFocus();
    }

    protected final void registerAccessible(JComponent component) {
        component.getAccessibleContext().setAccessibleParent(this.headerBar);
    }

    protected static void showMessageLater(String message) {
        SwingUtilities.invokeLater(new MessageRunnable(message));
    }

    /**
     * With confirm, it shows a two-option question and exits the process with status 130 only when
     * the second option is chosen; otherwise the window stays open. Without confirm, it hides and
     * disposes the window and calls refresh on the host's refresher when that is Refreshable.
     */
    public final void closeWindow(boolean confirm) {
        if (confirm) {
            // Ask before quitting the whole application
            String[] ss = new String[]{Messages.get(577), Messages.get(578)};
            if (BasePanel.ui.showOptionDialogKey(this.window, 580, 579, ss, 1) == ss[1]) {
                System.exit(130);
            }
            return;
        }
        this.window.setVisible(false);
        this.window.dispose();
        if (this.host.refresher != null && this.host.refresher instanceof Refreshable) {
            ((Refreshable) this.host.refresher).refresh();
        }
    }

    protected static void setButtonEnabled(JComponent component, boolean enabled) {
        // Focus moves on before the component is disabled, so it does not stay on a component that
        // can no longer take input.
        if (!enabled && component.isEnabled() && component.hasFocus()) {
            component.transferFocus();
        }
        component.setEnabled(enabled);
    }

    /**
     * Back follows isAllowed and next follows isComplete of the shown panel.
     */
    public final void updateButtons() {
        setButtonEnabled(this.backButton, this.currentPanel.isAllowed());
        setButtonEnabled(this.nextButton, this.currentPanel.isComplete());
    }

    /**
     * Enables or disables the footer buttons. Disabling them ends the assistant, so its window is
     * closed too.
     */
    public final void setButtonsEnabled(boolean enabled) {
        setButtonEnabled(this.helpButton, enabled);
        setButtonEnabled(this.cancelButton, enabled);
        setButtonEnabled(this.backButton, enabled);
        setButtonEnabled(this.nextButton, enabled);
        if (!enabled) {
            this.window.setVisible(false);
            this.window.dispose();
        }
    }
}
