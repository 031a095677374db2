/*
 * Holds text in memory as a read-only IStorage that also reports its encoding, so a platform
 * editor can open it like a file. The constructor builds a synthetic path from a fixed prefix, the
 * current time in milliseconds and the given file name. The contents are encoded with the stored
 * encoding, and getCharset reports the same name, so the text decodes back the way it went in.
 */
package com.ibm.ad.java.wazi.project.viewSource.stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Input Stream Storage class
 *
 */
public class InputStreamStorage implements IStorage, IEncodedStorage {

  /**
  * <p>
  * Copyright notice
  * </p>
  */
  static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2022.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private String fileContent;
  private IPath fullPath;
  private String encoding;

  public InputStreamStorage(String fileContent, String encoding, String filename) {
    this.fileContent = fileContent;
    long currentTime = System.currentTimeMillis();
    // The millisecond timestamp lets storages for the same file name, made at different moments,
    // have different paths. For example, "A.java" could give
    // "__temporary_pathname__/1700000000000/A.java".
    this.fullPath = new Path("__temporary_pathname__/" + currentTime +"/" + filename); //$NON-NLS-1$
    this.encoding = encoding;
  }

  @Override
  public InputStream getContents() throws CoreException {
    //construct a ByteArrayInputStream on the content, in its encoding, and return it.
    return new ByteArrayInputStream(fileContent.getBytes(Charset.forName(encoding)));
  }

  @Override
  public IPath getFullPath() {
    return this.fullPath;
  }

  @Override
  public String getName() {
    // The name is the path's last segment, so it is the file name given to the constructor.
    return this.fullPath.lastSegment();
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }

  @Override
  public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
    return null;
  }

  @Override
  public String getCharset() {
    return this.encoding;
  }

}
