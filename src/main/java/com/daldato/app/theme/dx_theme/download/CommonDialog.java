/*
 * Builds a themed dialog from a layout that has a title, a message and up to three buttons. The
 * message constructor sets the layout, looks up the views and shows the message. The button
 * setters then make the ok or cancel button visible and hand its click to a wrapping listener.
 * show displays the dialog and counts the visible buttons; when only one is visible it widens that
 * button's margins and gives it the selected look. The theme-only constructor sets no content view
 * and leaves context and the view fields null, so the other methods rely on the message
 * constructor.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    protected Context context;

    /**
     * Refers to this dialog. Only the message constructor sets it.
     */
    protected Dialog self;

    protected TextView titleView;

    protected TextView messageView;

    protected Button okButton;

    protected Button cancelButton;

    protected Button defaultButton;

    protected int buttonCount = 0;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context, String message) {
        super(context, R.style.CommonDialog);
        this.context = context;
        buttonCount = 0;
        self = this;
        // setContentView must come before initViews and the message lookup, because findViewById
        // only finds views in the content that has been set.
        setContentView(R.layout.commonui_dialog);
        initViews();
        messageView = (TextView) findViewById(R.id.commonui_dialog_msg);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.commonui_dialog_title);
        okButton = (Button) findViewById(R.id.commonui_dialog_ok);
        cancelButton = (Button) findViewById(R.id.commonui_dialog_cancel);
        defaultButton = (Button) findViewById(R.id.commonui_dialog_default);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Shows the string resource on the ok button and can give it the highlighted background. Its
     * click goes to a PositiveClickListener that wraps this dialog and the caller's listener. Call
     * this before show so the button is included in show's count.
     */
    public void setOkButton(int textResId, DialogInterface.OnClickListener listener, boolean isHighlight) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(context.getString(textResId));
        if (isHighlight) {
            okButton.setBackgroundResource(R.drawable.commonui_dialog_selected_selector);
        }
        okButton.setOnClickListener(new PositiveClickListener(this, listener));
    }

    /**
     * Works like setOkButton, but on the cancel button with a NegativeClickListener.
     */
    public void setCancelButton(int textResId, DialogInterface.OnClickListener listener, boolean isHighlight) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(context.getString(textResId));
        if (isHighlight) {
            cancelButton.setBackgroundResource(R.drawable.commonui_dialog_selected_selector);
        }
        cancelButton.setOnClickListener(new NegativeClickListener(this, listener));
    }

    @Override
    public void show() {
        // A dialog built with the theme-only constructor has no context, so show neither displays
        // it nor touches the buttons.
        if (null != context) {
            super.show();
            // The count is taken after super.show(). For example, ok and cancel both visible gives
            // 2 and the layout stays as it is; only ok visible gives 1.
            int count = 0;
            if (okButton.getVisibility() == View.VISIBLE) {
                count += 1;
            }
            if (cancelButton.getVisibility() == View.VISIBLE) {
                count += 1;
            }
            if (defaultButton.getVisibility() == View.VISIBLE) {
                count += 1;
            }
            // a single visible button gets side margins and the selected look
            if (count == 1) {
                // Each branch converts 68 dip of side margin to pixels through ScreenUtil and
                // casts to LinearLayout params, so the buttons' parent must be a LinearLayout.
                LinearLayout.LayoutParams layoutParams;
                if (okButton.getVisibility() == View.VISIBLE) {
                    layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                    layoutParams.setMargins(ScreenUtil.dipToPx(68), 0, ScreenUtil.dipToPx(68), 0);
                    okButton.setLayoutParams(layoutParams);
                    okButton.setBackgroundResource(R.drawable.commonui_dialog_selected_selector);
                    okButton.setSelected(true);
                }

                if (cancelButton.getVisibility() == View.VISIBLE) {
                    layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                    layoutParams.setMargins(ScreenUtil.dipToPx(68), 0, ScreenUtil.dipToPx(68), 0);
                    cancelButton.setLayoutParams(layoutParams);
                    cancelButton.setBackgroundResource(R.drawable.commonui_dialog_selected_selector);
                    cancelButton.setSelected(true);
                }

                if (defaultButton.getVisibility() == View.VISIBLE) {
                    layoutParams = (LinearLayout.LayoutParams) defaultButton.getLayoutParams();
                    layoutParams.setMargins(ScreenUtil.dipToPx(68), 0, ScreenUtil.dipToPx(68), 0);
                    defaultButton.setLayoutParams(layoutParams);
                    defaultButton.setBackgroundResource(R.drawable.commonui_dialog_selected_selector);
                    defaultButton.setSelected(true);
                }
            }
        }
    }


}
