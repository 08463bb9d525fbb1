package VelreLia.Main;

import java.util.Comparator;

final class NumericMapComparator
    implements Comparator
{
  final MapFind mapFind;

  NumericMapComparator(MapFind mapfind)
  {
    super();
    mapFind = mapfind;
  }

  /**
   * Sorts by field 2 as a number, with a missing field read as "0". A non-numeric field throws
   * NumberFormatException.
   */
  public final int compare(Object obj, Object obj1)
  {
    String s = (String)obj;
    String s1 = (String)obj1;
    Double double1 = Double.valueOf(Double.parseDouble(Globals.getField(s, 2, "0")));
    Double double2 = Double.valueOf(Double.parseDouble(Globals.getField(s1, 2, "0")));
    return double1.compareTo(double2);
  }
}
