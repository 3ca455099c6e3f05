/*
 * Lets the user type a code and post it as the "command" field to RequestUrl.COMMAND_RED through
 * the login-aware request helper. The send button stays disabled until at least six characters are
 * typed. A shared loading dialog is shown before the request and dismissed in every callback. On
 * success a non-cancelable dialog appears whose OK button closes this screen and calls setDefalut
 * on MyRedActivity.myRedActivity; failures from requestError and error are shown as short toasts.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CommandRedActivity extends BaseActivity {
	private View view;
	private TextView txt_lq;
	private EditText et_srkl;
	private Dialog dialog;
	/**
	 * Reused for every submission; the "command" key is overwritten each time, so it holds only
	 * the latest entry.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	@Override
	public String initTitle() {
		return getResources().getString(R.string.my_red_title);
	}

	@Override
	public View getView() {
		view=LayoutInflater.from(this).inflate(R.layout.activity_command_red,null);
		txt_lq=(TextView) view.findViewById(R.id.txt_lq);
		et_srkl=(EditText) view.findViewById(R.id.et_srkl);
		dialog=DialogUtils.getInstance().showDialogLoad(this);
		txt_lq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDo();
			}
		});
		// Must come after setOnClickListener, because registering a click listener makes the view
		// clickable again; this starts the button disabled until six characters are typed.
		txt_lq.setClickable(false);
		et_srkl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: five characters such as "12345" keep the button disabled with the
				// txt_send_code background; typing a sixth enables it and switches to
				// btn_recharge_bg.
				if (s.toString().length()>=6) {
					txt_lq.setClickable(true);
					txt_lq.setBackgroundResource(R.drawable.btn_recharge_bg);
				}else{
					txt_lq.setClickable(false);
					txt_lq.setBackgroundResource(R.drawable.txt_send_code);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setStack(this);
		return view;
	}
	private void showDialog() {
		View view=LayoutInflater.from(this).inflate(R.layout.lq_red_dialog,null);
		// A local dialog that hides the loading dialog field of the same name;
		// setCancelable(false) means only the OK button closes it.
		final Dialog dialog=new Dialog(this,R.style.CustonmerService);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommandRedActivity.this.finish();
				// Reached through a static field rather than a passed reference, so it relies on
				// MyRedActivity.myRedActivity having been set.
				MyRedActivity.myRedActivity.setDefalut();
			}
		});
	}
	private void getDo() {
		String command=et_srkl.getText().toString();
		map.put("command", command);
		dialog.show();
		HttpRequest.getInstance().requestByLogin(false,HttpRequest.POST, this, RequestUrl.COMMAND_RED, map, "command_red", new RequstStringByLoginListener() {
			
			@Override
			public void requestSuccess(String result) {
				dialog.dismiss();
				showDialog();
			}
			
			@Override
			public void requestError(String e) {
				dialog.dismiss();
				ToastManager.showShort(CommandRedActivity.this, e);
			}

			@Override
			public void error(String error, String code) {
				dialog.dismiss();
				ToastManager.showShort(CommandRedActivity.this, error);
			}

			@Override
			public void expireRefreshToKen() {
				// Unlike the other failure paths, no toast is shown here; only the loading dialog
				// is dismissed.
				dialog.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("CommandRedActivity");
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("CommandRedActivity");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}
