/*
 * Builds the two kinds of dialog that IDialog declares on top of CommonDialog: a two-button
 * confirm that reports the choice, and a single-message prompt. Each call makes a new CommonDialog
 * from the stored context and configures it through the chained setters, with setFinish as the
 * last step before the dialog is shown.
 */
package com.talderio.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talderio.R;
import com.talderio.dialog.IDialog;
import com.talderio.dialog.base.CommonDialog;

/**
 * The dialogs of IDialog, built on CommonDialog in its builder order.
 */
public class DialogLibrary implements IDialog {
    /**
     * Every dialog is built on this context; it is kept for the life of the object.
     */
    private Context mContext;

    public DialogLibrary(Context context) {
        this.mContext = context;
    }

    /**
     * Two buttons; the one pressed closes the dialog and is called back.
     */
    @Override
    public void baseDialog(String title, String content, String positive, String negative,
                           final OnBaseDialogHighClick click) {
        final CommonDialog dialog = new CommonDialog(mContext);
        // onCancel forwards straight to negativeOnClick without a dismiss of its own, while
        // onAffirm dismisses first, so positiveOnClick runs with the dialog already closed.
        dialog.onCreatHighDialog(new CommonDialog.OnCommonListener() {
            @Override
            public void onCancel() {
                click.negativeOnClick();
            }

            @Override
            public void onAffirm() {
                dialog.dismiss();
                click.positiveOnClick();
            }
        }).setTitle(title, "0")
                .setContent(content, "0")
                .setPositiveButton(positive, "0")
                .setNegativeButton(negative, "0")
                .setFinish()
                .show();
    }

    /**
     * One button, which closes the prompt.
     */
    @Override
    public void promptDialog(String content) {
        CommonDialog dialog = new CommonDialog(mContext);
        // The close listener dismisses whichever dialog it is handed, whatever confirm says.
        dialog.onCreatDialog(new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setSimDialog(true)
                .setContent(content, "0")
                .setFinish();
        // Both buttons are looked up after setFinish and hidden before show, so the prompt appears
        // with its message and neither button.
        dialog.findViewById(R.id.submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        dialog.show();
    }
}
