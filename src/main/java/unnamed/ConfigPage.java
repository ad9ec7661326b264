/*
 * Builds the configuration page of a local web interface. render first applies the request
 * parameters to the application config and to the current surf filter set, and records each
 * reported option in an ordered map. When the request came from a MainFrame window, it then pushes
 * the new state to that window and writes a reply into the shared output buffer. The reply is a
 * full XHTML form (type 0), a JavaScript object literal for page setup (type 1) or an HTML table
 * of the map entries (other types). The render helpers all append to output and read status, so
 * they only work after render has set both; three static flags remember across requests whether
 * long rule lists are expanded.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each instance holds the parameters of one request and the buffer of one reply.
 */
public final class ConfigPage implements AdvancedOptionsPage, SurfSetKeys {

	/**
	 * Reply under construction; render creates it, every render helper appends to it, and
	 * renderScript replaces it with a fresh buffer.
	 */
	private StringBuffer output;

	/**
	 * Shared application configuration holding the surf set list, the current set and the history
	 * flags read by renderPage.
	 */
	private static final AppConfig app = AppConfig.INSTANCE;
	/**
	 * Set shown on the page, taken from app.currentRoot in render after any set switch; it stays
	 * null until render runs, and every helper reads it.
	 */
	private Settings2 status;
	/**
	 * Request parameters; the surfSet and update entries are removed once render has handled them.
	 */
	private RequestParams config;

	/* view/hide flags for controls with a lot of records */
	private static boolean viewArchival = false;
	private static boolean viewAdvertising = false;
	private static boolean viewSession = false;

	private int mode = 0;

	/**
	 * Used by localize to turn HTML line breaks into their XHTML form.
	 */
	private static final Pattern brPattern = Pattern.compile("<br>");

	/**
	 * Keeps the request parameters; mode falls back to its field value 0 when the parameter is
	 * absent.
	 */
	ConfigPage(RequestParams args) {
		config = args;
		mode = config.get("mode", mode);
	}

	/**
	 * Returns the reply buffer, or null for a table request that reported no options. Surf set
	 * switching and the update toggle run before status is read and before the two readers fill
	 * map, and the apply calls come after both readers.
	 */
	final StringBuffer render(ExtendedRequest request, int type) {

		final Map map = new LinkedHashMap();

		// frame stays null unless the request's log is a MainFrame, and it is only used under
		// reconnect.
		boolean reconnect = (request.log instanceof MainFrame);
		MainFrame frame = (MainFrame) ((reconnect) ? request.log : null);

		/* select or return surf filter set name */
		if (config.has("surfSet")) {
			// n holds the list index of the requested set and is only meaningful when the whole
			// condition below holds.
			int n = -1;
			String surfSetName = null;
			// Switching needs business mode, a surfSet value and a name found in rootList;
			// otherwise the current name is returned unmarked. The mark is true when the name
			// differs from the current set, e.g. current 'A' and requested 'B' give a marked 'B'.
			if (LicenseManager.businessMode &&
				(surfSetName = config.get("surfSet", null)) != null &&
				((n = app.rootList.indexOfName(surfSetName)) >= 0)) {
				/* return with change mark */
				map.put("surfSet",
					new CharsetRegistry(!surfSetName.equals(app.currentRoot.name), surfSetName));
				/* change current surf set */
				if (reconnect) {
					// Only a connected window switches the profile; without one, this code leaves
					// currentRoot as it was.
					frame.selectProfile((Settings2) app.rootList.getElementAt(n));
				}
			}
			else {
				/* return without change mark */
				map.put("surfSet", new CharsetRegistry(false, app.currentRoot.name));
			}
			// Removed after handling. Since both branches put surfSet, a request carrying it
			// always leaves map non-empty and never gets a null table reply.
			config.remove("surfSet");
		}

		/* retrieve active surf filter set settings */
		status = app.currentRoot;

		/* action for on-line update toggle button */
		if (config.has("update")) {
			// The toggle acts only while saved directories exist: with a window the toggle button
			// is clicked, otherwise the set restores its directories itself.
			if (status.savedDirectories != null) {
				if (reconnect) {
					frame.serverToggleButton.doClick();
				}
				else {
					status.restoreDirectories();
				}
			}
			config.remove("update");
		}

		/* read the general configuration parameter and return changes in the result map */
		new OptionsStore().readSettings(config, map, app);
		/* read the values for the currently displayed surf filter set and return with map */
		new SurfSetConfig().fillSettings(config, map, status);

		/* apply the changes */
		status.resetDefaults();
		// These calls run after both readers have processed the parameters.
		status.refreshAll();
		app.resetSettings();
		app.rebuildIndex();

		/* immediate graphical MainFrame update */
		if (reconnect) {
			/* on-line/off-line state */
			frame.surfToggle.setSelected(status.isOnline);

			frame.process((Object) status);

			/* check for status display flags */
			if (ConfigFile.anyFlagSet(map, new String[] {
				"isDisplayStatistic", "isDisplayProtocol", "isLogBrowser", "isLogPrefetch", "isLogError", "isClientServerFrame"
			})) {
				// The layout is rebuilt only when anyFlagSet reports one of the listed display
				// keys in map, and only if the global sink is a window.
				final MessageSink sink = MessageSink.instance;
				if (sink instanceof MainFrame)
					((MainFrame) sink).layoutControls();
			}
		}

		/* make view/hide flags for large data sets global */
		viewArchival = config.get("viewArchival", viewArchival);
		// These flags are static, so a choice persists for later pages. Each is read with its
		// current value as default, so a request without the parameter keeps the previous state.
		viewAdvertising = config.get("viewAdvertising", viewAdvertising);
		viewSession = config.get("viewSession", viewSession);

		/* prepare the reply */
		output = new StringBuffer(16000);

		/* XHTML document header */
		output.append(
			"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html xmlns='http://www.w3.org/1999/xhtml'>"
				+ "<head>"
				+ "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
				+ "<meta http-equiv='expires' content='0' />"
				+ "<meta http-equiv='cache-control' content='no-cache' />"
				+ "<meta http-equiv='pragma' content='no-cache' />"
				+ "<link href='/favicon.ico' rel='shortcut icon' />");

		/* individual page rendering */
		switch (type) {
			/* 0 - HTML config page, 1 - JavaScript config data, else - table of options */

			case 0 :
				renderPage();
				return output;

			case 1 :
				renderScript();
				return output;

			default :
				/* no content */
				if (map.isEmpty()) {
					// No option was reported, so there is nothing to tabulate.
					return null;
				}
				else {
					renderConfigTable(map);
				}
		}
		return output;
	}

	/**
	 * output JavaScript object containing page initialization
	 */
	private void renderScript() {

		// A fresh buffer drops the XHTML header that render appended, so the script reply holds
		// only the object literal.
		output = new StringBuffer(16000);

		// The parentheses make the literal a single JavaScript expression.
		output
			.append("({\nisProfessional:")
			.append(LicenseManager.enterpriseMode)
			.append(",\nisOffline:")
			.append(!status.isOnline)
			.append(",\n");

		if (status.savedDirectories != null) {
			// Only the first directory is reported, and only while saved directories exist.
			output.append("update:'").append(status.directories[0]).append("',\n");
		}

		int i, j;
		// The empty-bodied loops search backward, e.g. with 3 values and a match at index 1: i
		// goes 3, then 2 (no match), then 1 (match), and stops. With no match, i ends at 0, so the
		// first name is used.
		i = j = RELOAD_TIME_VALUES.length;
		while (i > 0 && RELOAD_TIME_VALUES[--i] != status.htmlReloadTime);
		//noinspection StatementWithEmptyBody
		while (j > 0 && RELOAD_TIME_VALUES[--j] != status.gifReloadTime);

		output
			.append("htmlReloadTime:'")
			.append(RELOAD_TIME_NAMES[i])
			.append("',\ngifReloadTime:'")
			.append(RELOAD_TIME_NAMES[j])
			.append("',\nsurfSets:[\n");

		ChoiceBox surfSets = app.rootList;
		final int selectedIndex = surfSets.getSelectedIndex();
		int i1 = 0;
		// Emits one object per set, with a comma after every entry but the last and select:true on
		// the list's selected index.
		for (final int NS = surfSets.getSize(); i1 < NS; ++i1) {
			final String name = surfSets.getElementAt(i1).toString();
			output.append("{surfSet:'").append(name).append("'");
			if (selectedIndex == i1) {
				output.append(", select:true");
			}
			output.append("}");
			if (i1 < NS - 1) {
				output.append(",");
			}
			output.append("\n");
		}
		output.append("]\n})");
	}

	/**
	 * output HTML table formatted listing of activated options
	 * @param map Map key - option name, value - CharsetRegistry
	 */
	private void renderConfigTable(Map map) {
		// Same title as renderPage, but the head links back to /config.
		HtmlPages.appendHead(
			output,
			new StringBuffer(38).append("MM3-GalroVan ").append(
				LicenseManager.displayName).append(" 2012").toString(),
			'7',
			null,
			new StringBuffer(50).append("<a href='/config'>").append(Messages.get(47)).append("</a>").toString(),
			false);
		// The head output is followed by table rows in renderPage, so the open table is closed
		// here before the option table starts.
		output.append("</table><table id='config'>\n");

		for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry;
			CharsetRegistry reg = (CharsetRegistry) (entry = (Map.Entry) it.next()).getValue();
			output.append("<tr>");
			// Entries carrying the change mark are shown as header cells.
			if (reg.enabled) {
				output.append("<th>").append(entry.getKey()).append("<th>");
			}
			else {
				output.append("<td>").append(entry.getKey()).append("<td>");
			}
			output.append("<td>");
			// Lists every option and brackets the current one, e.g. options {a, b} with value b
			// give "a [b] "; a value outside the list is appended bracketed at the end, e.g. value
			// c gives "a b [c]".
			if (reg.values != null) {
				final String[] options = reg.values;
				boolean found = false;
				for (int i = 0; i < options.length; ++i) {
					if (options[i].equals(reg.value)) {
						output.append('[').append(reg.value).append(']');
						found = true;
					}
					else {
						output.append(options[i]);
					}
					output.append(' ');
				}
				if (!found) {
					output.append('[').append(reg.value).append(']');
				}
			}
			else {
				output.append(reg.value);
			}
			output.append("</td></tr>\n");
		}
		output.append("</table>");
		HtmlPages.appendFooter(output, false, "/");
	}

	/**
	 * output complete initial HTML config page
	 */
	private void renderPage() {

		HtmlPages.appendHead(
			output,
			new StringBuffer(38).append("MM3-GalroVan ").append(
				LicenseManager.displayName).append(" 2012").toString(),
			'7',
			null,
			Messages.get(47),
			false);
		// Evaluation mode gets no surf set selector, only the table close.
		if (LicenseManager.evaluationMode) {
			output.append("</table>");
		}
		else {
			/* read available surf filter set names */
			final String[] surfSet = AppConfig.INSTANCE.rootList.getProfileNames();

			// The selector id smuggles in an attribute: renderSelect writes name='<id>', giving
			// name='surfSet' onchange='s(this)', so a change submits the form. Set names serve as
			// both values and labels. The script hides the document's first input element, leaving
			// the submit button for clients without scripting.
			output
				.append("<tr id='s'><td colspan='2'><h1>")
				.append(Messages.get(1001))
				.append("</h1><div><form action='/config' method='get' accept-charset='UTF-8'>");

			/* surfSet selector */
			renderSelect(
				"surfSet' onchange='s(this)",
				surfSet,
				app.rootList.getSelectedIndex(),
				surfSet);

			/* hidden reload button as fall back */
			output
				.append("<input type='submit' value='")
				.append(Messages.get(64))
				.append("' /><script language='javascript' type='text/javascript'>"
					+ "<!--\ndocument.getElementsByTagName('input')[0].style.display = 'none';"
					+ "\nfunction s(box) {box.parentNode.submit();\n}"
					+ "\n// --></script></form>\n</div></td></tr></table>");
		}
		// Main settings form; every control below is part of it up to the submit button.
		output.append("<div id='content'>\n<form action='/config' method='get' accept-charset='UTF-8'>\n<h1>").append(
			Messages.get(996)).append("</h1>").append(Messages.get(995)).append("<div><h2>").append(
			Messages.get(996)).append("</h2><table class='top'><tr><th>");

		/* online filter switch */
		renderYesRadio("isOnline", status.isOnline);
		output.append("</th><td>");
		// Labels come through localize so that messages starting with <html> become XHTML.
		renderLabel("isOnlineY", localize(992));
		output.append("</td></tr><tr><th>");
		renderNoRadio("isOnline", status.isOnline);
		output.append("</th><td>");
		renderLabel("isOnlineN", localize(994));
		output.append("</td></tr></table>\n");

		/* HTML/GIF reload interval */
		if (LicenseManager.businessMode) {
			// Labels are matched to RELOAD_TIME_NAMES by position, so this array needs at least as
			// many entries and the same order.
			String[] loadTimes = {
				Messages.get(1068),
				Messages.get(1066),
				Messages.get(1064),
				Messages.get(1063),
				Messages.get(1062),
				Messages.get(1061),
				Messages.get(1060),
				Messages.get(1059),
				Messages.get(1058),
				Messages.get(1057),
				Messages.get(1056),
				Messages.get(1055),
				Messages.get(1053)};

			output.append("<h2>").append(Messages.get(990)).append("</h2><table>");

			/* HTML interval selector */
			renderSelectRow(
				"htmlReloadTime",
				RELOAD_TIME_NAMES,
				findIndex(status.htmlReloadTime),
				new StringBuffer().append(Messages.get(989)).append(" <img src='16.png' alt='' />").toString(),
				loadTimes);

			/* GIF interval selector */
			renderSelectRow(
				"gifReloadTime",
				RELOAD_TIME_NAMES,
				findIndex(status.gifReloadTime),
				new StringBuffer().append(Messages.get(988)).append(" <img src='35.png' alt='' />").toString(),
				loadTimes);

			output.append("</table>");
		}

		/* surf filter set files */
		output.append("</div>\n<h1>")
			.append(Messages.get(986))
			.append("</h1><div>");
		// Each directory of the set is printed on its own line.
		File[] w = status.directories;
		for (int i = 0; i < w.length; i++) {
			output.append(w[i]).append("<br />");
		}

		/* local link option list */
		output.append("</div>\n<h1>")
			.append(Messages.get(961))
			.append("</h1>")
			.append(Messages.get(959))
			.append("<div><h2>")
			.append(Messages.get(958))
			.append("</h2><table>");
		/* link off-line option */
		renderRadioRow("isLocalLinkOffline", status.isLocalLinkOffline, 956);
		/* link on-line option */
		renderRadioRow("isLocalLinkOnline", status.isLocalLinkOnline, 955);
		/* mark option list */
		output.append("</table></div>\n<h1>").append(Messages.get(947)).append("</h1>").append(Messages.get(945)).append(
			"<div><h2>").append(Messages.get(944)).append("</h2><table>");
		// The isMark control shows and posts the set's useTimeScript state.
		renderRadioRow("isMark", status.useTimeScript, 943);
		output.append("</table></div>\n");
		/* prefetch depth */
		if (LicenseManager.businessMode) {
			// renderNumberSelect compares the selection with the list position, so prefetchDepth
			// is treated as an index into PREFETCH_DEPTHS.
			output.append("<h1>").append(Messages.get(918)).append("</h1>").append(Messages.get(917)).append(
				"<div><h2>").append(Messages.get(916)).append("</h2><table>");
			/* Prefetch depth selector */
			renderNumberSelect("prefetchDepth", PREFETCH_DEPTHS, status.prefetchDepth);
			output.append("</table><h2>").append(Messages.get(914)).append("</h2>");
			/* prefetch follow selector */
			int[] L = {913, 912, 911, 910};
			// L supplies one label per follow mode, by position, and the set's prefetchFollow is
			// the checked index.
			renderRadios("prefetchFollow", PREFETCH_FOLLOW_MODES, L, status.prefetchFollow);
			output.append("</div>\n");
		}
		/* surf filter configuration */
		renderFilters();

		/* history configuration */
		if (LicenseManager.businessMode) {
			// History options are application-wide flags, not values of the shown set.
			output.append("<h1>").append(Messages.get(780)).append("</h1>").append(Messages.get(778)).append(
				"<div><h2>").append(Messages.get(777)).append("</h2><table>");
			/* on-line archive option */
			renderRadioRow("isHistoryOnline", app.isHistoryOnline, 776);
			/* FileNotFound option */
			renderRadioRow("isHistoryFileNotFound", app.isHistoryFileNotFound, 771);
			output.append("</table><h2>").append(Messages.get(770)).append("</h2><table>");
			/* off-line option */
			renderRadioRow("isHistoryOffline", app.isHistoryOffline, 769);
			/* off-line form POST option */
			renderRadioRow("isHistoryOfflineFormPost", app.isHistoryOfflineFormPost, 768);
			/* off-line form GET option */
			renderRadioRow("isHistoryOfflineFormGet", app.isHistoryOfflineFormGet, 767);
			output.append("</table></div>\n");
		}

		output.append(
			"<input type='submit' value='").append(Messages.get(1010)).append("' />"
				+ "</form></div>\n");
		HtmlPages.appendFooter(output, false, "/");
	}

	/**
	 * output surf filter configuration table
	 */
	private void renderFilters() {

		// Filter sections are written inside the main form opened by renderPage.
		output.append("<h1>").append(Messages.get(899)).append("</h1><div><table>\n");
		/* stored surf filter set option */
		renderRadioRow("isStore", status.isStore, 897);

		/* archival filter */
		if (LicenseManager.evaluationMode) {
			// Evaluation mode shows only the stored-set option.
			output.append("</table>");
		}
		else {
			/* GZIP content compression option */
			renderRadioRow("isGZip", status.isGZip, 895);

			// Without script URLs, message 44 is shown with a documentation link instead of the
			// controls.
			if (status.scriptUrls == null) {
				output.append("</table>").append(Messages.format(44, app.buildDocUrl(PageNames.surfSetPage, "archivalFilter")));
			}
			else {
				/* archival effect indicator */
				renderRadioRow("isArchivalFilter", status.pacEnabled, 43);
				output.append("</table>");
				FilterRule[] filterList;
				// A null rule array shows the radio row but no table.
				if ((filterList = (FilterRule[]) WhitelistRules.INSTANCE.getRulesFor(status.scriptUrls)) != null) {
					// Lists over 10 rules get a link that flips viewArchival: 'no' while shown,
					// 'yes' while hidden.
					if (filterList.length > 10) {
						output.append(
							"<a href='?viewArchival=")
							.append(
								(viewArchival)
									? "no'>" + Messages.get(41)
									: "yes'>" + Messages.get(42))
							.append(
								"</a>");
					}
					// Short lists always show; long ones only while the flag is on.
					if (filterList.length <= 10 || viewArchival) {
						output
							.append("<table cellpadding='0' cellspacing='0' class='box'><tr><thead><th>")
							.append(Messages.get(889))
							.append("</th><th>")
							.append(Messages.get(859))
							.append("</th><th>")
							.append(Messages.get(858))
							.append("</th><th>")
							.append(Messages.get(857))
							.append("</th></thead></tr>");
						for (int j = 0; j < filterList.length; j++) {
							final FilterRule p = filterList[j];
							// Odd rows get a tint; the first cell is the priority text indexed by
							// the rule's priority.
							output.append("<tr").append((j % 2 == 1) ? " bgcolor='#F0F8FF'" : "").append(
								"><th>").append(
								ArchivalFilterDialog.PRIORITY_OPTIONS[p
									.getPriority()])
								.append(
								"</th><td>");
							p.appendClassPattern(output);
							output.append("</td><td>");
							p.appendPathPattern(output);
							output.append("</td><td>");
							p.appendTypeName(output);
							output.append("</td></tr>");
						}
						output.append("</table>");
					}
				}
			}
		}
		output.append("</div>\n");

		/* advertising filter */
		if (LicenseManager.businessMode) {
			output.append("<h1>")
				.append(Messages.get(882))
				.append("</h1><div>");

			// Same pattern as the archival section: a documentation link when the set has no
			// scripts.
			if (status.dnsScripts == null) {
				output.append(Messages.format(44, app.buildDocUrl(PageNames.surfSetPage, "advertisingFilter")));
			}
			else {
				output.append("<table>");
				renderRadioRow("isAdvertisingFilter", status.useDnsScript, 876);
				output.append("</table>");

				/* get filter rule array */
				SimpleRule[] filterList;
				// Precompiled rules of the set are preferred; the shared rule source is asked only
				// when none exist.
				if ((filterList = status.compiledDns) == null)
					filterList = (SimpleRule[]) AdFilterRules.INSTANCE.getRulesFor(status.dnsScripts);

				if (filterList != null) {
					if (filterList.length > 10) {
						output.append(
							"<a href='?viewAdvertising=")
							.append(
								(viewAdvertising)
									? "no'>"
										+ Messages.get(41)
									: "yes'>"
										+ Messages.get(42))
							.append(
								"</a>");
					}
					// Same 10-row threshold and flag as the archival table, without the priority
					// column.
					if (filterList.length <= 10 || viewAdvertising) {
						output.append(
							"<table cellpadding='0' cellspacing='0' class='box'><tr>"
								+ "<thead><th>")
							.append(Messages.get(859))
							.append("</th><th>")
							.append(Messages.get(858))
							.append("</th><th>")
							.append(Messages.get(857))
							.append("</th></thead></tr>");
						for (int j = 0; j < filterList.length; j++) {
							NamePattern rule = filterList[j];
							output.append("<tr").append((j % 2 == 1) ? " bgcolor='#F0F8FF'" : "").append(
								"><td>");
							rule.appendClassPattern(output);
							output.append("</td><td>");
							rule.appendPathPattern(output);
							output.append("</td><td>");
							rule.appendTypeName(output);
							output.append("</td></tr>");
						}
						output.append("</table>");
					}
				}
			}
			output.append("</div>\n");
		}

		/* session filter */
		output.append("<h1>").append(Messages.get(873)).append("</h1><div>");

		if (status.ipScripts == null) {
			output.append(Messages.format(44, app.buildDocUrl(PageNames.surfSetPage, "sessionFilter")));
		}
		else {
			output.append("<table>");
			renderRadioRow("isSessionFilter", status.useIpScript, 867);
			output.append("</table>");

			/* get filter rule array */
			ParamRule[] filterList;
			// Prefers the set's compiled rules, as the advertising section does.
			if ((filterList = status.compiledIp) == null)
				filterList =
					(ParamRule[]) SessionTokenRules.INSTANCE.getRulesFor(status.ipScripts);

			if (filterList != null) {
				if (filterList.length > 10) {
					output.append(
						"<a href='?viewSession=")
						.append(
							(viewSession) ? "no'>" + Messages.get(41) : "yes'>"
								+ Messages.get(42))
						.append("</a>");
				}
				// Session rules add two columns: the session option indexed by rule type and the
				// built pattern.
				if (filterList.length <= 10 || viewSession) {
					output
						.append("<table cellpadding='0' cellspacing='0' class='box'><tr><thead><th>")
						.append(
							Messages.get(859)).append("</th><th>").append(
							Messages.get(858)).append("</th><th>").append(
							Messages.get(857)).append("</th><th>").append(
							Messages.get(853)).append("</th><th>").append(
							Messages.get(852)).append("</th></thead></tr>");

					for (int j = 0; j < filterList.length; j++) {
						ParamRule rule = filterList[j];
						output.append("<tr")
							.append((j % 2 == 1) ? " bgcolor='#F0F8FF'" : "")
							.append("><td>");
						rule.appendClassPattern(output);
						output.append("</td><td>");
						rule.appendPathPattern(output);
						output.append("</td><td>");
						rule.appendTypeName(output);
						output
							.append(
								"</td><td>")
							.append(
								SessionFilterDialog.SESSION_OPTIONS[rule.getType()])
							.append(
								"</td><td>")
							.append(
								rule.buildPattern())
							.append(
								"</td></tr>");
					}
					output.append("</table>");
				}
			}
		}
		output.append("</div>\n");
	}

	/**
	 * @return index within RELOAD_TIME_VALUES
	 */
	private static int findIndex(long interval) {
		// Same backward search as renderScript: returns the matching index, or 0 when no value
		// matches.
		int i = RELOAD_TIME_VALUES.length;
		while (i > 0 && RELOAD_TIME_VALUES[--i] != interval);
		return i;
	}

	/**
	 * radios
	 */
	private void renderRadios(String id, String[] values, int[] labels, int select) {
		// select is a position, so exactly the values[select] radio is checked, or none when out
		// of range; labels must align with values.
		for (int i = 0; i < values.length; i++) {
			output
				.append("<input type='radio' id='")
				.append(id).append(values[i])
				.append("' name='")
				.append(id)
				.append("' value='")
				.append(values[i])
				.append('\'');
			if (select == i) {
				output.append(" checked='checked'");
			}
			output
				.append(" /><label for='")
				.append(id)
				.append(values[i])
				.append("'>")
				.append(Messages.get(labels[i]))
				.append("</label><br />\n");
		}
	}

	/**
	 * radio option configuration line without redundant configuration details
	 * @param id The base name for radio buttons and table row label  
	 * @param value The value for the state of the radio buttons
	 * @param messageId The message ID for the table row label  
	 */
	private void renderRadioRow(String id, boolean value, int messageId) {
		// One table row with a yes and a no radio sharing the name id; ids end in Y and N so the
		// labels 46 and 45 bind to them.
		output
			.append("<tr><th>")
			.append(Messages.get(messageId))
			.append("</th><td>");
		renderYesRadio(id, value);
		renderLabelKey(new StringBuffer().append(id).append("Y").toString(), 46);
		renderNoRadio(id, value);
		renderLabelKey(new StringBuffer().append(id).append("N").toString(), 45);
		output.append("</td></tr>\n");
	}

	/**
	 * Checked when true; renderNoRadio checks the opposite case, so exactly one of the pair is
	 * checked.
	 */
	private void renderYesRadio(String id, boolean isSelected) {
		output
			.append("<input type='radio' id='")
			.append(id)
			.append("Y' name='")
			.append(id)
			.append("' value='yes'");
		if (isSelected) {
			output.append(" checked='checked'");
		}
		output.append(" />");
	}

	private void renderLabelKey(String id, int messageId) {
		renderLabel(id, Messages.get(messageId));
	}

	private void renderLabel(String id, String text) {
		output.append("<label for='").append(id).append("'>").append(text).append("</label>");
	}

	/**
	 * Checked when the value is false, complementing renderYesRadio.
	 */
	private void renderNoRadio(String id, boolean isSelected) {
		output
			.append("<input type='radio' id='")
			.append(id)
			.append("N' name='")
			.append(id)
			.append("' value='no'");
		if (!isSelected) {
			output.append(" checked='checked'");
		}
		output.append(" />");
	}

	/**
	 * select line
	 */
	private void renderSelectRow(String id, String[] values, int select, String prompt, String[] labels) {
		output.append("<tr><th>").append(prompt).append("</th><td>");
		renderSelect(id, values, select, labels);
		output.append("</td></tr>\n");
	}

	/**
	 * values give the posted option values and labels the visible text by position, so labels
	 * needs at least values.length entries.
	 */
	private void renderSelect(String id, String[] values, int select, String[] labels) {
		output.append("<select name='").append(id).append("' size='1'>");
		for (int i = 0; i < values.length; i++) {
			output.append("<option value='").append(values[i]).append('\'');
			if (select == i) {
				output.append(" selected='selected'");
			}
			output.append('>').append(labels[i]).append("</option>");
		}
		output.append("</select>");
	}

	/**
	 * select line
	 */
	private void renderNumberSelect(String id, int[] values, int selected) {
		output
			.append("<tr><th>")
			.append(Messages.get(915))
			.append("</th><td><select name='")
			.append(id)
			.append("' size='1'>");
		for (int i = 0; i < values.length; i++) {
			output.append("<option value='").append(values[i]).append('\'');
			// The selection is compared with the position i, not with values[i].
			if (selected == i) {
				output.append(" selected='selected'");
			}
			output.append('>').append(values[i]).append("</option>");
		}
		output.append("</select></td></tr>\n");
	}

	/**
	 * prepare an &lt;html&gt; message for use in HTML code
	 * @param msg The ID of the message
	 * @return The localized message ready for output
	 */
	private static String localize(int msg) {
		// Strips the six-character <html> prefix and rewrites line breaks, e.g. "<html>a<br>b"
		// gives "a<br />b"; other messages are returned unchanged.
		String result = Messages.get(msg);
		if (result.startsWith("<html>"))
			result = brPattern.matcher(result.substring(6)).replaceAll("<br />");
		return result;
	}
}
