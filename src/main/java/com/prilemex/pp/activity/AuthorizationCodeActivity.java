package com.prilemex.pp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写授权码
 */
public class AuthorizationCodeActivity extends BaseActivity {
	private View view;
	private TextView txt_commit;
	private EditText et_author;
	private Map<String, String> map = new HashMap<String, String>();
	private String author_code;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.author_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_authorization_code, null);
		txt_commit = (TextView) view.findViewById(R.id.txt_commit);
		et_author = (EditText) view.findViewById(R.id.et_author);
		txt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked before the code is read. Logged-out users go to login without
				// any request. Only an empty code is rejected; spaces are not trimmed.
				if (HttpRequest.getInstance().isLogin(AuthorizationCodeActivity.this)) {// 已登录
					author_code = et_author.getText().toString();
					if (!TextUtils.isEmpty(author_code)) {
						getDo();
					} else {
						ToastManager.showShort(AuthorizationCodeActivity.this, "授权码不能为空");
					}
				} else {// 未登录
					startActivity(new Intent(AuthorizationCodeActivity.this,
							LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		});
		return view;
	}

	private void getDo() {
		map.put("auth_code", author_code);
		// The "author_code" tag lets onDestroy cancel this request if the screen closes first.
		HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST,
				AuthorizationCodeActivity.this, RequestUrl.COMMIT_AUTHOR_CODE,
				map, "author_code", new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						//发送广播
						ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
						finish();
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(AuthorizationCodeActivity.this,
								e);
					}

					@Override
					public void expireRefreshToKen() {

					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(AuthorizationCodeActivity.this,
								error);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels through the request queue by the same tag used in getDo.
		MyApplication.getInstance().getRequestQueue()
		.cancelAll("author_code");
	}
}
