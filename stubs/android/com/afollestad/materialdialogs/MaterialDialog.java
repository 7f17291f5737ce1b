/*
 * Stand-in for the material-dialogs library: a plain Dialog with an optional icon and title, a
 * message, an optional custom view inflated from a layout and up to three buttons (positive,
 * negative, neutral: views android.R.id.button1, button2, button3), built by a Builder; a tap
 * reports to the ButtonCallback, then closes the dialog unless autoDismiss is off. Only what the
 * app calls.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

	public static abstract class ButtonCallback {
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}

		public void onNeutral(MaterialDialog dialog) {
		}
	}

	/** A callback for dialogs with positive and negative buttons. */
	public static abstract class Callback extends ButtonCallback {
	}

	/** A callback for dialogs with all three buttons. */
	public static abstract class FullCallback extends Callback {
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		private int iconRes;
		private int positiveColorRes;
		private int customViewRes;
		private boolean autoDismiss = true;
		private ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder positiveText(CharSequence text) {
			this.positiveText = text;
			return this;
		}

		public Builder negativeText(CharSequence text) {
			this.negativeText = text;
			return this;
		}

		public Builder negativeText(int textRes) {
			return negativeText(context.getText(textRes));
		}

		public Builder neutralText(CharSequence text) {
			this.neutralText = text;
			return this;
		}

		public Builder iconRes(int iconRes) {
			this.iconRes = iconRes;
			return this;
		}

		public Builder positiveColorRes(int colorRes) {
			this.positiveColorRes = colorRes;
			return this;
		}

		/**
		 * wrapInScrollView is ignored in this stub, so the custom view is never put inside a
		 * scroll view, unlike material-dialogs, which wraps it in one when the flag is true.
		 */
		public Builder customView(int layoutRes, boolean wrapInScrollView) {
			this.customViewRes = layoutRes;
			return this;
		}

		public Builder autoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}

	private View customView;

	private MaterialDialog(final Builder builder) {
		super(builder.context);
		Context context = builder.context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		if (builder.title != null) {
			TextView title = new TextView(context);
			title.setId(android.R.id.title);
			title.setText(builder.title);
			title.setTextSize(20);
			title.setCompoundDrawablesWithIntrinsicBounds(builder.iconRes, 0, 0, 0);
			layout.addView(title);
		}
		if (builder.content != null) {
			TextView content = new TextView(context);
			content.setId(android.R.id.message);
			content.setText(builder.content);
			content.setTextSize(16);
			layout.addView(content);
		}
		if (builder.customViewRes != 0) {
			customView = LayoutInflater.from(context).inflate(builder.customViewRes, layout, false);
			layout.addView(customView);
		}
		LinearLayout buttons = new LinearLayout(context);
		addButton(buttons, android.R.id.button3, builder.neutralText, builder, 0);
		addButton(buttons, android.R.id.button2, builder.negativeText, builder, 0);
		addButton(buttons, android.R.id.button1, builder.positiveText, builder, builder.positiveColorRes);
		layout.addView(buttons);
		setContentView(layout);
	}

	public View getCustomView() {
		return customView;
	}

	private void addButton(LinearLayout parent, final int id, CharSequence text, final Builder builder, int colorRes) {
		if (text == null) {
			return;
		}
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		if (colorRes != 0) {
			button.setTextColor(getContext().getResources().getColor(colorRes));
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (builder.callback != null && id == android.R.id.button1) {
					builder.callback.onPositive(MaterialDialog.this);
				} else if (builder.callback != null && id == android.R.id.button2) {
					builder.callback.onNegative(MaterialDialog.this);
				} else if (builder.callback != null) {
					builder.callback.onNeutral(MaterialDialog.this);
				}
				if (builder.autoDismiss) {
					dismiss();
				}
			}
		});
		parent.addView(button);
	}
}
