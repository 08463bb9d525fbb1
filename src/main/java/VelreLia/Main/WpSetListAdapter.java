/*
 * Shows each waypoint set name from the activity's setNames array.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class WpSetListAdapter extends ArrayAdapter {
	final wpSetList list;

	public WpSetListAdapter(wpSetList wpsetlist1, Context context, String as[]) {
		super(context, R.layout.wpsetlist, as);
		list = wpsetlist1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View view1 = list.getLayoutInflater().inflate(R.layout.wpsetlist,
				viewgroup, false);
		TextView textview = (TextView) view1
				.findViewById(R.id.wpsetlist2);
		// Reads list.setNames rather than the adapter's own array, so renaming an entry there (as
		// WpSetDeleteClickListener does) shows after notifyDataSetChanged.
		textview.setText(list.setNames[i]);
		return view1;
	}
}
