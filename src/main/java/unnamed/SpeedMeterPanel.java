package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Transfer statistics of the main window: once a second, the kilobytes loaded in that second and
 * the number of hosts being loaded from.
 */
final class SpeedMeterPanel extends JPanel implements ActionListener {

    private final JLabel label = new JLabel();
    private int lastBytes = 0;

    SpeedMeterPanel() {
        super(new BorderLayout());
        setOpaque(false);
        add("Center", label);
        new Timer(1000, this).start();
    }

    public final void actionPerformed(ActionEvent event) {
        CachePolicy status = AppConfig.INSTANCE.options;
        int bytes = status.transferredBytes;
        label.setText(new StringBuffer(30).append((bytes - lastBytes) / 1024).append(" KB/s, ").append(status.activeHosts.size()).toString());
        lastBytes = bytes;
    }

    /**
     * Starts the count again; the main window resets the transferred bytes at the same time.
     */
    final void resetTicks() {
        lastBytes = 0;
    }
}
