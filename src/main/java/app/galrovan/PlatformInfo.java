package app.galrovan;

//************************************************************************************
//***** class PlatformInfo ***********************************************************
//************************************************************************************
public final class PlatformInfo {

private PlatformInfo() {}

// platform bit flags (for internal calculation, don't change)
public static int platform = 0;
public static final boolean
	isWindows, isMac;

static {
	// An empty default avoids a null when os.name is unset, so every branch below sees a lowercase
	// string.
	String os = System.getProperty ( "os.name", "" ).toLowerCase();
	// Windows: 10 for the NT family, 6 for 9x/ME
	if ( os.startsWith("windows") ) {
		// A name containing "9" or "me" counts as the 9x/ME family. Both 10 and 6 set bit 2, so
		// isWindows is true for either.
		platform = 
			(os.indexOf("9")==-1 && os.indexOf("me")==-1) ? 10 : 6;
	}
	// Mac, flags depend on the MRJ version
	else if ( os.startsWith("mac os") ) {
		try {
			String mrjv = System.getProperty("mrj.version");
			// Only the first three characters are parsed, so "2.2.5" becomes 2.2. A missing
			// property throws, and that falls back to 544.
			mrjv = mrjv.substring(0,3);
			double d = Double.valueOf(mrjv).doubleValue();
			if ( d >= 3.1 ) { platform = 544; }
			else if ( d == 2.0 ) { platform = 96; }
			else if ( d >= 2.1 && d < 3.0 ) { platform = 160; }
		}
		catch ( Exception e ) { platform = 544; }
	}
	// other operating systems
	else { platform = 16; }
	// collect some common values for easier bit-and operations
	isWindows = (platform & 2) == 2;
	// Bit 0x20 is set in 544, 96 and 160. An MRJ version outside the ranges leaves platform at 0,
	// so isMac is false.
	isMac     = (platform & 0x20) == 0x20;
}

}//----- end of class PlatformInfo ------
