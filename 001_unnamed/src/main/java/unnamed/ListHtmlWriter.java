package unnamed;

public final class ListHtmlWriter
		extends HtmlWriter {
	private static final AppConfig settings;
	private String pointerSuffix;

	public ListHtmlWriter(StringBuffer buffer, ParamRule[] rules,
			String pointerSuffix) {
		super(buffer, rules, AppConfig.INSTANCE.defaultMode);
		this.pointerSuffix = pointerSuffix;
	}

	public final void writeTable(CachedHttpEntry[] vEntry) {
		int vLength = vEntry.length;
		super.output.append(
				"<table cellpadding='0' cellspacing='0' id='line'>").append(
				'\n').append("<tr><th colspan='3' />").append(
				"<th width='100%' /></tr>").append('\n');
		if (AppConfig.INSTANCE.groupMode == 2) {
			String host = null;
			for (int i = 0; i < vLength; i++) {
				CachedHttpEntry temp = vEntry[i];
				writeRow((temp.source.getHostname().equals(host)) ? "&nbsp;&nbsp;"
						: "", temp);
				host = temp.source.getHostname();
			}
		} else {
			for (int i = 0; i < vLength; i++) {
				writeRow("", vEntry[i]);
			}
		}
		super.output.append("</table>");
	}

	public final void writeEntries(CachedHttpEntry[] vEntry) {
		if (AppConfig.INSTANCE.groupMode == 2) {
			String host = null;
			for (int i = 0; i < vEntry.length; i++) {
				CachedHttpEntry temp;
				if ((temp = vEntry[i]).source.getHostname().equals(host)) {
					super.output.append("<div class='b'>");
					writeEntry(temp);
					super.output.append("</div>");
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

	public final void writeDetails(CachedHttpEntry[] vEntry) {
		if (AppConfig.INSTANCE.groupMode == 2) {
			String host = null;
			for (int i = 0; i < vEntry.length; i++) {
				CachedHttpEntry temp;
				if ((temp = vEntry[i]).source.getHostname().equals(host)) {
					super.output.append("<div class='b'>");
					writeDetail(temp);
					super.output.append("</div>");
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

	public final void writeFlatTable(CachedHttpEntry[] vEntry) {
		super.output.append(
				"<table cellpadding='0' cellspacing='0' id='line'>").append(
				'\n').append("<tr><th colspan='2' />").append(
				"<th width='100%' /></tr>").append('\n');

		CachedHttpEntry[] entries = vEntry;
		int i = entries.length;
		for (int vStub = 0; vStub < i; vStub++) {
			CachedHttpEntry vTemp;
			Url vSource = (vTemp = entries[vStub]).source;

			StringBuffer vReferer = new StringBuffer(100);
			String vSourceUrl = describeUrl(vSource, vReferer);
			if (vSourceUrl.startsWith("http://")) {
				vSourceUrl = vSourceUrl.substring(7);
			}
			super.output.append("<tr><td>");
			writeResponse(vTemp.response);

			writeBadge(vTemp.index);
			super.output.append("<a href='");
			if ((vTemp.pageCount == 2) || (vTemp.source.getQuery() != null)) {
				super.output.append(vReferer).append(settings.basePath).append(
						"?pointer=").append(vTemp.lastModified).append(
						this.pointerSuffix);
			} else {
				super.output.append(vSource);
			}
			super.output.append("'>").append(vSourceUrl).append("</a></td>");
			if (vTemp.file != null) {
				super.output.append("<th>");
				writeModified(vTemp.file);
				super.output.append("</th></tr>").append('\n');
			} else {
				super.output.append("<th></th></tr>").append('\n');
			}
			String vPost;
			if ((vPost = postText(vSource)) != null) {
				super.output.append("<tr><td colspan='3'>Post: ")
						.append(vPost).append("</td></tr>");
			}
			super.output.append("");
		}
		super.output.append("</table>");
	}

	private void writeResponse(HttpResponse response) {
		if (response == null) {
			return;
		}
		super.output.append("<i title='").append(response.getReasonPhrase()).append("'>")
				.append(response.getStatusCode()).append("</i> ");
	}

	private void writeRow(String vPrefix, CachedHttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = describeUrl(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		super.output
				.append("<tr><td")
				.append(vTemp.displayName == null ? " colspan='2'>" : ">")
				.append(vPrefix);
		writeResponse(vTemp.response);

		writeBadge(vTemp.index);
		super.output.append("<a href='");
		if ((vTemp.pageCount == 2) || (vTemp.source.getQuery() != null)) {
			super.output.append(vReferer).append(settings.basePath).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.output.append(vSource);
		}
		super.output.append("'>");
		if (vTemp.displayName != null) {
			super.output.append(escape(vTemp.displayName)).append(
					"</a></td><td>").append(vSourceUrl).append("</td>");
		} else {
			super.output.append(vSourceUrl).append("</a></td>");
		}
		super.output.append("<th>");
		if (vTemp.file != null) {
			writeModified(vTemp.file);
		}
		super.output.append("</th></tr>").append('\n');

		String vPost;
		if ((vPost = postText(vSource)) != null) {
			super.output.append("<tr><td colspan='4'>").append(vPrefix)
					.append("Post: ").append(vPost).append("</td></tr>");
		}
	}

	private void writeEntry(CachedHttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = describeUrl(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = postText(vSource);

		writeResponse(vTemp.response);
		writeBadge(vTemp.index);
		super.output.append("<a href='");
		if ((vTemp.pageCount == 2) || (vTemp.source.getQuery() != null)) {
			super.output.append(vReferer).append(settings.basePath).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.output.append(vSource);
		}
		super.output.append("'>").append(
				vTemp.displayName != null ? escape(vTemp.displayName)
						: vSourceUrl).append("</a>");
		if (vTemp.file != null) {
			super.output.append("<pre><i>");
			writeDate(vTemp.file);
			if (vTemp.displayName != null) {
				super.output.append(" - </i>").append(vSourceUrl);
			} else {
				super.output.append("</i>");
			}
			if (vPost != null) {
				super.output.append("\nPost: ").append(vPost);
			}
			super.output.append("</pre>").append('\n');
		} else {
			if (vTemp.referer != null) {
				super.output.append("<p>Referer: ").append(escape(vTemp.referer))
						.append("</p>");
			} else {
				super.output.append("<br />");
			}
			if (vPost != null) {
				super.output.append("Post: ").append(vPost).append("<br />");
			}
			super.output.append("<br />").append('\n');
		}
	}

	private void writeDetail(CachedHttpEntry vTemp) {
		Url vSource = vTemp.source;

		StringBuffer vReferer = new StringBuffer(100);
		String vSourceUrl = describeUrl(vSource, vReferer);
		if (vSourceUrl.startsWith("http://")) {
			vSourceUrl = vSourceUrl.substring(7);
		}
		String vPost = postText(vSource);

		writeResponse(vTemp.response);
		writeBadge(vTemp.index);
		super.output.append("<a href='");
		if ((vTemp.pageCount == 2) || (vTemp.source.getQuery() != null)) {
			super.output.append(vReferer).append(settings.basePath).append(
					"?pointer=").append(vTemp.lastModified).append(
					this.pointerSuffix);
		} else {
			super.output.append(vSource);
		}
		super.output
				.append("'>")
				.append(
						vTemp.displayName != null ? escape(vTemp.displayName)
								: vSourceUrl).append("</a>");
		if (vTemp.file != null) {
			super.output.append("<p>");
			if (vTemp.summary != null) {
				super.output.append(escape(vTemp.summary));
			}
			if (vTemp.description != null) {
				if (vTemp.summary != null) {
					super.output.append("<br />");
				}
				super.output.append("<i>Description:</i> ").append(
						escape(vTemp.description));
			}
			super.output.append("</p><pre><i>");
			writeDate(vTemp.file);
			if (vTemp.displayName != null) {
				super.output.append(" - </i>").append(vSourceUrl);
			} else {
				super.output.append("</i>");
			}
			if (vPost != null) {
				super.output.append("\nPost: ").append(vPost);
			}
			super.output.append("</pre>").append('\n');
		} else {
			if (vTemp.referer != null) {
				super.output.append("<p>Referer: ").append(escape(vTemp.referer))
						.append("</p>");
			} else {
				super.output.append("<br />");
			}
			if (vPost != null) {
				super.output.append("Post: ").append(vPost).append("<br />");
			}
			super.output.append("<br />").append('\n');
		}
	}

	static {
		settings = AppConfig.INSTANCE;
	}
}
