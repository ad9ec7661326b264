// Stand-in for the macOS MRJ API (com.apple.mrj), which this machine lacks and no package serves.
// Only the member the launchers call; on Linux that path is not taken. Opening a URL always fails.
package com.apple.mrj;

import java.io.IOException;

public class MRJFileUtils {

    public static void openURL(String url) throws IOException {
        throw new IOException("macOS MRJ not available: " + url);
    }
}
