/*
 * Lets the user pick the update template path and writes the chosen file's path into the text
 * field; a null result from the chooser leaves the field unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** Auswahl der Aktualisierungsvorlage. */
final class BrowsePathListener
    implements ActionListener {
    private final MirrorSetupDialog dialog;

    BrowsePathListener(MirrorSetupDialog nowDialog) {
      dialog = nowDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        String path = dialog.pathField.getText().trim();
        // Auswahl erzeugen
        File file = null;
        // The chooser starts at the typed path when the trimmed field is non-empty, and otherwise
        // at the selected archive folder.
        if ((file = dialog.chooseFile((path.length() > 0) ? new File(path) : (File)dialog.
          folderCombo.getSelectedItem(), 311)) != null) {
          // Auswahl verwenden
          dialog.pathField.setText(file.toString());
        }
      } // actionPerformed
    }
