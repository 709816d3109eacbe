package com.talderio.dialog;

/**
 * The dialogs the screens ask for.
 */
public interface IDialog {

    /**
     * Called back with the button of a two-button dialog that was pressed.
     */
    interface OnBaseDialogHighClick {
        void positiveOnClick();

        void negativeOnClick();
    }

    void baseDialog(String title, String content, String positive, String negative, OnBaseDialogHighClick click);

    void promptDialog(String content);
}
