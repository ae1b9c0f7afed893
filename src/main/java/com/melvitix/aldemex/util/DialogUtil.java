/*
 * Builds a themed confirm or cancel dialog from a fluent Builder. The setters only record the
 * title, message, button texts and listeners. create() inflates R.layout.dialog_common_update,
 * binds those values into its views and wires click handlers that call the listener and then
 * dismiss. show() builds through create(null), turns off outside-touch cancel, shows the dialog
 * and keeps it for getDialog(). For this reason the setters must be called before create() or
 * show().
 */
package com.melvitix.aldemex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DialogUtil extends Dialog {

    public DialogUtil(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private int mIcon;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Neither auto-dismiss flag has a setter here, so every button click dismisses the dialog
         * right after its listener returns.
         */
        private boolean PositiveButtonAutoDismiss = true;
        private boolean NegativeButtonAutoDismiss = true;
        private Button mPositiveButton;
        private Button mNegativeButton;
        /**
         * By default the positive button gets the right-button selector and the negative button
         * the left-button one, and no setter in this class changes these colour flags.
         */
        private boolean isColorPositiveButton = true;
        private boolean isColorNegativeButton = false;
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;
        private boolean mCancelable = true;
        private boolean showX = true;
        private int mPositiveBtnSelector = R.drawable.selector_dialog_rightbutton;
        private int mCancelBtnSelector = R.drawable.selector_dialog_leftbutton;
        private TextView mTitleView;
        private DialogUtil mDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int icon) {
            this.mIcon = icon;
            return this;
        }

        /**
         * create() also reads this flag to decide whether touching outside cancels the dialog, but
         * show() later forces outside-touch cancel off either way.
         */
        public Builder setCancelable(boolean canCanCancel) {
            this.mCancelable = canCanCancel;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, and this cast succeeds only when the string resource
            // has no styling, because styled text does not come back as a String.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // Uses the same cast as setMessage(int), so the title resource must also be plain
            // text.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowX(boolean showX) {
            this.showX = showX;
            return this;
        }

        /**
         * Dereferences mNegativeButton, so it can run only after create() has looked up that
         * button, and create() is the only caller in this class.
         */
        private void setNegativeButtonSelector() {
            if (isColorNegativeButton)
                mNegativeButton.setBackgroundResource(mPositiveBtnSelector);
            else
                mNegativeButton.setBackgroundResource(mCancelBtnSelector);
        }

        private void setPositiveButtonSelector() {
            if (isColorPositiveButton)
                mPositiveButton.setBackgroundResource(mPositiveBtnSelector);
            else
                mPositiveButton.setBackgroundResource(mCancelBtnSelector);
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            // A null listener is replaced with a no-op, so create() still attaches a click handler
            // and tapping the button still dismisses the dialog.
            if (listener == null) {
                this.positiveButtonClickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
            } else {
                this.positiveButtonClickListener = listener;
            }
            return this;
        }


        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            // Handles null the same way as the positive button, so the negative button still
            // dismisses the dialog even when no listener is given.
            if (listener == null) {
                this.negativeButtonClickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
            } else {
                this.negativeButtonClickListener = listener;
            }
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog. It does not store the result
         * in mDialog, so getDialog() only ever sees dialogs built by show().
         */
        public DialogUtil create(Activity activity) {
            LayoutInflater inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DialogUtil dialog = new DialogUtil(context, R.style.CustomDialogStyle);

            // With mCancelable true, both the back key and an outside touch cancel the dialog;
            // with false, setCancelable(false) on its own also blocks outside-touch cancel.
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // The layout is inflated with no parent, so its layout params are supplied in the
            // addContentView call below.
            View layout = inflater.inflate(R.layout.dialog_common_update, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            DisplayMetrics dm = new DisplayMetrics();
            // show() passes no activity
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

            mTitleView = (TextView) layout.findViewById(R.id.tv_title);
            // title is still null here if neither setTitle overload was called.
            mTitleView.setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                // positiveButtonText is set only by setPositiveButton, which also stores a
                // non-null listener, so whenever this branch runs, the click handler below gets
                // attached.
                mPositiveButton = (Button) layout.findViewById(R.id.btn_confirm);

                mPositiveButton.setText(positiveButtonText);
                setPositiveButtonSelector();
                if (positiveButtonClickListener != null) {
                    mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The trace engine's enter and exit calls bracket the handler body, so
                            // the listener and the dismiss both run between them.
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            // The listener runs before dismiss, so it receives a dialog that is
                            // still showing.
                            if (PositiveButtonAutoDismiss)
                                dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            } else {
                // With no positive text, the divider and the confirm_btn view are hidden. The
                // negative side has no matching else branch, so a missing negative text leaves
                // that button as the layout defines it.
                layout.findViewById(R.id.dialog_line).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn)
                        .setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                mNegativeButton = (Button) layout.findViewById(R.id.btn_cancle);
                mNegativeButton.setText(negativeButtonText);
                setNegativeButtonSelector();
                if (negativeButtonClickListener != null) {
                    mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            if (NegativeButtonAutoDismiss)
                                dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }
            if (showX) {
                // The close icon only dismisses and calls neither button listener, so code that
                // must run on every close cannot rely on those listeners.
                layout.findViewById(R.id.ivClose).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        dialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                layout.findViewById(R.id.ivClose).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            dialog.setContentView(layout);

            return dialog;
        }


        /**
         * Returns null until show() has run, and after that the dialog from the latest show()
         * call.
         */
        public DialogUtil getDialog() {
            return mDialog;
        }

        /**
         * Builds with a null activity, so no display metrics are read. Outside-touch cancel is
         * forced off here, overriding create(), while back-key cancel still follows setCancelable.
         * Each call creates and shows a new dialog.
         */
        public DialogUtil show() {
            mDialog = create(null);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            return mDialog;
        }

    }

}
