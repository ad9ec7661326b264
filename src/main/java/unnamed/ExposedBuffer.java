/*
 * Returns ByteArrayOutputStream's internal array directly; only its first size() bytes hold
 * written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
* Exposes the ByteArrayOutputStream buffer.
* 
*/
public final class ExposedBuffer extends ByteArrayOutputStream
{
	public ExposedBuffer() {super();}
	
	public ExposedBuffer(int bytes) {super(bytes);}
	
	public final byte[] getBuffer() {return buf;}
}
