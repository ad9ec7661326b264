/*
 * Drives a wizard whose pages are numbered slots in a 40-entry cache. setDepth decides the page
 * for a request, applying license checks and redirects, and setLevel builds each page lazily on
 * its first visit, records it as the current state and shows or starts it. The standalone
 * constructor enters through setDepth(0) so the start page is picked from license flags; the
 * windowed constructor jumps straight to the given level. Page objects share the one
 * GalroVanWindow2 assistant, which setLevel creates on demand for some pages.
 */
package unnamed;

import java.awt.Window;

import javax.swing.SwingUtilities;

public final class ScreenNavigator {
    private GalroVanWindow playback;
    Window window;
    RequestParams params;
    GalroVanWindow2 assistant;
    /**
     * Index of the last page setLevel stored; 0 means no page has been shown yet and makes
     * setDepth choose a start page.
     */
    private int state = 0;
    Object refresher;
    boolean standalone;
    protected boolean windowed = false;
    protected Playback[] pages = new Playback[40];

    public ScreenNavigator(GalroVanWindow playback, RequestParams requestParams) {
        this.playback = playback;
        this.window = null;
        this.standalone = true;
        this.params = requestParams;
        setDepth(0);
    }//end construct

    public ScreenNavigator(Window window, int level, Refreshable target) {
        this.playback = null;
        this.window = window;
        this.standalone = false;
        this.windowed = true;
        // refresher is assigned after this first setLevel, so that first page change sees it as
        // null.
        this.params = new RequestParams();
        setLevel(level);
        this.refresher = target;
    }//end construct

    /**
     * Requests a page by number; off the event thread it only queues itself, so a caller cannot
     * assume the page changed when this returns.
     */
    protected final void setDepth(int depth) {
        // A page change asked for from another thread (a step's thread) runs on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            final int requested = depth;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setDepth(requested);
                }
            });
            return;
        }
        while (true) {
            if (this.state == 0) {
                // 0 means no start page applies; the wizard then falls back to page 17
                int i = LicenseManager.hasFlag(1)?2:(!LicenseManager.hasFlag(26) && LicenseManager.hasFlag(31)?0:4);
                if (i != 0) {
                    this.setLevel(i);
                }
                if (LicenseManager.hasFlag(16)) {
                    LicenseManager manager = LicenseManager.INSTANCE;
                    LicenseManager.showLicenseErrorIfNeeded(this.assistant != null?this.assistant.window:null);
                }
                // Setting state to 17 before looping sends the next pass into the else branch,
                // where 17 matches no redirect and is shown directly.
                if (i == 0) {
                    this.state = 17;
                    depth = this.state;
                    continue;
                }
            } else {
                GalroVanWindow2 assistant;
                // Page 4 is skipped in favour of page 17 when fully licensed and flag 18 is clear.
                if (4 == depth) {
                    if (LicenseManager.isFullyLicensed() && !LicenseManager.hasFlag(18)) {
                        depth = 17;
                        continue;
                    }

                    this.setLevel(depth);
                    return;
                }

                // Asking for page 6 from page 4 posts the shop address via showMessageLater and
                // keeps the current page when flag 17 is set; otherwise it redirects to page 17.
                if (4 == this.state && 6 == depth) {
                    String shopUrl = (new StringBuffer(100)).append("http://").append(AppConfig.INSTANCE.getDomainName()).append("/shop.html").toString();
                    if (LicenseManager.hasFlag(17)) {
                        assistant = this.assistant;
                        GalroVanWindow2.showMessageLater(shopUrl);
                        return;
                    }

                    depth = 17;
                    continue;
                }

                this.setLevel(depth);
                return;
            }

            return;
        }
    }//end setDepth

    /**
     * Index 36 ends the wizard: it closes the playback window, disables the assistant's buttons
     * and refreshes the refresher, without touching the page cache or state.
     */
    final void setLevel(int index) {
        ScreenNavigator wizard = this;
        Playback page;
        if (index == 36) {
            if (wizard.playback != null) {
                wizard.playback.close();
            }
            if (wizard.assistant != null) {
                wizard.assistant.setButtonsEnabled(false);
            }
            if (wizard.refresher != null && wizard.refresher instanceof Refreshable) {
                ((Refreshable)wizard.refresher).refresh();
            }
        } else {
            // The index must lie in 0 to 39 for the cache array; a cached page is reused, so the
            // work in the switch, such as clearState, runs only on a page's first visit.
            page = wizard.pages[index];
            Object playback = page;
            if (page == null) {
                switch (index) {
                case 2:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard);
                    }

                    playback = new InstallationPanel(wizard.assistant);
                    break;
                case 3:
                    playback = new LicensePage(wizard.assistant);
                    break;
                case 4:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard);
                    }

                    playback = new ActivationPanel(wizard.assistant, wizard.pages[3] != null);
                    break;
                case 7:
                    playback = new LaterStep(wizard);
                    break;
                case 9:
                    if (wizard.assistant == null) {
                        // Pages 9, 10 and 18 build the assistant attached to the caller's window;
                        // the third argument differs between them.
                        wizard.assistant = new GalroVanWindow2(wizard, wizard.window, true);
                    }

                    playback = new ProfilePanel(wizard.assistant, false);
                    break;
                case 10:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard, wizard.window, true);
                    }

                    playback = new ProfilePanel(wizard.assistant, true);
                    break;
                case 11:
                    playback = new StatusPanel(wizard.assistant);
                    break;
                case 12:
                    playback = new ResultChoicePanel(wizard.assistant);
                    break;
                case 13:
                    playback = new SettingsPanel(wizard.assistant);
                    break;
                case 14:
                    playback = new StatusPage(wizard.assistant);
                    break;
                case 15:
                    playback = new SummaryPage(wizard.assistant);
                    break;
                case 16:
                    playback = new AdvanceStep(wizard);
                    break;
                case 17:
                    if (wizard.playback != null) {
                        wizard.playback.clearState();
                    }

                    playback = new SurfSetStep(wizard);
                    break;
                case 18:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard, wizard.window, false);
                    }

                    playback = new CacheFolderPage(wizard.assistant);
                    break;
                case 19:
                    if (wizard.playback != null) {
                        wizard.playback.clearState();
                    }

                    playback = new ArchiveExtractStep(wizard);
                    break;
                case 20:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard);
                    }

                    playback = new ModeChoicePanel(wizard.assistant);
                    break;
                case 21:
                    playback = new ConnectionCheck(wizard);
                    break;
                case 22:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard);
                    }

                    playback = new ProxyOptionsPanel(wizard.assistant);
                    break;
                case 23:
                    playback = new ProxyServerPanel2(wizard.assistant);
                    break;
                case 24:
                    playback = new ServerVerifyStep(wizard);
                    break;
                case 25:
                    if (wizard.assistant == null) {
                        wizard.assistant = new GalroVanWindow2(wizard);
                    }

                    playback = new SecureOptionsPanel(wizard.assistant);
                    break;
                case 26:
                    playback = new HttpsPortPanel(wizard.assistant);
                    break;
                case 27:
                    playback = new ConnectionInfoPage(wizard.assistant);
                    break;
                case 28:
                    if (wizard.playback != null) {
                        wizard.playback.clearState();
                    }

                    playback = new LaunchStep(wizard);
                    break;
                case 29:
                    playback = new DiagnosticsPage(wizard.assistant);
                    break;
                case 30:
                    playback = new AdvancedPage(wizard.assistant);
                    break;
                case 31:
                    playback = new ConfirmPage(wizard.assistant);
                    break;
                case 32:
                    playback = new NoticePanel(wizard.assistant);
                    break;
                case 33:
                    playback = new ReadOnlyNoticePanel(wizard.assistant);
                    break;
                case 34:
                    playback = new ProgressPage(wizard.assistant);
                    break;
                case 35:
                    playback = new FinishStep(wizard);
                    break;
                // An unlisted index yields no page, so state and display stay unchanged.
                default:
                    playback = null;
                }
            }

            if (playback != null) {
                wizard.pages[index] = (Playback)playback;
                wizard.state = index;
                // Panels are shown inside the assistant, which must exist by then; other steps are
                // started by pause() instead.
                if (playback instanceof BasePanel) {
                    wizard.assistant.showPanel((BasePanel)playback);
                } else {
                    ((Playback)playback).pause();
                }
            }
        }
    }//end setLevel
}
