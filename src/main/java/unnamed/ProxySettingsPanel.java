/*
 * Builds and drives the proxy page of an options dialog, with SOCKS, HTTP, HTTPS and FTP proxy
 * rows; the last three each have an optional user and password row. layoutPanel creates the
 * widgets and places them in a JGoodies FormLayout; loadSettings copies a Settings2 into them,
 * saveSettings copies them back, and isModified compares a given Settings2 with the dialog's
 * current one. updateEnabledState works out which widgets are editable from the checkboxes, the
 * warnings setting and the license mode. It runs after each load and on every action event, after
 * which the owning dialog is refreshed; refreshChildren applies the localized texts.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class ProxySettingsPanel extends SettingsPanel2 implements ActionListener
{
	/**
	 * Keeps its own ProtocolOptions reference because layoutPanel and the other methods reach
	 * owner.dialog through it.
	 */
	ProxySettingsPanel(ProtocolOptions owner)
	{
		super(owner);
		
		this.owner = owner;
	}
	
	/**
	 * Checkboxes are built by passing this panel to newCheckBox; on their action events the
	 * editable state is recomputed first, then the dialog is refreshed so it sees the new state.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		updateEnabledState();
		
		owner.dialog.refresh();
	}
	
	protected final void layoutPanel()
	{		
		// Every checkbox gets this panel through newCheckBox, and every text field gets the
		// dialog's shared documentListener, so both toggling and typing reach the dialog.
		httpEnabled = OptionNode.factory.newCheckBox(this);
		
		// Host fields use a SafeNameDocument and port fields an IntegerDocument. The ports are
		// built with 80, 443 and 21, the same numbers saveSettings passes to getDocumentValue for
		// each port field.
		httpHostField = OptionNode.factory.newTextFieldListened(new SafeNameDocument(), null, 10, owner.dialog.documentListener);
		httpPortField = OptionNode.factory.newTextFieldListened(new IntegerDocument(80), null, 5, owner.dialog.documentListener);
		httpHostLabel = new JLabel();
		httpHostLabel.setForeground(Color.BLACK);
		// The host label sits in column 5 just before the port field, and its mouse listener is
		// built around the port field rather than the host field.
		httpHostLabel.addMouseListener(new CheckBoxFocusListener(httpPortField));
		
		httpAuthCheck = OptionNode.factory.newCheckBox(this);
		
		// The auth user and password fields are plain fields from newTextField, without the
		// restricted documents used for hosts and ports.
		httpAuthUserField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		httpAuthPasswordField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		httpAuthPasswordLabel = new JLabel();
		httpAuthPasswordLabel.setForeground(Color.BLACK);
		httpAuthPasswordLabel.addMouseListener(new CheckBoxFocusListener(httpAuthPasswordField));
		
		httpsEnabled = OptionNode.factory.newCheckBox(this);
		
		httpsHostField = OptionNode.factory.newTextFieldListened(new SafeNameDocument(), null, 10, owner.dialog.documentListener);
		
		httpsPortField = OptionNode.factory.newTextFieldListened(new IntegerDocument(443), null, 5, owner.dialog.documentListener);
		httpsHostLabel = new JLabel();
		httpsHostLabel.setForeground(Color.BLACK);
		httpsHostLabel.addMouseListener(new CheckBoxFocusListener(httpsPortField));
		
		httpsAuthCheck = OptionNode.factory.newCheckBox(this);
		httpsAuthUserField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		httpsAuthPasswordField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		httpsAuthPasswordLabel = new JLabel();
		httpsAuthPasswordLabel.setForeground(Color.BLACK);
		httpsAuthPasswordLabel.addMouseListener(new CheckBoxFocusListener(httpsAuthPasswordField));
		
		ftpEnabled = OptionNode.factory.newCheckBox(this);
		
		ftpHostField = OptionNode.factory.newTextFieldListened(new SafeNameDocument(), null, 10, owner.dialog.documentListener);
		
		ftpPortField = OptionNode.factory.newTextFieldListened(new IntegerDocument(21), null, 5, owner.dialog.documentListener);
		ftpHostLabel = new JLabel();
		ftpHostLabel.setForeground(Color.BLACK);
		ftpHostLabel.addMouseListener(new CheckBoxFocusListener(ftpPortField));
		
		ftpAuthCheck = OptionNode.factory.newCheckBox(this);
		ftpAuthUserField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		ftpAuthPasswordField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		ftpAuthPasswordLabel = new JLabel();
		ftpAuthPasswordLabel.setForeground(Color.BLACK);
		ftpAuthPasswordLabel.addMouseListener(new CheckBoxFocusListener(ftpAuthPasswordField));
		
		socksEnabled = OptionNode.factory.newCheckBox(this);
		// The SOCKS row has only a host field, spanning columns 3 to 7, with no port field and no
		// auth row.
		socksHostField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		
		CellConstraints cc = new CellConstraints();
		
		// Each auth sub-panel has its own seven-column layout: checkbox, user field, password
		// label and password field, with gaps between them. It is non-opaque so the page
		// background shows through.
		httpAuthPanel = new JPanel(new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p"));
		httpAuthPanel.setOpaque(false);
		httpAuthPanel.add(httpAuthCheck, cc.xy(1, 1));
		httpAuthPanel.add(httpAuthUserField, cc.xy(3, 1));
		httpAuthPanel.add(httpAuthPasswordLabel, cc.xy(5, 1));
		httpAuthPanel.add(httpAuthPasswordField, cc.xy(7, 1));
		
		httpsAuthPanel = new JPanel(new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p"));
		httpsAuthPanel.setOpaque(false);
		httpsAuthPanel.add(httpsAuthCheck, cc.xy(1, 1));
		httpsAuthPanel.add(httpsAuthUserField, cc.xy(3, 1));
		httpsAuthPanel.add(httpsAuthPasswordLabel, cc.xy(5, 1));
		httpsAuthPanel.add(httpsAuthPasswordField, cc.xy(7, 1));
		
		ftpAuthPanel = new JPanel(new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p"));
		ftpAuthPanel.setOpaque(false);
		ftpAuthPanel.add(ftpAuthCheck, cc.xy(1, 1));
		ftpAuthPanel.add(ftpAuthUserField, cc.xy(3, 1));
		ftpAuthPanel.add(ftpAuthPasswordLabel, cc.xy(5, 1));
		ftpAuthPanel.add(ftpAuthPasswordField, cc.xy(7, 1));
		
		// Auth rows appear only in business mode and when the JVM system property withProxyAuth is
		// "true", because Boolean.getBoolean reads a system property, not the given string.
		boolean auth = LicenseManager.businessMode && Boolean.getBoolean("withProxyAuth");
		
		// Without authentication the auth rows collapse to zero height
		FormLayout formLayout = new FormLayout("p, 2dlu, p:g, 5dlu, p, 2dlu, p", (auth ? "p,   p, 5dlu, p, 10dlu, p, 5dlu, p, 10dlu, p, 5dlu, p, 20dlu, p" : "p,  p, 0px, 0px, 10dlu, p, 0px, 0px, 10dlu, p, 0px, 0px, 20dlu, p"));
		
		// Both row specs list 14 rows, so rows 6, 10 and 14 hold HTTPS, FTP and SOCKS in either
		// mode. Without auth, rows 3-4, 7-8 and 11-12 are empty zero-pixel rows.
		panel.setLayout(formLayout);
		
		// Row 1 holds the intro text across all seven columns; each proxy row puts checkbox, host,
		// label and port in columns 1, 3, 5 and 7.
		panel.add(textPane, cc.xyw(1, 1, 7));
		panel.add(httpEnabled, cc.xy(1, 2));
		panel.add(httpHostField, cc.xy(3, 2));
		panel.add(httpHostLabel, cc.xy(5, 2));
		panel.add(httpPortField, cc.xy(7, 2));
		
		if(auth)
		{
			// The auth sub-panel spans columns 3 to 7 under host and port, leaving column 1 under
			// the checkbox empty.
			panel.add(httpAuthPanel, cc.xyw(3, 4, 5));
		}
		
		panel.add(httpsEnabled, cc.xy(1, 6));
		panel.add(httpsHostField, cc.xy(3, 6));
		panel.add(httpsHostLabel, cc.xy(5, 6));
		panel.add(httpsPortField, cc.xy(7, 6));
		
		if(auth)
		{
			panel.add(httpsAuthPanel, cc.xyw(3, 8, 5));
		}
		
		panel.add(ftpEnabled, cc.xy(1, 10));
		panel.add(ftpHostField, cc.xy(3, 10));
		panel.add(ftpHostLabel, cc.xy(5, 10));
		panel.add(ftpPortField, cc.xy(7, 10));
		
		if(auth)
		{
			panel.add(ftpAuthPanel, cc.xyw(3, 12, 5));
		}
		
		panel.add(socksEnabled, cc.xy(1, 14));
		panel.add(socksHostField, cc.xyw(3, 14, 5));
		
		// The info pane and panel are created in every mode because refreshChildren sets their
		// texts unconditionally. They are added to the page only outside enterprise mode.
		infoPane = OptionNode.factory.newEditorPane(false, 0, 0);
		infoPanel = new TitledPanel(new FormLayout("p:g", "p"));
		
		if(!LicenseManager.enterpriseMode)
		{
			// Rows 15 to 17 are appended so the info panel lands in row 16 below the SOCKS row,
			// with 15dlu above it and 3dlu below.
			formLayout.appendRow(RowSpec.decode("15dlu"));
			formLayout.appendRow(RowSpec.decode("p"));
			formLayout.appendRow(RowSpec.decode("3dlu"));
			
			infoPanel.add(infoPane, cc.xy(1, 1));
			panel.add(infoPanel, cc.xyw(1, 16, 7));
			
			// Outside enterprise mode the HTTPS and SOCKS widgets start disabled here, before any
			// settings are loaded.
			OptionNode.factory.setEnabledWithFocus(httpsEnabled, false);
			OptionNode.factory.setEnabledWithFocus(httpsHostField, false);
			OptionNode.factory.setEnabledWithFocus(httpsHostLabel, false);
			OptionNode.factory.setEnabledWithFocus(httpsPortField, false);
			OptionNode.factory.setEnabledWithFocus(socksEnabled, false);
			OptionNode.factory.setEnabledWithFocus(socksHostField, false);
		}
	}
	
	/**
	 * Works in a fixed order with SOCKS first, because an active SOCKS proxy switches off the
	 * HTTP, FTP and HTTPS rows. For each protocol one local first means the row is active, then
	 * after reassignment that auth is active. Auth fields open only when both the protocol and its
	 * auth checkbox are selected. Example: SOCKS unchecked, HTTP checked, HTTP auth unchecked
	 * enables host, label, port and auth checkbox, but not user or password.
	 */
	private void updateEnabledState()
	{
		boolean httpActive;
		boolean ftpActive;
		boolean sslActive;
		boolean socksActive;
		
		// With enableWarnings off, the SOCKS checkbox is disabled and treated as inactive for this
		// pass, though its selection is left as it is.
		if(!OptionNode.settings.enableWarnings)
		{
			OptionNode.factory.setEnabledWithFocus(socksEnabled, false);
			socksActive = false;
		}
		else
		{
			socksActive = socksEnabled.isSelected();
		}
		
		// An active SOCKS proxy disables the other proxies
		OptionNode.factory.setEnabledWithFocus(socksHostField, socksActive);
		httpActive = !socksActive && httpEnabled.isSelected();
		// The protocol checkbox stays enabled unless SOCKS is active, so the user can switch the
		// row on while its fields are still greyed out.
		OptionNode.factory.setEnabledWithFocus(httpEnabled, !socksActive);
		OptionNode.factory.setEnabledWithFocus(httpHostField, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpHostLabel, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpPortField, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpAuthPanel, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpAuthCheck, httpActive);
		
		// From here httpActive means HTTP auth is active; it stays false whenever the HTTP row is
		// inactive.
		if(httpActive)
		{
			httpActive = httpAuthCheck.isSelected();
		}
		
		OptionNode.factory.setEnabledWithFocus(httpAuthUserField, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpAuthPasswordLabel, httpActive);
		OptionNode.factory.setEnabledWithFocus(httpAuthPasswordField, httpActive);
		
		ftpActive = !socksActive && ftpEnabled.isSelected();
		OptionNode.factory.setEnabledWithFocus(ftpEnabled, !socksActive);
		OptionNode.factory.setEnabledWithFocus(ftpHostField, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpHostLabel, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpPortField, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpAuthPanel, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpAuthCheck, ftpActive);
		
		if(ftpActive)
		{
			ftpActive = ftpAuthCheck.isSelected();
		}
		
		OptionNode.factory.setEnabledWithFocus(ftpAuthUserField, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpAuthPasswordLabel, ftpActive);
		OptionNode.factory.setEnabledWithFocus(ftpAuthPasswordField, ftpActive);
		
		// Outside enterprise mode the HTTPS proxy is always disabled
		if(LicenseManager.enterpriseMode)
		{
			sslActive = !socksActive && httpsEnabled.isSelected();
		}
		else
		{
			// Setting socksActive to true here only affects the next line, disabling the HTTPS
			// checkbox too; the SOCKS widgets were already updated above.
			sslActive = false;
			socksActive = true;
		}
		
		OptionNode.factory.setEnabledWithFocus(httpsEnabled, !socksActive);
		OptionNode.factory.setEnabledWithFocus(httpsHostField, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsHostLabel, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsPortField, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsAuthPanel, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsAuthCheck, sslActive);
		
		if(sslActive)
		{
			sslActive = httpsAuthCheck.isSelected();
		}
		
		OptionNode.factory.setEnabledWithFocus(httpsAuthUserField, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsAuthPasswordLabel, sslActive);
		OptionNode.factory.setEnabledWithFocus(httpsAuthPasswordField, sslActive);
		
		return;
	}
	
	/**
	 * Writes every widget value into set, including values of disabled rows. Texts are trimmed,
	 * and port fields are read through getDocumentValue with each protocol's number as second
	 * argument.
	 */
	protected final void saveSettings(Settings2 set)
	{
		// Compared before proxyURL is overwritten below, so the change hook sees the old value
		// still in the entry.
		if(!OptionNode.factory.getTrimmedText(socksHostField).equals(set.proxyURL))
		{
			// clearScriptSource runs only when the trimmed SOCKS host text differs from
			// set.proxyURL; an unchanged host keeps it.
			set.clearScriptSource();
		}
		
		set.dynamicMode = socksEnabled.isSelected();
		set.proxyURL = OptionNode.factory.getTrimmedText(socksHostField);
		
		// Proxy types: 0 = HTTP, 3 = HTTPS, 1 = FTP
		set.setProxyConfig(0, httpEnabled.isSelected(), OptionNode.factory.getTrimmedText(httpHostField), OptionNode.factory.getDocumentValue(httpPortField, 80));
		// User names and passwords are trimmed like host names, so leading or trailing spaces in a
		// password are not saved.
		set.isProxyHttpAuth = httpAuthCheck.isSelected();
		set.proxyHttpUser = OptionNode.factory.getTrimmedText(httpAuthUserField);
		set.proxyHttpPassword = OptionNode.factory.getTrimmedText(httpAuthPasswordField);
		set.setProxyConfig(3, httpsEnabled.isSelected(), OptionNode.factory.getTrimmedText(httpsHostField), OptionNode.factory.getDocumentValue(httpsPortField, 443));
		set.isProxyHttpsAuth = httpsAuthCheck.isSelected();
		set.proxyHttpsUser = OptionNode.factory.getTrimmedText(httpsAuthUserField);
		set.proxyHttpsPassword = OptionNode.factory.getTrimmedText(httpsAuthPasswordField);
		set.setProxyConfig(1, ftpEnabled.isSelected(), OptionNode.factory.getTrimmedText(ftpHostField), OptionNode.factory.getDocumentValue(ftpPortField, 21));
		set.isProxyFtpAuth = ftpAuthCheck.isSelected();
		set.proxyFtpUser = OptionNode.factory.getTrimmedText(ftpAuthUserField);
		set.proxyFtpPassword = OptionNode.factory.getTrimmedText(ftpAuthPasswordField);
		
		return;
	}
	
	/**
	 * Reverse of saveSettings: HTTPS is read from useSocksProxy, socksHostName and socksPort, and
	 * FTP from useFtpProxy, ftpHostName and ftpPort.
	 */
	protected final void loadSettings(Settings2 set)
	{
		socksEnabled.setSelected(set.dynamicMode);
		socksHostField.setText(set.proxyURL);
		
		httpEnabled.setSelected(set.useProxy);
		httpHostField.setText(set.proxyHost);
		OptionNode.factory.setDocumentValue(httpPortField, set.proxyPort);
		
		httpAuthCheck.setSelected(set.isProxyHttpAuth);
		httpAuthUserField.setText(set.proxyHttpUser);
		httpAuthPasswordField.setText(set.proxyHttpPassword);
		
		httpsEnabled.setSelected(set.useSocksProxy);
		httpsHostField.setText(set.socksHostName);
		OptionNode.factory.setDocumentValue(httpsPortField, set.socksPort);
		
		httpsAuthCheck.setSelected(set.isProxyHttpsAuth);
		httpsAuthUserField.setText(set.proxyHttpsUser);
		httpsAuthPasswordField.setText(set.proxyHttpsPassword);
		
		ftpEnabled.setSelected(set.useFtpProxy);
		ftpHostField.setText(set.ftpHostName);
		OptionNode.factory.setDocumentValue(ftpPortField, set.ftpPort);
		
		ftpAuthCheck.setSelected(set.isProxyFtpAuth);
		ftpAuthUserField.setText(set.proxyFtpUser);
		ftpAuthPasswordField.setText(set.proxyFtpPassword);
		
		// JCheckBox.setSelected fires no action event, so actionPerformed does not run during
		// loading. The enabled state must be recomputed here to match the loaded selections.
		updateEnabledState();
		
		return;
	}
	
	/**
	 * Compares set field by field with the dialog's currentSet: strings through
	 * Comparisons.differsStrings, flags and ports with !=. The result is also stored in the
	 * inherited checked field. The dialog must be a SurfSetPanel or the cast throws
	 * ClassCastException. Example: if only proxyPort differs, 8080 against 3128, the chain turns
	 * true at that term and skips the rest.
	 */
	public final boolean isModified(Settings2 set)
	{
		Settings2 entry = ((SurfSetPanel)(owner.dialog)).currentSet;
		
		checked = (entry.dynamicMode != set.dynamicMode || Comparisons.differsStrings(entry.proxyURL, set.proxyURL) || entry.useProxy != set.useProxy || Comparisons.differsStrings(entry.proxyHost, set.proxyHost)
			|| entry.proxyPort != set.proxyPort || entry.isProxyHttpAuth != set.isProxyHttpAuth || Comparisons.differsStrings(entry.proxyHttpUser, set.proxyHttpUser)
			|| Comparisons.differsStrings(entry.proxyHttpPassword, set.proxyHttpPassword) || entry.useSocksProxy != set.useSocksProxy
			|| Comparisons.differsStrings(entry.socksHostName, set.socksHostName) || entry.socksPort != set.socksPort || entry.isProxyHttpsAuth != set.isProxyHttpsAuth
			|| Comparisons.differsStrings(entry.proxyHttpsUser, set.proxyHttpsUser) || Comparisons.differsStrings(entry.proxyHttpsPassword, set.proxyHttpsPassword)
			|| entry.useFtpProxy != set.useFtpProxy || Comparisons.differsStrings(entry.ftpHostName, set.ftpHostName) || entry.ftpPort != set.ftpPort || entry.isProxyFtpAuth != set.isProxyFtpAuth
			|| Comparisons.differsStrings(entry.proxyFtpUser, set.proxyFtpUser) || Comparisons.differsStrings(entry.proxyFtpPassword, set.proxyFtpPassword));
		
		return checked;
	}
	
	/**
	 * The HTTP, HTTPS and FTP rows share the same message keys, and Messages.format inserts the
	 * protocol name into each checkbox text and tooltip.
	 */
	public final void refreshChildren()
	{
		OptionNode.factory.setTextKey(textPane, 833);
		OptionNode.factory.setButtonTextTip(httpEnabled, Messages.format(832, "HTTP"), Messages.format(831, "HTTP"));
		OptionNode.factory.setFieldKeys(httpHostField, -1, 830);
		OptionNode.factory.setLabelKey(httpHostLabel, 829);
		OptionNode.factory.setFieldKeys(httpPortField, -1, 829);
		
		OptionNode.factory.setButtonKey(httpAuthCheck, 91);
		OptionNode.factory.setFieldKey(httpAuthUserField, 91);
		OptionNode.factory.setLabelKey(httpAuthPasswordLabel, 90);
		OptionNode.factory.setFieldKey(httpAuthPasswordField, 90);
		
		OptionNode.factory.setButtonTextTip(httpsEnabled, Messages.format(832, "HTTPS"), Messages.format(831, "HTTPS"));
		OptionNode.factory.setFieldKeys(httpsHostField, -1, 830);
		OptionNode.factory.setLabelKey(httpsHostLabel, 829);
		OptionNode.factory.setFieldKeys(httpsPortField, -1, 829);
		
		OptionNode.factory.setButtonKey(httpsAuthCheck, 91);
		OptionNode.factory.setFieldKey(httpsAuthUserField, 91);
		OptionNode.factory.setLabelKey(httpsAuthPasswordLabel, 90);
		OptionNode.factory.setFieldKey(httpsAuthPasswordField, 90);
		
		OptionNode.factory.setButtonTextTip(ftpEnabled, Messages.format(832, "FTP"), Messages.format(831, "FTP"));
		OptionNode.factory.setFieldKeys(ftpHostField, -1, 830);
		OptionNode.factory.setLabelKey(ftpHostLabel, 829);
		OptionNode.factory.setFieldKeys(ftpPortField, -1, 829);
		
		OptionNode.factory.setButtonKey(ftpAuthCheck, 91);
		OptionNode.factory.setFieldKey(ftpAuthUserField, 91);
		OptionNode.factory.setLabelKey(ftpAuthPasswordLabel, 90);
		OptionNode.factory.setFieldKey(ftpAuthPasswordField, 90);
		
		OptionNode.factory.setButtonKeys(socksEnabled, 827, 826);
		OptionNode.factory.setFieldKey(socksHostField, 827);
		
		infoPanel.setTitle(788, 788);
		// The info pane's message key is not fixed; it is whatever GroupNode.getLicenseLevel
		// returns at call time.
		OptionNode.factory.setTextKey(infoPane, GroupNode.getLicenseLevel());
	}
	
	// Proxy Server Elements
	// SOCKS Proxy Server
	private JCheckBox socksEnabled;
	private JTextField socksHostField;
	
	// HTTP Proxy Server
	private JCheckBox httpEnabled;
	private JTextField httpHostField;
	private JLabel httpHostLabel;
	private JTextField httpPortField;
	
	// HTTP Proxy Auth
	private JPanel httpAuthPanel;
	private JCheckBox httpAuthCheck;
	private JTextField httpAuthUserField;
	private JLabel httpAuthPasswordLabel;
	private JTextField httpAuthPasswordField;
	
	// HTTPS Proxy Server
	private JCheckBox httpsEnabled;
	private JTextField httpsHostField;
	private JLabel httpsHostLabel;
	private JTextField httpsPortField;
	
	// HTTPS Proxy Auth
	private JPanel httpsAuthPanel;
	private JCheckBox httpsAuthCheck;
	private JTextField httpsAuthUserField;
	private JLabel httpsAuthPasswordLabel;
	private JTextField httpsAuthPasswordField;
	
	// FTP Proxy Server
	private JCheckBox ftpEnabled;
	private JTextField ftpHostField;
	private JLabel ftpHostLabel;
	private JTextField ftpPortField;
	
	// FTP Proxy Auth
	private JPanel ftpAuthPanel;
	private JCheckBox ftpAuthCheck;
	private JTextField ftpAuthUserField;
	private JLabel ftpAuthPasswordLabel;
	private JTextField ftpAuthPasswordField;
	
	// Info Panel
	private TitledPanel infoPanel;
	private JEditorPane infoPane;
	
	/**
	 * Typed as ProtocolOptions so the panel can reach owner.dialog for the document listener,
	 * refresh and currentSet.
	 */
	private final ProtocolOptions owner;
	
	public final int getLabelKey()
	{return -1;}
	
	/**
	 * getLabel and toString both resolve message 834, so any display based on toString shows the
	 * same text as the label.
	 */
	public final String getLabel()
	{return Messages.get(834);}
	
	public final String toString()
	{return Messages.get(834);}
	
	public final int getTooltipKey()
	{return -1;}
	
	public final Object getValue()
	{return "proxy";}
}
