/*
 * Shows a one-field name dialog and reports the result through a ResultCallback by way of
 * RenameClickListener. The callback is stored before the dialog is built because the button
 * listeners read it from this object when pressed.
 */
package app.audio.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class RenameDialog extends DensityUtils {
    public EditText nameEdit;
    public ResultCallback callback;
    /**
     * Main-looper handler that AttachStateListener posts to when the name field attaches.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * i2 is the message resource, i3 the hint resource, and str the starting text.
     */
    public final void showRenameDialog(Context context, int i2, int i3, String str, ResultCallback callback) {
        this.callback = callback;
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_name, null);
        EditText editText = (EditText) inflate.findViewById(R.id.etxt_name);
        this.nameEdit = editText;
        editText.setText(str);
        this.nameEdit.setHint(i3);
        // Selecting all of the starting text lets typing replace it at once.
        this.nameEdit.selectAll();
        // 6 is IME_ACTION_DONE, so the keyboard shows a done key.
        this.nameEdit.setImeOptions(6);
        this.nameEdit.addOnAttachStateChangeListener(new AttachStateListener(this));
        inflate.findViewById(R.id.btn_clear).setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 9));
        AlertDialog show = new AlertDialog.Builder(context).setView(inflate).setMessage(i2).setPositiveButton(R.string.ok, new RenameClickListener(this, 0)).setNegativeButton(R.string.cancel, new RenameClickListener(this, 1)).show();
        show.setOnShowListener(new DialogShowListener(this, 7));
        show.setOnDismissListener(new DialogDismissListener(this, 7));
    }

    public final String getTitle() {
        return "重命名";
    }
}
