/*
 * Base class whose two helpers serve built-in resources through the session. PNG icons are picked
 * by number and stylesheets by name, and each helper returns false when the name matches nothing.
 */
package unnamed;

/**
 * Bietet Methoden für das Ausliefern interner Bilder und Stylesheets.
 */
public abstract class ResourceHandler{

	protected RequestHandler session;


	ResourceHandler(final RequestHandler session){
		this.session = session;
	} // new ResourceHandler


	protected final boolean handleImageRequest(final String name){
		// Bilder über ihre Nummer ausliefern
		final char name0 = name.charAt(0);
		if ((name0 <= '9') && (name0 >= '0')){
			try{
				final int index = Integer.parseInt(name);
				if ((index < 0) || (index >= 63)) return(false);

				session.sendBytes(IconResources.imageData[index], "image/png");
				return(true);
			}
			catch (final NumberFormatException e2){
				return(false);
			}
		}
		return(false);
	} // handleImageRequest


	protected final boolean handleStyleRequest(final String name){
		String sheet = null;
		// Names starting with ls are passed whole to getFrameStyleSheet. Otherwise only the first
		// character counts, so "4x" and "4" both give the main style, and unknown characters leave
		// sheet null.
		if (name.startsWith("ls")){
			sheet = HtmlPages.getFrameStyleSheet(name);
		}
		else{
			final char name0 = name.charAt(0);
			if ('4' == name0){
				final StringBuffer line = new StringBuffer(2000);
				HtmlPages.appendMainStyle(line);
				sheet = line.toString();
			}
			else if ('2' == name0){
				sheet = ".navigationScreen {display:none;}\n#logoScreen     {display:none;}\n#logoPrint      {display:inline;}\nh1.title{font-weight:bold;padding-left:20px;}\ntd.title,h1.title,td.logo,a.logo{color:#000;background-color:#fff;}\na.logo{font-size:18px;}\n"
					+ "a.title:link    {color:#000;}"
					+ "a.title:visited {color:#000;}"
					+ "a.title:active  {color:#000;}"
					+ "a.title:hover   {color:#000;}"
					+ "a.logo:link    {color:#000;}"
					+ "a.logo:visited {color:#000;}"
					+ "a.logo:active  {color:#000;}"
					+ "a.logo:hover   {color:#000;}";
			}
			else if ('5' == name0) sheet = HtmlPages.getStatisticsStyleSheet();
			else if ('6' == name0) sheet = HtmlPages.getDirectoryStyleSheet();
			else if ('7' == name0) sheet = HtmlPages.getConfigStyleSheet();
			else if ('8' == name0) sheet = HtmlPages.getPrivateStyleSheet();
			else if ('9' == name0) sheet = HtmlPages.getTestStyleSheet();
		}

		if (sheet != null){
			// Passes null as the type, unlike the image/png given for icons.
			session.sendBytes(Encoder.encode(sheet), null);
			return(true);
		}
		return(false);
	} // handleStyleRequest

} // class ResourceHandler
