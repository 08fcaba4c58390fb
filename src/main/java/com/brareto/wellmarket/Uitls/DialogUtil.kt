/*
 * Builds dialogs and shows them at once: two identical full-screen progress overlays, a
 * single-button alert and a confirmation dialog. Each method returns the dialog it has already
 * shown, so the caller owns dismissing it.
 */
package com.brareto.wellmarket.Uitls

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.brareto.wellmarket.R

 class DialogUtil {

    companion object {

        fun showMyProgressBar(context: Context?): Dialog {
            // The context is forced non-null. The full-screen no-title theme lets the custom
            // progress layout cover the screen, and the transparent window background keeps the
            // screen behind it visible.
            val progress = Dialog(context!!, android.R.style.Theme_Black_NoTitleBar)
            progress.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progress.setContentView(R.layout.my_progress_bar)
            // Neither the back key nor outside taps close this overlay, so dismiss must be called
            // on the returned dialog when the work finishes.
            progress.setCancelable(false)
            progress.setCanceledOnTouchOutside(false)

            progress.show()
            return progress
        }

        /**
         * Runs the same steps as showMyProgressBar and produces the same overlay.
         */
        fun showProgressDialog(context: Context?): Dialog {
            val progress = Dialog(context!!, android.R.style.Theme_Black_NoTitleBar)
            progress.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progress.setContentView(R.layout.my_progress_bar)
            progress.setCancelable(false)
            progress.setCanceledOnTouchOutside(false)
            progress.show()
            return progress
        }

 /**
  * The message is set as the title, not as the body. Only one button is added. With a listener, it
  * reads yes and runs that listener. Without one, it reads no and only dismisses the dialog.
  */
 fun showAlertDialog(context: Context, message: String?, negativeClickListener: DialogInterface.OnClickListener?): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)

            // set message
            alertDialogBuilder.setTitle(message)

            if (negativeClickListener != null) {
                // set negative button: Yes message
                alertDialogBuilder.setNegativeButton(context.getString (R.string.yes), negativeClickListener)
            }else{
                // set negative button: No message, dismisses the dialog
                alertDialogBuilder.setNegativeButton(context.getString(R.string.no)) { dialog, id ->

                    dialog.dismiss()

                }
            }

            // create alert dialog
            val alertDialog = alertDialogBuilder.create()
            // show alert
            alertDialog.show()
            return alertDialog
        }
        /**
         * The only button added is continue, and only when positiveClickListener is non-null.
         * cancelable controls back-key dismissal.
         */
        fun showconfirm(context: Context,title: Int, message: String?, cancelable: Boolean, negativeClickListener: DialogInterface.OnClickListener?, positiveClickListener: DialogInterface.OnClickListener?): AlertDialog {
            val alertDialogBuilder = AlertDialog.Builder(context)

            // set message
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder.setMessage(message)
            // With a null positive listener, the dialog has no buttons at all. It can then be
            // closed by the back key only if cancelable is true.
            if (positiveClickListener != null) {
                // set positive button: Continue message
                alertDialogBuilder.setPositiveButton(context.getString (R.string.dialog_continue), positiveClickListener)
            }
            alertDialogBuilder.setCancelable(cancelable)

            // create alert dialog
            val alertDialog = alertDialogBuilder.create()
            // show alert
            alertDialog.show()
            return alertDialog

        }

    }



}
