package com.codezal.sweetalert;

import android.content.Context;

/**
 * Stand-in for the codezal SweetAlertDialog, which no registry serves: it hands on to the served
 * cn.pedant.SweetAlert dialog (types 1 error, 2 success, 3 warning, 5 progress), adapting only its
 * own click listener and the setters that the app chains.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(dialog -> listener.onClick(this));
        return this;
    }

    public SweetAlertDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(dialog -> listener.onClick(this));
        return this;
    }
}
