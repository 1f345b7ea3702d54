/*
 * Offers removal of the user's own binding or of all bindings, both forwarded to the caller's
 * listener, plus a cancel button that just closes the dialog. In bind mode the unbind layout is
 * hidden and a bind button is shown instead. selectedOption, -1 until set, lets callers record
 * which choice is in progress.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.activity.NorviNoHomeActivity;

public class UnbindDialog extends AlertDialog implements View.OnClickListener {

    private Button bindButton;
    private LinearLayout unbindLayout;

	private Context context = null;
	
	private Button oneselfButton = null;
	
	private Button allButton = null;
	
	private Button cancelButton = null;
	
	private View.OnClickListener listener = null;
	
	private int selectedOption = -1;
	
	private boolean showBindButton = false;
	
	 public UnbindDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		
		this.context = context;
		this.listener = listener;
	 }
	
	 public int getSelectedOption() {
			return selectedOption;
	 }

	 public void setSelectedOption(int selectedOption) {
		this.selectedOption = selectedOption;
	 }

	 public void setShowBindButton(boolean showBindButton) {
		this.showBindButton = showBindButton;
	}

	@Override
	public void onClick(View v) {
	   // The two removal choices do not dismiss the dialog; the listener closes it if needed.
	   switch(v.getId()) {
		   // 删除本人绑定
		   case R.id.dialog_delete_oneself_bind:
		   // 删除所有绑定
		   case R.id.dialog_delete_all_bind:
			   listener.onClick(v);
			   break;
		   case R.id.dialog_delete_bind_cancel_btn:
			   dismiss();
			   break;
	   }
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dialog_delete_bind);
		
		// showBindButton must be set before the first show to take effect. In that case, or when
		// the listener is NorviNoHomeActivity, the unbind layout is hidden and the bind button
		// shown. Bind clicks go straight to the listener, bypassing onClick.
		if(listener instanceof NorviNoHomeActivity || showBindButton){
			unbindLayout = (LinearLayout) findViewById(R.id.ll_sb_unbind);
	        unbindLayout.setVisibility(View.GONE);
			bindButton = (Button) findViewById(R.id.dialog_delete_bind_btn);
	        bindButton.setVisibility(View.VISIBLE);
	        bindButton.setOnClickListener(listener);
		}
		
		oneselfButton = (Button) findViewById(R.id.dialog_delete_oneself_bind);
		oneselfButton.setOnClickListener(this);
		
		allButton = (Button) findViewById(R.id.dialog_delete_all_bind);
		allButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.dialog_delete_bind_cancel_btn);
		cancelButton.setOnClickListener(this);
	}
}
