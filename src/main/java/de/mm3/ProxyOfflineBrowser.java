/*
 * Starts the proxy offline browser. The constructor reads command-line options, shows the main
 * window, sets platform features and the look and feel, and resolves data, work and cache
 * directories. It then loads options in layers and hands the window and leftover options to a
 * ScreenNavigator. Options consumed on the way (path, workdir, resource) are removed from the same
 * RequestParams, so later loaders see only what is left. Settings are written to
 * AppConfig.INSTANCE through the ConfigLoader's context. getDefaultPath supplies the data
 * directory when no path option is given.
 */
package de.mm3;

import de.mm3.galrovan.gui.MacOS;
import de.mm3.galrovan.gui.TrayMenuMac;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

import javax.swing.UIManager;

import unnamed.AppConfig;
import unnamed.ConfigLoader;
import unnamed.ConfigTemplate;
import unnamed.Log;
import unnamed.OptionsStore;
import unnamed.Platform2;
import unnamed.RequestParams;
import unnamed.ScreenNavigator;
import unnamed.Settings;
import unnamed.SurfSetConfig;
import unnamed.GalroVanLookAndFeel;
import unnamed.GalroVanWindow;

public class ProxyOfflineBrowser {
	public ProxyOfflineBrowser( final String[] args) {
		RequestParams jobData = new RequestParams(args);
		// The else-if chain means that when log is present, the version and help switches are not
		// checked.
		if (jobData.has("log")) {
			jobData.remove("log");
			Settings.verbose = true;
		} else if (jobData.has("version")) {
			Log
					.printOut("ExampleTool - Proxy Offline Browser - 2012");
			// Prints and ends the JVM with status 130 before any window is created.
			System.exit(130);
		} else if (jobData.has("h") || jobData.has("?")
				|| jobData.has("help")) {
			Log.printOut("java -jar ExampleTool.jar [options]\r\n");
			Log.printOut(ConfigTemplate.buildConfig(false));
			Log
					.printOut("\r\n\r\nURL: http://www.exampletool.example\r\nURL: http://www.vendor-tools.example or http://www.vendor-tools-de.example");
			System.exit(130);
		}
		if (!jobData.has("path")) {
			// Guarantees a path entry, which the later jobData.get("path", null) relies on.
			jobData.put("path", getDefaultPath());
		}
		ConfigLoader configLoader = new ConfigLoader();

		//
		// collect system information
		//
		StringBuffer b = new StringBuffer(100);
		// Builds a summary like "os: version patch: country language: vm: vendor: javaversion: ".
		// A failing lookup writes a placeholder word for os, version, vm and vendor, and patch
		// level, country and language are simply left out.
		try {
			Hashtable p = System.getProperties();
			if (p != null) {
				try {
					String value = null;
					// A missing or blank os.name falls back to os.arch.
					if (null == (value = (String) p.get("os.name"))
							|| 0 == value.trim().length())
						value = (String) p.get("os.arch");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable t) {
					b.append("os");
				}
				b.append(": ");
				try {
					String value = (String) p.get("os.version");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable t) {
					b.append("version");
				}
				try {
					String value = (String) p.get("sun.os.patch.level");
					if (value != null)
						b.append(' ').append(value.trim());
				} catch (Throwable _t) {
				}
				b.append(": ");
				try {
					String value = (String) p.get("user.country");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable _t) {
				}
				try {
					String value = (String) p.get("user.language");
					if (value != null)
						b.append(' ').append(value.trim());
				} catch (Throwable _t) {
				}
				b.append(": ");
				try {
					String value = (String) p.get("java.vm.name");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable t) {
					b.append("vm");
				}
				b.append(": ");
				try {
					String value = null;
					if (null == (value = (String) p.get("java.vm.vendor"))
							|| 0 == value.trim().length())
						value = (String) p.get("java.vendor");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable t) {
					b.append("vendor");
				}
				b.append(": ");
				try {
					String value = (String) p.get("java.version");
					if (value != null)
						b.append(value.trim());
				} catch (Throwable t) {
					b.append("version");
				}
				b.append(": ");
			}
		} catch (Throwable _t) {
		}

		// show the main window
		GalroVanWindow browser = new GalroVanWindow();
		Window window = (Window) browser;
		// The window is shown before any configuration is loaded.
		window.setVisible(true);

		// Every later flag and directory is set on this shared context.
		configLoader.context = AppConfig.INSTANCE;
		browser.clearState();
		configLoader.loadTextResources(browser);
		// Dynamic layout is turned on only when the context is not read-only.
		if (!configLoader.context.readOnly)
			Toolkit.getDefaultToolkit().setDynamicLayout(true);
		try {
			// On the native-look path, enableAuth is set only if the tray menu is created without
			// throwing. enableWarnings is set only if javax.script can be loaded, and the Mac hook
			// runs only when not read-only.
			if (Platform2.nativeLook) {
				try {
					TrayMenuMac.getInstance();
					configLoader.context.enableAuth = !configLoader.context.readOnly;
				} catch (Throwable _t) {
				}
				try {
					Class.forName("javax.script.ScriptEngine");
					configLoader.context.enableWarnings = true;
				} catch (Throwable _t) {
					Log.printException("ProxyScript: no: ",
							_t);
				}
				try {
					if (!configLoader.context.readOnly) {
						MacOS.mac();
					}
				} catch (Throwable _t) {
				}

			} else {
				try {
					// The presence of java.awt.SystemTray turns on three flags; a missing class
					// leaves them as they were.
					Class.forName("java.awt.SystemTray");
					configLoader.context.enableProxyAuth = true;
					configLoader.context.enableAuth = true;
					configLoader.context.enableWarnings = true;
				} catch (Throwable t) {
				}

				if (Platform2.useAuth)
					configLoader.context.enableAuth = true;
				// Read-only overrides both the SystemTray probe and useAuth, and skips installing
				// the look and feel; a failure in setLookAndFeel is logged under "LookandFeel".
				if (configLoader.context.readOnly) {
					configLoader.context.enableAuth = false;
				}
				else {
					UIManager.setLookAndFeel(new GalroVanLookAndFeel());
				}

			}
		} catch (Throwable t) {
			Log.printException("LookandFeel", t);
		}
		try {
			String dataPath = jobData.get("path", null);

			// Removed so that options.load and ScreenNavigator do not receive it again.
			jobData.remove("path");
			File f = new File(dataPath);
			try {
				if (!f.exists()) {
					// A path that does not exist is retried URL-decoded, e.g. "My%20Data" becomes
					// "My Data", and the decoded form is kept only if it exists.
					String dir = URLDecoder.decode(dataPath, "UTF-8");
					f = new File(dir);
					if (f.exists()) {
						dataPath = dir;
					}
				}
			} catch (Exception ex) {
			}

			{
				// A separator is appended when the last character is not one: "/srv/data" becomes
				// "/srv/data/", while "/srv/data/" is kept.
				final int n = dataPath.length();
				char _c = dataPath.charAt(n-1);
				if (_c != '/' && _c != '\\') {
					if (_c != File.separatorChar)
					dataPath = new StringBuffer(n+1).append(dataPath).append(File.separatorChar).toString();
				}
			}

			configLoader.context.dataDir = new File(dataPath);

			String workDir = jobData.get("workdir", null);
			// A missing or blank workdir makes the data directory the work directory; a
			// canonicalisation IOException falls back the same way.
			if (null == workDir ||
				0 == (workDir = workDir.trim()).length()) {
					configLoader.context.tempDir = configLoader.context.dataDir.getAbsoluteFile();
			}
			else {
				jobData.remove("workdir");
				try {
					File workdir = new File(workDir);
					workdir = workdir.getCanonicalFile();
					configLoader.context.tempDir = workdir.getAbsoluteFile();
				}
				catch (IOException ex) {
					configLoader.context.tempDir = configLoader.context.dataDir.getAbsoluteFile();
				}
			}

			// The cache root is the "CacheArchive" folder inside the work directory.
			configLoader.context.rootDir = new File(configLoader.context.tempDir, new StringBuffer().append("CacheArchive").append(File.separatorChar).toString());

			browser.clearState();
			configLoader.extractConfigArchive();
			File surfSet;
			File surfSet2;
			boolean enabled = false;
			try {
				surfSet = new File(configLoader.context.tempDir, "config/surfSet/");
				surfSet.mkdirs();
				surfSet2 = new File(configLoader.context.tempDir, "config/surfset/");
				// true when the file system distinguishes upper and lower case
				enabled = ! (surfSet.getCanonicalPath().equals(surfSet2.getCanonicalPath()));
				if (enabled && !surfSet2.exists()) {
					try {
						// On a case-sensitive system the lowercase folder is created and deleted
						// as a probe; an exception turns the flag off, but a false result from
						// mkdirs leaves it on.
						if (surfSet2.mkdirs()) {
							try {
								surfSet2.delete();
							} catch (Exception ee) {
							}
						}
					} catch (Exception eel) {
						enabled = false;
					}
				}
			} catch (Exception eeew) {
				enabled = false;
			}
			configLoader.context.enabled = enabled;

			browser.clearState();

			OptionsStore options = new OptionsStore();

			int res = options.loadOptions(configLoader.context);
			browser.clearState();
			// The server settings are saved as a surf set only when loadOptions returned less than
			// 5 and supplied settings.
			if (res < 5 && options.serverSettings != null) {
				SurfSetConfig config = new SurfSetConfig();
				config.saveSurfSet(options.serverSettings);
			}
			browser.clearState();

			String resource = jobData.get("resource", null);
			if (resource != null) {
				jobData.remove("resource");
				// Order of layers: stored options, then a resource file, then the remaining
				// command-line entries, each applied after the one before.
				options.loadOptionsFile(resource, configLoader.context);
			}
			browser.clearState();

			if (!jobData.isEmpty()) {
				options.load(jobData, configLoader.context);
			}
			browser.clearState();

			configLoader.loadFilterConfigs();

			configLoader.restoreSurfSet(browser, jobData);
			browser.clearState();

			try {
				// Successful DNS lookups stay cached for the JVM's life (-1), and failed lookups
				// are not cached (0).
				System.setProperty("networkaddress.cache.ttl", "-1");
				System.setProperty("sun.net.inetaddr.ttl", "-1");
				System.setProperty("networkaddress.cache.negative.ttl", "0");
				System.setProperty("sun.net.inetaddr.negative.ttl", "0");
			} catch (Exception em) {}

			if (Platform2.isDebug) {
				// In debug mode the window is closed before the navigator is created.
				browser.close();
			}
			new ScreenNavigator(browser, jobData);
		} catch (Exception e) {
			// Any failure is logged and ends start-up, leaving the window already shown.
			Log.printException("Startup", e);
			return;
		}
	}
	
	/**
	 * Starts from the working directory, and if this class was loaded from a jar it uses the jar's
	 * folder instead. The result is always canonical or absolute and ends in a separator.
	 */
	private String getDefaultPath() {
		File f = new File("");
		String path = f.getAbsolutePath();
		try {
			path = f.getCanonicalPath();
		}
		catch (Exception ex) {
		}
		String className = "/de/mm3/GalroVan.class";
		URL u = this.getClass().getResource(className);
		// The jar URL path has the form "file:/opt/app/x.jar!/de/mm3/GalroVan.class".
		if (u != null && "jar".equals(u.getProtocol())) {
			path = u.getPath();
			if (path.endsWith(new StringBuffer().append("!").append(className).toString()) ) {
				// For "file:/opt/app/x.jar!/de/mm3/GalroVan.class", l indexes the '!' and the
				// last '/' before it is found, which keeps "file:/opt/app/".
				int l = path.length() - (className.length()+1);
				if (l > 0) {
					int sp = path.lastIndexOf('/',l);
					if (sp > 0) {
						path = path.substring(0, sp+1);
					}
				}
			}
			try {
				// If this parse fails, u stays the jar URL, and the file-protocol branch below is
				// skipped.
				u = new URL(path);
			} catch (Exception ex) {
			}
			if ("file".equals(u.getProtocol())) {
				path = u.getPath();
				try {
					// URI.getPath decodes escapes such as "%20" to a space; the raw URL path stays
					// if the URI cannot be built.
					path = new java.net.URI(u.toString()).getPath();
				} catch (Exception ex) {
				}
				// Strips the class name when the path still ends with it, which happens when no
				// "!" separator was found.
				if (path.endsWith(className)) {
					path = path.substring(0, path.length() - className.length());
				}
			}
		}
		try {
			// Canonicalisation is preferred, and the absolute path is used if it fails.
			path = new File(path).getCanonicalPath();
		}
		catch (Exception ex) {
			path = new File(path).getAbsolutePath();
		}
		final int n = path.length();
		char _c = path.charAt(n-1);
		if (_c != '/' && _c != '\\') {
			if (_c != File.separatorChar)
				path = new StringBuffer(n+1).append(path).append(File.separatorChar).toString();
		}
		return path;
	}	
}
