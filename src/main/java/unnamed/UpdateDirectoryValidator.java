/*
 * Checks the update target name typed into the panel's directory field on each document change.
 * The name is expanded by storePassword, prefixed with the root path shown in dirPathLabel and
 * made canonical. The outcome becomes the inherited error or tip, is shown in the info pane, and
 * updateField() applies it.
 */
package unnamed;

import java.io.File;

import javax.swing.text.JTextComponent;

final class UpdateDirectoryValidator extends ValidatingDocumentListener {
    private final UpdateSettingsPanel panel;

    UpdateDirectoryValidator(UpdateSettingsPanel panel, JTextComponent field) {
        super(panel, field, 1);
        this.panel = panel;
    }

    public final void validate() {
        File dir;

        String s = field.getText();
        try {
            if ((s = s.trim()).length() == 0) {
                this.error = Messages.get(256);
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(this.panel.dirPathLabel.getText().trim());
                // Example: dirPathLabel " /data" and name "-upd" give "/data-upd". Bracketed date
                // patterns in the name are expanded first.
                s = sb.append(UpdateSettingsPanel.storePassword(s)).toString();
                dir = new File(s).getCanonicalFile();

                if (dir == null || dir.isFile()) {
                    this.error = Messages.get(255);
                } else if (dir.toString().startsWith(this.panel.dirLabel.getText().trim())) {
                    this.error = Messages.get(254);
                } else {
                    this.error = null;
                }
            }
        } catch (Exception e) {
            // getCanonicalFile() can throw IOException, and any such failure is reported as error
            // 257.
            this.error = Messages.get(257);
        }

        this.tip = this.error == null ? s : null;
        this.panel.infoPane.setText(Messages.format(259, this.error == null ? s : this.error));

        updateField();
    }
}
