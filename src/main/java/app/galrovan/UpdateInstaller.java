package app.galrovan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

//************************************************************************************
//**** class UpdateInstaller *********************************************************
//************************************************************************************
// updates the program files from the update archive in the lib folder
public final class UpdateInstaller {

// simple date formatter for our internal format yyyy.MM.dd
private static final SimpleDateFormat
	dtf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

// start with a little self-update function
public UpdateInstaller ( File programFolder ) {
	// the update archive in the lib folder
	File updateModules = new File ( programFolder, "lib/MM3-GalroVanUpdate.jar" );
	// With no update archive there is nothing to do and nothing to delete.
	if ( !updateModules.isFile() ) return;
	// step 1: check for update
	long latest    = readVersionTime ( updateModules );
	// Archives whose Version date is not later than this time (ms since the epoch) are ignored but
	// still deleted.
	long lastLimit = 1296428400781L; // oldest accepted update version time
	if ( latest > lastLimit ) {
		File coreModules   = new File ( programFolder, "lib/MM3-GalroVanLib.jar" );
		// A missing core library counts as -1, so any accepted update gets installed.
		long current = coreModules.isFile() ? readVersionTime( coreModules ) : -1;
		// Step 2: newer version available
		if ( latest > current ) {
			// extract the new content in update archive to local path
			extractUpdate( updateModules, programFolder );
		}
	}
	// all done, we can now delete our update archive
	if ( !updateModules.delete() ) updateModules.deleteOnExit();
}
// check that a file lies within the given folder
private static boolean isInsideFolder ( File folder, File file ) {
	// Canonical paths resolve ".." and links, so archive entries cannot write outside the target
	// folder. An I/O error rejects the entry.
	try {
		String base   = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is added so that a sibling folder with the same name prefix does not
		// match.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	catch ( IOException ioe ) { return false; }
}
// convert a zip path to the local file separator
private static String toNativePath ( String zipfolder ) {
	// Zip paths always use '/', so they are converted only on platforms with another separator.
	return File.separatorChar=='/'
		? zipfolder
		: zipfolder.replace('/',File.separatorChar);
}
// jar-to-jar copy with repack
private static void copyZip ( InputStream fileIn, File jarFile )
throws IOException {
	// Every entry is copied through streams into a fresh archive instead of copying the raw file.
	ZipInputStream zipIn = new ZipInputStream( fileIn );
	ZipOutputStream zipOut = new ZipOutputStream( new FileOutputStream(jarFile) );
	byte[] b = new byte[32768];
	// clone all elements
	ZipEntry ze = null;
	while ( null != (ze = zipIn.getNextEntry()) ) {
		zipOut.putNextEntry(ze);
		try { 
			// A read error ends this entry early but does not stop the copy of the following
			// entries.
			for ( int i = 0; (i = zipIn.read( b, 0, b.length )) != -1; ) {
				zipOut.write( b, 0, i );
			}
		}	catch ( Exception e ) {}
		try { zipOut.flush(); zipOut.closeEntry(); }catch ( Exception e ) {}
		zipIn.closeEntry();
	}
	// close in/out streams
	zipIn.close();
	// Closing writes the central directory; without it the output jar cannot be read.
	zipOut.close();
}
// read the "Version:" date from the manifest of the jar, -1 if not found
private static long readVersionTime( File jarFile ) {
	ZipFile zipFile = null;
	try {
		zipFile = new ZipFile ( jarFile );
		ZipEntry entry = zipFile.getEntry("META-INF/MANIFEST.MF");
 		InputStream is = zipFile.getInputStream( entry );
		// load it to a byte array
		ByteArrayOutputStream baos = new ByteArrayOutputStream(500);
		byte b[] = new byte[500];
		int len = 0;
		while ( -1 != (len = is.read( b, 0, b.length )) ) {
			baos.write ( b, 0, len );
		}
		// flush and close all streams
		is.close();
		baos.flush();
		baos.close();
		// read it as ANSI string
		String data =  new String ( baos.toByteArray(), "ISO-8859-1" );
		// Splitting on both CR and LF handles every line-ending style.
		StringTokenizer stc = new StringTokenizer( data, "\n\r" );
		while ( stc.hasMoreTokens() ) {
			data = stc.nextToken();
			if ( data.startsWith( "Version:" ) ) {
				// The value after "Version:" must have the form yyyy.MM.dd and is read in the
				// local time zone.
				return dtf.parse( data.substring(8).trim() ).getTime();
			}
		}
	}
	catch ( Throwable t ) {}
	finally {
		if ( zipFile != null ) try { zipFile.close(); } catch ( IOException ioe ) {}
	}
	return -1;
}
// extract the update content to the program directory
private static void extractUpdate ( File updateModules, File programFolder ) {
	try {
		ZipFile zipFile        = new ZipFile( updateModules );
		byte[] b               = new byte[32768];
		// Holds a failed copy of the core jar so the other entries are still written before the
		// error is reported.
		Throwable updateStage3 = null;
		// make sure the documentation directory exists
		File docFolder;
		( docFolder = new File ( programFolder, "documentation/" ) ).mkdirs();
		// copy and replace all elements to the program dir
		Enumeration e = zipFile.entries();
		while( e.hasMoreElements() ) {
			ZipEntry ze = (ZipEntry)e.nextElement();
			String path = ze.toString();
			// check for onlyIfNotExists state
			boolean onlyIfNotExists = false;
			// The onlyNew/ prefix is removed first, so "onlyNew/program/x" is then routed like
			// "program/x".
			if ( path.startsWith("onlyNew/") ) {
				onlyIfNotExists = true;
				path = path.substring(8);
			}
			// evaluate target folder for later write to disk
			File fileFolder = null;
			// Entries with neither a program/ nor a documentation/ prefix keep fileFolder null and
			// are skipped.
			if ( path.startsWith("program/") ) {
				fileFolder = programFolder;
				path = path.substring(8);
			}
			else if ( path.startsWith("documentation/") ) {
				fileFolder = docFolder;
				path = path.substring(14);
			}
			// make sure we have a valid path now
			if ( fileFolder != null
				&& isInsideFolder( fileFolder, new File ( fileFolder, toNativePath(path) ) ) ) {
				// if we found a directory, we only make sure that it exists
				if ( ze.isDirectory() ) {
					new File ( fileFolder, toNativePath(path) ).mkdirs();
				}
				// the program core engine is repacked, not copied
				else if ( path.equals("MM3-GalroVan.jar") ) {
					try {
						copyZip( zipFile.getInputStream(ze), new File ( programFolder, path ) );
					}	catch ( Throwable tt ) { updateStage3 = tt; }
				}
				else {
					// create the parent folders of the file
					int  pathPos = path.lastIndexOf( '/' );
					// For "a/b.txt" pathPos is 1, so folder "a/" is created. Without a '/', no
					// folder is needed.
					if ( pathPos != -1 ) {
						new File ( fileFolder, 
						  toNativePath( path.substring(0,pathPos+1) ) ).mkdirs();
					}
					// write file to disk, copy contents from zip file to the disk
					if ( path.length() > pathPos + 1 ) {
						try {
							File fileToCreate = new File ( fileFolder, path );
							// overwrite or copy only if not exist
							if ( ( !onlyIfNotExists )
								|| ( onlyIfNotExists && !fileToCreate.isFile() ) ) {
								// copy the file and close open streams
								InputStream in  = zipFile.getInputStream(ze);
								OutputStream out = new FileOutputStream(fileToCreate);
								boolean copied = false;
								// transfer bytes from the zip file to the output file fast
								try {
									for ( int i = 0; (i = in.read( b, 0, b.length ) ) != -1; ) {
										out.write(b, 0, i);
									}
									copied = true;
								}	catch ( Exception ex ) {}
								// flush and close streams
								out.flush();
								out.close();
								if ( !copied ) fileToCreate.delete();
								in.close();
							}
						}
						// ignore files that cannot be written, e.g. locked files
						catch ( Exception ex ) {}
					}
				}
			}
		}
		// make sure we release the zip file
		zipFile.close();
		// report a failed repack of the core engine
		if ( updateStage3 != null ) {
			// Thrown only after zipFile is closed; a failure before that point leaves the file
			// open.
			throw updateStage3;
		}
	}
	catch ( Throwable t ) {
		// Throws checked errors unchanged even though the method declares none, so the constructor
		// is stopped too.
		throw rethrow(t);
	}
}

// throws any throwable without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	// The cast is unchecked, so the original throwable passes through unchanged.
	throw (T)t;
}

}//----- end of class UpdateInstaller -----
