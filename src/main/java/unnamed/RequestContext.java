package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A link a mirror or update run meets, with the filter set that decides on it and its state in
 * the run and in the choice dialog (ProgressDialog).
 */
public final class RequestContext {

	public ArchiveReader request;
	/** Filter set of the page the link was found on, or null. */
	public UrlFilterSet rules;
	/** 0 new, 1 queued or decided by a rule, 2 failed before, 3 visited. */
	public int hits;
	/** Action: 1 download, 8 start or remaining entry, else the choice made in the dialog. */
	public int priority;
	/** Pattern of the rule that decides on the link, shown in the dialog; null for none. */
	public String filter;
	/** Titles met with the link, for the tool tip. */
	public String description;
	/** Parameters the rules collect from the query. */
	public Map params = new HashMap();
	/** File name in lower case, the sort key in the folder tree. */
	public String defaultFileLower;
	/** Text of the link. */
	public String linkText;

	/** 2 or 1 a full match in the black or white list, 6 or 5 a match there ignoring the type, else 0. */
	private int state = 0;

	public RequestContext(UrlFilterSet rules, ArchiveReader request, ArchiveReader referrer) {
		this.rules = rules;
		this.request = request;
		String name = request.getFileName();
		defaultFileLower = name == null ? "" : name.toLowerCase();
		if (rules != null) {
			String type = request.getType();
			MediaRange rule;
			if ((rule = find(rules.blackList, type, false)) != null) state = 2;
			else if ((rule = find(rules.blackList, null, true)) != null) state = 6;
			else if ((rule = find(rules.whiteList, type != null ? type : "html", false)) != null) state = 1;
			else if ((rule = find(rules.whiteList, null, true)) != null) state = 5;
			if (rule != null) filter = rule.getPattern();
		}
	}

	/** The last rule of the list that matches the link with the type, or ignoring it. */
	private MediaRange find(MediaRange[] list, String type, boolean anyType) {
		if (list != null) {
			for (int i = list.length; i-- > 0;) {
				MediaRange r = list[i];
				if (r.matchesClass(request.getUrl()) && r.matchesPath(request.getPath())
					&& r.matchesName(request.getFileName()) && r.matchesType(anyType ? null : type)
					&& r.matchesParameters(request.getQuery(), params)) {
					return r;
				}
			}
		}
		return null;
	}

	/** True for a full match in the black or the white list. */
	public final boolean matchesRule() {
		return state == 1 || state == 2;
	}

	/** True for a match in the black or the white list that holds only when the type is ignored. */
	public final boolean matchesAltRules() {
		return state == 5 || state == 6;
	}

	/** Appends a text to the description. */
	public final void addDescription(String text) {
		description = description == null ? text : new StringBuffer(description.length() + text.length() + 1)
			.append(description).append(' ').append(text).toString();
	}

	/** The black-list rule that matches the link with its type, or null. */
	public final MediaRange getMatchedRule() {
		return rules == null ? null : find(rules.blackList, request.getType(), false);
	}

	/** The black-list rule that matches the link with the given content type, or null. */
	public final MediaRange getMatchedRule(String contentType) {
		if (rules != null && rules.blackList != null) {
			for (int i = rules.blackList.length; i-- > 0;) {
				MediaRange r = rules.blackList[i];
				if (r.matchesClass(request.getUrl()) && r.matchesPath(request.getPath())
					&& r.matchesName(request.getFileName()) && r.matchesSubtype(contentType)
					&& r.matchesParameters(request.getQuery(), params)) {
					return r;
				}
			}
		}
		return null;
	}
}
