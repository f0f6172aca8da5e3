/*
 * Subclasses the support library FileProvider unchanged, adding no behavior of its own.
 */
package com.obvedex.college.tool.qiniu;

import android.support.v4.content.FileProvider;

public class CommonFileProvider extends FileProvider {
}
