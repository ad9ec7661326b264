package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Child-JVM driver for StartTest: starts the program as a user does (the launcher's main with the
 * command line), then goes on through the assistant with its own Next button, as a user would,
 * answering its confirmation questions with "go on". Prints SPLASH, PAGE name (each page shown),
 * MODES_ENABLED n (the choices the mode page leaves enabled), MAIN_WINDOW and ASSISTANT_CLOSED as
 * they happen, and keeps the program running.
 */
final class StartDriver {

    /** Asked on the event thread before a page's Next button is clicked; false leaves it unclicked. */
    static Predicate<BasePanel> beforeNext = page -> true;

    private static boolean splash;
    private static BasePanel page;
    private static AbstractButton answer;
    private static boolean mainWindow;
    private static boolean assistantOpen;

    public static void main(String[] args) throws Exception {
        boolean tray = args.length > 0 && "tray".equals(args[0]);
        de.mm3.GalroVan.main(tray ? java.util.Arrays.copyOfRange(args, 1, args.length) : args);
        BasePanel clicked = null;
        long clickTime = 0;
        boolean mainReported = false;
        boolean splashReported = false;
        String shown = null;
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(StartDriver::look);
            if (splash && !splashReported) {
                splashReported = true;
                System.out.println("SPLASH");
            }
            if (page != null && !page.getClass().getSimpleName().equals(shown)) {
                shown = page.getClass().getSimpleName();
                System.out.println("PAGE " + shown);
                if (page instanceof ModeChoicePanel) {
                    int[] enabled = {0};
                    SwingUtilities.invokeAndWait(() -> enabled[0] = countEnabledChoices(page));
                    System.out.println("MODES_ENABLED " + enabled[0]);
                }
            }
            if (mainWindow && !mainReported) {
                mainReported = true;
                System.out.println("MAIN_WINDOW");
            }
            if (mainReported && !assistantOpen) {
                System.out.println("ASSISTANT_CLOSED");
                break;
            }
            if (answer != null) {
                SwingUtilities.invokeLater(answer::doClick);
            } else if (page != null && page.wizard.nextButton.isEnabled()
                    && (page != clicked || System.currentTimeMillis() - clickTime > 15000)) {
                // A step without a page of its own may still run after a click, so the same page is
                // clicked again only after a long wait.
                clicked = page;
                clickTime = System.currentTimeMillis();
                BasePanel current = page;
                SwingUtilities.invokeLater(() -> {
                    if (beforeNext.test(current)) {
                        current.wizard.nextButton.doClick();
                    }
                });
            }
            Thread.sleep(300);
        }
        if (tray) {
            clickTrayToggle();
        }
        System.out.flush();
        // The program goes on serving; the test ends this process.
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * With the first argument "tray": the online/offline item of the tray icon's menu is chosen, as
     * a click on it does; prints TRAY_TOGGLED and the surf set's online state before and after.
     */
    private static void clickTrayToggle() throws Exception {
        for (int i = 0; i < 100 && SystemTray.getSystemTray().getTrayIcons().length == 0; i++) {
            Thread.sleep(300);
        }
        PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
        boolean before = AppConfig.INSTANCE.currentRoot.isOnline;
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof CheckboxMenuItem && Messages.get(700).equals(menu.getItem(i).getLabel())) {
                CheckboxMenuItem item = (CheckboxMenuItem) menu.getItem(i);
                SwingUtilities.invokeAndWait(() -> {
                    for (ItemListener l : item.getItemListeners()) {
                        l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
                    }
                });
            }
        }
        // the item queues its action on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        System.out.println("TRAY_TOGGLED " + before + " " + AppConfig.INSTANCE.currentRoot.isOnline);
    }

    /** Looks at the windows on the event thread. */
    private static void look() {
        splash = false;
        page = null;
        answer = null;
        assistantOpen = false;
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) {
                continue;
            }
            if (w instanceof GalroVanWindow) {
                splash = true;
            }
            BasePanel p = find(w, BasePanel.class);
            if (p != null) {
                page = p.wizard.currentPanel;
                assistantOpen = true;
            }
            if (w instanceof JDialog && find(w, JOptionPane.class) != null) {
                // The assistant's questions offer "Cancel" and "Continue".
                answer = findButton(w, Messages.get(445));
            }
        }
        mainWindow = MessageSink.instance instanceof MainFrame && ((MainFrame) MessageSink.instance).frame.isShowing();
    }

    private static int countEnabledChoices(Component c) {
        int n = c instanceof javax.swing.JRadioButton && c.isEnabled() ? 1 : 0;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                n += countEnabledChoices(child);
            }
        }
        return n;
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton findButton(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = findButton(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
