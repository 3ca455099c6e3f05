/*
 * A form for posting a review with up to three pictures. getView inflates the layout, reads the
 * "type", "ref_id" and "title" extras, builds the expression pages and prepares three empty
 * picture slots. Picked images fill the slots through the gallery result. Submitting checks the
 * text length and that at least one picture is chosen, then checks the login token. The text and
 * files are uploaded to ADD_SUN_ORDER, and the handler shows each outcome on the main thread. On
 * success it sends broadcasts that depend on "type" and closes the screen.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ExpressionAdapter;
import com.prilemex.pp.adapter.ViewPagerAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.ILoginListener;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.UploadFile;
import com.prilemex.pp.model.EmoJiBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ExpressionUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SunOrderPoliteActivity extends BaseActivity implements OnClickListener,OnItemClickListener
{
	private View view;
	private ImageView img_01,img_02,img_03,img_delete_01,img_delete_02,img_delete_03;
	private ImageView img_add,img_expression;
	private Button btn_ok;
	private TextView txt_title;
	private EditText et_content;
	/**
	 * Filled from the starting intent. "type" decides which broadcast a successful upload sends,
	 * and "ref_id" is sent with the upload.
	 */
	private String type,ref_id,title;
	private final int REQUEST_CODE = 1;
	/**
	 * Chosen picture files keyed by slot name ("img0" to "img2"). uploadImage sends this map as
	 * is, so a deleted slot must be removed from it.
	 */
	private Map<String , File> map=new HashMap<String, File>();
	/**
	 * Form fields for the upload; the same map is also passed to getUrlByLogin to build the
	 * request URL.
	 */
	private Map<String , String> textMap=new HashMap<String, String>();
	private Dialog dialog;
	private String content;
	/**
	 * Occupancy flags for the three slots. Index i maps to key "img(2-i)": index 0 is img_03, 1 is
	 * img_02 and 2 is img_01.
	 */
	private List<Boolean> list=new ArrayList<Boolean>();
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.re_upload_file_bg, true, false);
	/**
	 * Extra name used in the broadcast sent on success; receivers read "win_record" or
	 * "order_success" under it.
	 */
	public static String KEY = "success";
	private ViewPager viewPager;
	private LinearLayout lin_point;
	/**
	 * Whether the expression panel re_point is showing; each tap on img_expression flips it.
	 */
	private boolean isPoint=false;
	private RelativeLayout re_point;
	private List<List<EmoJiBaen>> emojiList=new ArrayList<List<EmoJiBaen>>();
	private List<ExpressionAdapter> exps=new ArrayList<ExpressionAdapter>();
	private ViewPagerAdapter viewPagerAdapter;
	private List<View> pages=new ArrayList<View>();
	private List<ImageView> pointViews=new ArrayList<ImageView>();
	@Override
	public String initTitle()
	{
		return getResources().getString(R.string.txt_order_title);
	}
	
	@Override
	public View getView()
	{
		view = LayoutInflater.from(this).inflate(R.layout.activity_sun_order_polite, null);
		initView();
		initListener();
		dialog = DialogUtils.getInstance().showDialogLoad(SunOrderPoliteActivity.this);
		type = getIntent().getStringExtra("type");
		ref_id = getIntent().getStringExtra("ref_id");
		title = getIntent().getStringExtra("title");
		txt_title.setText(title);
		// All three slots start empty. onActivityResult and the delete buttons index this list, so
		// it must hold three entries first.
		for(int i=0;i<3;i++){
			list.add(false);
		}
		// setData has to run before Init_viewPager, which builds one page per list in emojiList.
		setData();
		Init_viewPager();
		// Any edit makes the submit button clickable again, which undoes a failed length check or
		// an empty-content check.
		et_content.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				btn_ok.setClickable(true);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		setStack(this);
		return view;
	}
	
	private void initView()
	{
		img_01 = (ImageView) view.findViewById(R.id.img_01);
		img_02 = (ImageView) view.findViewById(R.id.img_02);
		img_03 = (ImageView) view.findViewById(R.id.img_03);
		img_delete_01 = (ImageView) view.findViewById(R.id.img_delete_01);
		img_delete_02= (ImageView) view.findViewById(R.id.img_delete_02);
		img_delete_03= (ImageView) view.findViewById(R.id.img_delete_03);
		img_add = (ImageView) view.findViewById(R.id.img_add);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		et_content=(EditText) view.findViewById(R.id.et_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		lin_point = (LinearLayout) view.findViewById(R.id.lin_point);
		re_point = (RelativeLayout) view.findViewById(R.id.re_point);
		img_expression = (ImageView) view.findViewById(R.id.img_expression);
	}
	private void initListener()
	{
		img_add.setOnClickListener(this);
		img_delete_01.setOnClickListener(this);
		img_delete_02.setOnClickListener(this);
		img_delete_03.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		img_expression.setOnClickListener(this);
	}
	private void setData(){
		// Splits the expressions into two pages: entries 0 to 23 go on the first, and the rest go
		// on the second. For example, 40 ids would give pages of 24 and 16.
		for(int i=0;i<2;i++){
			List<EmoJiBaen> ems = new ArrayList<EmoJiBaen>();
			if(i==0){
				for(int j=0;j<24;j++){
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[j]);
					emoJiBaen.setName(ExpressionUtil.expressionName[j]);
					ems.add(emoJiBaen);
				}
			}else{
				for(int k=24;k<ExpressionUtil.expressionId.length;k++){
					EmoJiBaen emoJiBaen = new EmoJiBaen();
					emoJiBaen.setId(ExpressionUtil.expressionId[k]);
					emoJiBaen.setName(ExpressionUtil.expressionName[k]);
					ems.add(emoJiBaen);
				}
			}
			emojiList.add(ems);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_expression:
				if(isPoint){
					re_point.setVisibility(View.GONE);
					isPoint=false;
				}else{
					re_point.setVisibility(View.VISIBLE);
					isPoint=true;
				}
				break;
			case R.id.btn_ok:
				// Length is measured after trimming, so leading and trailing spaces don't count.
				// For example, 14 characters after trim is rejected and 15 is accepted.
				content = et_content.getText().toString().trim();
				// Blocks repeat submits. A later branch, an upload callback or the text watcher
				// makes the button clickable again.
				btn_ok.setClickable(false);
				if (!TextUtils.isEmpty(content))
				{
					if(content.length()<15){
						ToastManager.showShort(this,"字数不得少于15");
					}else if(content.length()>300){
						ToastManager.showShort(this,"字数不得多于300");
					}else{
						// A review needs at least one picture; text alone is refused with a
						// prompt.
						if(map !=null &&  map.size() >=1){
							HttpRequest.getInstance().isAccessKen(SunOrderPoliteActivity.this, new ILoginListener()
							{
								@Override
								public void isexpired(boolean bool)
								{
									// When true, the upload goes ahead while the button stays
									// disabled until an upload callback. When false, the button is
									// re-enabled and the login screen opens.
									if(bool){
										uploadImage();
									}else{
										btn_ok.setClickable(true);
										startActivity(new Intent(SunOrderPoliteActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
									}
								}
								@Override
								public void notexpired()
								{
									btn_ok.setClickable(true);
									uploadImage();
								}
							});
						}else{
							btn_ok.setClickable(true);
							ToastManager.showShort(this, "请选择图片");
						}
					}
				}
				else
				{
					ToastManager.showShort(this, "请填写评论内容");
				}
				break;
			case R.id.img_add:
				// Below API 23 no runtime grant is needed, so the picker opens directly.
				if(Build.VERSION.SDK_INT>=23){//6.0才用动态权限
					if(ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
						// Request code 1001 is what onRequestPermissionsResult matches to reopen
						// the picker once access is granted.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
					}else{
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_CODE);
					}
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE);
				}
				break;
			// Clears slot index 2. Filling that slot hid the add button and showed img_01, so both
			// are reversed here to allow picking again.
			case R.id.img_delete_01:
				list.set(2, false);
				map.remove("img0");
				img_01.setImageDrawable(getResources().getDrawable(R.drawable.re_upload_file_bg));
				img_delete_01.setVisibility(View.GONE);
				img_01.setVisibility(View.GONE);
				img_add.setVisibility(View.VISIBLE);
				break;
			// Clears slot index 1. The preview is reset to the placeholder but stays visible.
			case R.id.img_delete_02:
				list.set(1, false);
				map.remove("img1");
				img_02.setImageDrawable(getResources().getDrawable(R.drawable.re_upload_file_bg));
				img_delete_02.setVisibility(View.GONE);
				break;
			case R.id.img_delete_03:
				list.set(0, false);
				map.remove("img2");
				img_03.setImageDrawable(getResources().getDrawable(R.drawable.re_upload_file_bg));
				img_delete_03.setVisibility(View.GONE);
				break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, 	int[] grantResults) {
		// If access is denied and the system will no longer show its prompt, the user is sent to
		// settings with a toast. Otherwise the explanation dialog offers to ask again.
		if(requestCode==1001){
			if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE);
			}else{
				if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					ToastManager.showShort(this,"您已取消授权,可以在设置里面权限管理里面开启存储权限");
				}else{
					authDialog();
				}
			}
		}
	}

	/**
	 * Stores the current ref_id and content, shows the loading dialog and posts the files with the
	 * form fields. Each callback re-enables the button and forwards its text to the handler as
	 * what 1 (success), 2 (server failure) or 3 (error).
	 */
	private void uploadImage()
	{
		textMap.put("ref_id", ref_id);
		textMap.put("content", content);
		dialog.show();
		UploadFile.getInstance().uploadImage(HttpRequest.getInstance().getUrlByLogin(RequestUrl.ADD_SUN_ORDER,textMap,SunOrderPoliteActivity.this), map, textMap, new HttpRequest.uploadFileListener()
		{
			@Override
			public void success(String result)
			{
				btn_ok.setClickable(true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}

			@Override
			public void serverFail(String serverError)
			{
				btn_ok.setClickable(true);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = serverError;
				handler.sendMessage(msg);
			}

			@Override
			public void error(String error)
			{
				btn_ok.setClickable(true);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = error;
				handler.sendMessage(msg);
			}
		});
	
	}
	/**
	 * The handler is created with the activity on the main thread, so whatever thread the upload
	 * callbacks use, handleMessage updates views on the main looper.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			// On success the loading dialog is closed and the screen finishes whatever the type.
			// Only "win_details" and "win_record" also broadcast, using this class's name as the
			// action.
			if(msg.what == 1){
				dialog.dismiss();
				if (type.equals("win_details"))
				{
					// "win_details" also notifies listeners through ListenerManager before the
					// system broadcast.
					ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_WINNING_DETAILS);
					Intent intent = new Intent();
					intent.setAction(SunOrderPoliteActivity.class.getName());
					intent.putExtra(KEY,"win_record");
					SunOrderPoliteActivity.this.sendBroadcast(intent);
				}else if(type.equals("win_record")){
					Intent intent = new Intent();
					intent.setAction(SunOrderPoliteActivity.class.getName());
					intent.putExtra(KEY,"order_success");
					SunOrderPoliteActivity.this.sendBroadcast(intent);
				}
				finish();
			}else if(msg.what == 2){
				dialog.dismiss();
				ToastManager.showShort(SunOrderPoliteActivity.this, msg.obj.toString());
			}else if(msg.what == 3){
				dialog.dismiss();
				ToastManager.showShort(SunOrderPoliteActivity.this, msg.obj.toString());
			}
		}
	};
	/**
	 * Explains why storage access is needed. Confirming asks again, or opens the picker if access
	 * was granted meanwhile. The local dialog hides the loading-dialog field inside this method.
	 */
	private void authDialog(){
		View v = LayoutInflater.from(this).inflate(R.layout.auth_dialog,null);
		final Dialog dialog = new Dialog(this,R.style.CustonmerService);
		dialog.setContentView(v);
		TextView txt_cancel = (TextView) v.findViewById(R.id.txt_cancel);
		TextView txt_ok = (TextView) v.findViewById(R.id.txt_ok);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT>=23){//6.0才用动态权限
					if(ContextCompat.checkSelfPermission(SunOrderPoliteActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(SunOrderPoliteActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
						dialog.dismiss();
					}else{
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_CODE);
						dialog.dismiss();
					}
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick gives a result other than RESULT_OK, so nothing changes.
		if (resultCode == RESULT_OK&&requestCode==REQUEST_CODE&&null!=data)
		{
			Uri uri = data.getData();
			String path = getRealPathFromURI(uri);
			if(path == null){
				return;
			}
			// Fills the first empty slot in index order and stops after one. Picks therefore land
			// in img_03, then img_02, then img_01. For example, flags [true,false,false] put the
			// file under "img1" in img_02. When all three are full, the pick is ignored.
			for(int i=0;i<list.size();i++){
				if(!list.get(i)){
					if(i == 0){
						// path is non-null here; a null result from getRealPathFromURI returned above.
						map.put("img2", new File(path));
						ImageLoader.getInstance().displayImage("file://" + path, img_03,
								mDisplayImageOptions);
						img_delete_03.setVisibility(View.VISIBLE);
						list.set(0, true);
					}else if(i==1){
						map.put("img1", new File(path));
						ImageLoader.getInstance().displayImage("file://" + path, img_02,
								mDisplayImageOptions);
						img_delete_02.setVisibility(View.VISIBLE);
						list.set(1, true);
					}else if(i==2){
						map.put("img0", new File(path));
						ImageLoader.getInstance().displayImage("file://" + path, img_01,
								mDisplayImageOptions);
						img_delete_01.setVisibility(View.VISIBLE);
						list.set(2, true);
						img_01.setVisibility(View.VISIBLE);
						img_add.setVisibility(View.GONE);
					}
					return;
				}
			}
			if(map.size() !=0 && map.size() ==1){

			}
		}
	}
	/**
	 * Looks up the file path in the DATA column of the picked image; the result is null when the
	 * query gives no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		String res = null;
		String[] proj =
				{MediaStore.Images.Media.DATA};
		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (null != cursor)
		{
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read, since the Uri names a single image.
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		return res;
	}

	/**
	 * Builds one transparent six-column GridView per expression page and sets it on the ViewPager.
	 * With 24 entries the first page has four rows. The adapters are also kept in exps by page
	 * index.
	 */
	private void Init_viewPager() {
		for (int i = 0; i < emojiList.size(); i++) {
			GridView gridView = new GridView(this);
			ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
					emojiList.get(i));
			exps.add(expressionAdapter);
			gridView.setOnItemClickListener(this);
			// Six columns; the 24-entry split in setData fills the first page exactly.
			gridView.setNumColumns(6);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setGravity(Gravity.CENTER);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			gridView.setGravity(Gravity.CENTER);
			gridView.setAdapter(exps.get(i));
			pages.add(gridView);
		}
		viewPager.setAdapter(new ViewPagerAdapter(pages));
	}

	/**
	 * Adds one indicator ImageView per page to lin_point, with 10-pixel side margins; no image is
	 * set on them here.
	 */
	private void initPoint() {
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			imageView.setLayoutParams(layoutParams);
			lin_point.addView(imageView);
			pointViews.add(imageView);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id)
	{
		// The tapped expression's name goes into the text at the cursor, and the cursor after it.
		String name = ((EmoJiBaen) adapterView.getAdapter().getItem(position)).getName();
		int at = et_content.getSelectionStart();
		et_content.getText().insert(at, name);
		et_content.setSelection(at + name.length());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page name matches the one in onPageEnd, so the analytics start and end calls pair
		// up.
		MobclickAgent.onPageStart("SunOrderPoliteActivity");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SunOrderPoliteActivity");
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the setStack call in getView.
		removeStack(this);
	}
}
