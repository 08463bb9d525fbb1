/*
 * Lists map details for MapInformation. Each row gets a translated caption chosen by its position
 * (map name, datum, projection and pixel scale for rows 0 to 3) and the text from
 * mapInformation.values at the same index.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class MapInfoAdapter extends ArrayAdapter
{
  final MapInformation mapInformation;

  public MapInfoAdapter(MapInformation mapinformation, Context context, String as[])
  {
    super(context, R.layout.std_list, as);
    mapInformation = mapinformation;
  }

  public final View getView(int i, View view, ViewGroup viewgroup)
  {
    View root = mapInformation.getLayoutInflater().inflate(R.layout.std_list, viewgroup, false);
    TextView textview = (TextView)root.findViewById(R.id.std_list2);
    // Rows past 3 get no caption here but still read values[i], so values must be at least as long
    // as the adapter's list.
    if(i == 0)
      textview.setText(Translator.translate("Map Name : "));
    if(i == 1)
      textview.setText(Translator.translate("Datum : "));
    if(i == 2)
      textview.setText(Translator.translate("Projection : "));
    if(i == 3)
      textview.setText(Translator.translate("Pixel Scale : "));
    ((TextView)root.findViewById(R.id.std_list3)).setText(mapInformation.values[i]);
    return root;
  }
}
