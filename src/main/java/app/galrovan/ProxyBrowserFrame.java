package app.galrovan;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//************************************************************************************
//***** class ProxyBrowserFrame ******************************************************
//************************************************************************************
// program stopped, show an application window with a message
public final class ProxyBrowserFrame extends Frame implements ActionListener {

/**
 * Starts as English; the constructor switches to German only when user.language is exactly "de".
 */
private boolean german = false;
// 2 buttons, 1 text field
private Button   
      homepageButton, languageButton;
private TextArea pageText;
// homepage address and the message texts (English, German)
private String   
      homepageUrl, pageTexts[];
// constructor, construct the browser window
public ProxyBrowserFrame( int    exitcode,
                          String pageTexts[] ) {
	// The title is fixed and does not follow the language toggle.
	super ("MM3-GalroVan - Proxy Offline Browser");
	// Index 0 must hold the English text and index 1 the German text; refresh fails on a shorter
	// array.
	this.pageTexts = pageTexts;
	
	// create message depending on user language
	try { german = "de".equals( System.getProperty("user.language") ); }
	catch ( Exception e ) {}
	// holen wir uns einen WindowListener
	this.addWindowListener ( new WindowCloseExit(exitcode) );
	// construct a homepage button ... 
	homepageButton = new Button();
	homepageButton.setFont ( new Font("Dialog",Font.BOLD,14) );
	homepageButton.addActionListener ( this );
	// ... and a text area
	pageText = new TextArea(22,62);
	pageText.setFont ( new Font("Dialog",Font.PLAIN,13) );
	pageText.setBackground ( Color.white );
	pageText.setForeground ( Color.red   );
	pageText.setEditable   ( false       );
	// ... and the language button
	languageButton = new Button();
	languageButton.setFont( new Font("Dialog",Font.BOLD,14) );
	languageButton.addActionListener( this );

	// layout panel and add all elements
	this.setLayout ( new BorderLayout() );
	// Homepage button on top, message in the centre, language toggle at the bottom.
	this.add ( BorderLayout.NORTH,  homepageButton ); 
	this.add ( BorderLayout.CENTER, pageText       );
	this.add ( BorderLayout.SOUTH,  languageButton );
	// justify all elements
	this.refresh();
	// Packing must happen after refresh, because the button labels set there decide the preferred
	// size.
	this.centerAndShow();
}

// action methods for push buttons
public final void actionPerformed ( ActionEvent ae ) {
	Object o = ae.getSource();
	// change the language
	if ( languageButton == o ) {
		// Each press flips the language and rebuilds all texts, then re-packs because the label
		// lengths change.
		german = !german;
		this.refresh();
		this.centerAndShow();
	}
	// visit the homepage of the proxy software
	else if ( homepageButton == o ) { BrowserLauncher.openUrl( homepageUrl ); }
}
// pack, center us and show
private void centerAndShow() {
	// Pack first so getSize returns the real preferred size used for centring.
	this.pack();
	Dimension d = this.getSize();
	Dimension s = this.getToolkit().getScreenSize();
	// For example, a 1280x1024 screen and a 400x300 frame give a location of 440,362.
	this.setLocation (
		s.width /2 - d.width /2, 
		s.height/2 - d.height/2);
	this.setVisible(true);
}
// refresh all elements depending on the current language
private void refresh() {
	// The URL depends on the language, so it is rebuilt on every refresh before the button label
	// uses it.
	homepageUrl = new StringBuffer(40)
		.append("http://www.homepage.")
		.append(german ? "de.example" : "com.example").toString();
	homepageButton.setLabel(
		new StringBuffer(50).append("Homepage ").append(homepageUrl).toString());
	// Selects the German text at index 1, otherwise the English text at index 0.
	String text = pageTexts[ german ? 1 : 0 ];
	pageText.setText ( text );
	languageButton.setLabel( (german) ? "Englisch (English)" : "German (Deutsch)" );
	// dump it additionally in console
	System.out.println( new StringBuffer(500)
		.append("\r\n").append(homepageUrl).append("\r\n").append(text) );
}

}//------- end of class ProxyBrowserFrame -------
