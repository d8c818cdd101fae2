/*
 * Shows an AlertDialog that lists the titles from its argument bundle with a cancel button, and
 * reports a picked index and then, on dismissal, whether nothing was picked.
 */
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the action sheet library, which no registry serves: a dialog that lists the titles
 * of its arguments and a cancel button, and tells its listener the chosen index or the cancel.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheetListener listener;
    private boolean cancel = true;

    public void setActionSheetListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final Dialog dialog = new AlertDialog.Builder(requireContext())
                .setItems(args.getStringArray("other_button_titles"), (d, index) -> {
                    cancel = false;
                    if (listener != null) listener.onOtherButtonClick(this, index);
                })
                .setNegativeButton(args.getString("cancel_button_title"), null)
                .create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_ontouchoutside"));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A sheet restored by the system has no listener.
        if (listener != null) listener.onDismiss(this, cancel);
    }
}
