/*
 * The constructor drops the title bar and inflates permission_dialog, so the setters find their
 * views only after construction. The button runs only the caller's listener; nothing here
 * dismisses the dialog.
 */
package com.midelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nu.launcher.R;

/** Explains why a permission is needed; its button asks for it. */
public class PermissionDialog extends Dialog {
	public PermissionDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permission_dialog);
	}

	public void setMessage(int resId) {
		((TextView) findViewById(R.id.permission_message)).setText(resId);
	}

	public void setPositiveButton(int resId, View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.permission_button);
		button.setText(resId);
		button.setOnClickListener(listener);
	}
}
