package unnamed;

import java.io.IOException;

/**
 * Search suggestion provider. Retrieves up to ten words from the database
 * that start with a given prefix.
 */
public final class SuggestionEngine extends SearchBase {

	/**
	 * Suggestion call handler.
	 *
	 * @param word the string to find suggestions for
	 * @return the response message, ready to be sent to the client
	 */
	public static String suggest(String word) throws IOException {
		// prepare for searching
		selectArchive(new RequestParams(0));

		word = word.toLowerCase();
		StringBuffer response = appendJson(new StringBuffer(500).append("[\""), word).append("\", [");

		VarIntFile indexFile;
		// check if any archive items exist
		int wordCount;
		// The index holds one 4-byte offset per word, so length / 4 is the word count. When it is
		// zero, the data file is never opened.
		if ((wordCount = (int)(indexFile = openFile("word.index")).file.length() / 4) != 0) {
			VarIntFile dataFile = openFile("word.db");
			// find the word lower bound, no match wll result in -1
			int i = 0, index = lowerBound(word, indexFile, dataFile, wordCount);

			if (index >= 0) {
				String entry;
				// append suggestions
				while (index++ < wordCount && (entry = dataFile.readString()).startsWith(word)) {
					appendJson(response.append(i > 0 ? ",\"" : "\""), entry).append('"');
					// top ten matches are enough for suggestions
					if (++i == 10) {
						break;
					}
					// skip hit count field
					dataFile.skip(4);
				}
			}

			dataFile.file.close();
		}
		indexFile.file.close();

		return response.append("]]").toString();
	}

	/**
	 * Appends a string as the content of a JSON string literal.
	 *
	 * @param buffer the buffer to append to
	 * @param text the text to append
	 * @return the buffer
	 */
	private static StringBuffer appendJson(StringBuffer buffer, String text) {
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '"' || ch == '\\') {
				buffer.append('\\').append(ch);
			} else if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
				String hex = Integer.toHexString(ch);
				buffer.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					buffer.append('0');
				}
				buffer.append(hex);
			} else {
				buffer.append(ch);
			}
		}
		return buffer;
	}
}
