/*
 * Opens help for the shown panel: the first row of getHelpTexts() names the page, and the first
 * entry of an optional second row is the fragment. Windowed hosts use buildDocUrl and others
 * resolveDocUrl, and the result goes to logMessage on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProceedListener implements ActionListener {

    private final GalroVanWindow2 owner;

    ProceedListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        String[][] pageNames;
        String fragment = (pageNames = owner.currentPanel.getHelpTexts()).length > 1 ? pageNames[1][0] : null;
        GalroVanWindow2.showMessageLater(owner.host.windowed ? GalroVanWindow2.app.buildDocUrl(pageNames[0], fragment) : GalroVanWindow2.app.resolveDocUrl(pageNames[0], fragment));
    }
}
