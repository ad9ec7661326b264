// Stand-in for the macOS Cocoa-Java API (com.apple.cocoa), which this machine lacks and no package
// serves. Only the members TrayMenuMac calls; on Linux that path is not taken.
package com.apple.cocoa.application;

public class NSMenu {

    public void addItem(NSMenuItem item) {
    }
}
