/*
 * A nickname editor that is started for a result. It shows the "nick" extra, and saving accepts a
 * trimmed name of 2 to 8 characters, returned as "data" with result code 0. The back arrow and the
 * back key both return the original nickname with code 1, so the caller restores its field. The
 * activity joins BaseActivity's stack in onCreate and leaves it in onDestroy.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑昵称
 */
public class EditNick extends Activity {

	private EditText et_nick;
	private TextView txt_save;
	private TextView txt_title;
	private ImageView img_back1;
	/**
	 * The nickname passed in, kept so that cancelling can return it unchanged.
	 */
	private String nick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nick);
		StatusBar.getIntanst(this).init();
		txt_title=(TextView) findViewById(R.id.txt_title);
		 txt_save=(TextView) findViewById(R.id.txt_save);
		 
		et_nick=(EditText) findViewById(R.id.et_nick);
		img_back1=(ImageView) findViewById(R.id.img_back1);
		
		StatusBar.getIntanst(this).setTxtPaint(txt_title);
		nick=getIntent().getStringExtra("nick");
		et_nick.setText(nick);
		img_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("data", nick);
				// Code 1 marks a cancel, but the caller still reads "data", so the original value
				// is sent.
				setResult(1,intent);
				finish();		
			}
		});
		
		txt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local variable that shadows the field; surrounding spaces are trimmed before
				// the checks.
				String nick=et_nick.getText().toString().trim();
				if(!TextUtils.isEmpty(nick)){
					// Length counts chars: "ab" passes, while "a" and a 9-character name get the
					// toast.
					if(nick.length()<=8&&nick.length()>=2){
						Intent intent=new Intent();
						intent.putExtra("data", nick);
						setResult(0,intent);
						finish();
					}else{
						ToastManager.showShort(EditNick.this, "昵称在2-8个字以内");
					}
				}else{
					ToastManager.showShort(EditNick.this, "昵称不能为空");
				}	
			}
		});
		//添加aitivity
		BaseActivity.setStack(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    			
    	 // Acts only on the back key's down event, setting the cancel result before finishing; the
    	 // event is still passed on to the superclass.
    	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		 Intent intent=new Intent();
    		 intent.putExtra("data", nick);
    		 setResult(1,intent);
 			finish();
         }
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("EditNickActivity"); 
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("EditNickActivity"); 
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	BaseActivity.removeStack(this);
    }
}
