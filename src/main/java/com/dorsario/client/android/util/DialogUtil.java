/*
 * Shows the app's shared dialogs: a centred loading dialog with a message, the send-message and
 * report dialog fragments, and a login prompt shown when the auth token is empty. The loading
 * dialog is returned so the caller can later close it with dismissDialog. The two fragment dialogs
 * get their inputs through an arguments Bundle and are registered with the calling fragment as
 * target under request codes 10 and 11.
 */
package com.dorsario.client.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.ui.activity.LoginRegisterActivity;
import com.dorsario.client.android.ui.dialog.ReportDialogFragment;
import com.dorsario.client.android.ui.dialog.SendMessageDialogFragment;

public class DialogUtil {

    /**
     * Inflates the loading layout, puts the message in its text view and shows the result at once.
     * The back button can cancel the dialog but a tap outside cannot, and the caller keeps the
     * returned dialog to dismiss it.
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.dialog_loading_view);
        TextView tipTextView = (TextView)dialogView.findViewById(R.id.tipTextView);
        tipTextView.setText(message);
        Dialog dlg = new Dialog(context, R.style.MyDialogStyle);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        // Only the LinearLayout found inside the inflated view becomes the content, sized to fill
        // the dialog.
        dlg.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full screen width, grows only as tall as its content and is centred
        // by the gravity set next.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dlg.show();

        return dlg;
    }

    /**
     * Does nothing for null or for a dialog that is not showing, so repeated calls are harmless.
     */
    public static void dismissDialog(Dialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * Passes the destination id and name under the keys destId and destName, sets the caller as
     * target with request code 10, and shows the dialog through the caller's fragment manager with
     * the class name as tag.
     */
    public static void showSendMessageDialog(Fragment targetFragment, String destId, String destName) {
        Bundle arguments = new Bundle();
        arguments.putString("destId", destId);
        arguments.putString("destName", destName);

        SendMessageDialogFragment messageDialog = SendMessageDialogFragment.getInstance();
        messageDialog.setArguments(arguments);
        messageDialog.setTargetFragment(targetFragment, 10);
        messageDialog.show(targetFragment.getFragmentManager(), "SendMessageDialogFragment");
    }

    /**
     * Same pattern as the message dialog, with request code 11; the category enum is stored as a
     * Serializable beside the plain string id and user name.
     */
    public static void showReportDialog(Fragment targetFragment, TargetCategory targetCategory, String targetId, String targetUserName) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("targetCategory", targetCategory);
        arguments.putString("targetId", targetId);
        arguments.putString("targetUserName", targetUserName);

        ReportDialogFragment reportDialog = ReportDialogFragment.getInstance();
        reportDialog.setArguments(arguments);
        reportDialog.setTargetFragment(targetFragment, 11);
        reportDialog.show(targetFragment.getFragmentManager(), "ReportDialogFragment");
    }

    /**
     * Returns true when a token is present. With an empty token it shows a prompt and returns
     * false at once, without waiting for the choice, so the caller must stop its action. The
     * positive button then dismisses and opens LoginRegisterActivity, and the neutral one only
     * dismisses.
     */
    public static boolean checkLoginRequired(String authToken, Context context) {
        if (AppUtils.isEmpty(authToken)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage("进行该操作需要先登录，要继续吗?");

            builder.setPositiveButton("去登录", (dialog, which) -> {
                goToLogin(context, dialog, which);
            });

            builder.setNeutralButton("忽略", (dialog, which) -> {
                cancelLoginPrompt(dialog, which);
            });

            AlertDialog alert = builder.create();
            alert.show();

            return false;
        } else {
            return true;
        }
    }

    private static void cancelLoginPrompt(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private static void goToLogin(Context context, DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }
}
