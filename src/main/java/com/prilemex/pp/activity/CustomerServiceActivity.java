/*
 * Shows a customer-service page with an online-chat entry, a phone entry and five collapsible help
 * sections. getView inflates the layout, binds the views, registers this activity as their shared
 * click listener and seeds the open-state list with five false flags, so onClick can index it 0 to
 * 4. Tapping the phone row opens a confirmation dialog. Its OK button either places the call at
 * once or, on API 23 and above without CALL_PHONE, requests that permission with code 1001, and
 * the answer arrives in onRequestPermissionsResult. A denial that may still be explained opens
 * authDialog to ask again; otherwise a toast points the user to the system settings.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */

public class CustomerServiceActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Root view inflated in getView; initView finds every child through it, so it must be assigned
	 * before initView runs.
	 */
	private View view;


	/**
	 * Section bodies, matched by index with the title views and the flags: lin_sm is index 0 and
	 * lin_sm4 is index 4.
	 */
	private LinearLayout lin_sm, lin_sm1, lin_sm2, lin_sm3, lin_sm4;
	private RelativeLayout re_online_service,re_tel;
	/**
	 * Holds the most recent call-confirmation dialog so that onRequestPermissionsResult can
	 * dismiss it after a grant.
	 */
	private Dialog dialog;
	private TextView txt_sm_title, txt_sm1_title, txt_sm2_title,
	txt_sm3_title, txt_sm4_title;

	/**
	 * One flag per help section, true while that section's body is expanded.
	 */
	private List<Boolean> list = new ArrayList<Boolean>();

	@Override
	public String initTitle() {
		return getResources().getString(R.string.custoner_service);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_customer_service, null);
		// initView must run before initListener, because the listeners are set on fields that
		// initView fills.
		initView();
		initListener();

		// Exactly five entries, one per section; onClick reads indexes 0 to 4 and would throw
		// IndexOutOfBoundsException if this loop added fewer.
		for (int i = 0; i < 5; i++) {
			list.add(false);
		}
		removeStack(this);
		return view;
	}

	private void initListener() {
		re_online_service.setOnClickListener(this);
		re_tel.setOnClickListener(this);
		txt_sm_title.setOnClickListener(this);
		txt_sm1_title.setOnClickListener(this);
		txt_sm2_title.setOnClickListener(this);
		txt_sm3_title.setOnClickListener(this);
		txt_sm4_title.setOnClickListener(this);

	}

	void initView() {
		re_online_service = (RelativeLayout) view.findViewById(R.id.re_online_service);
		re_tel= (RelativeLayout) view.findViewById(R.id.re_tel);
		txt_sm_title = (TextView) view.findViewById(R.id.txt_sm_title);
		txt_sm1_title = (TextView) view.findViewById(R.id.txt_sm1_title);
		txt_sm2_title = (TextView) view.findViewById(R.id.txt_sm2_title);
		txt_sm3_title = (TextView) view.findViewById(R.id.txt_sm3_title);
		txt_sm4_title = (TextView) view.findViewById(R.id.txt_sm4_title);

		lin_sm = (LinearLayout) view.findViewById(R.id.lin_sm);
		lin_sm1 = (LinearLayout) view.findViewById(R.id.lin_sm1);
		lin_sm2 = (LinearLayout) view.findViewById(R.id.lin_sm2);
		lin_sm3 = (LinearLayout) view.findViewById(R.id.lin_sm3);
		lin_sm4 = (LinearLayout) view.findViewById(R.id.lin_sm4);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1001, the one both dialogs use for their requests, is handled; any other code
		// is ignored.
		switch (requestCode){
			case 1001:
				// An empty grantResults array, which is what an interrupted request returns, is
				// treated the same as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-0000000"));
					startActivity(intent);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}else {
					// This returns false once the user has chosen not to be asked again, so in
					// that case only the settings hint is left.
					if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerServiceActivity.this,Manifest.permission.CALL_PHONE)){
						//重新申请
						authDialog();
					}else {
						//提示去设置里开启权限
						ToastManager.showShort(this,"您取消授权，你必须去设置里面开启权限");
					}
				}
		}
	}

	/**
	 * Builds a fresh dialog on every call and stores it in the field, replacing any earlier
	 * reference.
	 */
	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_customer_service, null);
		dialog = new Dialog(this, R.style.CustonmerService);
		dialog.setContentView(view);

		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View v) {
				// Runtime permissions exist only from API 23; on older versions CALL_PHONE is
				// granted at install, so the call starts directly.
				if (Build.VERSION.SDK_INT >= 23) {
					int checkCallPhonePermission = ContextCompat
							.checkSelfPermission(CustomerServiceActivity.this,
									Manifest.permission.CALL_PHONE);
					if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
								CustomerServiceActivity.this,
								new String[]{Manifest.permission.CALL_PHONE},
								1001);
						// The dialog closes before the system prompt appears; the call itself is
						// placed later, from onRequestPermissionsResult, if the permission is
						// granted.
						dialog.dismiss();

						return;
					} else {
						
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-0000000"));
						startActivity(intent);
						dialog.dismiss();
						return;
					}
				} else {
					
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-0000000"));
					startActivity(intent);
					dialog.dismiss();
					return;
				}
				

			}
		});
		dialog.show();
	}

	/**
	 * Second prompt shown after a denial. It keeps its dialog in a local final variable rather
	 * than the field. Its OK button only re-requests CALL_PHONE when the permission is still
	 * missing and never dials; the call comes from onRequestPermissionsResult on a grant.
	 */
	private void authDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.auth_dialog, null);
		final Dialog  dialog = new Dialog(this, R.style.CustonmerService);
		dialog.setContentView(view);

		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 23) {
					int checkCallPhonePermission = ContextCompat
							.checkSelfPermission(CustomerServiceActivity.this,
									Manifest.permission.CALL_PHONE);
					if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
								CustomerServiceActivity.this,
								new String[]{Manifest.permission.CALL_PHONE},
								1001);
						dialog.dismiss();
					}
				}


			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.re_online_service:
			// Opens an mqqwpa chat URI only when CheckAPPIsInstall reports the client as
			// available; otherwise it shows a toast, so the ACTION_VIEW intent is not sent when no
			// app may handle it.
			if (CheckAPPIsInstall.isQQClientAvailable(this)) {
				String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
			} else {
				ToastManager.showShort(this, "您还未安装QQ");
			}
			break;
			case R.id.re_tel:
				showDialog();
				break;
		case R.id.txt_sm_title:

			// Accordion rule: each title toggles its own section, and opening a section clears
			// every other flag and hides every other body, so at most one section is open. For
			// example, with section 2 open, tapping this title sets the flags to
			// [true,false,false,false,false] and shows only lin_sm; tapping it again sets index 0
			// to false and hides lin_sm.
			if (list.get(0)) {
				list.set(0,false);
				lin_sm.setVisibility(View.GONE);
			} else {
				list.set(0,true);
				list.set(1,false);
				list.set(2,false);
				list.set(3,false);
				list.set(4,false);
				lin_sm.setVisibility(View.VISIBLE);
				lin_sm1.setVisibility(View.GONE);
				lin_sm2.setVisibility(View.GONE);
				lin_sm3.setVisibility(View.GONE);
				lin_sm4.setVisibility(View.GONE);
			}
			break;	
		// Same toggle for index 1 and lin_sm1.
		case R.id.txt_sm1_title:
			if ( list.get(1)) {
				list.set(1,false);
				lin_sm1.setVisibility(View.GONE);
			} else {
				list.set(1,true);
				list.set(0,false);
				list.set(2,false);
				list.set(3,false);
				list.set(4,false);
				lin_sm.setVisibility(View.GONE);
				lin_sm1.setVisibility(View.VISIBLE);
				lin_sm2.setVisibility(View.GONE);
				lin_sm3.setVisibility(View.GONE);
				lin_sm4.setVisibility(View.GONE);
			}
			break;
		// Same toggle for index 2 and lin_sm2.
		case R.id.txt_sm2_title:
			if ( list.get(2)) {
				list.set(2,false);
				lin_sm2.setVisibility(View.GONE);
			} else {
				list.set(2,true);
				list.set(1,false);
				list.set(0,false);
				list.set(3,false);
				list.set(4,false);
				lin_sm.setVisibility(View.GONE);
				lin_sm1.setVisibility(View.GONE);
				lin_sm2.setVisibility(View.VISIBLE);
				lin_sm3.setVisibility(View.GONE);
				lin_sm4.setVisibility(View.GONE);
			}
			break;
		// Same toggle for index 3 and lin_sm3.
		case R.id.txt_sm3_title:
			if ( list.get(3)) {
				list.set(3,false);
				lin_sm3.setVisibility(View.GONE);
			} else {
				list.set(3,true);
				list.set(1,false);
				list.set(0,false);
				list.set(2,false);
				list.set(4,false);
				lin_sm.setVisibility(View.GONE);
				lin_sm1.setVisibility(View.GONE);
				lin_sm2.setVisibility(View.GONE);
				lin_sm3.setVisibility(View.VISIBLE);
				lin_sm4.setVisibility(View.GONE);
			}
			break;
		// Same toggle for index 4 and lin_sm4.
		case R.id.txt_sm4_title:
			if ( list.get(4)) {
				list.set(4,false);
				lin_sm4.setVisibility(View.GONE);
			} else {
				list.set(4,true);
				list.set(1,false);
				list.set(0,false);
				list.set(2,false);
				list.set(3,false);
				lin_sm.setVisibility(View.GONE);
				lin_sm1.setVisibility(View.GONE);
				lin_sm2.setVisibility(View.GONE);
				lin_sm3.setVisibility(View.GONE);
				lin_sm4.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so each visible period
		// is recorded as one page view.
		MobclickAgent.onPageStart("CustomerServiceActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomerServiceActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
	}
}
