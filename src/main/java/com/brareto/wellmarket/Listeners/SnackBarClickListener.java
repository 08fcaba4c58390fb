package com.brareto.wellmarket.Listeners;

/**
 * Callback used after snackbar's action event is clicked.
 */
public interface SnackBarClickListener {
    /**
     * Takes no arguments, so the receiver cannot tell which snackbar fired it.
     */
    void onSnackBarActionClickListener();
}
