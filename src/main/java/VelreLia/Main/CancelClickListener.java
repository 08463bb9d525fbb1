package VelreLia.Main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * <p>An OnClickListener that cancels a dialog, or as a button listener closes its activity</p>
 */
final class CancelClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    final Activity activity;

    CancelClickListener(Activity owner) {
        activity = owner;
    }

    /**
     * cancel, unlike dismiss, also fires the dialog's cancel listener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Closes the activity without saving anything.
     */
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
