package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes the entries of a cache folder for DirectoryListing2: its subfolders, its pages as a list,
 * with details or as short blocks, and its other files.
 */
final class ListingWriter extends HtmlWriter {

	ListingWriter(StringBuffer buffer, ParamRule[] rules) {
		super(buffer, rules, AppConfig.INSTANCE.isHistorySession);
	}

	/** One row per subfolder (name to FileEntry2), linked to its own listing. */
	final void writeDirectories(Map directories) {
		String ls = AppConfig.INSTANCE.lsComandDir;
		out.append("<table cellpadding='0' cellspacing='0' id='dir'>\n");
		for (Iterator it = directories.values().iterator(); it.hasNext();) {
			FileEntry2 entry = (FileEntry2) it.next();
			String name = Encoder.replace(entry.file.getName(), '\'', "%27");
			out.append("<tr><th><a href='").append(name).append('/').append(ls)
				.append("'><img src='http://assets.example/14.png' /></a></th><td><a href='").append(name)
				.append('/').append(ls).append("'>").append(escapeHtml(entry.key)).append("/</a></td></tr>\n");
		}
		out.append("</table>");
	}

	/** One line per page: date and size, type and title. */
	final void writeList(NamedFileEntry[] entries) {
		out.append("<table cellpadding='0' cellspacing='0' id='line'>\n");
		for (int i = 0; i < entries.length; i++) {
			NamedFileEntry entry = entries[i];
			out.append("<tr><th>");
			appendDateAndSize(entry.file);
			out.append("</th><td>");
			appendLink(entry);
			out.append("</td></tr>\n");
		}
		out.append("</table>");
	}

	/** Each page with its summary and description. */
	final void writeDetails(NamedFileEntry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			NamedFileEntry entry = entries[i];
			appendLink(entry);
			out.append("<p>");
			if (entry.summary != null) {
				out.append(escapeHtml(entry.summary));
			}
			if (entry.description != null) {
				if (entry.summary != null) {
					out.append("<br />");
				}
				out.append("<i>Description:</i> ").append(escapeHtml(entry.description));
			}
			out.append("</p><pre><i>");
			appendSizeAndDate(entry.file);
			out.append("</i> ").append(escapeHtml(entry.text)).append("</pre>\n");
		}
	}

	/** Each page as a short block of its title and file name. */
	final void writeThumbnails(NamedFileEntry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			NamedFileEntry entry = entries[i];
			appendLink(entry);
			out.append("<pre><i>");
			appendSizeAndDate(entry.file);
			out.append("</i></pre>\n");
		}
	}

	/** The files that are no pages; a redirect shows its target. */
	final void writeOthers(NamedFileEntry[] entries) {
		out.append("<table cellpadding='0' cellspacing='0' id='file'>\n");
		for (int i = 0; i < entries.length; i++) {
			NamedFileEntry entry = entries[i];
			out.append("<tr><th>");
			appendDateAndSize(entry.file);
			out.append("</th><td>");
			appendLink(entry);
			if (entry.count == 13 && entry.key != null) {
				out.append(" &gt; ").append(escapeHtml(entry.key));
			}
			out.append("</td></tr>\n");
		}
		out.append("</table>");
	}

	/** The link to the address of the entry, with its title or else its name. */
	private void appendLink(NamedFileEntry entry) {
		String href = entry.source != null ? entry.source.getSpec()
			: entry.prefix != null ? entry.prefix + entry.text : entry.text;
		appendFileTypeTag(entry.index == 1 ? 1 : entry.index == 2 ? 2 : 0);
		out.append("<a href='").append(Encoder.replace(href, '\'', "%27")).append("'>");
		out.append(escapeHtml(entry.displayName != null ? entry.displayName
			: entry.prefix != null ? entry.prefix + entry.text : entry.text)).append("</a>");
	}
}
