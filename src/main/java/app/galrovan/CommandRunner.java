package app.galrovan;

import java.io.InputStream;
import java.io.OutputStream;

//************************************************************************************
//**** class CommandRunner ***********************************************************
//************************************************************************************
// Thread class to start OS process in background
// without hang your Java virtual machine
final class CommandRunner extends Thread {

/**
 * Runs one command line in its own thread so the caller never waits for the process.
 */
private String[] cmd;
// contructor
CommandRunner ( String cmd[] ) { super(""); this.cmd = cmd; }
// background process
public final void run() {
	try {
		// Every failure, including a missing executable, is swallowed, so callers get no error
		// report.
		Process p = Runtime.getRuntime().exec(cmd);
		// disconnect all inputs, prevents subprocess hang
		try {
			// Closing the child's stdin right away tells it that no input will come.
			OutputStream os = p.getOutputStream();
			if ( os != null ) { os.flush(); os.close(); }
		}	catch ( Throwable t ) {}
		// disconnect all outputs, prevents subprocess hang
		try {
			InputStream is = p.getInputStream();
			// stdout and stderr each get their own drainer, so a full buffer on either one cannot
			// stall the child.
			if ( is != null ) new StreamDrainer ( is ).start();
		}	catch ( Throwable t ) {}
		// disconnect all errors, prevents subprocess hang
		try {
			InputStream is = p.getErrorStream();
			if ( is != null ) new StreamDrainer ( is ).start();
		}	catch ( Throwable t ) {}
		// wait for the end of the subprocess, ignore exit code
		try { p.waitFor(); p.exitValue(); } catch ( Throwable t ) {}
	}
	catch ( Throwable t ) {}
}

}//------- end of class CommandRunner -------
