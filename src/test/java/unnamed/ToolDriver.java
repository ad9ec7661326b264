package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Child-JVM driver for ToolJobsTest: leaves LicenseManager's level fields as a passed enterprise
 * check leaves them and starts the program with the command line through StartDriver. As after a
 * passed check, the assistant goes on at page 17, past the licence pages; with a tool word, page
 * 20 then starts that tool, without one the assistant ends with the proxy and the main window. The driver acts as the user in the tool windows: a start address
 * given as system property startUrl is typed into the mirror or update window, filterRules into
 * the mirror window's filter tab, and its start button clicked; the fetch-result viewer is
 * answered with its OK button after LINK url is printed for each link it lists; the indexer window is closed once its summary shows. The tools'
 * "exit" parameter, or closing the indexer, ends the JVM. Prints WINDOW name for each kind of
 * window shown.
 */
final class ToolDriver {

    private static boolean started;
    private static final Set<String> shown = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        LicenseManager.licenseLevel = 4;
        LicenseManager.trialMode = false;
        LicenseManager.evaluationMode = false;
        LicenseManager.standardMode = false;
        LicenseManager.personalMode = true;
        LicenseManager.businessMode = true;
        LicenseManager.enterpriseMode = true;
        StartDriver.beforeNext = page -> {
            // The assistant begins with the licence pages (installation notes, or the licence
            // choice once a trial licence file exists); a passed check begins at page 17.
            if (page instanceof InstallationPanel || page instanceof ActivationPanel) {
                page.wizard.host.setDepth(17);
                return false;
            }
            return true;
        };
        Thread assistant = new Thread(() -> {
            try {
                StartDriver.main(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        assistant.setDaemon(true);
        assistant.start();
        while (true) {
            SwingUtilities.invokeAndWait(ToolDriver::look);
            Thread.sleep(300);
        }
    }

    /** Looks at the windows on the event thread and acts in them. */
    private static void look() {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) {
                continue;
            }
            if (shown.add(w.getClass().getSimpleName())) {
                System.out.println("WINDOW " + w.getClass().getSimpleName());
            }
            if (w instanceof AppController && !started && System.getProperty("startUrl") != null) {
                started = true;
                ((AppController) w).urlArea.setText(System.getProperty("startUrl"));
                if (System.getProperty("filterRules") != null) {
                    JTabbedPane tabs = ((AppController) w).tabs;
                    JPanel tab = (JPanel) tabs.getComponentAt(tabs.indexOfTab(Messages.get(421)));
                    ((JTextArea) ((JScrollPane) tab.getComponent(1)).getViewport().getView())
                        .setText(System.getProperty("filterRules"));
                }
                ((AppController) w).startButton.doClick();
            }
            if (w instanceof ProgressDialog) {
                Set<Object> links = new TreeSet<>();
                collectLinks(w, links);
                for (Object link : links) {
                    System.out.println("LINK " + link);
                }
                StartDriver.findButton(w, Messages.get(112)).doClick();
            }
            if (w instanceof IndexerFrame && ((IndexerFrame) w).logPane.getText().contains(Messages.get(337).trim())) {
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            }
        }
    }

    /** The links the viewer's tables list. */
    private static void collectLinks(Component c, Set<Object> links) {
        if (c instanceof JTable && ((JTable) c).getModel() instanceof RowTableModel2) {
            TableModel model = ((JTable) c).getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                links.add(model.getValueAt(row, 0));
            }
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collectLinks(child, links);
            }
        }
    }
}
