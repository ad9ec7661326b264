/*
 * Holds one process-wide PlatformAccess chosen when the class initializes, picking
 * DefaultSet.INSTANCE when the os.name property starts with Mac and GenericPlatform.INSTANCE
 * otherwise. Subclasses supply the store and transport accessors declared here.
 */
package unnamed;

import java.util.logging.Logger;

/**
 * Gives access to the platform-specific implementation.
 */
public abstract class PlatformAccess {

  private static PlatformAccess instance = readProperty("os.name").startsWith("Mac")
    ? DefaultSet.INSTANCE : GenericPlatform.INSTANCE;

  /**
   * Filled lazily by readProperty the first time it has to log a warning, then reused.
   */
  private static Class callerClass;


  /**
   * Returns a platform specific accessor.
   *
   * @return a platform specific implementation
   */
  public static PlatformAccess getInstance() {
    return instance;
  }


  public abstract Playback getLocalStore();


  public abstract Playback getRemoteStore();


  public abstract Binding getHttpTransport();

  public abstract Binding getFtpTransport();


  public abstract Binding getSocketTransport();

  public abstract Binding getCacheTransport();

  public abstract Binding getProxyTransport();

  public abstract Binding getDnsTransport();

  public abstract Binding getTlsTransport();


  public abstract Binding getSmtpTransport();

  public abstract Binding getImapTransport();

  public abstract Binding getPopTransport();

  public abstract Binding getLdapTransport();

  public abstract Binding getNntpTransport();


  /**
   * Loads a class by name.
   */
  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      // Rethrown as an Error, so callers need no throws clause for the checked exception.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }


  /**
   * Reads a system property value.
   */
  private static String readProperty(String name) {
    try {
      return System.getProperty(name);
    } catch (SecurityException x) {
      // The logger is named after this class, loaded by name once and cached in callerClass.
      Logger.getLogger((callerClass == null ? (callerClass = loadClass("unnamed.PlatformAccess")) : callerClass).getName()).
        warning(new StringBuffer().append("Can't read the System property ").append(name).append(".").toString());
      // Returning a value instead of propagating keeps class initialization going when the
      // property read is denied.
      return "";
    }
  }
}
