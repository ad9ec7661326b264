/*
 * Decides whether an update check is due, which is a week after the last recorded check, or a
 * month when autoUpdate is non-zero. When a check is due, the thread sleeps ten minutes at least
 * once and then until the profile is online. It then runs the check, schedules ReloadTask on the
 * Swing thread if the check returns true, and records the new count and time.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class UpdateCheckThread2 extends Thread {

    private Settings2 profile;

    public UpdateCheckThread2(Settings2 profile) {
        super("");
        this.profile=profile;
    }

    public final void run() {
        final UpdateInfo info=new UpdateInfo();
        info.checkUpdate();
        final long currentTime=System.currentTimeMillis();
        // A recorded time in the future is treated as 0, so a check becomes due at once.
        if(info.updateTime>currentTime) {
            info.updateTime=0L; }
        final long interval=(AppConfig.INSTANCE.autoUpdate==0)?(1000L*60*60*24*7):(1000L*60*60*24*30);
        if(info.updateTime+interval<currentTime) {
            final BackgroundTask  checker;
            checker=new BackgroundTask(profile);
            do {
                try { Thread.sleep(600000); }
                catch(Exception e) {}
            }
            while(!profile.isOnline);
            try {
                if(checker.checkUpdate(info.count)) {
                    SwingUtilities.invokeLater(new ReloadTask());
                }
                info.count++;
                // The stored time is the moment the thread started, not the moment the check
                // finished.
                info.updateTime=currentTime;
                info.writeUpdateMarker();
            } catch(Exception e) {}
        }
    }

    public final String toString() {
        return null;
    }
}
