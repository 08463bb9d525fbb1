package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a route waypoint per row: the name after the 6-character prefix, then its position. The
 * extra last row closes the list with "End of Route".
 */
public final class RouteListAdapter extends ArrayAdapter {
	final rt2List list;

	public RouteListAdapter(rt2List rt2list, Context context, String as[]) {
		super(context, R.layout.wplist, as);
		list = rt2list;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View view1 = list.getLayoutInflater().inflate(R.layout.wplist,
				viewgroup, false);
		TextView textview = (TextView) view1.findViewById(R.id.wplist2);
		TextView textview1 = (TextView) view1.findViewById(R.id.wplist3);
		if (i == list.count - 1) {
			textview.setText(Translator.translate("End of Route"));
			return view1;
		}
		int numWp = cLib.rtGetRouteNumWp();
		// Labels are made on first show, "00042 Name" for waypoint 42.
		if (list.listLabels[i] == null && i < numWp) {
			list.listLabels[i] = list.indexFormat.format(i) + " "
					+ cLib.rtGetWpName(i);
		}
		try {
			textview.setText(list.listLabels[i].substring(6));
			if (i < numWp) {
				textview1.setText(cLib.GetPosition(cLib.rtGetRouteWpLat(i),
						cLib.rtGetRouteWpLon(i), Globals.positionFormat, 2));
			}
		} catch (Exception exception) {
		}
		return view1;
	}
}
