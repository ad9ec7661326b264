package unnamed;

/**
 * The program's message table: one English and one German text per id, loaded from the resource
 * /txt by ConfigLoader.loadTextResources. Arguments stand in the texts as {0}, {1}, ...
 */
public final class Messages {

	/** texts[id][0] English, texts[id][1] German */
	public static String[][] texts;

	/** selects the language by its languageIndex */
	public static AppConfig appConstants;

	private Messages() {
	}

	/** Returns the text of the id in the current language, or "" for an unknown id. */
	public static String get(int id) {
		String[][] table = texts;
		if (table == null || id < 0 || id >= table.length) return "";
		String text = table[id][appConstants != null && appConstants.languageIndex == 1 ? 1 : 0];
		return text == null ? "" : text;
	}

	/**
	 * Returns the text of the id with its placeholders filled: an array fills {0}, {1}, ... in
	 * order, any other value fills {0}.
	 */
	public static String format(int id, Object arg) {
		Object[] args = arg instanceof Object[] ? (Object[]) arg : new Object[] {arg};
		String text = get(id);
		StringBuffer result = new StringBuffer(text.length() + 40);
		int i = 0;
		while (i < text.length()) {
			int close;
			char c = text.charAt(i);
			if (c == '{' && (close = text.indexOf('}', i)) > i + 1) {
				try {
					int n = Integer.parseInt(text.substring(i + 1, close));
					if (n >= 0 && n < args.length) {
						result.append(args[n]);
						i = close + 1;
						continue;
					}
				} catch (NumberFormatException e) {
				}
			}
			result.append(c);
			i++;
		}
		return result.toString();
	}

	/** Appends the text of the id with its placeholders filled. */
	public static void append(StringBuffer buffer, int id, Object arg) {
		buffer.append(format(id, arg));
	}

	/** Appends the values, separated by a blank. */
	public static void appendTo(StringBuffer buffer, Object[] values) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) buffer.append(' ');
			buffer.append(values[i]);
		}
	}
}
