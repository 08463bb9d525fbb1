/*
 * Shows MapFind's map entries as two-line rows with a recent-map icon. Field 1 of each entry is
 * the title, and field 2 follows a translated "Pixel Scale : " caption.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class RecentMapAdapter extends ArrayAdapter
{
  final MapFind mapFind;

  public RecentMapAdapter(MapFind mapfind, Context context, String as[])
  {
    super(context, R.layout.std_list_2lines, as);
    mapFind = mapfind;
  }

  public final View getView(int i, View view, ViewGroup viewgroup)
  {
    // Position i indexes mapFind.maps directly, so maps must hold at least as many entries as the
    // array given to the adapter.
    View root = mapFind.getLayoutInflater().inflate(R.layout.std_list_2lines, viewgroup, false);
    ((ImageView)root.findViewById(R.id.std_list_2lines1)).setImageResource(R.drawable.mru_map);
    ((TextView)root.findViewById(R.id.std_list_2lines2)).setText(Globals.getField(mapFind.maps[i], 1, ""));
    ((TextView)root.findViewById(R.id.std_list_2lines3)).setText((new StringBuilder()).append(Translator.translate("Pixel Scale : ")).append(Globals.getField(mapFind.maps[i], 2, "")).toString());
    return root;
  }
}
