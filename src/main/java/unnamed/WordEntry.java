package unnamed;

/**
 * Eintrag einer Wortliste mit zwei Zählwerten, deren Summe mit der
 * Schwelle verglichen wird.
 */
public final class WordEntry extends NamedValue {

	int hits;

	int total;

	/**
	 * Erzeugt ein neues WordEntry-Objekt.
	 *
	 * @param word
	 *            Das Wort
	 */
	WordEntry(String word, int hits, int total) {
	   super(word);
		this.hits = hits;
		this.total = total;
	}
}
