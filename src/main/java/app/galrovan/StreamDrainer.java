package app.galrovan;

import java.io.InputStream;

//************************************************************************************
//****** class StreamDrainer *********************************************************
//************************************************************************************
// Klasse, die einen evtl. OutputStream abgreift.
// Verhindert Prozeß-Blockaden beim Start zu vieler Sub-Prozesse.
final class StreamDrainer extends Thread {

/**
 * Drains one output stream of a child process so the child never blocks on a full pipe buffer.
 */
private InputStream stream;
// constructor
StreamDrainer ( InputStream stream ) { this.stream = stream; }
// read till the end of the stream, then close it
public final void run() {
	// if the system property noRead is set, we do not read
	if ( !Boolean.getBoolean("noRead") ) {
		// The content read is thrown away; reading only frees the pipe until end of stream.
		byte[] ba = new byte[100];
		try { 
			while ( -1 != stream.read ( ba, 0, ba.length ) );
		}
		catch ( Throwable t ) {}
	}
	// The stream is closed even when the noRead property skips draining or a read fails.
	try { stream.close(); } catch ( Throwable t ) {}
	stream = null;
}

}//----- end of class StreamDrainer -----
