package VelreLia.Main;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

/**
 * Yes button of rt2List's delete dialog: deletes the selected route waypoint and marks its row.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final rt2List list;

	DeleteConfirmListener(rt2List rt2list) {
		list = rt2list;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		cLib.rtDeleteWaypoint(list.selectedWaypoint);
		// Six blank columns leave the index prefix empty, so the adapter draws "-----" for this
		// row.
		list.listLabels[list.selectedIndex] = "      ["
				+ Translator.translate(Translator.deletedText) + "]";
		((BaseAdapter) list.getListAdapter()).notifyDataSetChanged();
	}
}
