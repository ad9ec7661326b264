/*
 * Decodes an HTTP chunked body from the source stream. chunkRemaining tracks the bytes left in the
 * current chunk. When it reaches zero, the next hex size line is parsed, and a size of zero ends
 * the stream. readLines then reads trailing header lines from the same source until a blank line.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkedInputStream extends InputStream {
	/**
	 * Zero means the next read must first parse a size line.
	 */
	private int chunkRemaining = 0;
	private InputStream source;
	private byte[] buffer;

	public ChunkedInputStream(InputStream inputStream) {
		this.buffer = new byte[100];
		this.source = inputStream;
	}

	public final int read() throws IOException {
		int n;
		if (this.chunkRemaining == 0) {
			this.chunkRemaining = this.readChunkSize();
			if (this.chunkRemaining == 0) {
				return -1;
			}
		}
		n = this.source.read();
		--this.chunkRemaining;
		if (this.chunkRemaining == 0) {
			// Drops the two bytes after the chunk data, normally CR LF, without checking them.
			this.source.read();
			this.source.read();
		}
		return n;
	}

	public final int read(byte[] nArray, int n, int n2) throws IOException {
		int n3;
		if (this.chunkRemaining == 0) {
			this.chunkRemaining = this.readChunkSize();
			if (this.chunkRemaining == 0) {
				return -1;
			}
		}
		// The request is capped at the bytes left in the chunk, so one call never reads into the
		// next size line.
		n3 = this.source.read(nArray, n, this.chunkRemaining > n2 ? n2 : this.chunkRemaining);
		this.chunkRemaining-=n3;
		if (this.chunkRemaining == 0) {
			this.source.read();
			this.source.read();
		}
		return n3;
	}

	public final void close() throws IOException {
		this.source.close();
	}

	public final long skip(long l) throws IOException {
		int n;
		n = 0;
		// Skips by single-byte reads and returns the actual count if the stream ends early.
		while (n < l) {
			int n3 = this.read();
			if (n3 != -1) {
				++n;
				continue;
			}
			return n;
		}
		return l;
	}

	// Reads a hexadecimal chunk size line; anything after ';' is ignored
	private int readChunkSize() throws IOException {
		boolean bl = false;
		int n2 = 0;
		int n3;
		while ((n3 = this.source.read()) != -1) {
			if (n3 == 13) continue;
			if (n3 == 10) {
				return n2;
			}
			if (n3 == 59) {
				bl = true;
				continue;
			}
			if (bl) continue;
			int n4 = -1;
			if (n3 <= 57 && n3 >= 48) {
				n4 = n3 - 48;
			} else if (n3 <= 70 && n3 >= 65) {
				n4 = n3 - 55;
			} else if (n3 >= 97 && n3 <= 102) {
				n4 = n3 - 87;
			}
			if (n4 == -1) continue;
			// Each hex digit shifts in four bits, so "1A" gives 1<<4|10 = 26; CR and non-hex
			// characters are skipped.
			n2 = n2 << 4 | n4 & 15;
		}
		return n2;
	}

	public final void readLines(HttpResponse httpResponse) {
		try {
			String string;
			do {
				string = this.readLine();
				if (string != null) {
					httpResponse.addHeaderLine(string);
				}
			} while (string != null);
		} catch (Throwable throwable) {
			// Rethrows checked exceptions unwrapped, through the unchecked cast in sneakyThrow.
			throw ChunkedInputStream.<RuntimeException>sneakyThrow(throwable);
		}
	}

	private String readLine() throws Exception {
		byte[] byArray = this.buffer;
		int n = byArray.length;
		int count = 0;
		int n5;
		while ((n5 = this.source.read()) != -1) {
			if (n5 == 13) continue;
			if (n5 == 10) {
				break;
			}
			// The buffer grows by 100 bytes and is stored back in the field for reuse.
			if (count == n) {
				int n6 = n + 100;
				byte[] byArray2 = new byte[n6];
				System.arraycopy(byArray, 0, byArray2, 0, count);
				byArray = byArray2;
				n = n6;
				this.buffer = byArray2;
			}
			byArray[count++] = (byte)n5;
		}
		String string;
		// A blank line gives null, which stops readLines; end of stream with no bytes throws.
		if (count == 0) {
			if (n5 != -1) {
				string = null;
			} else throw new Exception((String) null);
		} else {
			string = new String(byArray, 0, count, "ISO-8859-1");
		}
		return string;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
