package app.galrovan;

//************************************************************************************
//**** WindowsBrowserLauncher ********************************************************
//************************************************************************************
// open the URL with the start command of command.com or cmd.exe
final class WindowsBrowserLauncher extends BrowserLauncherBase {

/**
 * The URL is quoted so that characters such as & are not read by the command shell.
 */
public final void openUrl ( String url ) {
	// Platform value 6 (9x/ME) has no cmd.exe. On NT, the empty "" argument is taken by start as
	// the window title, so the quoted URL is not mistaken for it.
	url = new StringBuffer(100).append('"').append(url).append('"').toString();
	// 6 is the Windows 9x/ME platform value
	this.runCommand ( 
		PlatformInfo.platform==6
			? new String[]{ "command.com", "/c", "start", url }
			: new String[]{ "cmd.exe", "/c", "start", "/i", "\"\"", url } );
}

}//------- end of class WindowsBrowserLauncher -------
