/*
 * Reads a RandomAccessFile backward from position toward the start, or forward from position up to
 * length, through the shared 100-byte backBuf; readByte does the buffering and the line and block
 * readers build on it. Backward reading refills when bufIndex is 0 and forward reading when it is
 * 100. Forward refills read from the current file pointer without seeking, so callers must set
 * these fields first. detectMimeType sniffs the first bytes and moves that pointer.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Fasst Funktionen zum Lesen von Zeilen einer Datendatei zusammen.
 */
final class FileLineReader{

	RandomAccessFile file;
	boolean reverse = true;
	int position;
	int length;
	private byte[] lineBuf = new byte[100];
	private byte[] backBuf = new byte[100];
	int bufIndex;


	public final String detectMimeType(){
		String content = null;

		final byte[] line = new byte[1000];
		int length = 0;
		try{
			file.seek(0);
			// Only the first 200 bytes are tried at first; a read error or an empty file leaves
			// content null, so the result is null.
			if ((length = file.read(line, 0, 200)) > 0) content = new String(line, 0, length).toLowerCase();
		}
		catch (Exception ex){}

		if (content == null) return null;

		// Typ zuerst über die Registry bestimmen
		String type = CharsetRegistry.detectMimeType(content);
		if (type != null) return(type);

		if (content.startsWith("de.mm3.galrovan\n")) return("application/location");

		if ((content.indexOf("<html") != -1) || (content.indexOf("<head") != -1) || (content.indexOf("<body") != -1)
				|| (content.indexOf("<title") != -1) || (content.indexOf("<a href=") != -1)
				|| (content.indexOf("<meta http-equiv=") != -1) || (content.indexOf("frameset>") != -1)
				|| (content.indexOf("<img src=") != -1) || (content.indexOf("<script language=") != -1)) return("text/html");

		if ((content.indexOf("document.write") != -1) || (content.indexOf("function") != -1)) return("text/javascript");

		try{
			// Reads on from where the first read stopped, so up to 1000 bytes are searched in this
			// second pass.
			final int read = file.read(line, length, 800);
			if (read > 0) content = new String(line, 0, length + read).toLowerCase();
		}
		catch (Exception ex){}

		if (content == null) return null;

		if ((content.indexOf("<html") != -1) || (content.indexOf("<head") != -1) || (content.indexOf("<body") != -1)
				|| (content.indexOf("<title") != -1) || (content.indexOf("<a href=") != -1)
				|| (content.indexOf("<meta http-equiv=") != -1) || (content.indexOf("frameset>") != -1)
				|| (content.indexOf("<img src=") != -1) || (content.indexOf("<script language=") != -1)) return("text/html");

		if ((content.indexOf("document.write") != -1) || (content.indexOf("function") != -1)) return("text/javascript");

		return(null);

	} // detectMimeType


	final String readLine() throws IOException{
		final byte[] line = lineBuf;
		int index = 0;
		int b;
		while ((b = readByte()) != -1){
			// newLine
			if (b == 13) continue;
			if (b == 10) break;
			line[index++] = (byte)b;
			// Zeilenbreite auf 100 begrenzen
			if (index == 100) return(null);
		}

		// Null means a blank line, end of input, or a line that reached 100 bytes; in the last
		// case the rest of that line stays unread for the next call.
		if (index == 0) return(null);
		return(new String(line, 0, index, "ISO-8859-1"));
	} // readLine


	public final String readLineStrict(){
		try{
			byte[] line = lineBuf;
			int index = 0;
			int max = line.length;
			int b;
			while ((b = readByte()) != -1){
				// newLine
				if (b == 13) continue;
				if (b == 10) break;
				// Puffer bei Bedarf vergrößern
				if (index == max){
					max += 100;
					final byte[] newLine = new byte[max];
					System.arraycopy(line, 0, newLine, 0, index);
					line = newLine;
					lineBuf = line;
				}
				line[index++] = (byte)b;
			}

			// Here an empty line gives null but end of input with nothing read throws unchecked,
			// so callers can tell the two apart.
			if (index == 0){
				// Dateiende erreicht
				if (b == -1) throw new Exception();
				return(null);
			}
			return(new String(line, 0, index, "ISO-8859-1"));
		}
		catch (Throwable ex){
			throw rethrowUnchecked(ex);
		}
	} // readLineStrict


	private final int readByte() throws IOException{
		// absteigend
		if (reverse){
			if (position > 0){
				if (bufIndex == 0){
					final int back;
					// Backward example: position 250 loads bytes 150..249, returns byte 249 and
					// leaves position 249; position 40 loads only bytes 0..39 and sets bufIndex to
					// 40.
					bufIndex = 100;
					// Dateianfang erreicht?
					if ((back = position - 100) < 0){
						bufIndex = position;
						file.seek(0);
					}
					else file.seek(back);
					file.read(backBuf, 0, bufIndex);
				}
				position--;
				return(backBuf[--bufIndex]);
			}
		}
		// aufsteigend
		else if (position < length){
			int len;
			if (bufIndex == 100){
				len = 100;
				// Dateiende erreicht?
				if (position + 100 < length) bufIndex = 0;
				else{
					// The tail is loaded so that the last byte lands at index 99: length 130 and
					// position 100 give len 30 and bufIndex 70.
					len = length - position;
					bufIndex = 100 - len;
				}
				file.read(backBuf, bufIndex, len);
			}
			position++;
			return(backBuf[bufIndex++]);
		}
		return(-1);
	} // readByte


	/**
	 * Liest höchstens off Bytes in den Puffer, in der eingestellten Richtung.
	 */
	public final int readBytes(final byte[] buffer, final int off) throws IOException{
		int length = off;
		int index = 0;
		if (reverse){
			int b;
			while ((length-- > 0) && ((b = readByte()) != -1)) buffer[index++] = (byte)b;
		}
		else{
			file.seek(position);
			int read;
			while ((length > 0) && ((read = file.read(buffer, index, length)) != -1)){
				index += read;
				length -= read;
			}
			position += index;
			// Forces the next readByte to refill from the file pointer, which now equals position.
			bufIndex = 100;
		}
		return(index);
	} // readBytes


	// Wirft die Ausnahme ungeprüft weiter
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T{
		// T is inferred as RuntimeException at the caller, so a checked exception passes
		// undeclared; the method never returns.
		throw (T)thrown;
	} // rethrowUnchecked

} // class FileLineReader
