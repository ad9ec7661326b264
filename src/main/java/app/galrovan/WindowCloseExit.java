package app.galrovan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//************************************************************************************
//***** class WindowCloseExit ********************************************************
//************************************************************************************
// Exit program when main window is closed
final class WindowCloseExit extends WindowAdapter {

/**
 * Passed unchanged to System.exit, so the value chosen by the creator becomes the process exit
 * status.
 */
private int exitcode;
// constructor, remember the exit code
WindowCloseExit ( int exitcode ) {
	// Closing the window ends the whole JVM, including any background launcher threads still
	// running.
	super();
	this.exitcode = exitcode;
}
// exit method
public final void windowClosing ( WindowEvent e ) { System.exit( exitcode ); }

}//----- end of class WindowCloseExit -----
