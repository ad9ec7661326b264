package unnamed;

public final class TreeHtmlWriter
		extends HtmlWriter {
	private static final AppConfig settings;
	private String pointerSuffix;

	public TreeHtmlWriter(StringBuffer buffer, ParamRule[] rules,
			String pointerSuffix) {
		super(buffer, rules, true);
		this.pointerSuffix = pointerSuffix;
	}

	public final void writeTable(SummaryResult[] vEntry) {
		int vLength = vEntry.length;
		if (AppConfig.INSTANCE.layoutMode == 0) {
			super.output
					.append("<table cellpadding='0' cellspacing='0' id='line'>")
					.append('\n').append("<tr><th colspan='3' />")
					.append("<th width='100%' /></tr>").append('\n');
			if (AppConfig.INSTANCE.sortMode == 1) {
				for (int i = 0; i < vLength; i++) {
					writeRow("", vEntry[i]);
				}
			} else {
				String host = null;
				for (int i = 0; i < vLength; i++) {
					SummaryResult temp = vEntry[i];
					writeRow((temp.source.getHostname().equals(host)) ? "&nbsp;&nbsp;"
							: "", temp);
					host = temp.source.getHostname();
				}
			}
			super.output.append("</table>");
		} else {
			if (AppConfig.INSTANCE.sortMode == 1) {
				for (int i = 0; i < vLength; i++) {
					writeEntry(vEntry[i]);
				}
			} else {
				String host = null;
				for (int i = 0; i < vLength; i++) {
					SummaryResult temp;
					if ((temp = vEntry[i]).source.getHostname().equals(host)) {
						super.output.append("<div class='b'>");
						writeEntry(temp);
						super.output.append("</div>");
					} else {
						writeEntry(temp);
					}
					host = temp.source.getHostname();
				}
			}
		}
	}

	private void writeEntry(SummaryResult vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = describeUrl(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = postText(vSource);

		writeBadge(vTemp.index);
		super.output.append("<a href='");
		if ((((HttpEntry) vTemp).pageCount == 2)
				|| (vTemp.source.getQuery() != null)) {
			super.output.append(vReferer);

			super.output.append(settings.basePath);
			super.output.append("?pointer=").append(vTemp.pointer);
			super.output.append(this.pointerSuffix);
		} else {
			super.output.append(vSource);
		}
		super.output
				.append("'>")
				.append(
						((BaseEntry) vTemp).displayName != null ? escape(((BaseEntry) vTemp).displayName)
								: vSourceUrl).append("</a>");
		if (((BaseEntry) vTemp).file != null) {
			super.output.append("<p>");
			if (vTemp.summary != null) {
				super.output.append(escape(vTemp.summary));
			}
			if (((BaseEntry) vTemp).description != null) {
				if (vTemp.summary != null) {
					super.output.append("<br />");
				}
				super.output.append("<i>Description:</i> ").append(
						escape(((BaseEntry) vTemp).description));
			}
			super.output.append("</p><pre>");
			if (vTemp.file2 == null) {
				super.output.append("<i>");
				writeDate(((BaseEntry) vTemp).file);
			} else {
				long vT = ((BaseEntry) vTemp).file.lastModified()
						- vTemp.file2.lastModified();
				int vDiff;
				if ((vDiff = (int) (vT / 86400000L)) < 0) {
					vDiff = -vDiff;
					super.output.append("<i style='color:#a90a08;'>");
				} else {
					super.output.append("<i>");
				}
				int vResource;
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
				super.output.append(Messages.format(vResource,
						Integer.toString(vDiff)));
				super.output.append(" - ");
				writeAge(((BaseEntry) vTemp).file);
			}
			if (((BaseEntry) vTemp).displayName != null) {
				super.output.append(" - </i>").append(vSourceUrl);
			} else {
				super.output.append("</i>");
			}
			if (vPost != null) {
				super.output.append("\nPost: ").append(vPost);
			}
			super.output.append("</pre>");
		} else {
			super.output.append("<br />");
			if (vPost != null) {
				super.output.append("Post: ").append(vPost).append("<br />");
			}
		}
		super.output.append("<br />").append('\n');
	}

	private void writeRow(String vPrefix, SummaryResult vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = describeUrl(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		super.output
				.append("<tr><td")
				.append(((BaseEntry) vTemp).displayName == null ? " colspan='2'>"
						: ">").append(vPrefix);
		writeBadge(vTemp.index);
		super.output.append("<a href='");
		if ((((HttpEntry) vTemp).pageCount == 2)
				|| (vTemp.source.getQuery() != null)) {
			super.output.append(vReferer).append(settings.basePath)
					.append("?pointer=").append(vTemp.pointer).append(
							this.pointerSuffix);
		} else {
			super.output.append(vSource);
		}
		super.output.append("'>");
		if (((BaseEntry) vTemp).displayName != null) {
			super.output.append(escape(((BaseEntry) vTemp).displayName)).append(
					"</a></td><td>").append(vSourceUrl).append("</td>");
		} else {
			super.output.append(vSourceUrl).append("</a></td>");
		}
		super.output.append("<th>");
		if (((BaseEntry) vTemp).file != null) {
			writeModified(((BaseEntry) vTemp).file);
		}
		super.output.append("</th></tr>").append('\n');

		String vPost;
		if ((vPost = postText(vSource)) != null) {
			super.output.append("<tr><td colspan='4'>").append(vPrefix)
					.append("Post: ").append(vPost).append("</td></tr>");
		}
	}

	static {
		settings = AppConfig.INSTANCE;
	}
}
