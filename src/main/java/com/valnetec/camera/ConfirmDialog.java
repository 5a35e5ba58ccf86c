/*
 * Bottom-anchored dialog with a title, content text and one confirm button, built from a layout.
 * The window that appears is the inner dialog field, which show opens, and touching outside it
 * cancels it.
 */
package com.valnetec.camera;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynedex.camerastyleos.R;

public final class ConfirmDialog extends Dialog{
	Dialog dialog;
	private TextView titleView;
	TextView contentView;
	Button confirmButton;
	
	public ConfirmDialog(Context context) {
		super(context);
		// The layout goes into this inner dialog, styled with loading_dialog; the outer Dialog
		// itself gets no content.
		dialog = new Dialog(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.camera_buttom_dialog, null);
		dialog.setContentView(view);

		titleView = (TextView)view.findViewById(R.id.camera_dialog_buttom_title);
		contentView = (TextView)view.findViewById(R.id.camera_dialog_buttom_content);
		confirmButton = (Button)view.findViewById(R.id.camera_btn_no_sdcard_confirm);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		
	}
	
	public final void setButtonListener(View.OnClickListener listener){
		confirmButton.setOnClickListener(listener);
		// The same listener also goes, with this dialog, into a CancelClickListener installed as
		// the inner dialog's cancel listener.
		dialog.setOnCancelListener(new CancelClickListener(this,listener));
	}
	
	public final void setTitleAndContent(String title, String content){
		// Null or empty text leaves the layout's existing text in place.
		if(!TextUtils.isEmpty(title)){
			this.titleView.setText(title);
		}
		if (!TextUtils.isEmpty(content)){
			this.contentView.setText(content);
		}
	}

	@Override
	public final void show() {
	    dialog.show();
	}
	
	
}
