/*
 * A File that keeps its picker and, through the byte-taking constructor, marks itself as another
 * file's parent so the adapter draws it as the up row.
 */
package VelreLia.Main;

import java.io.File;

final class FolderEntry extends File {
	final FolderPicker owner;

	boolean parentEntry;

	public FolderEntry(FolderPicker folderPicker, File aFile) {
		super(aFile.getAbsolutePath());
		owner = folderPicker;
	}

	// Entry for the parent folder of aFile.
	public FolderEntry(FolderPicker folderPicker, File aFile, byte doParent) {
		// Only the presence of the byte argument matters; its value is never read.
		super(aFile.getParent());
		owner = folderPicker;
		parentEntry = true;
	}

	public FolderEntry(FolderPicker folderPicker, String path) {
		super(path);
		owner = folderPicker;
	}
}
