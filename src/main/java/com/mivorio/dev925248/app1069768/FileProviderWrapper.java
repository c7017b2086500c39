/*
 * Extends the support library FileProvider unchanged, under this class name.
 */
package com.mivorio.dev925248.app1069768;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
