// Stand-in for cn.pedant.SweetAlert.SweetAlertCustomImageDialog, which the served sweetalert 1.3 does not
// hold: the library's SweetAlertDialog with its own OnSweetClickListener type, which receives this dialog.
// The setters return this type so the callers' chains reach the listener setters that take it.
package cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertCustomImageDialog extends SweetAlertDialog {

    public SweetAlertCustomImageDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertCustomImageDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertCustomImageDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertCustomImageDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertCustomImageDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertCustomImageDialog showCancelButton(boolean isShow) {
        super.showCancelButton(isShow);
        return this;
    }

    @Override
    public SweetAlertCustomImageDialog setCustomImage(int resourceId) {
        super.setCustomImage(resourceId);
        return this;
    }

    public SweetAlertCustomImageDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(handOn(listener));
        return this;
    }

    public SweetAlertCustomImageDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(handOn(listener));
        return this;
    }

    private SweetAlertDialog.OnSweetClickListener handOn(final OnSweetClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                listener.onClick(SweetAlertCustomImageDialog.this);
            }
        };
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertCustomImageDialog dialog);
    }
}
