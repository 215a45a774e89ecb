/*
 * Shows a dialog with no title that the user cannot cancel, holding a sign-in button and, by
 * default, an agreement check box with two tappable document labels. Pressing the button goes
 * through checked(), which shows a toast and blocks until the box is ticked; only then does the
 * dialog dismiss and report onAuthClick. Taps on the two labels go to the user-agreement or
 * privacy-policy callback. The showAgreement flag decides, when the view is built, whether the
 * white rounded card and the check box exist.
 */
package com.game.usdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.game.usdk.xutils.tools.utils.ResUtil;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton;

public class HwAuthDialog extends Dialog {

    /**
     * Receives all three callbacks and may stay null, in which case a passing button click still
     * dismisses the dialog but notifies no one.
     */
    private OnAuthClickListener listener;
    /**
     * Created only when showAgreement is true, and checked() reads it only under that same
     * condition.
     */
    private HwCheckBox checkBox;
    /**
     * Read when the view is built in onCreate, so a change has effect only if made before the
     * dialog is first shown.
     */
    private boolean showAgreement = true;

    public HwAuthDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes before
        // the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window only the card drawn below is visible; without the agreement
        // the layout gets no background, so just the button shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(onCreateView());
        // Neither back presses nor outside touches close it, so from the user's side it closes
        // only after a sign-in click that passes checked().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View onCreateView() {
        FrameLayout container = new FrameLayout(getContext());

        LinearLayout layout = new LinearLayout(getContext());
        if (showAgreement) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(Utils.dp2px(getContext(), 5));
            gradientDrawable.setColor(Color.WHITE);
            layout.setBackground(gradientDrawable);
        }
        layout.setOrientation(LinearLayout.VERTICAL);
        // Fixed 317dp-wide card with 20dp side padding and 44dp top and bottom padding; its height
        // follows the button and the optional check box.
        layout.setLayoutParams(new ViewGroup.LayoutParams(Utils.dp2px(getContext(), 317), ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(Utils.dp2px(getContext(), 20), Utils.dp2px(getContext(), 44), Utils.dp2px(getContext(), 20), Utils.dp2px(getContext(), 44));
        container.addView(layout);

        HuaweiIdAuthButton authButton = new HuaweiIdAuthButton(getContext());
        authButton.setColorPolicy(0);
        authButton.setCornerRadius(Utils.dp2px(getContext(), 24));
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener runs with the dialog already
                // closing; an unticked box gives only the toast.
                if (checked()) {
                    dismiss();
                    if (listener != null) {
                        listener.onAuthClick();
                    }
                }
            }
        });
        layout.addView(authButton);

        if (showAgreement) {
            checkBox = new HwCheckBox(getContext());
            // The second and third arguments must appear word for word in the first, because
            // HwCheckBox finds each one with indexOf to place its clickable span; the same strings
            // are matched again in the label-click handler below.
            checkBox.setText("已同意《游戏用户协议》、《游戏隐私政策》\n请详细阅读并勾选同意以上协议内容再进行登录操作，仅登录关联华为账号，不获取其他个人信息", "《游戏用户协议》", "《游戏隐私政策》");
            // HwCheckBox applies this value as a raw pixel size, so it is converted here rather
            // than passed as sp.
            checkBox.setTextSize(Utils.sp2px(getContext(), 10));
            checkBox.setTextColor(Color.BLACK);
            // HwCheckBox only stores this and reads it when the spans draw, so setting it after
            // setText still colours both labels.
            checkBox.setTextColorHighlight(Color.parseColor("#0A4885"));
            checkBox.setCheckedIconSize(Utils.dp2px(getContext(), 19));
            // Icons are looked up by resource name at run time; the checked icon goes first and
            // the unchecked one second.
            checkBox.setCheckedIcon(getContext().getResources()
                    .getDrawable(ResUtil.drawable(getContext(), "sq_hw_login_checkbox_checked")),
                    getContext().getResources()
                            .getDrawable(ResUtil.drawable(getContext(), "sq_hw_login_checkbox_unchecked")));
            checkBox.setOnTextClickListener(new HwCheckBox.OnTextClickListener() {
                @Override
                public void onTextClick(String clickText) {
                    if (listener != null) {
                        // Matching uses the exact label strings given to setText above; any other
                        // value is ignored.
                        if ("《游戏用户协议》".equals(clickText)) {
                            listener.onUserAgreementClick();
                        } else if ("《游戏隐私政策》".equals(clickText)) {
                            listener.onPrivacyPolicyClick();
                        }
                    }
                }
            });
            ViewGroup.MarginLayoutParams checkBoxLP = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 25dp gap between the button and the agreement row.
            checkBoxLP.topMargin = Utils.dp2px(getContext(), 25);
            layout.addView(checkBox, checkBoxLP);
        }

        return container;
    }

    /**
     * Returns true when there is no agreement to accept; otherwise requires the tick and shows a
     * toast when it is missing.
     */
    private boolean checked() {
        if (showAgreement && !checkBox.isChecked()) {
            ToastUtil.toast(getContext(), "请先阅读并同意协议");
            return false;
        } else {
            return true;
        }
    }

    public void setOnAuthClickListener(OnAuthClickListener listener) {
        this.listener = listener;
    }

    public void setAgreementShow(boolean showAgreement) {
        this.showAgreement = showAgreement;
    }

    /**
     * Callbacks for the two agreement labels and for a sign-in click that passed the agreement
     * check.
     */
    public interface OnAuthClickListener {
        void onUserAgreementClick();

        void onPrivacyPolicyClick();

        void onAuthClick();
    }
}
