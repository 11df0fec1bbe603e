// Stand-in for cn.pedant.SweetAlert.SweetAlertDialogSmall, which the served sweetalert 1.3 does not hold:
// the library's SweetAlertDialog (the loading form is type PROGRESS_TYPE, 5), with setContentText
// returning this type so calls can be chained on it.
package cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialogSmall extends SweetAlertDialog {

    public SweetAlertDialogSmall(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialogSmall setContentText(String text) {
        super.setContentText(text);
        return this;
    }
}
