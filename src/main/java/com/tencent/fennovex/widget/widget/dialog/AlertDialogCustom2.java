/*
 * Builds an app dialog by inflating one shared layout and configuring it in one of three ways:
 * custom content placed in a ViewStub, a two-button prompt, or a vertical three-slot button panel
 * whose bottom slot is required. Each init method inflates the layout again, stores it in
 * dialogView and calls setContentView. The later setters (button, margin and message styling)
 * therefore act only on the view tree from the most recent init call, and most of them need one to
 * have run first. Clicks pass through private dispatch methods, which decide whether the dialog
 * closes before the ButtonInfo listener runs. show() skips showing while the owning Activity is
 * finishing.
 */
package com.tencent.fennovex.widget.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovex.system.ui.ClearableEditText;
import com.tencent.fennovex.basemodule.ViewUnit;

import app.res.ids.IntegerResources;
import app.res.ids.LayoutResources;
import app.res.ids.StyleResources;

/**
 * 自定义Dialog-2
 */
public class AlertDialogCustom2 extends Dialog {
    /**
     * Root of the inflated layout. It is null until an init method runs and is replaced on every
     * such call, so views looked up from an earlier inflation no longer belong to the shown
     * dialog.
     */
    private View dialogView;
    LayoutInflater inflater = null;
    private ClearableEditText editText = null;
    private TextView titleView = null;
    private Button positiveButton = null;
    private Button negativeButton = null;
    /**
     * Kept so show() can check whether an Activity owner is finishing.
     */
    private Context context;
    
    public interface OnButtonClickListener {
        /**
         * The listener receives the dialog itself, so it can dismiss or re-query views when the
         * dispatch path did not dismiss.
         */
        void onClick(Dialog dialog, View v);
    }
    
    public AlertDialogCustom2(Context context) {
        super(context, StyleResources.dialogStyle);
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    /**
     * 自定义按钮配置
     * 添加子配置项。用户可以设置自定义按钮的文案、点击回调等信息
     */
    public static final class ButtonInfo {
        public OnButtonClickListener listener; // 按钮点击回调
        public String text;                       // 按钮文案
        /**
         * Only dispatchPositiveClick and dispatchNegativeClick read this flag. Three-button clicks
         * ignore it: top and middle never dismiss, and bottom always does. Clicks wired by
         * setPositiveButton and setNegativeButton also ignore it.
         */
        public boolean dismissOnClick = true;    // 两个按钮模式下，点击后是否关闭弹窗
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener sees an already-dismissed
     * dialog. initTwoButtons wires this method only when a listener exists, so a button without a
     * listener never dismisses, even with dismissOnClick true.
     */
    private void dispatchPositiveClick(ButtonInfo info, View clickView) {
        if (info.dismissOnClick) {
            this.dismiss();
        }
        if (info.listener != null) {
            info.listener.onClick(this, clickView);
        }
    }
    
    private void dispatchNegativeClick(ButtonInfo info, View clickView) {
        if (info.dismissOnClick) {
            this.dismiss();
        }
        if (info.listener != null) {
            info.listener.onClick(this, clickView);
        }
    }
    
    // 从上到下 第一个按钮的回调
    private void dispatchTopClick(ButtonInfo info, View clickView) {
        // The top and middle slots never dismiss the dialog; closing it is left to the listener.
        // This method is also wired when the listener is null, and then a click does nothing.
        if (info.listener != null) {
            info.listener.onClick(this, clickView);
        }
    }
    
    // 从上到下 第二个按钮的回调
    private void dispatchMiddleClick(ButtonInfo info, View clickView) {
        if (info.listener != null) {
            info.listener.onClick(this, clickView);
        }
    }
    
    // 从上到下 第三个按钮的回调
    private void dispatchBottomClick(ButtonInfo info, View clickView) {
        // The bottom slot always dismisses, whatever dismissOnClick says, and it dismisses before
        // the listener is called.
        this.dismiss();
        if (info.listener != null) {
            info.listener.onClick(this, clickView);
        }
    }

    /**
     * 获取消息提示TextView
     */
    public TextView getMessageView() {
        // Looked up from the current dialogView on each call, so this needs an init method to have
        // run first.
        return (TextView) dialogView.findViewById(LayoutResources.messageText);
    }
    
    /**
     * 设置自定义布局
     * @param layoutID  自定义内容布局
     */
    public void setCustomLayout(int layoutID) {
        dialogView = inflater.inflate(IntegerResources.dialogLayout, null);
        titleView = (TextView) dialogView.findViewById(LayoutResources.titleText);
        // 默认不显示标题
        titleView.setVisibility(View.GONE);
        
        TextView msgView = (TextView) dialogView.findViewById(LayoutResources.messageText);
        msgView.setVisibility(View.GONE);
        
        editText = (ClearableEditText) dialogView.findViewById(LayoutResources.inputEdit);
        editText.setVisibility(View.GONE);
        
        ViewStub customStub = (ViewStub) dialogView.findViewById(LayoutResources.customStub);
        customStub.setLayoutResource(layoutID);
        // NO_ID lets the inflated custom root keep the id from its own layout. Making the stub
        // visible then inflates it in place.
        customStub.setInflatedId(View.NO_ID);
        customStub.setVisibility(View.VISIBLE);
        
        positiveButton = (Button) dialogView.findViewById(LayoutResources.positiveButton);
        negativeButton = (Button) dialogView.findViewById(LayoutResources.negativeButton);

        // The stock buttons start hidden in custom mode. setPositiveButton and setNegativeButton
        // make them visible again.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        this.setContentView(dialogView);
    }

  
    /**
     * 初始化两个按钮
     * @param title         标题
     * @param message       信息
     * @param positiveInfo  第一个按钮
     * @param negativeInfo  第二个按钮
     * @param isMessageCenter   消息是否居中显示
     */
    public void initTwoButtons(CharSequence title, 
            CharSequence message, ButtonInfo positiveInfo,
            ButtonInfo negativeInfo, boolean isMessageCenter) {
        dialogView = inflater.inflate(IntegerResources.dialogLayout, null);
        final TextView titleTextView = (TextView) dialogView.findViewById(LayoutResources.titleText);
        titleView = titleTextView;
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // 消息项文本
        final TextView messageTextView = (TextView) dialogView.findViewById(LayoutResources.messageText);
        if (TextUtils.isEmpty(message)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        }
        // When the flag is false, gravity is left as the layout defines it; this method never
        // resets it.
        if(isMessageCenter){
            messageTextView.setGravity(Gravity.CENTER);
        }
        
        // Makes ClickableSpans such as URLSpans in the message respond to taps. Only the
        // two-button mode does this.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //--------------------positive 第一个按钮-----------
        final Button positiveView = (Button) dialogView.findViewById(LayoutResources.positiveButton);
        positiveButton = positiveView;
        // With a null ButtonInfo the button keeps the layout's text and visibility and gets no
        // click handler.
        if (positiveInfo != null) {
            if (!TextUtils.isEmpty(positiveInfo.text)) {
                positiveView.setText(positiveInfo.text);
            }
            if (positiveInfo.listener != null) {
                final AlertDialogCustom2 dialog = this;
                positiveView.setOnClickListener(v -> {
                    dialog.dispatchPositiveClick(positiveInfo, v);
                });
            }
        }
        //-------------------- negative 第二个按钮-----------
        final Button negativeView = (Button) dialogView.findViewById(LayoutResources.negativeButton);
        negativeButton = negativeView;
        if (negativeInfo != null) {
            if (!TextUtils.isEmpty(negativeInfo.text)) {
                negativeView.setText(negativeInfo.text);
            }
            if (negativeInfo.listener != null) {
                final AlertDialogCustom2 dialog = this;
                negativeView.setOnClickListener(v -> dialog.dispatchNegativeClick(negativeInfo, v));
            }
        }
        this.setContentView(dialogView);
        
    }
    

    /**
     * 初始化三个按钮
     * @param title             标题
     * @param message           文本
     * @param bottomInfo        第三个按钮信息，不能为空
     * @param middleInfo        第二个按钮信息
     * @param topInfo           第一个按钮信息
     * @param isMessageCenter   消息是否居中显示
     */
    public void initThreeButtons(CharSequence title,
            CharSequence message, ButtonInfo bottomInfo,
            ButtonInfo middleInfo, ButtonInfo topInfo, boolean isMessageCenter) {
        // The bottom slot is always shown and bound, so it needs a ButtonInfo.
        // createOneButtonDialog passes its single button here.
        if (bottomInfo == null) {
            throw new NullPointerException("bottom can not null");
        }
        dialogView = inflater.inflate(IntegerResources.dialogLayout, null);
        final TextView titleTextView = (TextView) dialogView.findViewById(LayoutResources.titleText);
        this.titleView = titleTextView;
        // Title-only case. The title is restyled like a message (black, 16sp, centered), and the
        // button panel gets equal top and bottom margins of ViewUnit.dpToPx(24).
        boolean messageCenter = TextUtils.isEmpty(message) && !TextUtils.isEmpty(title);
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            // Example: title "Saved" with a null or empty message turns the title-only styling on.
            // An empty title turns it off, whatever the message is.
            if (messageCenter) {
                int margin = ViewUnit.dpToPx(24);
                // This works only because dialogView was assigned just above. setButtonMargins
                // takes the bottom margin first and the top margin second.
                setButtonMargins(margin,margin);
                titleTextView.setTextColor(0xFF000000);
                titleTextView.setTypeface(Typeface.DEFAULT);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                titleTextView.setGravity(Gravity.CENTER);
            }
        }
        
        // 消息项文本
        final TextView messageTextView = (TextView) dialogView.findViewById(LayoutResources.messageText);
        if (TextUtils.isEmpty(message)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        }
        if(isMessageCenter){
            messageTextView.setGravity(Gravity.CENTER);
        }
        
        //隐藏不用的布局
        dialogView.findViewById(LayoutResources.twoButtonPanel).setVisibility(View.GONE);
        dialogView.findViewById(LayoutResources.threeButtonPanel).setVisibility(View.VISIBLE);
        
        final Button middleView = (Button) dialogView.findViewById(LayoutResources.topButton);
        //从上到下第一个按钮 分割线
        final View p1middleView = (View) dialogView.findViewById(LayoutResources.topDivider);;
        // Each optional slot shows or hides together with its divider, so a missing slot leaves no
        // stray separator line.
        if (topInfo != null) {
            middleView.setVisibility(View.VISIBLE);
            p1middleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topInfo.text)) {
                middleView.setText(topInfo.text);
            }
            final AlertDialogCustom2 dialog = this;
            middleView.setOnClickListener(v -> dialog.dispatchTopClick(topInfo, v));
        } else {
            middleView.setVisibility(View.GONE);
            p1middleView.setVisibility(View.GONE);
        }
        // 第二个按钮
        final Button positiveView = (Button) dialogView.findViewById(LayoutResources.middleButton);
        //从上到下第二个按钮 分割线
        final View p2middleView = (View) dialogView.findViewById(LayoutResources.middleDivider);
        if (middleInfo != null) {
            positiveView.setVisibility(View.VISIBLE);
            p2middleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(middleInfo.text)) {
                positiveView.setText(middleInfo.text);
            }
            final AlertDialogCustom2 dialog = this;
            positiveView.setOnClickListener(v -> dialog.dispatchMiddleClick(middleInfo, v));
        } else {
            positiveView.setVisibility(View.GONE);
            p2middleView.setVisibility(View.GONE);
        }
        // 第三个按钮
        final Button bottomView = (Button) dialogView.findViewById(LayoutResources.bottomButton);
        // The bottom slot is made visible unconditionally, because bottomInfo is guaranteed
        // non-null by the check at the top.
        bottomView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bottomInfo.text)) {
            bottomView.setText(bottomInfo.text);
        }
        final AlertDialogCustom2 dialog = this;
        bottomView.setOnClickListener(v -> dialog.dispatchBottomClick(bottomInfo, v));
        this.setContentView(dialogView);
    }
    
    @Override
    public void show() {
        // Applied on every show, so it overrides any earlier setCanceledOnTouchOutside(true).
        this.setCanceledOnTouchOutside(false);
        if (context != null) {
            try {
                if (context instanceof Activity) {
                    // For a finishing Activity the call returns without showing anything and
                    // without reporting it.
                    if (!((Activity) context).isFinishing()) {
                        super.show();
                    }
                } else {
                    super.show();
                }
            } catch(Exception e) {
                e.printStackTrace();
                this.dismiss();
            }
        }
    }

    /**
     * The first argument is the bottom margin and the second the top margin, both in pixels. The
     * call does nothing when no layout is inflated yet or when the layout has no buttonPanel.
     */
    public void setButtonMargins(int LayoutParamsBottom,int LayoutParamsTop ) {
        if (dialogView == null){
            return;
        }
        LinearLayout abc_button_panel = (LinearLayout) dialogView.findViewById(LayoutResources.buttonPanel);
        if (abc_button_panel == null) {
            return;
        }
        // The cast requires buttonPanel's parent to be a LinearLayout. Setting the params again
        // makes the new margins apply on the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) abc_button_panel.getLayoutParams();
        layoutParams.bottomMargin = LayoutParamsBottom;
        layoutParams.topMargin = LayoutParamsTop;
        abc_button_panel.setLayoutParams(layoutParams);
    }

    /**
     * Meant for the custom-layout mode, where setCustomLayout hid this button. The click never
     * dismisses the dialog, so the listener must call dismiss on the dialog it receives. A null
     * info leaves the button hidden.
     */
    public void setPositiveButton(final ButtonInfo info){
        if(info==null){
            return;
        }
        positiveButton=dialogView.findViewById(LayoutResources.positiveButton);
        positiveButton.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(info.text)){
            positiveButton.setText(info.text);
        }
        if(info.listener!=null){
            // No handler is set without a listener, so the button is visible but inert.
            positiveButton.setOnClickListener(v->dispatchPositiveAction(info,v));
        }
    }

    public void setNegativeButton(final ButtonInfo info){
        if(info==null){
            return;
        }

        negativeButton=dialogView.findViewById(LayoutResources.negativeButton);
        negativeButton.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(info.text)){
            negativeButton.setText(info.text);
        }
        if(info.listener!=null){
            negativeButton.setOnClickListener(v->dispatchNegativeAction(info,v));
        }
    }

    private void dispatchPositiveAction(final ButtonInfo info,final View v){
        // The listener is non-null here, because the click is wired only after that check in the
        // setter.
        info.listener.onClick(this,v);
    }

    private void dispatchNegativeAction(final ButtonInfo info,final View v){
        info.listener.onClick(this,v);
    }

    /**
     * Styles the message view of the current inflation and returns this for chaining. In custom
     * mode the message view stays hidden until a caller shows it, for example through
     * getMessageView().
     */
    public AlertDialogCustom2 setMessageGravity(int gravity){
        TextView textView=dialogView.findViewById(LayoutResources.messageText);
        textView.setGravity(gravity);
        return this;
    }

    public AlertDialogCustom2 setMessageTextColor(int color){
        TextView textView=dialogView.findViewById(LayoutResources.messageText);
        textView.setTextColor(color);
        return this;
    }

    public AlertDialogCustom2 setMessageTextSize(float size){
        TextView textView=dialogView.findViewById(LayoutResources.messageText);
        // The single-argument TextView.setTextSize takes the value in scaled pixels (sp).
        textView.setTextSize(size);
        return this;
    }
}
