// Stand-in for the macOS Cocoa-Java API (com.apple.cocoa), which this machine lacks and no package
// serves. Only the members TrayMenuMac calls; on Linux that path is not taken.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSData;

public class NSImage {

    public NSImage(NSData data) {
    }
}
