package app.galrovan;

//************************************************************************************
//**** BrowserLauncher ***************************************************************
//************************************************************************************
// A class to launch the default web browser.
// The opening will be done in a background thread without disturbing your VM.
// How to use it?
// Just call: BrowserLauncher.openUrl ( "http://www.java.com" );
public final class BrowserLauncher {

/**
 * Chosen once at class load from PlatformInfo; Windows is tested before Mac, and anything else
 * gets the Unix launcher.
 */
private static BrowserLauncherBase launcher;
// create concrete launcher
static {
	// Microsoft Windows based OS
	if ( PlatformInfo.isWindows ) { launcher = new WindowsBrowserLauncher(); }
	// Mac OS based OS
	else if ( PlatformInfo.isMac ) { launcher = new MacBrowserLauncher(); }
	// Unix based operation systems, search the browser
	else { launcher = new UnixBrowserLauncher(); }
}
// private constructor
private BrowserLauncher() {}
// static method to launch browser
public static void openUrl ( String url ) { launcher.openUrl ( url ); }

}//------- end of class BrowserLauncher -------
