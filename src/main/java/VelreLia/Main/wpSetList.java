/*
 * Lists the waypoint set names read from cLib. Tapping a row opens a context menu whose only entry
 * deletes that set. The menu records the row position in selected, and the confirmation dialog's
 * message uses that position. Its Yes and No listeners each receive this activity.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class wpSetList extends ListActivity implements View.OnCreateContextMenuListener
{
   String setNames[]; int count = 0; int selected = -1;
   @Override public void onCreate(Bundle icicle) { WpSetListAdapter adapter;
      super.onCreate(icicle);
      // Set names are read once here, so a deletion is not reflected until the list is rebuilt.
      count = cLib.wpNumWaypointSets(); setNames = new String[count];
      for (int i=0; i<count; i++) setNames[i] = cLib.wpGetSetName(i);
      getListView().setOnCreateContextMenuListener(this);
      adapter = new WpSetListAdapter(this, this, setNames);
      setListAdapter(adapter);
      setTitle(Translator.translate((String) getTitle())); return; }
   @Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      // The row position chosen here is the index the dialog and delete listener rely on.
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo; selected = info.position;
      menu.setHeaderTitle(Translator.translate("Waypoint Set Options"));
      menu.add(0, 1, 2, Translator.translate("Delete Waypoint Set")); return; }
   @Override public void onDestroy() { super.onDestroy();
      return; }
   @Override protected void onListItemClick(ListView l, View v, int position, long id) { super.onListItemClick(l, v, position, id);
      v.showContextMenu(); return; }
   @Override public boolean onMenuItemSelected(int featureId, MenuItem item) { super.onMenuItemSelected(featureId, item);
      boolean flag = false; int id = item.getItemId();
      if (id == 1) { flag = true;
	 AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
	 // setCancelable(false) forces an explicit Yes or No answer.
	 builder.setMessage(Translator.translate("Are you sure you want to Delete Waypoint Set") + " [" + setNames[selected] + "] ?")
	    .setCancelable(false)
	    .setPositiveButton(Translator.translate("Yes"), new WpSetDeleteClickListener(this))
	    .setNegativeButton(Translator.translate("No"), new WpSetListCancelClickListener(this));
	 AlertDialog alert = builder.create(); alert.show(); }
      else { flag = super.onOptionsItemSelected(item); }
      return flag; }
   @Override public void onStop() { super.onStop();
      return; }
}
