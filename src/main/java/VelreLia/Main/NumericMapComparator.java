/*
 * Orders map entry strings by the number in their second field, ascending. A missing field counts
 * as 0, and a non-numeric field makes Double.parseDouble throw.
 */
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

  public final int compare(Object first, Object second)
  {
    Double firstScale = Double.valueOf(Double.parseDouble(Globals.getField((String)first, 2, "0")));
    Double secondScale = Double.valueOf(Double.parseDouble(Globals.getField((String)second, 2, "0")));
    return firstScale.compareTo(secondScale);
  }
}
