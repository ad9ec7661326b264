// Stand-in for the macOS Cocoa-Java API (com.apple.cocoa), which this machine lacks and no package
// serves. Only the members TrayMenuMac calls; on Linux that path is not taken.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSMenuItem {

    public NSMenuItem() {
    }

    public NSMenuItem(String title, NSSelector action, String keyEquivalent) {
    }

    public static NSMenuItem separatorItem() {
        return new NSMenuItem();
    }

    public void setState(int state) {
    }

    public void setTarget(Object target) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setSubmenu(NSMenu submenu) {
    }
}
