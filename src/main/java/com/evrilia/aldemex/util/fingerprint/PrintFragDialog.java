/*
 * Shows a non-cancelable fingerprint prompt that drives a PrintAuthHelper and reports the result
 * through an OnPrintCheckListener. The helper is built in onCreateView. It starts listening in
 * onResume with whatever CryptoObject was set beforehand and stops in onPause, so scanning runs
 * only while the dialog is in the foreground. A successful scan, a helper error and the button
 * each dismiss the dialog and fire one listener callback.
 */
package com.evrilia.aldemex.util.fingerprint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.ToastUtils;

/**
 * 指纹弹窗提示
 */
public class PrintFragDialog extends DialogFragment implements PrintAuthHelper.Callback {

    private FingerprintManagerCompat.CryptoObject mCryptoObject;
    private PrintAuthHelper helper;
    private TextView tvDo;
    private BaseActivity baseAct;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity; any other host fails here with a
        // ClassCastException.
        baseAct = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the helper, CryptoObject and listener across configuration
        // changes instead of losing them with a recreated fragment.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PrintFragDialog);
        // Back presses and outside taps cannot close the prompt, so it leaves only through the
        // button or a helper callback.
        setCancelable(false);
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fprint_view, container, false);
        initViews(view);

        helper = new PrintAuthHelper(baseAct, FingerprintManagerCompat.from(baseAct), this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Call setCryptoObject before the dialog resumes; otherwise the field is still null when
        // it is handed to the helper.
        helper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.stopListening();
    }

    private void initViews(View view) {

        tvDo = (TextView) view.findViewById(R.id.fprint_do);
        tvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The button counts as a failed check, so the caller sees the same result as an
                // error, minus the toast.
                listener.onPrintCheckFailedListener();
            }
        });
    }

    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
        this.mCryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated() {
        dismiss();
        listener.onPrintCheckSucceedListener();
    }

    @Override
    public void onError() {
        ToastUtils.showCenterToast(baseAct, R.string.print_auth_failed);
        listener.onPrintCheckFailedListener();
        dismiss();
    }

    /**
     * The default does nothing, so results are dropped until setOnPrintCheckSucceedListener
     * supplies a real listener.
     */
    private OnPrintCheckListener listener = new OnPrintCheckListener() {
        @Override
        public void onPrintCheckSucceedListener() {

        }

        @Override
        public void onPrintCheckFailedListener() {

        }
    };

    /**
     * Despite its name, the given listener receives both the success and the failure callbacks.
     */
    public void setOnPrintCheckSucceedListener(OnPrintCheckListener listener) {
        this.listener = listener;
    }

    public interface OnPrintCheckListener {

        void onPrintCheckSucceedListener();

        void onPrintCheckFailedListener();
    }
}
