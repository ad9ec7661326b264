package app.galrovan;

//************************************************************************************
//*** class UnixBrowserLauncher ******************************************************
//************************************************************************************
// Unix/Netscape URL Launcher
final class UnixBrowserLauncher extends BrowserLauncherBase {

// -1 means not initialized, 1 Firefox found, 2 Mozilla, 3 KDE, 4 fallback
static int browserIndex = -1;

static {
	// create a background thread to identify the default browser
	Thread t = new BrowserDetector();
	// Detection runs in the background, so a call to openUrl made before it ends falls through to
	// the Netscape fallback.
	t.start();
}

public final void openUrl ( String url ) {
	// start the chosen application
	switch ( browserIndex ) {
		// Values 1 to 3 are set by BrowserDetector; -1 (not yet known) and 4 use the default
		// branch.
		case 1 : runCommand( new String[] { "firefox", url } ); break;
		case 2 : runCommand( new String[] { "mozilla", url } ); break;
		case 3 : runCommand( new String[] { "konqueror", url } ); break;
		// Netscape is our fallback application
		default: runCommand( new String[] { 
			"netscape", "-remote", 
			new StringBuffer(200).append("'openURL(").append(url).append(")'").toString() 
		} );
	}
}

}// ------ end of class UnixBrowserLauncher -----
