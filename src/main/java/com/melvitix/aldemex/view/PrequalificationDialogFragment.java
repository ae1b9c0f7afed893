/*
 * Dialog fragment that shows a fixed prequalification layout in a light dialog theme on a
 * transparent window.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.melvitix.aldemex.R;

public class PrequalificationDialogFragment extends DialogFragment {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why it goes in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_prequalification, container, false);
        // A transparent window background lets the inflated layout's own shape and corners show
        // through.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
