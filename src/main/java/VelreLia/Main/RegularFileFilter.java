/*
 * Accepts only regular files, letting FolderPicker list files apart from folders when showFiles is
 * set.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

final class RegularFileFilter implements FileFilter {
	final FolderPicker picker;

	RegularFileFilter(FolderPicker folderPicker) {
		picker = folderPicker;
	}

	@Override
	public final boolean accept(File testFile) {
		return testFile.isFile();
	}
}
