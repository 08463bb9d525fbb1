package VelreLia.Main;

import android.content.DialogInterface;

/**
 * <p>An OnClickListener that cancels a dialog</p>
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * cancel, unlike dismiss, also fires the dialog's cancel listener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
