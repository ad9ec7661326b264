package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options dialogs as a user without licence opens them from the main window: the surf-set
 * dialog (surf-set button) and the preferences (options button). OK writes the edits back and saves
 * them; the saved files are read back as the next start reads them.
 */
class OptionDialogsTest {

    @TempDir
    static Path work;

    private static MainFrame main;
    private static MessageSink sinkBefore;
    private static Settings2 surfSet;

    @BeforeAll
    static void startMainWindow() throws Exception {
        AppConfig config = AppConfig.INSTANCE;
        // No licence in the work folder: the program loads none and runs unlicensed.
        config.tempDir = config.dataDir = work.toFile();
        ConfigLoader loader = new ConfigLoader();
        loader.context = config;
        GalroVanWindow splash = new GalroVanWindow();
        loader.loadTextResources(splash);
        splash.dispose();
        surfSet = config.rootList.addProfile(null, "Dialogs");
        config.rootList.setSelectedItem(surfSet);
        config.currentRoot = surfSet;
        sinkBefore = MessageSink.instance;
        MessageSink.instance = null;
        edt(() -> {
            // As LaunchThread builds and shows the main window.
            main = MainFrame.getInstance();
            main.initComponents();
            main.layoutControls();
            main.frame.pack();
            main.frame.setVisible(true);
        });
    }

    @AfterEach
    void disposeDialogs() throws Exception {
        // Closing (not only disposing) hands a dialog left open back to the main window.
        edt(() -> Arrays.stream(main.frame.getOwnedWindows()).filter(Window::isDisplayable).forEach(
            w -> { if (w instanceof OptionsDialog) ((OptionsDialog) w).close(); else w.dispose(); }));
    }

    @AfterAll
    static void disposeMainWindow() throws Exception {
        edt(() -> main.frame.dispose());
        MessageSink.instance = sinkBefore;
        AppConfig.INSTANCE.rootList.removeProfile(AppConfig.INSTANCE.rootList.indexOfName("Dialogs"));
    }

    private static void edt(Runnable step) throws Exception {
        try {
            SwingUtilities.invokeAndWait(step);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    /** Clicks the main window's button of the action. */
    private static void press(Action action) {
        all(main.frame, AbstractButton.class).stream().filter(b -> b.getAction() == action).findFirst().get().doClick();
    }

    /** Chooses the page in the dialog's tree, as a click on it does, and returns the page. */
    private static JComponent page(OptionsDialog dialog, int group, String value) {
        TreeNode root = (TreeNode) dialog.tree.getModel().getRoot();
        TreeNode parent = root.getChildAt(group);
        for (int i = 0; i < parent.getChildCount(); i++) {
            OptionNode node = (OptionNode) parent.getChildAt(i);
            if (value.equals(node.getValue())) {
                dialog.tree.setSelectionPath(new TreePath(new Object[] {root, parent, node}));
                return node.panel;
            }
        }
        throw new AssertionError(value);
    }

    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** The page's own control of the type (not one inside its tables or scroll bars). */
    private static <T> T control(JComponent page, Class<T> type) {
        return Arrays.stream(page.getComponents()).filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * The folder a config class keeps its files in. It is fixed when the class is first used, which
     * in a shared test JVM may be under an earlier test class's work folder.
     */
    private static File folderOf(Class<?> type, String name) throws Exception {
        Field folder = type.getDeclaredField(name);
        folder.setAccessible(true);
        return (File) folder.get(null);
    }

    /** Runs the step with the level fields as a passed check of a business licence leaves them. */
    private static void withBusinessLicence(Executable step) throws Throwable {
        int level = LicenseManager.licenseLevel;
        boolean trial = LicenseManager.trialMode, evaluation = LicenseManager.evaluationMode;
        boolean standard = LicenseManager.standardMode, personal = LicenseManager.personalMode;
        boolean business = LicenseManager.businessMode, enterprise = LicenseManager.enterpriseMode;
        LicenseManager.licenseLevel = 3;
        LicenseManager.trialMode = LicenseManager.evaluationMode = LicenseManager.enterpriseMode = false;
        LicenseManager.standardMode = LicenseManager.personalMode = LicenseManager.businessMode = true;
        try {
            step.execute();
        } finally {
            LicenseManager.licenseLevel = level;
            LicenseManager.trialMode = trial;
            LicenseManager.evaluationMode = evaluation;
            LicenseManager.standardMode = standard;
            LicenseManager.personalMode = personal;
            LicenseManager.businessMode = business;
            LicenseManager.enterpriseMode = enterprise;
        }
    }

    @Test
    void surfSetDialogShowsTheSetAndOkSavesTheEdit() throws Exception {
        surfSet.isOnline = true;
        edt(() -> {
            press(main.prefetchAction);
            SurfSetPanel dialog = main.logWindow;
            assertTrue(dialog.isShowing());
            assertFalse(main.prefetchAction.isEnabled());
            List<JRadioButton> mode = all(page(dialog, 0, "surfMode"), JRadioButton.class);
            // The set is online, the second choice; the user switches to offline.
            assertTrue(mode.get(1).isSelected());
            mode.get(0).doClick();
            dialog.okButton.doClick();
            assertFalse(dialog.isDisplayable());
            assertNull(main.logWindow);
            assertTrue(main.prefetchAction.isEnabled());
            assertFalse(surfSet.isOnline);
            assertFalse(main.surfToggle.isSelected());
        });
        assertFalse(new SurfSetConfig().loadSurfSet("Dialogs.surfSet").isOnline);
    }

    @Test
    void preferencesOkAppliesAndSavesTheLanguage() throws Exception {
        AppConfig config = AppConfig.INSTANCE;
        int before = config.languageIndex;
        int chosen = 1 - before;
        Locale locale = Locale.getDefault();
        try {
            edt(() -> {
                press(main.optionAction);
                assertFalse(main.optionAction.isEnabled());
                PreferencesDialog dialog = (PreferencesDialog) Arrays.stream(main.frame.getOwnedWindows())
                    .filter(w -> w instanceof PreferencesDialog && w.isShowing()).findFirst().get();
                List<JRadioButton> language = all(page(dialog, 0, "language"), JRadioButton.class);
                assertTrue(language.get(before).isSelected());
                language.get(chosen).doClick();
                dialog.okButton.doClick();
                assertFalse(dialog.isDisplayable());
                // Closing hands the dialog back to the main window (hideSelector).
                assertTrue(main.optionAction.isEnabled());
            });
            assertEquals(chosen, config.languageIndex);
            BrowserSettings saved = new BrowserSettings();
            new OptionsStore().loadOptions(saved);
            assertEquals(chosen, saved.languageIndex);
        } finally {
            config.languageIndex = before;
            Locale.setDefault(locale);
        }
    }

    /** The filter rule editors (SetEditDialog) belong to the business licence. */
    @Test
    void filterRuleEditorsStayLockedWithoutLicence() throws Exception {
        surfSet.setUseIpScript(true);
        edt(() -> {
            press(main.prefetchAction);
            SurfSetPanel dialog = main.logWindow;
            // The set's session filter is on and shown so, but its rule editor cannot be opened.
            JComponent session = page(dialog, 3, "sessionFilter");
            assertTrue(control(session, JCheckBox.class).isSelected());
            assertFalse(control(session, JButton.class).isEnabled());
            JComponent advertising = page(dialog, 3, "advertisingFilter");
            assertFalse(control(advertising, JCheckBox.class).isEnabled());
            assertFalse(control(advertising, JButton.class).isEnabled());
            dialog.close();
            assertTrue(main.prefetchAction.isEnabled());
        });
    }

    /** The directory listing's entry count (lsDirCount) survives a save; an old format-5 file is taken over. */
    @Test
    void optionsKeepTheLinkDepthAndTakeOverTheOldFile() throws Exception {
        File dir = folderOf(OptionsStore.class, "configDir");
        dir.mkdirs();
        new File(dir, "MM3-GalroVan.option").delete();
        Files.writeString(new File(dir, "MM3-GalroVan.dat").toPath(), "MM3-GalroVan Dat 5\r\nsearchHit=33\r\n");
        OptionsStore store = new OptionsStore();
        BrowserSettings migrated = new BrowserSettings();
        assertEquals(5, store.loadOptions(migrated));
        assertEquals(33, migrated.searchHit);
        assertFalse(new File(dir, "MM3-GalroVan.dat").exists());
        migrated.setLinkDepth(7);
        store.saveOptions(migrated);
        BrowserSettings saved = new BrowserSettings();
        store.loadOptions(saved);
        assertEquals(33, saved.searchHit);
        assertEquals(7, saved.linkDepth);
    }

    /** With a licence and the protocol and statistic display on, the main window's controls are laid out. */
    @Test
    void licensedMainWindowLaysOutProtocolAndStatistic() throws Throwable {
        AppConfig config = AppConfig.INSTANCE;
        boolean logging = config.isDisplayProtocol, statistic = config.isDisplayStatistic;
        config.isDisplayProtocol = config.isDisplayStatistic = true;
        try {
            withBusinessLicence(() -> edt(() -> {
                main.layoutControls();
                main.frame.pack();
            }));
        } finally {
            config.isDisplayProtocol = logging;
            config.isDisplayStatistic = statistic;
            edt(() -> main.layoutControls());
        }
    }

    /** A deleted surf set stays deleted when the dialog is closed with OK. */
    @Test
    void deletedSurfSetIsNotSavedAgainOnOk() throws Throwable {
        AppConfig config = AppConfig.INSTANCE;
        File sets = folderOf(SurfSetConfig.class, "surfSetDir");
        File tempDir = config.tempDir;
        // The dialog deletes in the folder it saves to, as in the program.
        config.tempDir = sets.getParentFile().getParentFile();
        Settings2 doomed = config.rootList.addProfile(null, "Doomed");
        new SurfSetConfig().saveSurfSet(doomed);
        File file = new File(sets, "Doomed.surfSet");
        assertTrue(file.isFile());
        String delete = Messages.get(1020);
        try {
            withBusinessLicence(() -> edt(() -> {
                main.selectProfile(doomed);
                press(main.prefetchAction);
                SurfSetPanel dialog = main.logWindow;
                // The question comes up modal; the user answers it with its first choice, Delete.
                SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w.isShowing() && !all(w, JOptionPane.class).isEmpty()).findFirst()
                    .ifPresent(w -> all(w, JButton.class).stream().filter(b -> delete.equals(b.getText())).findFirst().get().doClick()));
                all(dialog, JButton.class).stream().filter(b -> delete.equals(b.getText())).findFirst().get().doClick();
                assertEquals(-1, config.rootList.indexOfName("Doomed"));
                dialog.okButton.doClick();
            }));
            assertFalse(file.exists());
        } finally {
            config.tempDir = tempDir;
            edt(() -> main.selectProfile(surfSet));
            config.rootList.removeProfile(config.rootList.indexOfName("Doomed"));
        }
    }
}
