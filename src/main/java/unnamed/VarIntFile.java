/*
 * Reads and writes numbers and strings in a file opened through RandomAccessFile in "rw" mode,
 * which creates the file if absent. Each read and write starts at the current file pointer and
 * moves it past the bytes used, so callers place it with seek or skip and must read fields back in
 * the order they were written. Failures inside writeVarInt, writeUInt32 and readString,
 * IOException included, are rethrown through sneakyThrow without being declared.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class VarIntFile {
    public RandomAccessFile file;
    public VarIntFile(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "rw");   
    }    
    
     protected final void finalize() {}
     
    /**
     * Format: for the lowest 7 significant bits:   <pre><i>0xxxxxxx</i></pre>
     *         for the lowest 14 significant bits:  <pre><i>1xxxxxxx 0xxxxxxx</i></pre>
     *         for the lowest 21 significant bits   <pre><i>1xxxxxxx 1xxxxxxx 0xxxxxxx</i></pre>
     *         for the lowest 28 significant bits:  <pre><i>1xxxxxxx 1xxxxxxx 1xxxxxxx 0xxxxxxx</i></pre>
     */ 
    public final int readVarInt() throws IOException {
        // Groups are big-endian, most significant 7 bits first, and a set high bit means another
        // byte follows, e.g. 0x81 0x00 gives (1 << 7) | 0 = 128. At end of file read returns -1,
        // which casts to 0xFF and counts as 0x7f with the continuation bit set.
        byte b1 = (byte) file.read();
        int res = b1 & 0x7f;
        if ((b1 & 0x80) != 0) {
            byte b2 = (byte) file.read();
            res = (res << 7) | (b2 & 0x7f);
            if ((b2 & 0x80) != 0) {
                byte b3 =  (byte) file.read();
                res = (res << 7) | (b3 & 0x7f);
                if ((b3 & 0x80) != 0) {
                    byte b4 = (byte) file.read();
                    res = (res << 7) | (b4 & 0x7f);
                    if ((b4 & 0x80) != 0) {
                        // The fifth byte ends the value whatever its high bit; since writeVarInt's
                        // first byte then holds only bits 28 to 30, five bytes rebuild any
                        // non-negative int.
                        byte b5 = (byte) file.read();
                        res = (res << 7) | (b5 & 0x7f);
                    }                   
                }
            }
        }            
        return res;
    }  
    
    public final long readUInt32() throws IOException {
        final byte[] b = new byte[4];
        file.readFully(b,0,4);
        // Four big-endian bytes give an unsigned value from 0 to 4294967295 in a long; readFully
        // throws at end of file rather than returning short.
        return ((long)(b[0] &0xff)<<24 | (long)(b[1] &0xff)<<16 |
                (long)(b[2] &0xff)<<8  | (long)(b[3]&0xff));       
    } 
    
    public final String readString() {
        try {
            // The varint is the encoded byte count, not the char count; each char takes at least
            // one byte, so n chars of room suffice.
            int n = readVarInt();
            byte[] bb = new byte[n];
            file.readFully(bb,0,n);
            char[] cc = new char[n];
            int i = 0;
            int i2 = 0;
            while (i < n) {
                int v = bb[i] & 0xff;
                // The top four bits of the lead byte pick the form: 0 to 7 is one byte, 12 or 13
                // starts two, 14 starts three, e.g. 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. A
                // sequence running past n or a continuation byte not shaped 10xxxxxx fails the
                // read.
                switch (v >> 4) {
                    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                        i++;
                        cc[i2++] = (char) v;
                    continue;
                
                    case 12: case 13:
                        i += 2;
                        if (i > n) throw new Exception((String) null);
                        {
                            byte b1 = bb[i - 1];
                            if ((b1 & 0xc0) != 0x80) throw new Exception((String) null);
                            cc[i2++] = (char) (((v & 0x1f) << 6) | (b1 & 0x3f));
                        }
                    continue;
                    case 14:
                        i += 3;
                        if (i > n) throw new Exception((String) null);
                        {
                            byte b1 = bb[i - 2];
                            byte b2 = bb[i - 1];
                            if (((b1 & 0xc0) != 0x80) || ((b2 & 0xc0) != 0x80))  throw new Exception((String) null);
                            cc[i2++] = (char) (((v & 0xf) << 12) | ((b1 & 0x3f) << 6) | (b2 & 0x3f));
                        }
                    continue;
                    default:
                        /* 10xx xxxx, 1111 xxxx */
                         throw new Exception((String) null);
                    }
            }
            return new String(cc, 0, i2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public final void seek(long pos) throws IOException {
          file.seek(pos);
    }
    
    public final  void skip(int len) throws IOException {
        file.skipBytes(len);
    }
    
    public final void writeVarInt(int abs){
        try {
            // Negative values throw; each threshold, 2^7, 2^14, 2^21 and 2^28, adds one byte, e.g.
            // 300 becomes 0x82 0x2C.
            if (abs < 0) {
                throw new Exception((String) null);
            }
            
            if (abs < 128) {
                file.write((byte)abs);
            } else if (abs < 16384) {
                byte[] b = {(byte) (0x80 | (abs >> 7 & 0x7f)), (byte) (abs & 0x7f)};
                file.write(b, 0, 2);
            } else if (abs < 0x200000) {
                byte[] b = {(byte) (0x80 | (abs >> 14 & 0x7f)), (byte) (0x80 | (abs >> 7 & 0x7f)), (byte) (abs & 0x7f)};
                file.write(b, 0, 3);
            } else if (abs < 0x10000000) {
                byte[] b = {(byte) (0x80 | (abs >> 21 & 0x7f)), (byte) (0x80 | (abs >> 14 & 0x7f)), (byte) (0x80 | (abs >> 7 & 0x7f)), (byte) (abs & 0x7f)};
                file.write(b, 0, 4);
            } else {
                byte[] b = {(byte) (0x80 | (abs >> 28 & 0x7f)), (byte) (0x80 | (abs >> 21 & 0x7f)), (byte) (0x80 | (abs >> 14 & 0x7f)), (byte) (0x80 | (abs >> 7 & 0x7f)), (byte) (abs & 0x7f)};
                file.write(b, 0, 5);   
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    } 
    
    public final int readInt24() throws IOException {
        int res = ((byte) file.read() & 0xff) |  (((byte) file.read() & 0xff) << 8);
        int b = (byte) file.read() & 0xff;
        // Low byte first; a set high bit on the third byte means a fourth byte follows and
        // supplies bits 23 to 30, e.g. 01 00 80 02 gives 1 | (2 << 23) = 16777217.
        if ((b & 0x80) != 0) {
            res |= ((b&0x7f) << 16) | (((byte) file.read() & 0xff) << 23);
        } else {
            res |= (b << 16);
        }
        return res;
    }

    public final void writeUInt32(long abs)  {
        try {
            // Values outside 0 to 4294967295 throw; the shifts and byte casts keep the low 8 bits
            // of each big-endian group.
            if (abs < 0 || abs > 4294967295L) {
                throw new Exception((String) null);
            }
            byte[] b = {(byte) (abs >> 24), (byte) (abs >> 16), (byte) (abs >> 8), (byte) abs};
            file.write(b, 0, 4);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public final void writeString(String s) throws IOException {
        // Null and empty strings are both written as a single 0 varint, so readString gives "" for
        // either.
        final int len = s != null ? s.length() : 0;
        if (len == 0) {
            writeVarInt(0);
            return;
        }
       
        int encodedLen = 0;
        // This first pass only counts bytes, so the length varint can go before the data.
        for (int i = len; --i >=0;) {
            final char c = s.charAt(i);
            if (c < 0x80) { // code = [00000000] [0xxxxxxx] 
                encodedLen++;
            } else if (c < 0x800) { // code = [00000yyy] [yyxxxxxx] 
                encodedLen += 2;
            } else { // code = [zzzzyyyy] [yyxxxxxx]
                encodedLen += 3;
            }
        }
        writeVarInt(encodedLen);
        byte[] b = new byte[encodedLen];
        int j = 0;
        // Each UTF-16 char is encoded on its own in one to three bytes, so a surrogate pair
        // becomes two 3-byte sequences and '\0' a single zero byte; 0xE9 becomes 0xC3 0xA9.
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            if (c < 0x80) { // code = [00000000] [0xxxxxxx] 
                b[j] = (byte)c;
                j++;
            } else if (c < 0x800) { // code = [00000yyy] [yyxxxxxx] 
                b[j] = (byte)((c >> 6 & 0x1f) | 0x00c0);
                b[j + 1] = (byte)((c & 0x3f) | 0x0080);
                j += 2;
            } else { // code = [zzzzyyyy] [yyxxxxxx]
                b[j] = (byte)((c >> 12 & 0x0f) | 0x00e0);
                b[j + 1] = (byte)((c >> 6 & 0x3f) | 0x0080);
                b[j + 2] = (byte)((c & 0x3f) | 0x0080);
                j += 3;
            }
        }
       file.write(b, 0, j);       
    }

    /** Rethrows any throwable unchecked, so checked exceptions pass without being declared. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and never checked, so the original throwable leaves unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
