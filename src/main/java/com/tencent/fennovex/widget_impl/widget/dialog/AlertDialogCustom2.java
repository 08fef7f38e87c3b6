/*
 * A modal dialog whose content comes from one layout, inflated anew by whichever setup method ran
 * last: setCustomContent, setCustomContentWithButtons, setMessageWithButtons, setInputWithButtons
 * or setFullContent. Each shows or hides the title, message, input, custom stub and button areas,
 * stores the views it needs in fields, wires clicks to private handlers and calls setContentView.
 * The handlers differ in whether they dismiss before calling the ButtonInfo listener, so the setup
 * method chosen decides closing behaviour. setConfirmButton, setCancelButton and setMessageGravity
 * work on the inflated view and need a setup method to have run first.
 */
package com.tencent.fennovex.widget_impl.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.fennovex.system.ui.ClearableEditText;
import res.IdRes;
import res.LayoutIds;
import res.StyleIds;

/**
 * <p>
 * 通用弹窗
 */
public class AlertDialogCustom2 extends Dialog {

    /**
     * 按钮信息
     */
    public final static class ButtonInfo {

        public String text; // 按钮文案
        /**
         * Read only by onConfirmClick and onCancelClick, the buttons of setMessageWithButtons;
         * every other handler either always or never dismisses, regardless of this flag.
         */
        public boolean dismissOnClick = true; // 按钮点击后是否要自动消失（默认true）
        public OnButtonClickListener listener; // 按钮点击监听器

        public ButtonInfo() {

        }
    }

    /**
     * 按钮点击监听接口
     */
    public interface OnButtonClickListener {
        void onClick(Dialog dialog, View v);
    }

    /**
     * Obtained once from the passed context; each setup method uses it to inflate a fresh copy of
     * the dialog layout.
     */
    LayoutInflater inflater = null;

    /**
     * 自定义界面样式content view
     */
    private View contentView;

    /**
     * 输入框
     */
    private ClearableEditText inputEditText = null;

    /**
     * 标题栏
     */
    private TextView titleView = null;

    /**
     * 确定按钮
     */
    private Button confirmButton = null;

    /**
     * 取消按钮
     */
    private Button cancelButton = null;

    // 外部传入
    private Context context = null;

    public AlertDialogCustom2(Context context) {
        super(context, StyleIds.CustomDialog);
        // Kept so show can check whether an Activity context is finishing.
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 行按钮底部点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onRowBottomClick(ButtonInfo buttonInfo, View v) {
        // Bottom row of setFullContent: dismisses first and then calls the listener, so the
        // listener runs on an already dismissed dialog; dismissOnClick is ignored.
        dismiss();
        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 行按钮中间点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onRowMiddleClick(ButtonInfo buttonInfo, View v) {

        // Middle row of setFullContent: never dismisses, so the listener must close the dialog if
        // it should go away. The top row handler below behaves the same.
        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 行按钮顶部点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onRowTopClick(ButtonInfo buttonInfo, View v) {

        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 行按钮顶部点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onTopClick(ButtonInfo buttonInfo, View v) {
        // Top button of setCustomContentWithButtons; this and the middle and bottom handlers below
        // never dismiss, unlike the bottom row of setFullContent.
        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 行按钮中间点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onMiddleClick(ButtonInfo buttonInfo, View v) {
        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 行按钮底部点击
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onBottomClick(ButtonInfo buttonInfo, View v) {
        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 二按钮确定点击的回调
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onConfirmClick(ButtonInfo buttonInfo, View v) {

        // Dismisses only when dismissOnClick is true, the default, and does so before the listener
        // runs. This handler is attached only when a listener exists.
        if (buttonInfo.dismissOnClick) {
            dismiss();
        }

        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 二按钮取消点击的回调
     * @param buttonInfo 回调的监听器
     * @param v 所点击的控件
     */
    private void onCancelClick(ButtonInfo buttonInfo, View v) {

        if (buttonInfo.dismissOnClick) {
            dismiss();
        }

        if (buttonInfo != null && buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 输入框确定按钮点击
     */
    private void onPromptConfirmClick(ButtonInfo buttonInfo, View v) {
        // Dismisses unconditionally, even with a null info, because setInputWithButtons always
        // attaches this handler; the listener runs afterwards and can still reach the field
        // through getInputEditText.
        dismiss();
        if (null == buttonInfo) {
            return;
        }

        if (buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }

    }

    /**
     * 输入框取消按钮点击
     */
    private void onPromptCancelClick(ButtonInfo buttonInfo, View v) {
        // Like the confirm handler, the dialog closes even when no ButtonInfo was given.
        dismiss();

        if (null == buttonInfo) {
            return;
        }

        if (buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this, v);
        }
    }

    /**
     * 设置确定按钮文字跟回调
     * @param buttonInfo 按钮信息
     */
    public void setConfirmButton(final ButtonInfo buttonInfo) {

        // A null info returns before touching any view, leaving the button as the setup method
        // left it.
        if (null == buttonInfo) {

            return;
        }

        // Reads the current contentView, so a setup method must run first. The button becomes
        // visible, keeps its layout text when info.text is empty, and has its handler replaced
        // only when a listener is given.
        confirmButton = (Button) contentView.findViewById(IdRes.dialog_confirm);
        confirmButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(buttonInfo.text)) {
            confirmButton.setText(buttonInfo.text);
        }

        if (buttonInfo.listener != null) {
            // This handler calls the listener without dismissing, whatever dismissOnClick says.
            confirmButton.setOnClickListener(v -> onButtonClickInternal(buttonInfo, v));
        }
    }

    /**
     * 设置取消按钮文字跟回调
     * @param buttonInfo 按钮信息
     */
    public void setCancelButton(final ButtonInfo buttonInfo) {

        // Mirrors setConfirmButton for the cancel button, including its non-dismissing handler.
        if (null == buttonInfo) {

            return;
        }

        cancelButton = contentView.findViewById(IdRes.dialog_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(buttonInfo.text)) {
            cancelButton.setText(buttonInfo.text);
        }

        if (buttonInfo.listener != null) {
            cancelButton.setOnClickListener(v -> onCancelButtonInternal(buttonInfo, v));
        }

    }

    public AlertDialogCustom2 setMessageGravity(int gravity){
        // Returns this so it can be chained; it changes the message view of the current
        // contentView only.
        TextView msgView = (TextView) contentView.findViewById(IdRes.dialog_message);
        msgView.setGravity(gravity);

        return this;
    }

    /**
     * 自定义的content view
     *
     * @param resId dialog内容区域虚拟Id
     */
    public void setCustomContent(int resId) {

        // Only the custom stub is shown: title, message, input and both buttons are hidden, so
        // buttons must be in the custom layout or added afterwards with setConfirmButton or
        // setCancelButton.
        contentView = inflater.inflate(LayoutIds.dialog_alert_custom, null);
        titleView = contentView.findViewById(IdRes.dialog_title);
        titleView.setVisibility(View.GONE);

        TextView msgView = (TextView) contentView.findViewById(IdRes.dialog_message);
        msgView.setVisibility(View.GONE);
        inputEditText = (ClearableEditText) contentView.findViewById(IdRes.dialog_input);
        inputEditText.setVisibility(View.GONE);

        ViewStub stub = (ViewStub) contentView.findViewById(IdRes.dialog_custom_stub);
        stub.setLayoutResource(resId);
        // -1 is View.NO_ID, so the inflated root keeps the id declared in the custom layout.
        stub.setInflatedId(-1);
        // Making the stub visible inflates resId in its place.
        stub.setVisibility(View.VISIBLE);

        confirmButton = (Button) contentView.findViewById(IdRes.dialog_confirm);
        cancelButton = (Button) contentView.findViewById(IdRes.dialog_cancel);

        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        setContentView(contentView);
    }

    /**
     * 自定义的content view
     *
     * @param resId dialog内容区域虚拟Id
     * @param bottomButtonInfo 底部按钮信息
     * @param middleButtonInfo 中间按钮信息
     * @param topButtonInfo 顶部按钮
     */
    public void setCustomContentWithButtons(int resId,ButtonInfo bottomButtonInfo,ButtonInfo middleButtonInfo,
                                            ButtonInfo topButtonInfo) {

        // Same custom stub setup as setCustomContent, but replaces the two-button bar with the row
        // of up to three buttons.
        contentView = inflater.inflate(LayoutIds.dialog_alert_custom, null);
        titleView = contentView.findViewById(IdRes.dialog_title);
        titleView.setVisibility(View.GONE);

        TextView msgView = (TextView) contentView.findViewById(IdRes.dialog_message);
        msgView.setVisibility(View.GONE);
        inputEditText = (ClearableEditText) contentView.findViewById(IdRes.dialog_input);
        inputEditText.setVisibility(View.GONE);

        ViewStub stub = (ViewStub) contentView.findViewById(IdRes.dialog_custom_stub);
        stub.setLayoutResource(resId);
        stub.setInflatedId(-1);
        stub.setVisibility(View.VISIBLE);

        contentView.findViewById(IdRes.dialog_button_bar).setVisibility(View.GONE);
        contentView.findViewById(IdRes.dialog_row_buttons).setVisibility(View.VISIBLE);

        //顶部按钮
        Button topButton = contentView.findViewById(IdRes.dialog_top_button);
        View topDivider = contentView.findViewById(IdRes.dialog_top_divider);
        // Top and middle buttons are optional; a null info hides the button together with its
        // divider. A handler is attached even when the info has no listener, since the handler
        // checks for one.
        if(topButtonInfo!=null){
            topButton.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(topButtonInfo.text)){

                topButton.setText(topButtonInfo.text);
            }

            topButton.setOnClickListener(v -> onTopClick(topButtonInfo,v));

        }else{
            topButton.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
        }

        //中间按钮
        Button middleButton = contentView.findViewById(IdRes.dialog_middle_button);
        View middleDivider = contentView.findViewById(IdRes.dialog_middle_divider);
        if(middleButtonInfo!=null){
            middleButton.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(middleButtonInfo.text)){

                middleButton.setText(middleButtonInfo.text);
            }

            middleButton.setOnClickListener(v -> onMiddleClick(middleButtonInfo,v));

        }else{
            middleButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        }

        //底部按钮
        Button bottomButton = contentView.findViewById(IdRes.dialog_bottom_button);
        // The bottom button is always shown and its info is read directly, so bottomButtonInfo is
        // required here.
        bottomButton.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(bottomButtonInfo.text)){

            bottomButton.setText(bottomButtonInfo.text);
        }

        bottomButton.setOnClickListener(v -> onBottomClick(bottomButtonInfo,v));

        setContentView(contentView);
    }


    /**
     * 消息弹窗（有两个按钮）
     *
     * @param title 消息标题
     * @param message 消息内容
     * @param confirmButtonInfo 确认按钮信息
     * @param cancelButtonInfo 取消按钮信息
     */
    public void setMessageWithButtons(CharSequence title, CharSequence message,
                                      ButtonInfo confirmButtonInfo, ButtonInfo cancelButtonInfo) {
        // Empty title or message hides that view; button visibility is left as the layout declares
        // it.
        contentView = inflater.inflate(LayoutIds.dialog_alert_custom, null);

        titleView = contentView.findViewById(IdRes.dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        TextView msgView = (TextView) contentView.findViewById(IdRes.dialog_message);
        if (TextUtils.isEmpty(message)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(message);
        }
        // Lets ClickableSpan links inside a spanned message respond to taps.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());

        confirmButton = contentView.findViewById(IdRes.dialog_confirm);
        // Without an info or listener the button keeps its layout text and gets no click handler
        // from this method.
        if (confirmButtonInfo != null) {

            if (!TextUtils.isEmpty(confirmButtonInfo.text)) {

                confirmButton.setText(confirmButtonInfo.text);
            }

            if (confirmButtonInfo.listener != null) {

                confirmButton.setOnClickListener(v -> onConfirmClick(confirmButtonInfo, v));
            }

        }

        cancelButton = contentView.findViewById(IdRes.dialog_cancel);
        if (cancelButtonInfo != null) {

            if (!TextUtils.isEmpty(cancelButtonInfo.text)) {

                cancelButton.setText(cancelButtonInfo.text);
            }

            if (cancelButtonInfo.listener != null) {

                cancelButton.setOnClickListener(v -> onCancelClick(cancelButtonInfo, v));
            }

        }

        setContentView(contentView);
    }

    /**
     * 带输入框弹窗
     *
     * @param title 咨询标题
     * @param confirmButtonInfo 确认按钮信息
     * @param cancelButtonInfo 取消按钮信息
     */
    public void setInputWithButtons(CharSequence title, ButtonInfo confirmButtonInfo, ButtonInfo cancelButtonInfo) {
        contentView = inflater.inflate(LayoutIds.dialog_alert_custom, null);

        titleView = contentView.findViewById(IdRes.dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        TextView msgView = (TextView) contentView.findViewById(IdRes.dialog_message);
        msgView.setVisibility(View.GONE);
        // The input stays reachable through getInputEditText; setMessageWithButtons and
        // setFullContent do not reassign this field.
        inputEditText = (ClearableEditText) contentView.findViewById(IdRes.dialog_input);
        inputEditText.setVisibility(View.VISIBLE);

        confirmButton = contentView.findViewById(IdRes.dialog_confirm);
        if (confirmButtonInfo != null && !TextUtils.isEmpty(confirmButtonInfo.text)) {
            confirmButton.setText(confirmButtonInfo.text);
        }

        // Handlers are attached even for null infos, so both buttons always close the dialog.
        confirmButton.setOnClickListener((v) -> onPromptConfirmClick(confirmButtonInfo, v));

        cancelButton = contentView.findViewById(IdRes.dialog_cancel);
        if (cancelButtonInfo != null && !TextUtils.isEmpty(cancelButtonInfo.text)) {
            cancelButton.setText(cancelButtonInfo.text);
        }

        cancelButton.setOnClickListener((v) -> onPromptCancelClick(cancelButtonInfo, v));

        setContentView(contentView);
    }


    /**
     * 带多个按钮
     * @param title 标题
     * @param message 消息
     * @param bottomrow 底部按钮
     * @param middlerow 中间按钮
     * @param toprow 顶部按钮
     */
    public void setFullContent( CharSequence title, CharSequence message, ButtonInfo bottomrow,
                                ButtonInfo middlerow, ButtonInfo toprow) {

        // Checked before inflating because the bottom row button is always shown and wired to
        // bottomrow; toprow and middlerow may be null.
        if(null == bottomrow){

            throw new NullPointerException("bottom can not null");
        }

        contentView = inflater.inflate(LayoutIds.dialog_alert_custom, null);

        //标题
        titleView = contentView.findViewById(IdRes.dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        //内容
        TextView msgView = contentView.findViewById(IdRes.dialog_message);
        if (TextUtils.isEmpty(message)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(message);
        }

        // Hides the two-button bar and shows the row container; confirmButton and cancelButton
        // keep whatever an earlier setup assigned.
        contentView.findViewById(IdRes.dialog_button_bar).setVisibility(View.GONE);
        contentView.findViewById(IdRes.dialog_row_buttons).setVisibility(View.VISIBLE);

        //顶部按钮
        Button toprowButton = contentView.findViewById(IdRes.dialog_top_button);
        View topdiver = contentView.findViewById(IdRes.dialog_top_divider);
        if(toprow!=null){
            toprowButton.setVisibility(View.VISIBLE);
            topdiver.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(toprow.text)){

                toprowButton.setText(toprow.text);
            }

            toprowButton.setOnClickListener(v -> onRowTopClick(toprow,v));

        }else{
            toprowButton.setVisibility(View.GONE);
            topdiver.setVisibility(View.GONE);
        }

        //中间按钮
        Button middleRowButton = contentView.findViewById(IdRes.dialog_middle_button);
        View middleDiver = contentView.findViewById(IdRes.dialog_middle_divider);
        if(middlerow!=null){
            middleRowButton.setVisibility(View.VISIBLE);
            middleDiver.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(middlerow.text)){

                middleRowButton.setText(middlerow.text);
            }

            middleRowButton.setOnClickListener(v -> onRowMiddleClick(middlerow,v));

        }else{
            middleRowButton.setVisibility(View.GONE);
            middleDiver.setVisibility(View.GONE);
        }

        //底部按钮
        Button bottomRowButton = contentView.findViewById(IdRes.dialog_bottom_button);
        bottomRowButton.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(bottomrow.text)){

            bottomRowButton.setText(bottomrow.text);
        }

        // Unlike the bottom button of setCustomContentWithButtons, this one dismisses before its
        // listener runs.
        bottomRowButton.setOnClickListener(v -> onRowBottomClick(bottomrow,v));

        setContentView(contentView);

    }


    private void onButtonClickInternal(final ButtonInfo buttonInfo, final View v) {

        // Used by setConfirmButton, which attaches it only when a listener exists; it never
        // dismisses.
        buttonInfo.listener.onClick(this, v);

    }

    private void onCancelButtonInternal(final ButtonInfo buttonInfo, final View v) {

        // Cancel counterpart of onButtonClickInternal, used by setCancelButton.
        buttonInfo.listener.onClick(this, v);

    }

    /**
     * 获取内容区域
     * @return 内容区域view
     */
    public View getContentView() {
        // Null until a setup method runs; afterwards it is the root of the whole dialog layout,
        // custom stub content included.
        return contentView;
    }

    /**
     * 获取输入框实例
     */
    public ClearableEditText getInputEditText(){

        // Assigned by setCustomContent, setCustomContentWithButtons and setInputWithButtons, and
        // visible only after the last; null if none of them ran.
        return inputEditText;
    }

    @Override
    public void show() {
        // Every show turns off cancel-on-outside-touch, overriding any earlier setting.
        setCanceledOnTouchOutside(false);
        if (null != context) {
            try {
                // A non-Activity context is shown directly; an Activity context is shown only
                // while it is not finishing.
                if (!(context instanceof Activity)) {

                    super.show();
                } else {

                    if (!((Activity) context).isFinishing()) {

                        super.show();
                    }

                }
            } catch (Exception e) {
                // Any exception from showing is printed and then dismiss is called.
                e.printStackTrace();

                this.dismiss();
            }
        }
    }
}
