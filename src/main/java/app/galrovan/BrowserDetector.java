package app.galrovan;

import java.io.InputStream;
import java.io.OutputStream;

//************************************************************************************
//**** BrowserDetector ***************************************************************
//************************************************************************************
// A background thread to check for the default web browser
final class BrowserDetector extends Thread {

/**
 * Checks Firefox, then Mozilla, then Konqueror; the first one found wins.
 */
BrowserDetector() { super(""); }

private static boolean isCommandAvailable ( String commandLine ) {
	boolean result = false;
	// ask 'which' whether the command exists
	try {
		// Depends on 'which' being on the path; if it cannot be started, the result is false.
		Process p = Runtime.getRuntime().exec( new String[] { "which", commandLine } );
		// disconnect all inputs, prevents subprocess hang
		try {
			OutputStream os = p.getOutputStream();
			if ( os != null ) { os.flush(); os.close(); }
		}	catch ( Throwable t ) {}
		// read the output, any printable character means the command was found
		try {
			InputStream is = p.getInputStream();
			if ( is != null ) {
				// take each byte
				int retval = 0, control = 0;
				while ( (retval = is.read()) != -1 ) { 
					// only ascii values allowed, no control characters
					if ( retval > 32 ) {
						control = 1; break;
					} 
				}
				// command success
				if ( control==1 ) { result = true; }
				// close stream
				is.close();
			}
		}	catch ( Throwable t ) {}
		// disconnect all errors, prevents subprocess hang
		try {
			InputStream is = p.getErrorStream();
			// The error stream is closed unread, and reading stdout stops at the first printable
			// byte.
			if ( is != null ) { is.close(); }
		}	catch ( Throwable t ) {}
		// wait for the end of the subprocess, ignore exit code
		try { p.waitFor(); p.exitValue(); } catch ( Throwable t ) {}
	}
	catch ( Throwable t ) {}
	return result;
}

public final void run() {
	// is Firefox installed?
	if ( isCommandAvailable("firefox") ) {
		// Written without synchronisation, so UnixBrowserLauncher may briefly still see -1.
		UnixBrowserLauncher.browserIndex = 1;
		return;
	}
	// is Mozilla installed?
	else if ( isCommandAvailable("mozilla") ) {
		UnixBrowserLauncher.browserIndex = 2;
		return;
	}
	// is KDE 's default web browser installed?
	else if ( isCommandAvailable("konqueror") ) {
		UnixBrowserLauncher.browserIndex = 3;
		return;
	}
	// we are lost -> fallback
	else {
		// 4 marks that detection has finished with no known browser; it uses the same Netscape
		// branch as -1.
		UnixBrowserLauncher.browserIndex = 4;
	}
}

}//------ end of class BrowserDetector -----
