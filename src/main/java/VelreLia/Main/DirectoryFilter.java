/*
 * Accepts only directories, so FolderPicker can list subfolders separately from regular files when
 * it fills its adapter.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	final FolderPicker picker;

	DirectoryFilter(FolderPicker folderPicker) {
		picker = folderPicker;
	}

	@Override
	public final boolean accept(File testFile) {
		return testFile.isDirectory();
	}
}
