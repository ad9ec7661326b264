/*
 * Checks the dialog's inputs on the event thread after the run button is pressed, then either
 * reports a problem or starts the mirror run. In state 0 it locks the inputs and copies the
 * profile, archive folder, test flag and template path into the shared options. It then checks
 * them and returns to state 0 on any failure. On success it sets state 2 and queues
 * StartMirrorTask, which builds the worker from those options.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class ConfirmTask
    implements Runnable {
    final ConfirmListener owner;

    ConfirmTask(ConfirmListener nowOwner) {
      owner = nowOwner;
    }

    public final void run() {
      // A click in state 2 only moves to state 3, which setStatus turns into a disabled run
      // button; in states 1 and 3 a click does nothing here.
      if (ConfirmListener.getDialog(owner).state == 2) {
        ConfirmListener.getDialog(owner).setStatus(3);
        return;
      }

      if (ConfirmListener.getDialog(owner).state == 0) {
        ConfirmListener.getDialog(owner).setStatus(1);
        ConfirmListener.getDialog(owner).clearLog();

        // uebernehme Profil
        ConfirmListener.getDialog(owner).options.setCurrentSet((Settings2)ConfirmListener.getDialog(owner).profileBox.
          getSelectedItem());
        // uebernehme Speicherort
        ConfirmListener.getDialog(owner).options.sourceCacheArchive = (File)ConfirmListener.getDialog(owner).folderCombo.
          getSelectedItem();
        // A null folder selection makes getCanonicalFile throw a NullPointerException, which this
        // catch swallows, so the null check below still reports it.
        try {
          ConfirmListener.getDialog(owner).options.sourceCacheArchive = ConfirmListener.getDialog(owner).options.sourceCacheArchive.
            getCanonicalFile();
        }
        catch (Exception thr) {
          // Pfad unveraendert verwenden
        }
        if ((ConfirmListener.getDialog(owner).options.sourceCacheArchive == null) ||
            !ConfirmListener.getDialog(owner).options.sourceCacheArchive.isDirectory()) {
          ConfirmListener.getDialog(owner).logInfo(0, new StringBuffer(100).append(Messages.get(335)).append(ConfirmListener.getDialog(owner).options.sourceCacheArchive).toString());
          ConfirmListener.getDialog(owner).setStatus(0);
          return;
        }
        // A checked box means a real run, so isTest is its negation; FlagToggleListener ties the
        // path inputs to the same box.
        ConfirmListener.getDialog(owner).options.isTest = !ConfirmListener.getDialog(owner).flagCheckBox.isSelected();

        // uebernehme Aktualisierungsvorlage
        String path = ConfirmListener.getDialog(owner).pathField.getText().trim();
        if (path.length() == 0) {
          ConfirmListener.getDialog(owner).options.targetCacheArchive = null;
        }
        else {
          ConfirmListener.getDialog(owner).options.targetCacheArchive = new File(path);
          try {
            ConfirmListener.getDialog(owner).options.targetCacheArchive = ConfirmListener.getDialog(owner).options.targetCacheArchive.
              getCanonicalFile();
          }
          catch (Exception thr) {
            // Pfad unveraendert verwenden
          }
        }

        // Vorlage fehlt oder ist gleich dem Archiv
        if (!ConfirmListener.getDialog(owner).options.isTest && (ConfirmListener.getDialog(owner).options.targetCacheArchive == null) ||
            (ConfirmListener.getDialog(owner).options.targetCacheArchive != null) &&
            (ConfirmListener.getDialog(owner).options.sourceCacheArchive.compareTo(ConfirmListener.getDialog(owner).options.targetCacheArchive) == 0)) {
          // Reached when a real run has no template (isTest false, empty path) or when the
          // template resolves to the same canonical path as the archive; && binds before ||, so a
          // test run with no template passes.
          ConfirmListener.getDialog(owner).logInfo(0, Messages.get(300));
          ConfirmListener.getDialog(owner).setStatus(0);
          return;
        }
        if (ConfirmListener.getDialog(owner).options.targetCacheArchive != null) {
          if (ConfirmListener.getDialog(owner).options.targetCacheArchive.isFile()) {
            ConfirmListener.getDialog(owner).logInfo(0, Messages.get(301));
            ConfirmListener.getDialog(owner).setStatus(0);
            return;
          }
          // nicht leeres Zielverzeichnis nur nach Rueckfrage verwenden
          String[] list;
          // A non-empty existing directory is used only after a Yes in the confirmation dialog;
          // when list() returns null the prompt is skipped and the run goes ahead.
          if (ConfirmListener.getDialog(owner).options.targetCacheArchive.isDirectory() &&
              ((list = ConfirmListener.getDialog(owner).options.targetCacheArchive.list()) != null) && (list.length > 0) &&
              (JOptionPane.showConfirmDialog(ConfirmListener.getDialog(owner), Messages.get(297),
                Messages.get(298), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
            ConfirmListener.getDialog(owner).setStatus(0);
            return;
          }
        }
        // State 2 keeps the inputs locked from state 1 and re-enables the run button, so a second
        // click can reach the state 2 branch above.
        ConfirmListener.getDialog(owner).setStatus(2);
        SwingUtilities.invokeLater(new StartMirrorTask(this));
      }
    }
}
