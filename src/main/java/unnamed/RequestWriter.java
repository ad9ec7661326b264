/*
 * Models an HTTP request: a method code, the request-line prefix, a Url, the HTTP version and the
 * inherited header list. The request line comes either from a constructor or from
 * parseRequestLine, which also sets the method and version. The request is then written in several
 * shapes: wire bytes for a socket (toRequestBytes), a stream with a fresh Date header or a chosen
 * subset of headers, escaped HTML, a plain string, or a reversed stored record carrying only
 * Cookie and body-related headers.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * Http 请求, 可以输出装载为:<br>
 * 1) Raf: {@link #toBytesWithCookies()} <br>
 * 2) Socket: {@link #toRequestBytes()}. <br>
 * 
 */
public class RequestWriter extends CacheEntryPrinter {
	
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int HEAD = 3;
	public static final int CONNECT = 4;

	
	/**
	 * GET, POST, HEAD or CONNECT, or 0 for any other method parsed from a request line.
	 */
	private int method;
	/**
	 * Method name with its trailing space, e.g. "GET ", written directly before the URI.
	 */
	private String requestPrefix;
	private Url url;
	private boolean absoluteUri;
	/**
	 * HTTP version with its leading space, e.g. " HTTP/1.0", written directly after the URI.
	 */
	private String version;

	/**
	 * url and version stay null here, so setRequestLine is needed before any output method.
	 */
	public RequestWriter() {
		method = GET;
		requestPrefix = "GET ";
		absoluteUri = false;
	}

    /** 构造指定方法和 URL 的请求 */
	public RequestWriter(int method, Url url) {
		this.method = method;
		this.url = url;
		this.version = " HTTP/1.0";
		absoluteUri = false;
		// Any method code other than POST, HEAD or CONNECT gets the "GET " prefix, though the
		// method field keeps the value passed in.
		switch (method) {
		case POST:
			requestPrefix = "POST ";
			break;
		case HEAD:
			requestPrefix = "HEAD ";
			break;
    case CONNECT:
      requestPrefix = "CONNECT ";
      break;
		default:
			requestPrefix = "GET ";
		}
	}

	//============= 动态设置请求头 =====================//
  /** 解析已有请求行: 可能是 方法 和 绝对或相对 URI, 可能是 HTTP 版本 */
	public final Url setRequestLine(String line) {
		// Builds a new Url from the URI part of the line and replaces the current one.
		url = new Url(parseRequestLine(line));
		return url;
	}

	//===================== 从原生请求头提取信息 =============================================//
    /** 分析请求行 */
	public String parseRequestLine(String line) {
    int p, q;
    if ((p = line.indexOf(' ')) == -1)
      throw sneakyThrow(new Exception((String) null));
    
    // The prefix keeps its space and is uppercased, so "get " matches GET.
    this.requestPrefix = line.substring(0, p + 1).toUpperCase();
    // 只识别少量请求方法, 其它为 0
    this.method = "GET ".equals(requestPrefix) ? GET
          : "POST ".equals(requestPrefix) ? POST
                : "HEAD ".equals(requestPrefix) ? HEAD
                      : "CONNECT ".equals(requestPrefix) ? CONNECT : 0;
    
		// 以最后的空格分开 URI 和 HTTP 版本
		if (p == (q = line.lastIndexOf(' '))) { // 没有写 HTTP 版本
			// The first and last spaces coincide only when no version is given. For "GET /a
			// HTTP/1.1": p = 3, q = 6, the version is " HTTP/1.1" and the URI is "/a". "GET /a"
			// gives the default version and "/a".
			this.version = " HTTP/1.0";
			return line.substring(p + 1);
		} else {
			this.version = line.substring(q); // 最后的空格
			return line.substring(p + 1, q);
		}
	}

	public final Url getUrl() {
		return url;
	}
	public final int getMethod() {
		return method;
	}
	public final boolean hasMethod(int method) {
		return this.method == method;
	}
	public final String buildRequestLine() {
    // Uses url.toString regardless of absoluteUri.
    return new StringBuffer(100).append(requestPrefix).append(url).append(version).toString();
	}

	//===============  可使用文档 ================//
    /** 设置内容和长度 */
	public final void setBody(byte[] data, boolean dealContentLength) {
		// With dealContentLength, setContentLength replaces every Content-Length header with
		// data.length.
		url.setBody(data);
		if (dealContentLength)
			setContentLength(data.length);
	}

  /** 请求行使用绝对 URI */
	public final void useAbsoluteUri() {
		this.absoluteUri = true;
	}



  /** 按存储格式输出 (倒序 bytes), 只带 Cookie 和内容相关的头 */
	public final byte[] toBytesWithCookies() {
		// Starts with a fixed marker line and then the request line, using url.toString. The whole
		// text is reversed at the end.
		final StringBuffer sb = new StringBuffer(200)
        .append(">--ofni.tnatsissAbeW///*2\n")
          .append(requestPrefix)
          .append(url )
          .append('\n');


		final int size = headers.size();
		Header header;
		// 单独添加一些必要的头
		for (int i = 0; i < size; i++) {
			// Every Cookie header is kept, in list order; all other headers are dropped here.
			if ((header = super.headers.get(i)).matchesName("Cookie")) // cookie 会保存
				sb.append("Cookie:").append(header.value).append('\n');
		}

    byte[] body = this.url.getBody();
    if (body != null) {
      int i = super.headers.size();
      Header h;
      while (--i >= 0) {
        // The list is searched from the end, so only the last Content-Type header is stored.
        if ((h = super.headers.get(i)).matchesName("Content-Type")) {
          sb.append("Content-Type:").append(h.value).append('\n');
          break;
        }
      }
      // Content-Length is taken from the body array, not from any header, and is followed by the
      // blank line.
      sb.append("Content-Length:").append(body.length).append("\n\n");
      return joinBufferAndBody(sb, body);
    }
    sb.append('\n');
		return bufferToBytes(sb);
	}


  /** 静态便捷方法: 把数据和缓冲区各自倒序后合并输出 */
	private static byte[] joinBufferAndBody(StringBuffer sb, byte[] body) {
    int i;
    int n = body.length;
    // Writes the body reversed and then the text reversed, which equals the reversal of the text
    // followed by the body. For example, text "ab" and body {1, 2} give {2, 1, 'b', 'a'}. Text
    // chars keep only their low 8 bits.
    byte[] data = new byte[(i = sb.length()) + n];
    int j = 0;
    
    while (--n >= 0) {
      data[j++] = body[n];
    }
    while (--i >= 0) {
      data[j++] = (byte) sb.charAt(i);
    }
    return data;
	}

	/** 用于发送到 Http */
	public final byte[] toRequestBytes() {
		// The request line uses the full url string after useAbsoluteUri, otherwise
		// url.getRequestUri(). The header text and url.getBody() are handed to Encoder.toBytes.
		final StringBuffer sb = new StringBuffer(1000)
        .append(requestPrefix)
          .append(absoluteUri ? url.toString() : url.getRequestUri() )
          .append(version )
          .append("\r\n");

    Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = this.headers.get(i);
			header.appendTo(sb);
		}
		sb.append("\r\n");

		return Encoder.toBytes(sb.toString(), url.getBody());
	}

  /** 写出全部请求头 (替换 Date 头) 和内容 */
	public final void writeTo(OutputStream out) throws IOException {
		// Removing Date changes the header list permanently. A new Date, formatted at call time,
		// is written right after the request line.
		this.removeHeader("Date");

    final StringBuffer sb = new StringBuffer(1000)
        .append(requestPrefix)
          .append(this.url )
          .append(version )
          .append("\r\n")
          .append("Date")
          .append(": ")
          .append(dateFormat.format(new Date()))
          .append("\r\n");

    Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = this.headers.get(i);
			header.appendTo(sb);
		}
		sb.append("\r\n");
		out.write(sb.toString().getBytes("UTF-8"));

		// The body bytes follow the blank line directly, then two '\n' bytes are written.
		if (url.hasBody()) { // 紧紧写入数据
			out.write(url.getBody());
			out.write('\n');
			out.write('\n');
		}
	}

  /** 只写出名字在 keptHeaders 中的头 (keptHeaders 必须排序) */
  public final void writeSelectedHeaders(OutputStream out, String[] keptHeaders) throws IOException {
    StringBuffer sb = new StringBuffer(1000)
        .append(requestPrefix)
          .append(this.url )
          .append(version )
            .append("\r\n");

    Header header;
    
    
    for (int i = 0, size = super.headers.size(); i < size; i++) {
      header = headers.get(i);
      // binarySearch needs keptHeaders sorted in String order and matches names case-sensitively.
      // No Date header is added here.
      if (Arrays.binarySearch(keptHeaders, header.name) >= 0)
        header.appendTo(sb);
    }
    sb.append("\r\n");
    out.write(sb.toString().getBytes("UTF-8"));

    if (url.hasBody()) { // 紧紧写入数据
      out.write(url.getBody());
      out.write('\n');
      out.write('\n');
    }
  }

	@Override
	public final void appendHtml(StringBuffer sb) {
    // The url is escaped, including single quotes, into the single-quoted href and again as the
    // link text.
    appendEscaped(sb, requestPrefix)
          .append("<a href='");
    appendEscaped(sb, this.url)
            .append("'>");
    appendEscaped(sb, this.url)
        .append("</a>");
    appendEscaped(sb, version)
        .append("<br />");

		Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = this.headers.get(i);
			appendEscaped(sb, header)
          .append("<br />");
		}
		String body;
		if ((body = url.getBodyText()) != null) {
			appendEscaped(sb.append("<br />"), body);
		}
	}

	/** 把文本按 HTML 实体转义后添加到 StringBuffer */
	private static StringBuffer appendEscaped(StringBuffer sb, Object value) {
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
  @Override
	public String toString() {
		StringBuffer sb = new StringBuffer(1000).append(requestPrefix);
    // The request line ends with '\n' while headers end with "\r\n". The body text, if any,
    // follows after an empty line.
    sb.append(absoluteUri ? url.toString() : url.getRequestUri()).append(version).append('\n');
		Header header;
		for (int i = 0, size = super.headers.size(); i < size; i++) {
			header = super.headers.get(i);
			header.appendTo(sb);
		}
		String body = url.getBodyText();
		if (body != null) {
			sb.append('\n');
			sb.append(body).append('\n');
		}
		return sb.toString();
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
