package app.galrovan;

import com.apple.mrj.MRJFileUtils;

import java.io.IOException;

//************************************************************************************
//* MacBrowserLauncher ****************************************************************
//************************************************************************************
// A Java URL Launcher for Mac OS
final class MacBrowserLauncher extends BrowserLauncherBase {

/**
 * Any IOException from opening the URL is ignored. Spaces are encoded only for file URLs.
 */
public final void openUrl ( String url ) {
	try {
		if ( url.startsWith("file://") && url.indexOf(' ')!=-1 ) {
			// replace ' ' with "%20"
			int  len =  url.length();
			// The capacity gives room for one expansion; a longer result simply grows the buffer.
			StringBuffer sb = new StringBuffer ( (len + 3) );
			for ( int cnt = 0; cnt < len; cnt++ ) {
				char c = url.charAt ( cnt );
				if ( c == ' ' ) sb.append ( "%20" );
				else            sb.append ( c     );
			}
			url = sb.toString();
		}
		// Other URLs are passed on unchanged.
		MRJFileUtils.openURL( url );
	}
	catch ( IOException ioe ) {}
}
// start an application with the open command, cmd[0] is the application, cmd[1] the URL
final void runCommand ( String[] cmd ) {
	String url = cmd[1];
	if ( url.startsWith("file://") ) url = url.substring(7);
	( new CommandRunner ( new String[]{"open", "-a", cmd[0], url } ) ).start();
}

}//------- end of class MacBrowserLauncher -------
