/*
 * A dialog that browses the filesystem from a start folder and reports the chosen folder, or file
 * when showFiles is set, through a DialogInterface listener. Each row click replaces currentFolder
 * and calls refreshEntries, which rebuilds the adapter: a parent row, then sorted readable
 * subfolders, then sorted files if enabled. OK calls the listener with BUTTON1 before the dialog
 * dismisses, so the listener can call getSelectedPath. The public constructor always passes
 * showFiles as false.
 */
package VelreLia.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public final class FolderPicker extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Folder the picker opens in; no parent row is offered while the current folder equals it, so
	 * the up row cannot climb above it.
	 */
	private File startDir;

	private boolean showFiles;

	private FolderEntry currentFolder;

	private FolderEntry selectedFile;

	private FileFilter fileFilter = new RegularFileFilter(this);

	private FileFilter directoryFilter = new DirectoryFilter(this);

	private TextView currentFolderLabel;

	private View okButton;

	private ListView folderList;

	private FolderAdapter folderAdapter;

	private DialogInterface.OnClickListener clickListener;

	public FolderPicker(final Context context, final DialogInterface.OnClickListener listener) {
		this(context, listener, false);
	}

	private FolderPicker(final Context context, final DialogInterface.OnClickListener listener, final boolean showFiles) {
		super(context, 0);

		this.clickListener = listener;
		this.showFiles = showFiles;

		String title = context.getString(R.string.pick_folder);
		title = Translator.translate(title);
		this.setTitle(title);

		this.setContentView(R.layout.folders);

		Button okButtonT = (Button) this.findViewById(R.id.ok_btn);
		okButtonT.setText(Translator.translate((String) okButtonT.getText()));
		
		Button cancelButtonT = (Button) this.findViewById(R.id.cancel_btn);
		cancelButtonT.setText(Translator.translate((String) cancelButtonT.getText()));
		
		this.startDir = new File("/");
		// A saved path of length 0 or 1, such as empty or "/", keeps the root as the start folder;
		// any longer saved path is used as given.
		if (AppState.lastFolderPath.length() > 1) {
			this.startDir = new File(AppState.lastFolderPath);
		}
		this.okButton = this.findViewById(R.id.ok_btn);
		this.okButton.setOnClickListener(this);
		this.findViewById(R.id.cancel_btn).setOnClickListener(this);
		this.currentFolderLabel = (TextView) this.findViewById(R.id.current_folder);
		this.currentFolderLabel.setSelected(true);
		this.folderList = (ListView) this.findViewById(R.id.folders);
		this.folderList.setOnItemClickListener(this);

		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(250);

		final LayoutAnimationController controller = new LayoutAnimationController(anim);
		this.folderList.setLayoutAnimation(controller);

		this.folderAdapter = new FolderAdapter(this);
		this.folderList.setAdapter(this.folderAdapter);

		this.currentFolder = new FolderEntry(this, this.startDir.getAbsolutePath());
		this.refreshEntries();
	}

	private void refreshEntries() {
		// Display the current folder name.
		this.currentFolderLabel.setText(this.currentFolder.getAbsolutePath());

		// Clear old entries.
		this.folderAdapter.clearEntries();

		// Add ".." entry for parent directory, unless we're at the start folder.
		if (!currentFolder.equals(startDir)) {
			// File.equals compares path strings, so this row is skipped only while the current
			// path matches startDir's text; e.g. startDir "/sdcard" with current "/sdcard/maps"
			// adds a row pointing to "/sdcard".
			this.folderAdapter.addEntry(new FolderEntry(this, this.currentFolder, (byte) 0));
		}

		// Add the subdirectories in the current directory.
		final File[] directories = this.currentFolder.listFiles(this.directoryFilter);
		// listFiles returns null when the folder cannot be listed, e.g. without permission; the
		// list then holds at most the parent row.
		if (directories != null) {
			// File ordering compares paths lexicographically, so on Android "Zeta" sorts before
			// "alpha".
			Arrays.sort(directories);
			for (int i = 0; i < directories.length; ++i) {
				// Unreadable subfolders are left out, since entering one would give a null
				// listing.
				if (directories[i].canRead()) {
					this.folderAdapter.addEntry(new FolderEntry(this, directories[i]));
				}
			}
		}

		if (this.showFiles) {
			// Add the regular files in the current directory.
			final File[] files = this.currentFolder.listFiles(this.fileFilter);
			if (files != null) {
				Arrays.sort(files);
				for (int i = 0; i < files.length; ++i) {
					// Files are added without the readability check applied to folders.
					this.folderAdapter.addEntry(new FolderEntry(this, files[i]));
				}
			}
		}
		// The adapter redraws only after this notice; the list then jumps to the top and fades
		// rows in with the 250 ms alpha animation set in the constructor.
		this.folderAdapter.notifyDataSetChanged();
		this.folderList.setSelection(0);
		this.folderList.startLayoutAnimation();
	}

	/**
	 * Returns the absolute path of the folder (or file) that was selected.
	 */
	public final String getSelectedPath() {
		// In folder mode the result is the folder on display, whether or not a row was clicked; in
		// file mode it is the last file clicked in the current folder, or null.
		if (!this.showFiles) {
			return this.currentFolder.getAbsolutePath();
		}
		if (this.selectedFile != null) {
			return this.selectedFile.getAbsolutePath();
		}
		// No file is selected.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(final View view) {
		if (view == this.okButton && this.clickListener != null) {
			// BUTTON1 is the positive-button constant; the listener receives this dialog so it can
			// ask for the selected path.
			this.clickListener.onClick(this, DialogInterface.BUTTON1);
		}
		// Both OK and Cancel close the dialog; Cancel never reaches the listener.
		dismiss();
	}

	/** {@inheritDoc} */
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (this.showFiles) {
			// Check if a folder was clicked.
			final FolderEntry pickItem = (FolderEntry) this.folderAdapter.getItem(position);
			if (pickItem.isDirectory()) {
				this.currentFolder = pickItem;
				this.refreshEntries();
				// Cleared after the refresh, so a file picked before entering another folder is
				// not returned.
				this.selectedFile = null;
			} else {
				// A file was picked.
				this.currentFolderLabel.setText(pickItem.getAbsolutePath());
				// The label shows the file's path until the next refresh puts the folder path
				// back.
				this.selectedFile = pickItem;
			}
		} else {
			// Enter the clicked folder.
			this.currentFolder = (FolderEntry) this.folderAdapter.getItem(position);
			this.refreshEntries();
		}
	}
}
