package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Named parameters in the order they arrive: the command line, a query string or the lines of a
 * config file (IniCodec). A value is a String, a Boolean/Integer/Long, a nested RequestParams (a
 * section), null (a key without value), or a List of these when the key is repeated.
 */
public final class RequestParams {

	/** 1 for config files and profiles, 0 for queries and the update info */
	public final int level;

	private final Map values = new LinkedHashMap();

	public RequestParams() {
		this(0);
	}

	public RequestParams(int level) {
		this.level = level;
	}

	/** Reads the command line: each argument is "key=value" or a bare key. */
	public RequestParams(String[] args) {
		this(0);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				addLine(args[i]);
			}
		}
	}

	public final boolean has(String key) {
		return values.containsKey(key);
	}

	/** Returns the raw value: a String, a section, a List, or null. */
	public final Object get(String key) {
		return values.get(key);
	}

	public final Object get(String key, Object def) {
		Object value = values.get(key);
		return value != null ? value : def;
	}

	/** A repeated key gives its last value; a section, null or a missing key give def. */
	public final String get(String key, String def) {
		Object value = last(values.get(key));
		return value == null || value instanceof RequestParams ? def : value.toString();
	}

	public final String getString(String key) {
		return get(key, (String) null);
	}

	/** yes/true/on/1 and no/false/off/0, in any case; anything else gives def. */
	public final boolean get(String key, boolean def) {
		Object value = last(values.get(key));
		if (value instanceof Boolean) return ((Boolean) value).booleanValue();
		if (value == null || value instanceof RequestParams) return def;
		String text = value.toString().trim();
		if (text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("on") || text.equals("1")) return true;
		if (text.equalsIgnoreCase("no") || text.equalsIgnoreCase("false") || text.equalsIgnoreCase("off") || text.equals("0")) return false;
		return def;
	}

	public final int get(String key, int def) {
		String text = get(key, (String) null);
		try {
			return text != null ? Integer.parseInt(text.trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public final long getLong(String key, long def) {
		String text = get(key, (String) null);
		try {
			return text != null ? Long.parseLong(text.trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The values of the key: its list, a one-element list for a single value, null if absent. */
	public final List getList(String key) {
		if (!values.containsKey(key)) return null;
		Object value = values.get(key);
		if (value instanceof List) return (List) value;
		List list = new ArrayList(1);
		list.add(value);
		return list;
	}

	/** Sets the value, replacing any earlier one. */
	public final void put(String key, Object value) {
		values.put(key, value);
	}

	/** Adds a value; a second value of the key turns its entry into a List. */
	public final void add(String key, Object value) {
		if (!values.containsKey(key)) {
			values.put(key, value);
			return;
		}
		Object old = values.get(key);
		List list;
		if (old instanceof List) {
			list = (List) old;
		} else {
			list = new ArrayList();
			list.add(old);
			values.put(key, list);
		}
		list.add(value);
	}

	/** Adds "key=value" (split at the first '=', both trimmed) or a bare key with a null value. */
	public final void addLine(String line) {
		int i = line.indexOf('=');
		if (i < 0) {
			add(line.trim(), null);
		} else {
			add(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
	}

	/** Adds the pieces of a query string, separated by '&', without decoding them. */
	public final void parse(String query) {
		StringTokenizer pieces = new StringTokenizer(query, "&");
		while (pieces.hasMoreTokens()) {
			addLine(pieces.nextToken());
		}
	}

	public final Object remove(String key) {
		return values.remove(key);
	}

	public final void clear() {
		values.clear();
	}

	public final boolean isEmpty() {
		return values.isEmpty();
	}

	public final int size() {
		return values.size();
	}

	/** The entries (Map.Entry) in their order of arrival. */
	public final Iterator entries() {
		return values.entrySet().iterator();
	}

	private static Object last(Object value) {
		if (value instanceof List) {
			List list = (List) value;
			return list.isEmpty() ? null : list.get(list.size() - 1);
		}
		return value;
	}
}
