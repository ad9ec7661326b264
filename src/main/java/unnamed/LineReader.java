package unnamed;

import java.io.InputStream;

/**
 * 从输入流逐字节读取行
 */
public final class LineReader {

	private InputStream stream;
	/** 重用 */
	private byte[] buffer;

	public LineReader(InputStream stream) {
		buffer = new byte[100];
		this.stream = stream;
	}

  /**
   * 读取到第一个 '\n' 停止, 跳过所有 '\r'. <br>
   * 
   * @return (直到出现 '\n'):  <br>
   *         1) 返回 该行 (non-null);   <br>
   *         2) 如果第一个就是 '\n', 返回  null; <br>
   *         3) 读到 EOF 返回 throw Exception; <br>
   */
	public final String readLine() {
		try {
		byte[] buffer = this.buffer;
    int size = 0, maxSize = buffer.length, i;
    while ((i = stream.read()) != -1) {
      if (i == '\r')
        continue;
      if (i == '\n') {
        break;
      }

      if (size == maxSize) {
        // Grows by 100: a 250-byte line resizes to 200, then 300.
        byte[] tmp = new byte[(maxSize += 100)];
        System.arraycopy(buffer, 0, tmp, 0, size);
        this.buffer =buffer= tmp;
      }
      buffer[size++] = (byte) i;
    }
    // EOF before any byte throws; EOF after some bytes returns them as the last line. A line of
    // only \r returns null.
    if (size == 0) {
      if (i == -1) {
        throw new Exception((String) null);
      } else {
      // 空的头
        return null;
      }
    }
		return new String(buffer, 0, size, "ISO-8859-1"); // 一般 Http 默认编码
		} catch (Throwable t) {
			// Checked exceptions escape undeclared.
			throw sneakyThrow(t);
		}
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
