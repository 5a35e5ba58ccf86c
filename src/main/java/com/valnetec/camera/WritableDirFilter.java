/*
 * Accepts a name only if it is a directory inside the listed folder that this process can write
 * to, so plain files are skipped.
 */
package com.valnetec.camera;

import java.io.File;
import java.io.FilenameFilter;

final class WritableDirFilter implements FilenameFilter {
	
	final PathChoiceActivity activity;
	
	WritableDirFilter(final PathChoiceActivity activity)
	  {
	    this.activity = activity;
	  }
	@Override
	public final boolean accept(File dir, String name) {
		File file = new File(dir, name);
		if ((file.isDirectory()) && (file.canWrite())) {
			return true;
		}

		return false;
	}
}
