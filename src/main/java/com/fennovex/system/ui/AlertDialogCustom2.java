/*
 * Shows a modal dialog with an optional title, an optional message and two buttons, built from an
 * inflated layout. Callers construct it, call setDialogContent to inflate and wire the views, then
 * call show. Dismissing clears the stored context, after which show does nothing; show also skips
 * an Activity context that is finishing. Each configured button can dismiss the dialog before
 * calling its listener.
 */
package com.fennovex.system.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 定制AlertDialog (Style) 2
 */
public class AlertDialogCustom2 extends Dialog {
	private Context context;
	private View contentView;
	LayoutInflater inflater = null;
	private ClearableEditText editText = null;
	private TextView titleView = null;
	private Button positiveButton = null;
	private Button negativeButton = null;

	public AlertDialogCustom2(Context context) {
		super(context, f3.Styles.customDialog);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDialogContent(CharSequence title, CharSequence message,
			final ButtonInfo positive, final ButtonInfo negative) {
		// Inflating again replaces the previous content view, so a second call rebuilds every view
		// and listener.
		contentView = inflater.inflate(f3.Layouts.alertDialogCustom2, null);
		TextView tv = (TextView) contentView
				.findViewById(f3.Ids.title);
		titleView = tv;
		if (TextUtils.isEmpty(title)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}

		tv = (TextView) contentView.findViewById(f3.Ids.message);
		if (TextUtils.isEmpty(message)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);
		}
		// Makes link spans in the message clickable; applied even when the message view is hidden.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		Button b = (Button) contentView.findViewById(f3.Ids.positiveButton);
		positiveButton = b;
		// With null info or no listener, the button keeps the layout's own text and gets no click
		// handler here.
		if (positive != null) {
			if (!TextUtils.isEmpty(positive.text)) {
				b.setText(positive.text);
			}
			if (positive.listener != null) {
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissal runs before the listener, so the listener receives a dialog
						// that is already closing.
						if (positive.dismissOnClick) {
							dismiss();
						}
						if (positive.listener != null) {
							positive.listener.onClick2(
									AlertDialogCustom2.this, v);
						}
					}
				});
			}
		}

		b = (Button) contentView.findViewById(f3.Ids.negativeButton);
		negativeButton = b;
		if (negative != null) {
			if (!TextUtils.isEmpty(negative.text)) {
				b.setText(negative.text);
			}
			if (negative.listener != null) {
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negative.dismissOnClick) {
							dismiss();
						}
						if (negative.listener != null) {
							negative.listener.onClick2(
									AlertDialogCustom2.this, v);
						}
					}
				});
			}
		}

		setContentView(contentView);
	}

	@Override
	public void dismiss() {
		// Once cleared, later show() calls skip displaying, so a dismissed instance is not shown
		// again.
		context = null;
		super.dismiss();
	}

	@Override
	public void show() {
		setCanceledOnTouchOutside(false);
		if (context != null) {
			try {
				boolean shouldShow = false;
				// A finishing Activity is skipped; any exception from super.show() is logged and
				// the dialog dismissed, which also clears the context.
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						shouldShow = true;
					}
				} else {
					shouldShow = true;
				}
				if (shouldShow) {
					super.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismiss();
			}
		}
	}

	public static final class ButtonInfo {
		public ButtonClickListener listener;
		public String text;
		/**
		 * True by default, so a button closes the dialog unless the caller sets it false.
		 */
		public boolean dismissOnClick = true;

		public ButtonInfo() {
		}
	}

	public interface ButtonClickListener {
		void onClick2(Dialog dialog, View view);
	}
}
