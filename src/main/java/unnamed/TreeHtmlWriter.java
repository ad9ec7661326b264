/*
 * Renders SummaryResult arrays as HTML, as a table when difView is 0 and as stacked entries
 * otherwise, grouping same-host neighbours unless difSort is 1. Each item links either to its Url
 * or, for POST and query entries, through lsComandDir with a pointer. Entries with a second file
 * show the gap between the two files' modification times, counted in days and scaled by 7, 4 and
 * 12, instead of a date.
 */
package unnamed;

public final class TreeHtmlWriter
		extends HtmlWriter {
	private static final AppConfig settings;
	private String pointerSuffix;

	public TreeHtmlWriter(StringBuffer buffer, ParamRule[] rules,
			String pointerSuffix) {
		// Passes true as the third base argument, where the other writers read isHistorySession.
		super(buffer, rules, true);
		this.pointerSuffix = pointerSuffix;
	}

	public final void writeTable(SummaryResult[] vEntry) {
		int vLength = vEntry.length;
		// A difView of 0 gives the four-column table of writeRow rows, and any other value gives
		// writeEntry blocks; a difSort of 1 keeps plain array order with no grouping.
		if (AppConfig.INSTANCE.difView == 0) {
			super.out
					.append("<table cellpadding='0' cellspacing='0' id='line'>")
					.append('\n').append("<tr><th colspan='3' />")
					.append("<th width='100%' /></tr>").append('\n');
			if (AppConfig.INSTANCE.difSort == 1) {
				for (int i = 0; i < vLength; i++) {
					writeRow("", vEntry[i]);
				}
			} else {
				// Host starts null, so the first row is never indented; later rows whose hostname
				// equals the previous one get two non-breaking spaces.
				String host = null;
				for (int i = 0; i < vLength; i++) {
					SummaryResult temp = vEntry[i];
					writeRow((temp.source.getHostname().equals(host)) ? "&nbsp;&nbsp;"
							: "", temp);
					host = temp.source.getHostname();
				}
			}
			super.out.append("</table>");
		} else {
			if (AppConfig.INSTANCE.difSort == 1) {
				for (int i = 0; i < vLength; i++) {
					writeEntry(vEntry[i]);
				}
			} else {
				String host = null;
				for (int i = 0; i < vLength; i++) {
					SummaryResult temp;
					// Adjacent same-host entries are wrapped in a div of class 'b'.
					if ((temp = vEntry[i]).source.getHostname().equals(host)) {
						super.out.append("<div class='b'>");
						writeEntry(temp);
						super.out.append("</div>");
					} else {
						writeEntry(temp);
					}
					host = temp.source.getHostname();
				}
			}
		}
	}

	/**
	 * Unlike the other writers, there is no Referer line, and a closing line break is written on
	 * both branches.
	 */
	private void writeEntry(SummaryResult vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = renderTo(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = renderQuery(vSource);

		appendFileTypeTag(vTemp.index);
		super.out.append("<a href='");
		if ((((HttpEntry) vTemp).method == RequestWriter.POST)
				|| (vTemp.source.getQuery() != null)) {
			super.out.append(vReferer);

			super.out.append(settings.lsComandDir);
			super.out.append("?pointer=").append(vTemp.lastModified);
			super.out.append(this.pointerSuffix);
		} else {
			super.out.append(vSource);
		}
		super.out
				.append("'>")
				.append(
						((BaseEntry) vTemp).displayName != null ? escapeHtml(((BaseEntry) vTemp).displayName)
								: vSourceUrl).append("</a>");
		if (((BaseEntry) vTemp).file != null) {
			super.out.append("<p>");
			if (vTemp.summary != null) {
				super.out.append(escapeHtml(vTemp.summary));
			}
			if (((BaseEntry) vTemp).description != null) {
				if (vTemp.summary != null) {
					super.out.append("<br />");
				}
				super.out.append("<i>Description:</i> ").append(
						escapeHtml(((BaseEntry) vTemp).description));
			}
			super.out.append("</p><pre>");
			if (vTemp.file2 == null) {
				super.out.append("<i>");
				appendSizeAndDate(((BaseEntry) vTemp).file);
			} else {
				// vT is the first file's modification time minus file2's, in milliseconds.
				// Dividing by 86400000 truncates toward zero, so a gap under a day either way
				// reads 0 and stays uncoloured, while a negative gap is made positive and shown in
				// red.
				long vT = ((BaseEntry) vTemp).file.lastModified()
						- vTemp.file2.lastModified();
				int vDiff;
				if ((vDiff = (int) (vT / 86400000L)) < 0) {
					vDiff = -vDiff;
					super.out.append("<i style='color:#a90a08;'>");
				} else {
					super.out.append("<i>");
				}
				int vResource;
				// The count is rescaled until it fits a bucket, and each bucket has its own
				// Messages entry. Under 7 days uses 147. Otherwise it becomes weeks, and under 4
				// uses 146. Otherwise it becomes weeks/4, and under 12 uses 145. Otherwise that
				// value /12 uses 144. For example, 100 days gives 14 weeks, then 3, so entry 145
				// is formatted with 3.
				if (vDiff < 7) {
					vResource = 147;
				} else if ((vDiff = vDiff / 7) < 4) {
					vResource = 146;
				} else if ((vDiff /= 4) < 12) {
					vResource = 145;
				} else {
					vDiff /= 12;
					vResource = 144;
				}
				super.out.append(Messages.format(vResource,
						Integer.toString(vDiff)));
				super.out.append(" - ");
				appendSize(((BaseEntry) vTemp).file);
			}
			if (((BaseEntry) vTemp).displayName != null) {
				super.out.append(" - </i>").append(vSourceUrl);
			} else {
				super.out.append("</i>");
			}
			if (vPost != null) {
				super.out.append("\nPost: ").append(vPost);
			}
			super.out.append("</pre>");
		} else {
			super.out.append("<br />");
			if (vPost != null) {
				super.out.append("Post: ").append(vPost).append("<br />");
			}
		}
		super.out.append("<br />").append('\n');
	}

	/**
	 * Same row layout as the other writers: the link cell spans two columns when displayName is
	 * null, and the Post row keeps vPrefix.
	 */
	private void writeRow(String vPrefix, SummaryResult vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = renderTo(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		super.out
				.append("<tr><td")
				.append(((BaseEntry) vTemp).displayName == null ? " colspan='2'>"
						: ">").append(vPrefix);
		appendFileTypeTag(vTemp.index);
		super.out.append("<a href='");
		if ((((HttpEntry) vTemp).method == RequestWriter.POST)
				|| (vTemp.source.getQuery() != null)) {
			super.out.append(vReferer).append(settings.lsComandDir)
					.append("?pointer=").append(vTemp.lastModified).append(
							this.pointerSuffix);
		} else {
			super.out.append(vSource);
		}
		super.out.append("'>");
		if (((BaseEntry) vTemp).displayName != null) {
			super.out.append(escapeHtml(((BaseEntry) vTemp).displayName)).append(
					"</a></td><td>").append(vSourceUrl).append("</td>");
		} else {
			super.out.append(vSourceUrl).append("</a></td>");
		}
		super.out.append("<th>");
		if (((BaseEntry) vTemp).file != null) {
			appendDateAndSize(((BaseEntry) vTemp).file);
		}
		super.out.append("</th></tr>").append('\n');

		String vPost;
		if ((vPost = renderQuery(vSource)) != null) {
			super.out.append("<tr><td colspan='4'>").append(vPrefix)
					.append("Post: ").append(vPost).append("</td></tr>");
		}
	}

	static {
		settings = AppConfig.INSTANCE;
	}
}
