/*
 * Builds a title-less dialog from a custom layout with a title, a message and up to two buttons.
 * The Builder collects texts, given as resource IDs or, for the message, a plain string, along
 * with the button listeners. create() inflates the layout, fills it in and wires the buttons. A
 * button whose text was never set is hidden, and create() does not show the dialog.
 */
package com.belberio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ccsc.belberio.R;

/**
 * 自定义提示框：标题、内容、确定和取消按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder so calls can be chained; the stored values are used only
     * when create() runs.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // Resource IDs are resolved immediately through the builder's context.
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView, because Android rejects window features
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A title or message that was never set is null and shows as empty text.
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
            // Each button passes its standard code, BUTTON_POSITIVE or BUTTON_NEGATIVE, to its
            // listener as which.
            setButton((TextView) layout.findViewById(R.id.tv_dialog_positive), dialog,
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton((TextView) layout.findViewById(R.id.tv_dialog_negative), dialog,
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * If the button has a listener, the click goes to that listener and the dialog stays open
         * until the listener dismisses it. Without a listener, a click simply dismisses the
         * dialog.
         */
        private void setButton(TextView button, final CustomDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // null text means the setter was never called, so the button is removed from the
            // layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
