// Stand-in for the macOS Cocoa-Java API (com.apple.cocoa), which this machine lacks and no package
// serves. Only the members TrayMenuMac calls; on Linux that path is not taken: there is no Cocoa
// application to reach, so sharedApplication() fails.
package com.apple.cocoa.application;

public class NSApplication {

    public static NSApplication sharedApplication() {
        throw new UnsupportedOperationException("macOS Cocoa not available");
    }

    public void setApplicationIconImage(NSImage image) {
    }

    public void setDelegate(Object delegate) {
    }
}
