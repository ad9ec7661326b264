/*
 * Renders HttpEntry arrays as HTML into the base class's buffer in four layouts: a four-column
 * table, a three-column flat table, compact entries, and entries with summary and description.
 * Each item is built the same way: renderTo yields the shown URL, and the item links either to its
 * Url or through lsComandDir with a pointer. When dbSort is 2, consecutive entries with the same
 * hostname are marked, either by indenting table rows or by wrapping items in a div.
 */
package unnamed;

public final class DetailHtmlWriter
		extends HtmlWriter {
	/**
	 * Same object as AppConfig.INSTANCE, assigned in the static block; only its lsComandDir is
	 * read here.
	 */
	private static final AppConfig settings;
	/**
	 * Appended after the pointer value in every pointer link; set once by the constructor.
	 */
	private String pointerSuffix;

	public DetailHtmlWriter(StringBuffer buffer, ParamRule[] rules,
			String pointerSuffix) {
		// The third base argument follows the isHistorySession setting, whereas the tree writer
		// passes true.
		super(buffer, rules, AppConfig.INSTANCE.isHistorySession);
		this.pointerSuffix = pointerSuffix;
	}

	/**
	 * The header declares three columns plus one full-width column, which matches the four cells
	 * writeRow produces; entries are written in array order.
	 */
	public final void writeTable(HttpEntry[] vEntry) {
		int vLength = vEntry.length;
		super.out.append(
				"<table cellpadding='0' cellspacing='0' id='line'>").append(
				'\n').append("<tr><th colspan='3' />").append(
				"<th width='100%' /></tr>").append('\n');
		// Host starts null, so the first entry is never indented. A later entry gets two
		// non-breaking spaces when its hostname equals the one just before it, e.g. hosts a, a, b,
		// a are prefixed none, indent, none, none.
		if (AppConfig.INSTANCE.dbSort == 2) {
			String host = null;
			for (int i = 0; i < vLength; i++) {
				HttpEntry temp = vEntry[i];
				writeRow((temp.source.getHostname().equals(host)) ? "&nbsp;&nbsp;"
						: "", temp);
				host = temp.source.getHostname();
			}
		} else {
			for (int i = 0; i < vLength; i++) {
				writeRow("", vEntry[i]);
			}
		}
		super.out.append("</table>");
	}

	public final void writeEntries(HttpEntry[] vEntry) {
		if (AppConfig.INSTANCE.dbSort == 2) {
			String host = null;
			for (int i = 0; i < vEntry.length; i++) {
				HttpEntry temp;
				// A repeat of the previous hostname wraps the whole item in a div of class 'b'
				// instead of indenting it; the first entry is never wrapped.
				if ((temp = vEntry[i]).source.getHostname().equals(host)) {
					super.out.append("<div class='b'>");
					writeEntry(temp);
					super.out.append("</div>");
				} else {
					writeEntry(temp);
				}
				host = temp.source.getHostname();
			}
		} else {
			for (int i = 0; i < vEntry.length; i++) {
				writeEntry(vEntry[i]);
			}
		}
	}

	/**
	 * Same grouping as writeEntries, but each item comes from writeDetail and so also shows
	 * summary and description.
	 */
	public final void writeDetails(HttpEntry[] vEntry) {
		if (AppConfig.INSTANCE.dbSort == 2) {
			String host = null;
			for (int i = 0; i < vEntry.length; i++) {
				HttpEntry temp;
				if ((temp = vEntry[i]).source.getHostname().equals(host)) {
					super.out.append("<div class='b'>");
					writeDetail(temp);
					super.out.append("</div>");
				} else {
					writeDetail(temp);
				}
				host = temp.source.getHostname();
			}
		} else {
			for (int i = 0; i < vEntry.length; i++) {
				writeDetail(vEntry[i]);
			}
		}
	}

	/**
	 * Three-column table with neither the display-name column nor host grouping: a link cell, a
	 * date/size cell, and a full-width Post row when renderQuery returns text.
	 */
	public final void writeFlatTable(HttpEntry[] vEntry) {
		super.out.append(
				"<table cellpadding='0' cellspacing='0' id='line'>").append(
				'\n').append("<tr><th colspan='2' />").append(
				"<th width='100%' /></tr>").append('\n');

		int i = vEntry.length;
		for (int vStub = 0; vStub < i; vStub++) {
			HttpEntry vTemp;
			Url vSource = (vTemp = vEntry[vStub]).source;

			StringBuffer vReferer = new StringBuffer(100);
			String vSourceUrl = renderTo(vSource, vReferer);
			// Only the seven-character plain http prefix is stripped from the shown text, so an
			// https address keeps its scheme; the href is built separately.
			if (vSourceUrl.startsWith("http://")) {
				vSourceUrl = vSourceUrl.substring(7);
			}
			super.out.append("<tr><td>");
			appendFileTypeTag(vTemp.index);
			super.out.append("<a href='");
			// POST entries and any Url with a query link to lsComandDir, with ?pointer= set to
			// lastModified plus the suffix, after whatever renderTo left in vReferer; all other
			// entries link to the Url itself.
			if ((vTemp.method == RequestWriter.POST) || (vTemp.source.getQuery() != null)) {
				super.out.append(vReferer).append(settings.lsComandDir).append(
						"?pointer=").append(vTemp.lastModified).append(
						this.pointerSuffix);
			} else {
				super.out.append(vSource);
			}
			super.out.append("'>").append(vSourceUrl).append("</a></td>");
			if (vTemp.file != null) {
				super.out.append("<th>");
				appendDateAndSize(vTemp.file);
				super.out.append("</th></tr>").append('\n');
			} else {
				super.out.append("<th></th></tr>").append('\n');
			}
			String vPost;
			if ((vPost = renderQuery(vSource)) != null) {
				super.out.append("<tr><td colspan='3'>Post: ")
						.append(vPost).append("</td></tr>");
			}
			super.out.append("");
		}
		super.out.append("</table>");
	}

	/**
	 * The link cell spans two columns when displayName is null, so every row fills the four header
	 * columns; vPrefix indents both the link row and its Post row.
	 */
	private void writeRow(String vPrefix, HttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = renderTo(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		super.out
				.append("<tr><td")
				.append(vTemp.displayName == null ? " colspan='2'>" : ">")
				.append(vPrefix);
		appendFileTypeTag(vTemp.index);
		super.out.append("<a href='");
		if ((vTemp.method == RequestWriter.POST) || (vTemp.source.getQuery() != null)) {
			super.out.append(vReferer).append(settings.lsComandDir).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.out.append(vSource);
		}
		super.out.append("'>");
		if (vTemp.displayName != null) {
			super.out.append(escapeHtml(vTemp.displayName)).append(
					"</a></td><td>").append(vSourceUrl).append("</td>");
		} else {
			super.out.append(vSourceUrl).append("</a></td>");
		}
		super.out.append("<th>");
		if (vTemp.file != null) {
			appendDateAndSize(vTemp.file);
		}
		super.out.append("</th></tr>").append('\n');

		String vPost;
		if ((vPost = renderQuery(vSource)) != null) {
			super.out.append("<tr><td colspan='4'>").append(vPrefix)
					.append("Post: ").append(vPost).append("</td></tr>");
		}
	}

	/**
	 * With a file, size/date and any Post text sit in a pre block, and the URL follows the italic
	 * part when a display name took its place in the link. Without a file, a Referer paragraph or
	 * a line break is written instead, followed by a blank line.
	 */
	private void writeEntry(HttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = renderTo(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = renderQuery(vSource);

		appendFileTypeTag(vTemp.index);
		super.out.append("<a href='");
		if ((vTemp.method == RequestWriter.POST) || (vTemp.source.getQuery() != null)) {
			super.out.append(vReferer).append(settings.lsComandDir).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.out.append(vSource);
		}
		super.out.append("'>").append(
				vTemp.displayName != null ? escapeHtml(vTemp.displayName)
						: vSourceUrl).append("</a>");
		if (vTemp.file != null) {
			super.out.append("<pre><i>");
			appendSizeAndDate(vTemp.file);
			if (vTemp.displayName != null) {
				super.out.append(" - </i>").append(vSourceUrl);
			} else {
				super.out.append("</i>");
			}
			if (vPost != null) {
				super.out.append("\nPost: ").append(vPost);
			}
			super.out.append("</pre>").append('\n');
		} else {
			if (vTemp.referer != null) {
				super.out.append("<p>Referer: ").append(escapeHtml(vTemp.referer))
						.append("</p>");
			} else {
				super.out.append("<br />");
			}
			if (vPost != null) {
				super.out.append("Post: ").append(vPost).append("<br />");
			}
			super.out.append("<br />").append('\n');
		}
	}

	/**
	 * Differs from writeEntry only in the file branch, which first writes a paragraph with the
	 * escaped summary and description, with a break between them only when both exist.
	 */
	private void writeDetail(HttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = renderTo(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = renderQuery(vSource);

		appendFileTypeTag(vTemp.index);
		super.out.append("<a href='");
		if ((vTemp.method == RequestWriter.POST) || (vTemp.source.getQuery() != null)) {
			super.out.append(vReferer).append(settings.lsComandDir).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.out.append(vSource);
		}
		super.out
				.append("'>")
				.append(
						vTemp.displayName != null ? escapeHtml(vTemp.displayName)
								: vSourceUrl).append("</a>");
		if (vTemp.file != null) {
			super.out.append("<p>");
			if (vTemp.summary != null) {
				super.out.append(escapeHtml(vTemp.summary));
			}
			if (vTemp.description != null) {
				if (vTemp.summary != null) {
					super.out.append("<br />");
				}
				super.out.append("<i>Description:</i> ").append(
						escapeHtml(vTemp.description));
			}
			super.out.append("</p><pre><i>");
			appendSizeAndDate(vTemp.file);
			if (vTemp.displayName != null) {
				super.out.append(" - </i>").append(vSourceUrl);
			} else {
				super.out.append("</i>");
			}
			if (vPost != null) {
				super.out.append("\nPost: ").append(vPost);
			}
			super.out.append("</pre>").append('\n');
		} else {
			if (vTemp.referer != null) {
				super.out.append("<p>Referer: ").append(escapeHtml(vTemp.referer))
						.append("</p>");
			} else {
				super.out.append("<br />");
			}
			if (vPost != null) {
				super.out.append("Post: ").append(vPost).append("<br />");
			}
			super.out.append("<br />").append('\n');
		}
	}

	static {
		settings = AppConfig.INSTANCE;
	}
}
