package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a name-search record per row: "NNNNN name", then its position and its distance from the
 * list's reference point. In search mode row i is the i-th search result.
 */
public final class NsListAdapter extends ArrayAdapter {
	final nsList list;

	public NsListAdapter(nsList nslist, Context context, String as[]) {
		super(context, R.layout.wplist, as);
		list = nslist;
	}

	@Override
	public int getCount() {
		return list.count;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View view1 = list.getLayoutInflater().inflate(R.layout.wplist,
				viewgroup, false);
		if (nsList.searchMode) {
			cLib.nsLoadSearchRecord(i);
		} else {
			cLib.nsLoadRecord(i);
		}
		double lat = cLib.nsGetLat();
		double lon = cLib.nsGetLon();
		TextView textview = (TextView) view1.findViewById(R.id.wplist2);
		textview.setText(list.idFormat.format(i) + " " + cLib.nsGetName());
		TextView textview1 = (TextView) view1.findViewById(R.id.wplist3);
		double km = Globals.greatCircle(nsList.centerLat, nsList.centerLon, lat, lon)[0];
		textview1.setText(cLib.GetPosition(lat, lon, Globals.positionFormat, 2)
				+ " | " + Formatter.formatDistance(-1, km, 2) + " "
				+ Formatter.unitLabel);
		return view1;
	}
}
