/*
 * Lets the user pick the mirror archive folder through the dialog's chooser, starting from the
 * folder currently selected, and makes the chosen folder the combo's selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** Auswahl des Archiv-Verzeichnisses. */
final class BrowseFolderListener
    implements ActionListener {
    private final MirrorSetupDialog dialog;

    BrowseFolderListener(MirrorSetupDialog nowDialog) {
      dialog = nowDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        File file = null;
        if ((file = dialog.chooseFile((File)dialog.folderCombo.getSelectedItem(), 314)) != null) {
          // gewaehltes Verzeichnis uebernehmen
          dialog.folderCombo.addItem(file);
          // The folder is added first because an uneditable JComboBox ignores setSelectedItem for
          // an item that is not in its list.
          dialog.folderCombo.setSelectedItem(file);
        }
      } // actionPerformed
    }
