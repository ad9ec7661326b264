package unnamed;

import java.io.File;

/**
 * A file with a sorting key.
 *
 */
public final class FileEntry2 implements Comparable {

  /**
   * The file.
   */
  File file;

  /**
   * The sorting key.
   */
  String key;

  /**
   * Constructor
   */
  FileEntry2(final File file, final String key) {
    this.file = file;
    this.key = key;
  }

  /**
   * {@inheritDoc}<br></br><br></br>
   * This function uses the sorting key to compare two entries.
   */
  public final int compareTo(final Object other) {
    // A non-FileEntry2 argument throws ClassCastException, and a null key throws
    // NullPointerException.
    return key.compareTo(((FileEntry2)other).key);
  }

  /**
   * {@inheritDoc}<br></br><br></br>
   * This function hashes the sorting key.
   */
  public final int hashCode() {
    return key.hashCode();
  }

  /**
   * {@inheritDoc}<br></br><br></br>
   * This function compares the sorting keys.
   */
  public final boolean equals(final Object other) {
    // Non-FileEntry2 or null arguments throw instead of returning false.
    return key.equals(((FileEntry2)other).key);
  }

  /**
   * {@inheritDoc}<br></br><br></br>
   * This function returns the sorting key.
   */
  public final String toString() {
    return key;
  }
}
