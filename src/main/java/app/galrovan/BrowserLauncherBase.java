package app.galrovan;

//************************************************************************************
//****** class BrowserLauncherBase ***************************************************
//************************************************************************************
// a new action object to start web browser by using commands
abstract class BrowserLauncherBase {

/**
 * Must return at once; implementations start a background process and do not wait for it.
 */
abstract void openUrl ( String url );

/**
 * Starts the command in its own thread; the caller gets no result and no error.
 */
void runCommand ( String cmd[] ) {
	( new CommandRunner ( cmd ) ).start();
}

}//------- end of class BrowserLauncherBase -------
