package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the lines of the config files: "#comment", blank lines, "key=value", a bare
 * "key", "[name" ... "]" for a nested section and "key=[" ... "]" for a value of several lines.
 * Keys and values are trimmed; a repeated key makes a list.
 */
public final class IniCodec {

	/** Reads to the end of the input; never throws. */
	public final RequestParams read(BufferedReader in, int level) {
		RequestParams params = new RequestParams(level);
		try {
			readSection(in, params, level, false);
		} catch (Exception e) {
		}
		return params;
	}

	/** Reads into params up to the end of the input or, in a nested section, up to a line "]". */
	private static void readSection(BufferedReader in, RequestParams params, int level, boolean nested) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			if ((line = line.trim()).length() == 0 || line.charAt(0) == '#') continue;
			if (line.equals("]")) {
				if (nested) return;
				continue;
			}
			if (line.charAt(0) == '[') {
				RequestParams section = new RequestParams(level);
				readSection(in, section, level, true);
				params.add(line.substring(1).trim(), section);
				continue;
			}
			int i = line.indexOf('=');
			if (i < 0) {
				params.add(line, null);
				continue;
			}
			String value = line.substring(i + 1).trim();
			if (value.equals("[")) {
				StringBuffer text = new StringBuffer();
				String next;
				while ((next = in.readLine()) != null && !(next = next.trim()).equals("]")) {
					if (text.length() > 0) text.append('\n');
					text.append(next);
				}
				value = text.toString();
			}
			params.add(line.substring(0, i).trim(), value);
		}
	}

	/** Writes the parameters in the format read reads, and flushes the writer. */
	public final void write(RequestParams params, Writer out) throws IOException {
		writeSection(params, out);
		out.flush();
	}

	private static void writeSection(RequestParams params, Writer out) throws IOException {
		for (Iterator it = params.entries(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = String.valueOf(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof List) {
				for (Iterator values = ((List) value).iterator(); values.hasNext();) {
					writeEntry(key, values.next(), out);
				}
			} else {
				writeEntry(key, value, out);
			}
		}
	}

	private static void writeEntry(String key, Object value, Writer out) throws IOException {
		if (value instanceof RequestParams) {
			out.write("[" + key + "\r\n");
			writeSection((RequestParams) value, out);
			out.write("]\r\n");
		} else if (value == null) {
			out.write(key + "\r\n");
		} else {
			String text = value.toString();
			if (text.indexOf('\n') >= 0) {
				out.write(key + "=[\r\n" + text + "\r\n]\r\n");
			} else {
				out.write(key + "=" + text + "\r\n");
			}
		}
	}
}
