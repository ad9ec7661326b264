package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * HttpResponse 和 RequestWriter 的基类.<br>
 * 它可容纳一系列 header, 转化成可存储形式, 设置 Content-Length 等等...
 */
public abstract class CacheEntryPrinter {
	
	protected List<Header> headers;

	protected CacheEntryPrinter() {
		
		headers = new ArrayList<>();
	}

	/**
	 * 按标准格式(US网络时间格式): Sat, 29 Jan 2005 09:04:00 GMT<br/>
	 */
	protected static final SimpleDateFormat dateFormat;
	static {
		dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		dateFormat.setLenient(true);
	}

	//============= 私有变量 & 方法 ===============//

	/** 高效比较: Http 头名字 (注意, 必须排序) */
	private static final String[] canonicalHeaderNames = { "Accept", "Accept-Charset", "Accept-Encoding",
			"Accept-Language", "Authorization", "Cache-Control", "Connection", "Content-Disposition",
			"Content-Encoding", "Content-Length", "Content-Type", "Cookie", "Date", "Expires", "Host", "If-Match",
			"If-Modified-Since", "If-None-Match", "If-Range", "If-Unmodified-Since", "Keep-Alive", "Last-Modified",
			"Location", "Pragma", "Proxy-Authorization", "Proxy-Connection", "Range", "Referer", "Set-Cookie",
			"Transfer-Encoding", "User-Agent", "WWW-Authenticate" };

	/** Http 头名字 (低写版, &注意必须排序, 对[Java]不区分大小写排序) */
	private static final String[] lowerCaseHeaderNames = { "accept", "accept-charset", "accept-encoding",
			"accept-language", "authorization", "cache-control", "connection", "content-disposition",
			"content-encoding", "content-length", "content-type", "cookie", "date", "expires", "host", "if-match",
			"if-modified-since", "if-none-match", "if-range", "if-unmodified-since", "keep-alive", "last-modified",
			"location", "pragma", "proxy-authorization", "proxy-connection", "range", "referer", "set-cookie",
			"transfer-encoding", "user-agent", "www-authenticate" };

  /**
   * 从 Http header 行: <br>
   * 分析 Http header, 并添加到 List. 已知的头名字换成标准写法.<br>
   * 只处理 1 行!<br>
   * 
   * @param line
   *          Http 头行
   */
	public final void addHeaderLine(String line) {
		try {
			int p = line.indexOf(':');

			int q = p;
			// 找到 http 头内容开始位置
			while (line.charAt(++q) <= ' ') {
			} // 另跳过了一些例如 "\n" 的字符

			String key = line.substring(0, p);
			int i = Arrays.binarySearch(lowerCaseHeaderNames, key.toLowerCase());

			addHeader(i >= 0 ? canonicalHeaderNames[i] : key, line.substring(q));
		} catch (Exception e) {
			return;
		}
	}

  /** 添加 Header 
   * @param name : Http 头名字
   * @param ob : Http 头内容
   */
	public final void addHeader(String name, Object ob) {
		if (ob != null) {
			headers.add(new Header(name, ob));
		}
	}

  /** 设置/替换 Header: 如果多个, 之后都会被去掉
   * @param name : Http 头名字
   * @param ob : Http 头内容
   */
	public final void setHeader(String name, Object ob) {
		// 如果值为空, 就是删除
		if (ob == null) {
			removeHeader(name);
			return;
		}

		Header header;
		int i = headers.size();
		// 查找前,如果存在相应名字, 替换值
		while (--i >= 0) {
			if ((header = headers.get(i)).matchesName(name)) { // 区分大小写
				header.value = ob;
				// 去掉之后重复的
				while (--i >= 0) {
					if (headers.get(i).matchesName(name)) // 区分大小写
						headers.remove(i);
				}
				return;
			}
		}

		// 没有, 添加
		addHeader(name, ob);
	}

  /** 返回 Http 头 
   * @param name : Http 头名字
   * @return 对应 Http 头, 没有返回 null
   */
	public final Header findHeader(String name) {
		Header header;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if ((header = headers.get(i)).matchesName(name))
				return header;
		}
		return null;
	}

  /** 得到 Http 头内容
   * @param name : Http 头名字
   * @return 对应 Http 头内容字符串, 没有返回 null
   */
	public final String getHeader(String name) {
		Header header;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if ((header = headers.get(i)).matchesName(name))
				return header.getValue();
		}
		return null;
	}

  /** 得到 Http 头内容 (全转为小写)
   * @param name : Http 头名字
   * @return 对应 Http 头 (全转为小写)
   */
	public final String getLowerCaseHeader(String name) {
		Header header;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if ((header = headers.get(i)).matchesName(name))
				return header.getLowerCaseValue();
		}
		return null;
	}

  /** 是否有已存在这个头 
   * @param name : Http 头名字
   * @return true / false
   */
	public final boolean hasHeader(String name) {
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if (headers.get(i).matchesName(name))
				return true;
		}
		return false;
	}

  /** 判断某 Http 头值 (小写) 是否等于 */
	public final boolean headerEquals(String name, String value) {
		return value.equals(getLowerCaseHeader(name));
	}

    /** 得到全部同名 Http 头 */
	public final Collection findHeaders(String name) {
		Header header;
		int size = headers.size();
		List<Header> list = new ArrayList<Header>(size);
		for (int i = 0; i < size; i++) {
			header = headers.get(i);
			// 区分大小写
			if (header.matchesName(name))
				list.add(header);
		}
		return list;
	}

    /** 移除 Http 头 
     * @param name : Http 头名字
     * @return true : 成功移除
     */
	public final boolean removeHeader(String name) {
		boolean removed = false;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if (headers.get(i).matchesName(name)) {
				headers.remove(i);
				removed = true;
			}
		}
		return removed;
	}

  /** 移除多余的缓存头 ("Pragma", "Cache-Control"), 只留下值为 "no-cache" 和 "max-age=0" 的. */
	public final void removeRedundantCacheHeaders() {
		Header header;
		String name, v;
		int i = headers.size();
		while (--i >= 0) {
			if (!("Pragma".equals(name = (header = headers.get(i)).name) || "Cache-Control".equals(name)))
				continue;

			v = header.getLowerCaseValue();
			if (!("no-cache".equals(v) || "max-age=0".equals(v)))
				headers.remove(i);
		}
	}

    /** 清空全部头 */
	public final void clearHeaders() {
		headers.clear();
	}


	// ====================== Content-Length 常用头便捷操作 ========================//

  /** 添加 Http 头: content-length
   * @param size : 长度数值
   */
	public final void addContentLength(int size) {
		addHeader("Content-Length", new Integer(size));
	}

  /** 设置 Http 头: content-length
   * @param size : 长度数值
   */
	public final void setContentLength(int size) {
		setHeader("Content-Length", new Integer(size));
	}

  /** 返回 Content-Length 头值. 无法解析的头会被移除.
   * @return <code>-1</code> if Http 头不存在. */
	public final int getContentLength() {
		Header header;
		Object v;
		Integer size;
		int i = headers.size();

		while (--i >= 0) {
			header = headers.get(i);
			// 区分大小写
			if (header.matchesName("Content-Length")) {
				if ((v = header.value) instanceof Integer)
					return ((Integer) v).intValue();

				try {
					size = new Integer(v.toString());
				} catch (Exception e) {
					headers.remove(i);
					continue;
				}
				header.value = size; // 更新值
				return size.intValue();
			}
		}

		return -1; // 不存在这个头
	}


	// =========== "Connection" 常用头便捷操作 =========//

  /** 添加"Connection"头 */
	public final void addConnection(String value) {
		addHeader("Connection", value);
	}

  /** 设置"Connection"头 */
	public final void setConnection(String value) {
		setHeader("Connection", value);
	}

    /** 返回 "connection" 头内容, 没有返回"close".
     * @return "close" or "keep-alive"
     */
	public final String getConnectionType() {
		Header header;
		String v;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if ((header = headers.get(i)).matchesName("Connection")) {
				// 全小写
				return (v = header.getLowerCaseValue()) != null && v.indexOf("keep-alive", 0) != -1 ? "keep-alive"
						: "close";
			}
		}

		return "close";
	}

    /** 是否有保持 Http 连接 */
	public final boolean isKeepAlive() {
		Header header;
		String v;
		int i = headers.size();
		while (--i >= 0) {
			// 区分大小写
			if (!((header = headers.get(i)).matchesName("Connection")))
				continue;

			// 全小写
			return (v = header.getLowerCaseValue()) != null && v.indexOf("keep-alive", 0) != -1;
		}
		return false;
	}

	// =========== End "Connection" 便捷操作 ========//


  /** 写入内容到输出流. 为 Http 响应头和请求头写入输出用。 */
	public abstract void writeTo(OutputStream out) throws IOException;

    /** 添加内容到 StringBuffer
     * @param sb
     */
	public abstract void appendHtml(StringBuffer sb);


    /** 由 StringBuffer 缓冲数据转为倒序的 byte[] 存储 (每个字符只取低 8 位) */
	public static byte[] bufferToBytes(StringBuffer sb) {
		int i;
		byte[] bytes = new byte[i = sb.length()];
		int j = 0;
		while (--i >= 0) {
			bytes[j++] = (byte) sb.charAt(i);
		}
		return bytes;
	}
}
