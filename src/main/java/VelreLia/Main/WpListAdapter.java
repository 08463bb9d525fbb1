/*
 * Builds waypoint list rows from the activity's item strings, which hold a five-character index
 * field, a separator, and the name from char 6.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class WpListAdapter extends ArrayAdapter {
	final wpList list;

	public WpListAdapter(wpList wplist1, Context context, String as[]) {
		super(context, R.layout.wplist, as);
		list = wplist1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// A new row is inflated every time; the recycled view is ignored.
		View view1 = list.getLayoutInflater().inflate(R.layout.wplist,
				viewgroup, false);
		// Rows at or beyond maxWaypoints come back as an empty inflated layout.
		if (i <= (AppState.maxWaypoints - 1)) {
			int j = -1;
			TextView textview = (TextView) view1.findViewById(R.id.wplist2);
			try {
				// For example, "00012 Harbour" shows "Harbour"; a string shorter than 6 chars
				// throws and leaves the name blank.
				textview.setText(list.items[i].substring(6));
			} catch (Exception exception) {
			}
			TextView textview1 = (TextView) view1.findViewById(R.id.wplist3);
			try {
				String s = list.items[i].substring(0, 5).trim();
				// A blank index field, as left by WpListDeleteClickListener's six-space deleted
				// marker, shows "-----".
				if (s.length() == 0) {
					textview1.setText("-----");
				} else {
					// For example, "00012" parses to 12; in mode 1 that number is a distance-sort
					// slot, mapped to a waypoint index.
					j = Integer.parseInt(s);
					if (list.mode == 1) {
						j = cLib.wpGetDistSortArrayIndex(j);
					}
					if (j != -1) {
						String s1 = "";
						String s2 = "";
						String s3 = "";
						s1 = cLib.GetPosition(cLib.wpGetLat(j), cLib.wpGetLon(j),
								AppState.positionFormat, 2);
						// Distance and bearing are kept by distance-sort slot: the label index in
						// mode 1, else the slot that holds waypoint j.
						int slot = list.mode == 1 ? Integer.parseInt(s) : 0;
						while (list.mode != 1 && slot < 10000 && cLib.wpGetDistSortArrayIndex(slot) != j) slot++;
						// The second line reads position | distance unit | bearing unit. Any
						// exception, such as an index field that does not parse, leaves the second
						// line unset.
						double d = cLib.wpGetDistSortArrayDistance(slot);
						s2 = (new StringBuilder()).append(
								Formatter.formatDistance(-1, d, 2))
								.append(" ").append(Formatter.unitLabel).toString();
						double d1 = cLib.wpGetDistSortArrayBearing(slot);
						s3 = (new StringBuilder()).append(
								Formatter.formatBearing(-1, d1)).append(" ")
								.append(Formatter.unitLabel).toString();

						s = (new StringBuilder()).append(s1).append(" | ")
								.append(s2).append(" | ").append(s3).toString();
						textview1.setText(s);
					}
				}
			} catch (Exception exception1) {
			}
		}
		return view1;
	}
}
