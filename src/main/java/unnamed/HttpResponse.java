/*
 * Holds an HTTP response status line plus the inherited header list. It is built either from a
 * status code or by parsing a status line such as "HTTP/1.1 200 OK". Content-Type is split into a
 * lowercase media type and a charset field by parseContentType or setContentType, and
 * toEncodedHeaderBytes reads those fields rather than the raw header. The response can be output
 * as wire bytes (toBytes, writeTo), as escaped HTML, as a plain string, or as a reversed compact
 * record that keeps only the status, a few content headers and a fixed trailer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/** Http 应答头 */
public final class HttpResponse extends CacheEntryPrinter {

	/**
	 * Version text including its trailing space, e.g. "HTTP/1.0 ", so output can append the status
	 * code directly after it.
	 */
	private String versionPrefix;
	private int statusCode;
	/**
	 * Reason text including its leading space, e.g. " Not Found". It is null when the response was
	 * built from a code or the parsed line had no reason; then toBytes, writeTo and toString write
	 * no reason at all.
	 */
	private String reasonPhrase;

	//======= Content 相关 (Content-Type,Charset,是否 GZIP 压缩?) ===========//

	/** [Content-Type] 媒体类型 (小写), null 表示没有 */
	private String contentType;
	/** [charset], null 表示没有 */
	private String charset;

	/**
	 * Read only by toEncodedHeaderBytes, where true adds a gzip Content-Encoding line and the
	 * Content-Length.
	 */
	public boolean gzipped;

	/** 
	 * 构造用于发送给浏览器的应答
	 * @param statusCode
	 */
	public HttpResponse(int statusCode) {
		versionPrefix = "HTTP/1.0 ";
		this.statusCode = statusCode;
	}

	/**
	 * 分析从 服务器(原始)发来的 Http 应答, 例如<br>
	 * HTTP/1.1 200 OK or HTTP/1.1 404 Not Found
	 * @param line
	 */
	public HttpResponse(String line) {
		// 检测正确个数的空格
		int p, q;
		// The line is trimmed first. If it has no space at all, a checked Exception with a null
		// message is thrown undeclared.
		if ((p = (line = line.trim()).indexOf(' ')) == -1)
			throw sneakyThrow(new Exception((String) null));

		// The pre-increment moves p past the space, so the prefix keeps the space and p then
		// indexes the code. For "HTTP/1.1 404 Not Found": p goes from 8 to 9, the prefix is
		// "HTTP/1.1 ", q = 12, the code is "404" and the reason is " Not Found".
		versionPrefix = line.substring(0, ++p); // 包含一个空格
		
		String code;
		if ((q = line.indexOf(' ', p)) == -1) { // 不含 Reason
			code = line.substring(p);
			reasonPhrase = null;
		} else {
			reasonPhrase = line.substring(q); // 包含一个空格
			code = line.substring(p, q);
		}

		// A non-numeric code makes parseInt throw NumberFormatException, which is rethrown
		// unchanged.
		try {
			statusCode = Integer.parseInt(code);
		} catch (Exception e) {
			throw e;
		}
	}

	//========================= 主要操作 =============================//


  /** 设置/重置响应状态 */
	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

  /** 得到应答代码 */
	public final int getStatusCode() {
		return statusCode;
	}

	public final boolean hasStatusCode(int statusCode) {
		return this.statusCode == statusCode;
	}

  /** Http 状态码: 原因短语 */
	public final String getReasonPhrase() {
		if (reasonPhrase != null) {
			return reasonPhrase;
		} else {
			// Fallback text used when no reason was parsed. Each entry starts with a space to
			// match the stored form, and any code not listed gets the default string.
			switch (statusCode) {
			case 100:
				return " cotinue";
			case 200:
				return " ok";

			case 301:
				return " Moved Permanently";
			case 302:
				return " found to location";
			case 303:
				return " see other";
			case 304:
				return " Not Modified";
			case 307:
				return " temporary redirection";

			case 401:
				return " Unauthorized";
			case 403:
				return " Forbidden";
			case 404:
				return " Not Found";
			case 407:
				return " Proxy Authentication Required";
			case 417:
				return " Expectation Failed";

			case 500:
				return " Internal Server Error";
			case 501:
				return " Not Implemented";
			case 503:
				return " Service Unavailable";

			case 399:
				return " ftp ls";
			default:
				return " MM3-GalroVan not implement";
			}
		}
	}
  /** 返回 Http 应答第一行的版本和状态码部分 */
	public final String getStatusLine() {
		// Holds only the version, the code and one trailing space; the reason is left out.
		return new StringBuffer().append(versionPrefix)
      .append(statusCode)
        .append(' ')
          .toString();
	}

	//================  Content(Body/Entity) 操作 ===================//

  /** 获取并设置 Http [Content-Type] 响应和所支持的"charset" */
	public final void parseContentType() {
		// Both fields are cleared first, so a missing header leaves them null rather than stale.
		contentType = null;
		charset = null;

		Header h;

		// findHeader scans from the end, so with duplicate Content-Type headers the last one wins.
		// A header whose value is null is removed and the fields stay null.
		if ((h = findHeader("Content-Type")) != null) {
			if ((h.value) == null) {
				this.removeHeader("Content-Type");
				return;
			}

			contentType = h.value.toString();
			// 分析例如 "text/html; charset=xxx" 的参数
			int p = -1;
			if ((p = contentType.indexOf(';')) != -1) {
				int t = p + 1;
				int q;
				// The search for '=' starts 7 characters past the one after ';'. For "text/html;
				// charset=UTF-8": p = 9, the search starts at 17 and finds '=' at 18, giving
				// charset "UTF-8" and type "text/html". With no '=', q falls back to p, so the
				// whole trimmed text after ';' becomes the charset; blank text gives null.
				if ((q = contentType.indexOf('=', t + 7)) == -1)
					q = p;
				charset = contentType.substring(++q).trim();
				if (charset.length() == 0) // 可能没有值
					charset = null;
				contentType = contentType.substring(0, p);
			}
			// Only the media type is lowercased; the charset keeps its case.
			contentType = contentType.toLowerCase();
		}
	}

	/**
	 * 设置 Http 头 [Content-Type]. 并且记录"charset". 如果 mediaType 为 null 则不添加这个头
	 * @param mediaType
	 * @param charset
	 */
	public final void setContentType(String mediaType, String charset) {
		contentType = mediaType;
		this.charset = charset;

		if (mediaType != null) {
			// addHeader appends, so an existing Content-Type header stays in the list. The fields
			// are set even when mediaType is null.
			addHeader("Content-Type",
          charset == null ?
          (Object) mediaType :
          (Object) new StringBuffer(32)
            .append(mediaType)
              .append("; charset=")
                .append(charset)
                  .toString());
		}
	}

  /** 返回"Content-Type" 响应头的值 */
	public final String getContentType() {
		return contentType;
	}
  /** 等于 */
	public final boolean isContentType(String mediaType) {
		// contentType is lowercase after parseContentType, so compare it with lowercase text.
		return mediaType.equals(contentType);
	}
  /** 开始于("text/") */
	public final boolean hasContentTypePrefix(String mediaType) {
		return contentType != null && contentType.startsWith(mediaType);
	}

  /** Http [Content-Type] 响应: 字符集.<br>
   * 取回响应的字符集, 应用程序决定了如何解码响应 body.
   *  @return 字符集, 没有返回 null
   */
	public final String getCharset() {
		return charset;
	}


//=========================== Last-Modified header ================================//
  /** 设置 "Last-Modified" 响应头 */
	public final void setLastModifiedText(String wLastModified) {
		addHeader("Last-Modified", wLastModified);
	}

  /** 设置 "Last-Modified" 响应头, 返回按 dateFormat 格式化的文本 */
	public final String setLastModified(long lastModified) {
		// Formats with the base class's English-locale pattern and adds the header rather than
		// replacing it.
		String text = dateFormat.format(new Date(lastModified));
		addHeader("Last-Modified", text);
		return text;
	}

	public final String getLastModified() {
		return getHeader("Last-Modified");
	}

	
	// =======================  用于 Raf 前缀, 和 toString 格式 =======================//
/**
 * For Rafs: 格式为 (倒序存储)<br>
 *   <pre>
 * 200
 * Content-Encoding:gzip
 * Content-Length:1222
 * Last-Modified:...
 * Content-Type:text/html; charset=iso8859-1
 * Content-Disposition:...
 *
 * * /
 * --!&lt;
 *  </pre>
 */
	public final byte[] toEncodedHeaderBytes() {
		// Lines use '\n' and have no space after ':'. bufferToBytes then reverses the whole text
		// and keeps the low 8 bits of each char.
		StringBuffer sb = new StringBuffer(150)
      .append(statusCode)
        .append('\n');

    if (gzipped) {
      sb.append("Content-Encoding:gzip\n");
      // getContentLength may drop unparseable Content-Length headers as a side effect. A result of
      // 0 or -1 (header absent) is not written.
      int length = getContentLength();
      if (length > 0) {
        sb.append("Content-Length:")
          .append(length)
            .append('\n');
      }
    }


		String s;

		if ((s = getHeader("Last-Modified")) != null) {
			sb.append("Last-Modified:")
        .append(s)
          .append('\n');
		}
		// Uses the parsed fields, so parseContentType or setContentType must run first, or no
		// Content-Type line is written.
		if (contentType != null) {
			sb.append("Content-Type:")
        .append(contentType);

			if (charset != null) {
				sb.append("; charset=")
          .append(charset);
			}
			sb.append('\n');
		}


		if ((s = getHeader("Content-Disposition")) != null) {
			sb.append("Content-Disposition:")
        .append(s)
          .append('\n');
		}

		// The fixed trailer is appended last, so after reversal it sits at the start of the
		// returned bytes.
		sb.append("\n*/\n--!<");
		return bufferToBytes(sb);
	}
  
  /** 所有Http头 bytes[] */
	public final byte[] toBytes() {
		StringBuffer sb = new StringBuffer(1000).append(versionPrefix).append(statusCode);
		if (reasonPhrase != null)
			sb.append(reasonPhrase);
		sb.append("\r\n");
		Header h;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			h = super.headers.get(i);
			h.appendTo(sb);
		}
		sb.append("\r\n");
		
		try {
		  // ISO-8859-1 maps each char up to 255 to one byte; the catch falls back to the platform
		  // default charset.
		  return sb.toString().getBytes("ISO-8859-1");
		} catch (Exception e) {
	    return sb.toString().getBytes();
		}
	}

	/**
	 * 添加状态行和所有 Http 头到 StringBuffer (HTML 格式)
	 * @param sb
	 */
	public final void appendHtml(StringBuffer sb) {
		// Each piece is HTML-escaped before it is appended. Headers go through Header.toString as
		// "name: value".
		appendEscaped(sb, versionPrefix).append(statusCode);
		if (reasonPhrase != null)
			appendEscaped(sb, reasonPhrase);
		sb.append("<br />");
		Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = super.headers.get(i);
			appendEscaped(sb, header).append("<br />");
		}
	}

	/** 把文本按 HTML 实体转义后添加到 StringBuffer */
	private static StringBuffer appendEscaped(StringBuffer sb, Object value) {
		// String.valueOf turns null into "null", so a null value is escaped as that text.
		String s = String.valueOf(value);
		for (int i = 0, n = s.length(); i < n; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb;
	}
  /** (转存) 所有 Http头(无内容) */
	public final void writeTo(OutputStream out) throws IOException {
		StringBuffer sb = new StringBuffer(1000).append(versionPrefix).append(statusCode);
		if (reasonPhrase != null)
			sb.append(reasonPhrase);
		sb.append("\r\n");
		Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = super.headers.get(i);
			header.appendTo(sb);
		}
		sb.append("\r\n");

		// Unlike toBytes, the text is encoded as UTF-8, so a char above 127 takes several bytes.
		out.write(sb.toString().getBytes("UTF-8"));
	}

  /** 所有 Http头, 状态行以 "\n" 结尾 */
	public final String toString() {
		StringBuffer sb = new StringBuffer(1000).append(versionPrefix).append(statusCode);
		if (reasonPhrase != null)
			sb.append(reasonPhrase);
		// The status line ends with '\n', while each header still ends with "\r\n" from appendTo,
		// and no closing blank line is added.
		sb.append('\n');
		Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = super.headers.get(i);
			header.appendTo(sb);
		}
		return sb.toString();
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original Throwable propagates and the return value is
		// never reached.
		throw (T) thrown;
	}
}
