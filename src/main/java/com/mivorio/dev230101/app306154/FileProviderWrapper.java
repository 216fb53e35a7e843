/*
 * Adds nothing to the support FileProvider; it only gives that class a distinct name.
 */
package com.mivorio.dev230101.app306154;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
