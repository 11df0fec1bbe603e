/*
 * Static helpers that build, show and return the app's pop-ups, in three groups. Short messages go
 * through one reused Toast. The SweetAlert dialogs are stored in the shared tipDialog field, which
 * dismissTipDialog and isTipDialogShowing then act on. The MyDialog pop-ups each inflate their own
 * layout, show it, fill its text and icon views, and wire the buttons, closing the dialog when the
 * caller gives no listener. kettleGuidePage, createScanDialog and showGifTipsDialog return an
 * unshown dialog, so the caller must call show(); all static fields are plain unsynchronized
 * references.
 */
package com.calvenex.appkettle.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertCustomImageDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.GifImageView;
import com.calvenex.appkettle.common.widget.MyDialog;

public class DialogUtil {

    public static final int CANCEL = -7829502;
    public static final int OK = -7829503;

    /**
     * One Toast shared by every showTextToast call, so a new message replaces the text of the
     * current one instead of queuing a second toast behind it.
     */
    private static Toast toast;
    /**
     * Most recent SweetAlert dialog from the tip and Sweet* builders; each builder overwrites it
     * without dismissing the earlier one, so dismissTipDialog and isTipDialogShowing only ever see
     * the latest.
     */
    private static Dialog tipDialog;
    private static TextView tipTextView;
    /**
     * 显示文本Toast
     */
    public static void showTextToast(String msg, Context context) {
        // A null context does nothing. The Toast is built with the first non-null context seen,
        // and every later call reuses that instance and only changes its text, whatever context is
        // passed then.
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, msg,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * Clearing the field after dismissing makes a repeated call a no-op and makes
     * isTipDialogShowing return false until another tip dialog is built.
     */
    public static void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    public static boolean isTipDialogShowing() {
        // False when nothing was built or after dismissTipDialog; otherwise the field still holds
        // the dialog even if the user closed it with a button, so the answer comes from
        // isShowing().
        return tipDialog == null ? false : tipDialog.isShowing();
    }

    public static Dialog showTipErrorDialog(Context context, String title, String msg, String btnMsg, SweetAlertDialog.OnSweetClickListener mckeckListener) {
        // Returns null at once for a null context, before the shared field is touched, so the
        // previous tip dialog stays referenced.
        if (context == null) {
            return null;
        }
        // If building or showing throws, the exception is only printed; when the constructor fails
        // the field keeps its earlier dialog and that older dialog is what the method returns.
        try {
            tipDialog = new SweetAlertDialog(context,
                    SweetAlertDialog.ERROR_TYPE).setConfirmText(btnMsg).setTitleText(title)
                    .setContentText(msg).setConfirmClickListener(mckeckListener);
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tipDialog;
    }

    /**
     * Unlike the error variant there is no null check on context, so a failure from a null context
     * lands in the catch below and the method returns whatever tipDialog held before.
     */
    public static Dialog showTipSuccessDialog(Context context, String title, String msg, String btnMsg, SweetAlertDialog.OnSweetClickListener mckeckListener) {
        try {
            tipDialog = new SweetAlertDialog(context,
                    SweetAlertDialog.SUCCESS_TYPE).setConfirmText(btnMsg).setTitleText(title)
                    .setContentText(msg).setConfirmClickListener(mckeckListener);
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tipDialog;
    }

    public static Dialog ShowSweetChooseDialog(Context context, String title, String MsgText, String BtnCancelTxt, SweetAlertDialog.OnSweetClickListener mckeckListenerCancel, String BtnConfirmTxt, SweetAlertDialog.OnSweetClickListener mckeckListenerOk) {
        // Warning-style dialog with both buttons; cancel must be enabled explicitly through
        // showCancelButton(true). There is no try block here, so any exception from building or
        // showing reaches the caller, and the field already points at the new dialog once show()
        // runs.
        tipDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title)
                .setContentText(MsgText).setCancelText(BtnCancelTxt)
                .setConfirmText(BtnConfirmTxt)
                .showCancelButton(true)
                .setCancelClickListener(mckeckListenerCancel)
                .setConfirmClickListener(mckeckListenerOk);
        tipDialog.show();
        return tipDialog;
    }

    public static Dialog ShowSweetImageDialog(Context context, String title, String MsgText, String BtnCancelTxt, SweetAlertDialog.OnSweetClickListener mckeckListenerCancel, String BtnConfirmTxt, SweetAlertDialog.OnSweetClickListener mckeckListenerOk, int dr) {
        // Same two-button dialog with a custom picture; dr is passed to setCustomImage as the
        // image resource, and the result is also stored in the shared tipDialog field.
        tipDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText(title)
                .setContentText(MsgText).setCancelText(BtnCancelTxt)
                .setConfirmText(BtnConfirmTxt)
                .showCancelButton(true)
                .setCancelClickListener(mckeckListenerCancel)
                .setCustomImage(dr)
                .setConfirmClickListener(mckeckListenerOk);
        tipDialog.show();
        return tipDialog;
    }

    public static Dialog ShowSweetCustomImageDialog(Context context, String title, String MsgText, String BtnCancelTxt, SweetAlertCustomImageDialog.OnSweetClickListener mckeckListenerCancel, String BtnConfirmTxt, SweetAlertCustomImageDialog.OnSweetClickListener mckeckListenerOk, int dr) {
        // Builds the separate SweetAlertCustomImageDialog class but reuses the CUSTOM_IMAGE_TYPE
        // constant from SweetAlertDialog; its listeners must be typed to
        // SweetAlertCustomImageDialog's own listener interface.
        tipDialog = new SweetAlertCustomImageDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText(title)
                .setContentText(MsgText).setCancelText(BtnCancelTxt)
                .setConfirmText(BtnConfirmTxt)
                .showCancelButton(true)
                .setCancelClickListener(mckeckListenerCancel)
                .setCustomImage(dr)
                .setConfirmClickListener(mckeckListenerOk);
        tipDialog.show();
        return tipDialog;
    }

    public static SweetAlertDialogSmall createLoadingDialog(Context context, boolean Cancelable, String msg) {
        // Not stored in tipDialog, so dismissTipDialog never closes it; the caller owns the
        // returned dialog and must dismiss it. The cancelable flag controls whether back or
        // outside taps can close it.
        SweetAlertDialogSmall pDialog = new SweetAlertDialogSmall(context, 5).setContentText(msg);
        pDialog.setCancelable(Cancelable);
        pDialog.show();
        return pDialog;
    }

    public static void showSuccessedDialog(Context context, int resId, String msg) {
        // The context is cast to Activity, so passing an application or service context throws
        // ClassCastException before anything is shown.
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        // The dialog is shown before its views are filled; the lookups below go through the same
        // inflated view that was handed to MyDialog, so the text and icon set afterwards write to
        // that view.
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        dialog.show();
        // Nothing is returned, so this default dismiss on OK is the only code here that closes the
        // dialog.
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * When oklistener is given it replaces the default dismiss, so it must close the returned
     * dialog itself or the pop-up stays open.
     */
    public static MyDialog showSuccessedDialog(Context context, int resId, String msg, View.OnClickListener oklistener) {
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        dialog.show();
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Adds a second line: tips_tv is forced visible and shows the time text under the title. With
     * a literal null as the last argument this overload and the View.OnClickListener one are both
     * applicable, so the call needs a cast.
     */
    public static void showSuccessedDialog(Context context, int resId, String msg, String time) {
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        tips_tv.setVisibility(View.VISIBLE);
        tips_tv.setText(time);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Shows only the second line: the title is set to GONE so it takes no space, and time is shown
     * in tips_tv. A boolean fourth argument is what selects this overload rather than the one that
     * takes two Strings.
     */
    public static void showSuccessedDialog(Context context, int resId, String time, boolean show) {
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setVisibility(View.GONE);
        tips_tv.setVisibility(View.VISIBLE);
        tips_tv.setText(time);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Title plus time line with an optional OK listener; a non-null listener replaces the default
     * dismiss, and the returned dialog lets that listener close it.
     */
    public static MyDialog showSuccessedDialog(Context context, int resId, String msg, String time, View.OnClickListener oklistener) {
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        tips_tv.setVisibility(View.VISIBLE);
        tips_tv.setText(time);
        dialog.show();
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Same as the previous overload, but the OK button's label is replaced by btnOkName before the
     * dialog is shown again.
     */
    public static MyDialog showSuccessedDialog(Context context, int resId, String msg, String time, View.OnClickListener oklistener, String btnOkName) {
        View view = View.inflate((Activity) context, R.layout.dialog_favorite_deleted, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        tips_tv.setVisibility(View.VISIBLE);
        tips_tv.setText(time);
        ok_btn.setText(btnOkName);
        dialog.show();
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Uses the passcode layout; unlike the success variants it sets tips_tv's text without
     * changing its visibility, so the layout decides whether that line shows. The dismiss-on-OK
     * listener is fixed and nothing is returned.
     */
    public static void showPasscodeIncorrectDialog(Context context, int resId, String msg, String tips) {
        View view = View.inflate((Activity) context, R.layout.dialog_passcode_incorrect, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view,
                R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        title_tv.setText(msg);
        tips_tv.setText(tips);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Plain message dialog on the login-success layout; OK always dismisses, and the dialog is
     * returned so the caller can also close it from code.
     */
    public static MyDialog showTextTipsDialog(Context context, String msg) {
        View view = View.inflate((Activity) context, R.layout.dialog_login_success, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        tips_tv.setText(msg);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static MyDialog showTextTipsDialog(Context context, String msg, boolean isTextTipsInCenter) {
        View view = View.inflate((Activity) context, R.layout.dialog_login_success, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        // When the flag is false the tip text keeps whatever gravity the layout defines; only true
        // changes it.
        if (isTextTipsInCenter) {
            tips_tv.setGravity(Gravity.CENTER);
        }
        tips_tv.setText(msg);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * With the flag true this overload sets LEFT gravity on the message, as the next steps show;
     * with false the layout's gravity stays. A null listener falls back to dismissing on OK.
     */
    public static MyDialog showTextTipsDialog(Context context, String msg, View.OnClickListener listener, boolean isTextTipsInCenter) {
        View view = View.inflate((Activity) context, R.layout.dialog_login_success, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        tips_tv.setText(msg);
        if (isTextTipsInCenter) {
            tips_tv.setGravity(Gravity.LEFT);
        }
        dialog.show();
        if (listener != null) {
            ok_btn.setOnClickListener(listener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Same as the two-argument version but lets the caller replace the OK action; passing null
     * keeps the default dismiss.
     */
    public static MyDialog showTextTipsDialog(Context context, String msg, View.OnClickListener listener) {
        View view = View.inflate((Activity) context, R.layout.dialog_login_success, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        tips_tv.setText(msg);
        dialog.show();
        if (listener != null) {
            ok_btn.setOnClickListener(listener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * No default listener here: the given listener is attached directly, so with null the OK
     * button does not close the dialog and only the returned handle can.
     */
    public static MyDialog showTextTipsDialog(Context context, String msg, String btnName, View.OnClickListener listener) {
        View view = View.inflate((Activity) context, R.layout.dialog_login_success, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ok_btn.setText(btnName);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        tips_tv.setText(msg);
        dialog.show();
        ok_btn.setOnClickListener(listener);
        return dialog;
    }

    /**
     * Two-button confirm dialog. title must not be null, since equals is called on it and a null
     * would throw NullPointerException; an empty title hides the title view.
     */
    public static MyDialog showComfirmDialog(Context context, String title, String msg, String btnOkName, String btnCancelName,
                                             View.OnClickListener oklistener, View.OnClickListener cancellistener) {
        View view = View.inflate((Activity) context, R.layout.dialog_common_confirm, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        ok_btn.setText(btnOkName);
        cancel_btn.setText(btnCancelName);
        TextView tips_tv = (TextView) view.findViewById(R.id.dialog_msg);
        tips_tv.setText(msg);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        // GONE rather than INVISIBLE, so an empty title leaves no blank gap above the message; the
        // text is still set on the hidden view afterwards.
        if (title.equals("")) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        dialog.show();
        // Each button is handled separately: a supplied listener replaces that button's dismiss,
        // so a caller can keep the dialog open on one button and let the other close it.
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        if (cancellistener != null) {
            cancel_btn.setOnClickListener(cancellistener);
        } else {
            cancel_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Title-less confirm dialog: the title view is always hidden, and each null listener falls
     * back to a plain dismiss.
     */
    public static MyDialog showComfirmDialog(Context context, String msg, String btnOkName, String btnCancelName,
                                             View.OnClickListener oklistener, View.OnClickListener cancellistener) {
        View view = View.inflate((Activity) context, R.layout.dialog_common_confirm, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        ok_btn.setText(btnOkName);
        cancel_btn.setText(btnCancelName);
        TextView tips_tv = (TextView) view.findViewById(R.id.dialog_msg);
        tips_tv.setText(msg);
        TextView title_tv = (TextView) view.findViewById(R.id.dialog_title);
        title_tv.setVisibility(View.GONE);
        dialog.show();
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        if (cancellistener != null) {
            cancel_btn.setOnClickListener(cancellistener);
        } else {
            cancel_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    public static MyDialog kettleGuidePage(Activity activity) {
        // Full-screen guide overlay; this method never calls show(), so the caller must.
        View view = View.inflate(activity, R.layout.dialog_guide_mask, null);
        final MyDialog dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        // The window's own attributes are resized by setParams to the full screen width and the
        // height below the status area, before the dialog is shown.
        LayoutParams lay = dialog.getWindow().getAttributes();
        setParams(lay, activity);
        // FLAG_NOT_FOCUSABLE keeps the overlay window from taking input focus, for example from
        // the keyboard.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Looked up through the dialog rather than the inflated view, so these finds rely on
        // MyDialog's constructor having already installed the view as its content.
        final ImageView temperature_guide_iv = (ImageView) dialog.findViewById(R.id.temperature_guide_iv);
        final ImageView finish_guide_iv = (ImageView) dialog.findViewById(R.id.finish_guide_iv);
        final ImageView button_guide_iv = (ImageView) dialog.findViewById(R.id.button_guide_iv);
        // Taps step through three images in a fixed order: the temperature image hides and shows
        // the button image, that one hides and shows the finish image, and tapping the finish
        // image dismisses the dialog.
        temperature_guide_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                temperature_guide_iv.setVisibility(View.GONE);
                button_guide_iv.setVisibility(View.VISIBLE);
            }
        });
        button_guide_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                button_guide_iv.setVisibility(View.GONE);
                finish_guide_iv.setVisibility(View.VISIBLE);
            }
        });
        finish_guide_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back and outside taps are disabled, so here the guide closes only through the finish
        // image at the end of the sequence.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Icon, title, message and one button on the link-send layout; the fields are filled after
     * show() with no second show() call, and a null listener makes OK dismiss.
     */
    public static MyDialog showLinkSendDialog(Activity activity, String msg, String title, String btnOkName, int resId, View.OnClickListener oklistener) {
        View view = View.inflate(activity, R.layout.dialog_link_send, null);
        final MyDialog dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        ok_btn.setText(btnOkName);
        title_tv.setText(title);
        tips_tv.setText(msg);
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    public static MyDialog showTitleContentDialog(Activity activity, String msg, String title, String btnOkName, View.OnClickListener oklistener) {
        // Reuses the link-send layout without an icon: type_iv is set to GONE so the title moves
        // up into its space.
        View view = View.inflate(activity, R.layout.dialog_link_send, null);
        final MyDialog dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        type_iv.setVisibility(View.GONE);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        ok_btn.setText(btnOkName);
        title_tv.setText(title);
        tips_tv.setText(msg);
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Icon dialog with two buttons on the password layout; each button gets the caller's listener
     * when given, otherwise a plain dismiss.
     */
    public static MyDialog showPwdIncorrectDialog(Activity activity, String msg, String title, String btnOkName,
                                                  String cancelName, int resId, View.OnClickListener oklistener,
                                                  View.OnClickListener cancellistener) {
        View view = View.inflate(activity, R.layout.dialog_password_incorrect, null);
        final MyDialog dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        type_iv.setBackgroundResource(resId);
        ok_btn.setText(btnOkName);
        cancel_btn.setText(cancelName);
        title_tv.setText(title);
        tips_tv.setText(msg);
        if (oklistener != null) {
            ok_btn.setOnClickListener(oklistener);
        } else {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        if (cancellistener != null) {
            cancel_btn.setOnClickListener(cancellistener);
        } else {
            cancel_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * 播放动画的Dialog  扫描无线t水壶的dialog
     *
     * @param context
     * @return
     */
    public static Dialog createScanDialog(Context context) {
        // Returns null when context is null, otherwise an unshown dialog that plays the loading
        // GIF; the caller must show and dismiss it.
        Dialog loadingDialog = null;
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.customprogressdialog, null);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
            GifImageView img = (GifImageView) v.findViewById(R.id.img);
            // This local shadows the static tipTextView field, so the static field is never
            // assigned here.
            TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
            img.setMovieResource(R.drawable.loading);
            // The status line is hidden, so the dialog shows only the animation.
            tipTextView.setVisibility(View.GONE);
            loadingDialog = new Dialog(context,
                    R.style.loading_dialog);// 创建自定义样式dialog
            // The dialog_view container found in the inflated tree becomes the content, stretched
            // to MATCH_PARENT in both directions.
            loadingDialog
                    .setContentView(layout, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        }
        return loadingDialog;

    }

    public static MyDialog showGifTipsDialog(final Activity activity, String tips1, String tips2,
                                             View.OnClickListener oklistener) {
        // Stays null when activity is null, so callers must check the result before calling
        // show().
        MyDialog dialog = null;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.dialog_gif_tips, null);
            dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, v,
                    R.style.dialog);
            GifImageView img = (GifImageView) v.findViewById(R.id.img);

            img.setMovieResource(R.drawable.loading);

            TextView tips1_tv = (TextView) v.findViewById(R.id.tips1_tv);
            TextView tips2_tv = (TextView) v.findViewById(R.id.tips2_tv);
            Button ok_btn = (Button) v.findViewById(R.id.ok_btn);
            //设置提示内容
            tips1_tv.setText(tips1);
            tips2_tv.setText(tips2);
            //设置按钮事件
            if (oklistener != null) {
                ok_btn.setOnClickListener(oklistener);
            } else {
                // dialog is reassigned after being set to null, so it cannot be captured by the
                // anonymous listener; this final copy lets the default OK listener dismiss the
                // same instance.
                final MyDialog dialog2 = dialog;
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
            }
        }

        return dialog;
    }


    /**
     * Sizes a window to the full display width and to the display height minus the top of the
     * activity's visible frame. For example, with a 1080×1920 screen and a visible frame starting
     * at 72, it sets width 1080 and height 1848.
     */
    public static void setParams(LayoutParams lay, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect rect = new Rect();

        View view = activity.getWindow().getDecorView();

        view.getWindowVisibleDisplayFrame(rect);

        // rect.top is where the visible area starts below the status bar, so subtracting it keeps
        // the window from being taller than the space under that bar.
        lay.height = dm.heightPixels - rect.top;

        lay.width = dm.widthPixels;

    }

    /**
     * Account info dialog whose title is drawn underlined; isOkVisibility chooses which button
     * carries oklistener.
     */
    public static MyDialog showAccountInfoDialog(Activity activity, String msg, String title, boolean isOkVisibility, String btnOkName,
                                                 View.OnClickListener oklistener) {
        View view = View.inflate(activity, R.layout.dialog_info, null);
        final MyDialog dialog = new MyDialog(activity, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        Button more_btn = (Button) view.findViewById(R.id.more_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        FontTextView title_tv = (FontTextView) view.findViewById(R.id.title_tv);
        FontTextView tips_tv = (FontTextView) view.findViewById(R.id.tips_tv);
        // setFlags replaces all paint flags, so the title paint ends up with exactly underline and
        // anti-aliasing set.
        title_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ok_btn.setText(btnOkName);
        title_tv.setText(title);
        tips_tv.setText(msg);
        // In this branch OK is shown and gets the listener or a default dismiss, while more and
        // cancel become INVISIBLE and keep their space in the layout.
        if (isOkVisibility) {
            ok_btn.setVisibility(View.VISIBLE);
            more_btn.setVisibility(View.INVISIBLE);
            cancel_btn.setVisibility(View.INVISIBLE);
            if (oklistener != null) {
                ok_btn.setOnClickListener(oklistener);
            } else {
                ok_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // In this branch oklistener goes to the more button with no null fallback, and the OK
            // button keeps the layout's visibility without any listener set here.
            more_btn.setOnClickListener(oklistener);
        }

        // Cancel dismisses in both branches, though it can only be tapped when the branch above
        // left it visible.
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows the message plus two Wi-Fi names in separate views; OK always dismisses, and the
     * dialog is returned for closing from code.
     */
    public static MyDialog showAccessWifiTipsDialog(Context context, String msg, String mobileWifi, String kettleWifi) {
        View view = View.inflate((Activity) context, R.layout.dialog_access_wifi, null);
        final MyDialog dialog = new MyDialog((Activity) context, Gravity.NO_GRAVITY, 0, view, R.style.dialog);
        dialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        TextView mobilewifi_tv = (TextView) view.findViewById(R.id.mobilewifi_tv);
        TextView kettlewifi_tv = (TextView) view.findViewById(R.id.kettlewifi_tv);
        tips_tv.setText(msg);
        mobilewifi_tv.setText(mobileWifi);
        kettlewifi_tv.setText(kettleWifi);
        dialog.show();
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
