package com.tencent.fennovex.widget.widget.dialog;

import android.content.Context;

/**
 * Static factories only. All of them return a dialog that is not yet shown, except
 * showSimpleDialog.
 */
public abstract class AlertDialogHelper {
    /**
     * 创建自定义弹窗。可以在然后自定义内容部分
     *
     * @param context   上下文
     * @param layoutId  自定义内容布局
     * @return  自定义弹窗
     */
    public static AlertDialogCustom2 createCustomDialog(Context context, int layoutId) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setCustomLayout(layoutId);
        return dialog;
    }
    
    /**
     * 创建一个默认两个按钮的弹窗
     * 消息居中显示
     *
     * @param context           上下文
     * @param title             提示title
     * @param message           提示信息
     * @param positiveInfo      第一个按钮信息
     * @param negativeInfo      第二个按钮信息
     * @return 自定义dialog
     */
    public static AlertDialogCustom2 createDefaultTwoButtonDialog(Context context,
                                                                   CharSequence title, CharSequence message,
                                                                   AlertDialogCustom2.ButtonInfo positiveInfo, AlertDialogCustom2.ButtonInfo negativeInfo) {
        return createTwoButtonDialog(context, title, message, positiveInfo, negativeInfo, true);
    }

    /**
     * 创建两个按钮的dialog
     *
     * @param context                   上下文
     * @param title                     标题
     * @param message                   消息提示信息
     * @param positiveInfo              第一个按钮信息
     * @param negativeInfo              第二个按钮信息
     * @param isMessageCenter           是否居中显示消息提示
     * @return          自定义dialog
     */
    public static AlertDialogCustom2 createTwoButtonDialog(Context context,
                                                            CharSequence title, CharSequence message,
                                                            AlertDialogCustom2.ButtonInfo positiveInfo, AlertDialogCustom2.ButtonInfo negativeInfo,
                                                            boolean isMessageCenter) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.initTwoButtons(title, message, positiveInfo, negativeInfo, isMessageCenter);
        return dialog;
    }

    /**
     * 创建一个按钮的dialog
     *
     * @param context                   上下文
     * @param title                     标题
     * @param message                   消息提示信息
     * @param topButton                 按钮信息，不能为空
     * @param isMessageCenter           是否居中显示消息提示
     */
    public static AlertDialogCustom2 createOneButtonDialog(Context context,
                                                        CharSequence title, CharSequence message, AlertDialogCustom2.ButtonInfo topButton,
                                                        boolean isMessageCenter) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        // The single button goes into the bottom slot. It is therefore always visible and always
        // dismisses. A null button makes initThreeButtons throw NullPointerException.
        dialog.initThreeButtons(title, message, topButton, null, null, isMessageCenter);
        return dialog;
    }
    
    /**
     * 创建只有消息和一个按钮的dialog
     *
     * @param context                   上下文
     * @param message                   消息提示信息
     * @param topButton                 按钮信息，不能为空
     */
    public static AlertDialogCustom2 createMessageOnlyDialog(Context context, CharSequence message,
                                                             AlertDialogCustom2.ButtonInfo topButton) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        // The message is passed as the title with no message. This triggers the title-only
        // styling: centered black 16sp text and ViewUnit.dpToPx(24) button margins.
        dialog.initThreeButtons(message, null, topButton, null, null, true);
        return dialog;
    }
    
    /**
     * 创建一个按钮的dialog，消息居中显示
     *
     * @param context                   上下文
     * @param title                     标题
     * @param message                   消息提示信息
     * @param buttonInfo                按钮信息
     */
    public static AlertDialogCustom2 createDefaultOneButtonDialog(Context context,
                                                               CharSequence title, CharSequence message,
                                                               AlertDialogCustom2.ButtonInfo buttonInfo) {
        return createOneButtonDialog(context, title, message, buttonInfo, true);
    }
    
    
    /**
     * 提供一个非常简单的弹窗方法 这个弹窗上面一个提示一个按钮可以点击
     * @param context       上下文
     * @param title         标题
     * @param message       消息
     * @param confirmMessage    确认消息
     * @param listener      监听
     */
    public static void showSimpleDialog(Context context,String title,String message,String confirmMessage,
            AlertDialogCustom2.OnButtonClickListener listener){
        AlertDialogCustom2.ButtonInfo info = new AlertDialogCustom2.ButtonInfo();
        info.text = confirmMessage;
        info.listener = listener;
        AlertDialogCustom2 baseDialog = createDefaultOneButtonDialog(context, title, message, info);
        // Together with show() disabling outside taps, neither back nor an outside tap closes it.
        // Only the button does, and it dismisses even when listener is null.
        baseDialog.setCancelable(false);
        baseDialog.show();
    }
}
