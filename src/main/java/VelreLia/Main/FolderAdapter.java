/*
 * Holds the FolderEntry rows that FolderPicker lists and turns each into a row view with a name
 * and an icon. FolderPicker clears the entries, adds them one by one, then notifies the list;
 * addEntry silently drops three fixed mount paths. The parent row shows a translated up-one-level
 * label, folders get a two-state crossfade icon, and plain files get a single static icon.
 */
package VelreLia.Main;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class FolderAdapter extends BaseAdapter {
	final FolderPicker picker;

	LayoutInflater inflater;

	ArrayList entries = new ArrayList();

	private Drawable fileIcon;

	/**
	 * Closed and open icons for the parent row, handed together to CrossfadeDrawable.
	 */
	private Drawable[] upIcons;

	private Drawable[] folderIcons;

	public FolderAdapter(FolderPicker folderPicker) {
		super();
		picker = folderPicker;
		this.inflater = LayoutInflater.from(folderPicker.getContext());

		Resources r = picker.getContext().getResources();

		this.upIcons = new Drawable[] { r.getDrawable(R.drawable.ic_launcher_folder_up_closed),
				r.getDrawable(R.drawable.ic_launcher_folder_up_open) };

		this.folderIcons = new Drawable[] { r.getDrawable(R.drawable.ic_launcher_folder_closed),
				r.getDrawable(R.drawable.ic_launcher_folder_open) };
		this.fileIcon = r.getDrawable(R.drawable.file);
	}

	public final void clearEntries() {
		this.entries.clear();
	}

	public final void addEntry(FolderEntry entry) {
		// Matching is by exact path string, so a child path such as /mnt/asec/x is still added.
		if (!(entry.getPath().equals("/mnt/asec") || (entry.getPath().equals("/mnt/obb")) || (entry.getPath().equals("/mnt/secure")))) {
			this.entries.add(entry);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final int getCount() {
		return this.entries.size();
	}

	/** {@inheritDoc} */
	@Override
	public final Object getItem(final int index) {
		return this.entries.get(index);
	}

	/** {@inheritDoc} */
	@Override
	public final long getItemId(final int index) {
		// Ids are just positions, so they change whenever the entries are refreshed.
		return index;
	}

	/** {@inheritDoc} */
	@Override
	public final View getView(final int index, final View convertView, final ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		final View view = this.inflater.inflate(R.layout.folder, parent, false);

		final FolderEntry entry = (FolderEntry) this.entries.get(index);
		final TextView textView = (TextView) view.findViewById(R.id.folder_name);
		Drawable iconDrawable;
		// The parent check must come first: a parent entry is itself a directory and would
		// otherwise get the folder icon and its own name.
		if (entry.parentEntry) {
			textView.setText(Translator.translate("[ .. up one level ]"));
			iconDrawable = new CrossfadeDrawable(this.upIcons);
		} else {
			textView.setText(entry.getName());
			if (entry.isDirectory()) {
				iconDrawable = new CrossfadeDrawable(this.folderIcons);
			} else {
				iconDrawable = this.fileIcon;
			}
		}
		final View iconView = view.findViewById(R.id.folder_icon);
		iconView.setBackgroundDrawable(iconDrawable);

		return view;
	}
}
