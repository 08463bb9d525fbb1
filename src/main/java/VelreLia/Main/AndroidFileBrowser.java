/*
 * Lets the user walk the folder tree from a start folder chosen by mode, pick a file whose
 * extension matches that mode, and hand it to the mode's loader on a new thread. onCreate picks
 * the start folder, listFolder fills both the visible rows and the parallel entries list, and
 * onListItemClick maps a tapped row back to its File through that list. selectedFile and
 * progressDialog are set before the loader thread starts, so they are in place when it runs.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses folders for a file of the kind set in the static mode before the activity starts
 * (1 map, 2 waypoints, 3 track, 4 GPX, 5 language) and runs that kind's loader on the file picked.
 * The loader's message to the handler closes the progress dialog and the browser.
 */
public class AndroidFileBrowser extends ListActivity {
	/**
	 * Static so the caller can set it before starting the activity; it is read again on every
	 * listing and click, and a value outside 1-5 falls back to the data folder and the .map
	 * extension.
	 */
	static int mode = 1;

	/**
	 * Absolute path of the picked file, set just before the loader thread starts.
	 */
	String selectedFile;

	Handler handler = new FileBrowserHandler(this);

	ProgressDialog progressDialog;

	private File currentFolder;

	// The files behind the rows, in row order.
	private ArrayList entries = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = (String) this.getTitle();
		setTitle(Translator.translate(title));

		// Waypoint, track and GPX browsing (modes 2-4) start in the data folder; maps resume in
		// the folder last picked from, and languages start in the Languages folder.
		String start = Globals.dataPath;
		if (mode == 1)
			start = Globals.mapBrowsePath;
		if (mode == 5)
			start = Globals.oziPath + "/Languages";
		currentFolder = new File(start);
		listFolder();
	}

	/**
	 * Lists the current folder: the up entry, the folders as "[name]", then the files with the
	 * mode's extension, each group sorted by name.
	 */
	private void listFolder() {
		// Example: mode 4 ends with ".gpx", so "Trip.GPX" is listed because names are lower-cased
		// before the check, while "trip.gpx.bak" is not.
		String extension = ".map";
		if (mode == 2)
			extension = ".wpt";
		if (mode == 3)
			extension = ".plt";
		if (mode == 4)
			extension = ".gpx";
		if (mode == 5)
			extension = ".lng";

		ArrayList folders = new ArrayList();
		ArrayList files = new ArrayList();
		File[] list = currentFolder.listFiles();
		// listFiles is null for a folder that can't be read; only the up entry is shown then.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				// Folders are listed whatever their name; other files only when they end with the
				// extension.
				if (list[i].isDirectory())
					folders.add(list[i].getName());
				else if (list[i].getName().toLowerCase().endsWith(extension))
					files.add(list[i].getName());
			}
		}
		String[] folderNames = (String[]) folders.toArray(new String[0]);
		String[] fileNames = (String[]) files.toArray(new String[0]);
		// Each group is sorted on its own, so folders always come before files.
		Arrays.sort(folderNames, new FileNameComparator(this));
		Arrays.sort(fileNames, new FileNameComparator(this));

		ArrayList rows = new ArrayList();
		// entries is rebuilt in step with rows: row i of the adapter must be entry i, which
		// onListItemClick relies on.
		entries.clear();
		// A root such as "/" has no parent, so it gets no up entry.
		if (currentFolder.getParentFile() != null) {
			rows.add("../");
			entries.add(currentFolder.getParentFile());
		}
		for (int i = 0; i < folderNames.length; i++) {
			rows.add("[" + folderNames[i] + "]");
			entries.add(new File(currentFolder, folderNames[i]));
		}
		for (int i = 0; i < fileNames.length; i++) {
			rows.add(fileNames[i]);
			entries.add(new File(currentFolder, fileNames[i]));
		}
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row position indexes entries directly; this holds because listFolder appends to rows
		// and entries in the same order.
		File file = (File) entries.get(position);
		// Folders, the up entry included, are entered in place: the browser stays open and lists
		// again.
		if (file.isDirectory()) {
			currentFolder = file;
			listFolder();
			return;
		}
		selectedFile = file.getAbsolutePath();
		// The dialog opens before the loader starts, so it is already showing while the thread
		// runs.
		progressDialog = ProgressDialog.show(this, "", Translator.translate("Loading ..."));
		switch (mode) {
			case 1 :
				// The next map browse starts in this folder.
				Globals.mapBrowsePath = currentFolder.getAbsolutePath();
				new DataFileLoadThread(this).start();
				break;
			case 2 :
				new WaypointImportThread(this).start();
				break;
			case 3 :
				new TrackLoadThread(this).start();
				break;
			case 4 :
				new GpxLoader(this).start();
				break;
			case 5 :
				new LanguageLoadThread(this).start();
				break;
		}
	}
}
