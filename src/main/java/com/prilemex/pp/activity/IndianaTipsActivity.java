/*
 * Loads up to four promoted items from the server and shows their thumbnails in four fixed slots.
 * Each slot has an image, a container and a text view. Tapping the image or container opens
 * ProductDetailsActivity for that item. Tapping the text view closes this screen, calls
 * setShopping on the main activity, and adds the item to the local database cart through DBHelper.
 * The parsed list is the state shared by setData, onClick and entryIndex, and every slot reads one
 * fixed index into it. getView builds the views first, then the loading dialog, then starts the
 * request.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.IndianaTipsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝秘笈
 * 
 */
public class IndianaTipsActivity extends BaseActivity implements
		View.OnClickListener {

	private View view;
	private ImageView img_01, img_02, img_03, img_04;
	private LinearLayout lin, lin1, lin2, lin3;
	private TextView txt_indiana_01, txt_indiana_02, txt_indiana_03,
			txt_indiana_04;
	/**
	 * Query parameters reused for the request; getDo puts only "type"="dbmj".
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Parsed items; slot n (0 to 3) reads element n. Replaced on each successful response and may
	 * become null if Gson parses a JSON null.
	 */
	private List<IndianaTipsBaen> list = new ArrayList<IndianaTipsBaen>();
	private Gson gson = new Gson();
	private Dialog dialog;
	// 管理执行SQL语句
	private DBHelper dbHelper;

	/**
	 * Built once per activity; the flags are passed straight to Utilities and are not interpreted
	 * here.
	 */
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

	@Override
	public String initTitle() {
		return getResources().getString(R.string.indiana_tips_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(IndianaTipsActivity.this).inflate(
				R.layout.activity_indiana_tips, null);

		// View lookups must come before initListener, which sets listeners on the fields they
		// fill.
		initView();

		initListener();

		// The dialog must exist before getDo, whose first step is dialog.show().
		dialog = DialogUtils.getInstance().showDialogLoad(
				IndianaTipsActivity.this);

		// Obtained before getDo so the cart handlers in onClick find it set.
		dbHelper = DBHelper.getInstance(this);

		getDo();

		setMapActivity(IndianaTipsActivity.this,
				IndianaTipsActivity.class.getName());

		setStack(IndianaTipsActivity.this);

		// Logs an "WDActivityAction" event with one key/value pair marking entry to this screen.
		Map<String, String> mapFilght = new HashMap<String, String>();
		mapFilght.put("dbmj", "活动-夺宝秘笈");
		UMengDataStatistics.getIntanst().DataStatistics(
				IndianaTipsActivity.this, "WDActivityAction", mapFilght);

		return view;
	}

	private void initView() {
		img_01 = (ImageView) view.findViewById(R.id.img_01);
		img_02 = (ImageView) view.findViewById(R.id.img_02);
		img_03 = (ImageView) view.findViewById(R.id.img_03);
		img_04 = (ImageView) view.findViewById(R.id.img_04);

		lin = (LinearLayout) view.findViewById(R.id.lin);
		lin1 = (LinearLayout) view.findViewById(R.id.lin1);
		lin2 = (LinearLayout) view.findViewById(R.id.lin2);
		lin3 = (LinearLayout) view.findViewById(R.id.lin3);

		txt_indiana_01 = (TextView) view.findViewById(R.id.txt_indiana_01);
		txt_indiana_02 = (TextView) view.findViewById(R.id.txt_indiana_02);
		txt_indiana_03 = (TextView) view.findViewById(R.id.txt_indiana_03);
		txt_indiana_04 = (TextView) view.findViewById(R.id.txt_indiana_04);

	}

	private void initListener() {
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);

		lin.setOnClickListener(this);
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);

		txt_indiana_01.setOnClickListener(this);
		txt_indiana_02.setOnClickListener(this);
		txt_indiana_03.setOnClickListener(this);
		txt_indiana_04.setOnClickListener(this);
	}

	/**
	 * Sends the "dbmj" request tagged "miji". On success it reads the "result" field of the JSON,
	 * parses it into list with Gson and fills the slots. A JSONException, for example a missing
	 * "result", only dismisses the dialog and leaves list as it was. Both failure callbacks
	 * dismiss the dialog and show the message in a toast.
	 */
	private void getDo() {
		dialog.show();
		map.put("type", "dbmj");
		HttpRequest.getInstance().getStringRequest(
				RequestUrl.INDIANA_MIJI,
				map, "miji",
				new RequstStringListener() {
					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject jo = new JSONObject(result);

							String lists = jo.getString("result");
							// The anonymous TypeToken subclass keeps the generic
							// List<IndianaTipsBaen> type, which Gson needs to build the item
							// beans.
							list = gson.fromJson(lists,
									new TypeToken<List<IndianaTipsBaen>>() {
									}.getType());

							setData();

						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(IndianaTipsActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(IndianaTipsActivity.this, error);
					}
				});
	}

	/**
	 * Loads one thumbnail per item into img_01 to img_04 in order. With three items, img_01 to
	 * img_03 are filled and img_04 keeps whatever it showed before. A null or empty list, or one
	 * with more than four items, matches no branch and loads nothing.
	 */
	private void setData() {
		if (list != null && list.size() > 0) {
			if (list.size() == 1) {
				ImageLoader.getInstance().displayImage(list.get(0).getThumb(),
						img_01, mDisplayImageOptions);
			} else if (list.size() == 2) {
				ImageLoader.getInstance().displayImage(list.get(0).getThumb(),
						img_01, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(1).getThumb(),
						img_02, mDisplayImageOptions);
			} else if (list.size() == 3) {
				ImageLoader.getInstance().displayImage(list.get(0).getThumb(),
						img_01, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(1).getThumb(),
						img_02, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(2).getThumb(),
						img_03, mDisplayImageOptions);
			} else if (list.size() == 4) {
				ImageLoader.getInstance().displayImage(list.get(0).getThumb(),
						img_01, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(1).getThumb(),
						img_02, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(2).getThumb(),
						img_03, mDisplayImageOptions);
				ImageLoader.getInstance().displayImage(list.get(3).getThumb(),
						img_04, mDisplayImageOptions);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Stops taps on slots with no item. With two items, a tap on img_03 maps to index 2, and 2
		// >= 2 returns here. An id outside the twelve views maps to -1, passes this check and
		// matches no case below.
		if (list == null || entryIndex(v.getId()) >= list.size()) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_01:
			// The image and container of a slot both open the detail screen with that item's id
			// and the marker "tips".
			Intent intent = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent.putExtra("id", list.get(0).getId());
			intent.putExtra("type", "tips");
			startActivity(intent);
			break;

		case R.id.lin:
			Intent intent00 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent00.putExtra("id", list.get(0).getId());
			intent00.putExtra("type", "tips");
			startActivity(intent00);
			break;

		case R.id.img_02:
			Intent intent01 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent01.putExtra("id", list.get(1).getId());
			intent01.putExtra("type", "tips");
			startActivity(intent01);
			break;

		case R.id.lin1:
			Intent intent02 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent02.putExtra("id", list.get(1).getId());
			intent02.putExtra("type", "tips");
			startActivity(intent02);
			break;

		case R.id.img_03:
			Intent intent03 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent03.putExtra("id", list.get(2).getId());
			intent03.putExtra("type", "tips");
			startActivity(intent03);
			break;

		case R.id.lin2:
			Intent intent04 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent04.putExtra("id", list.get(2).getId());
			intent04.putExtra("type", "tips");
			startActivity(intent04);

			break;

		case R.id.img_04:
			Intent intent052 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent052.putExtra("id", list.get(3).getId());
			intent052.putExtra("type", "tips");
			startActivity(intent052);

			break;

		case R.id.lin3:
			Intent intent06 = new Intent(IndianaTipsActivity.this,
					ProductDetailsActivity.class);
			intent06.putExtra("id", list.get(3).getId());
			intent06.putExtra("type", "tips");
			startActivity(intent06);
			break;

		case R.id.txt_indiana_01:
			// finish only asks for the activity to close, so the cart write below still runs in
			// this call.
			IndianaTipsActivity.this.finish();

			MyApplication.getInstance().getMainActivity().setShopping();

			// Looks up cart rows by the item's sid. Each row found has its stored proNum parsed
			// and raised by one, for example "2" becomes 3, and is written back by id. An update
			// reporting no rows changed shows a failure toast. With no rows, the item is inserted
			// with quantity "1".
			Cursor cursor = dbHelper.selectById(list.get(0).getSid());

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int number = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("proNum"))) + 1;

					if (dbHelper.update(list.get(0).getId(), number + "") <= 0) {
						ToastManager.showShort(IndianaTipsActivity.this, "添加失败");
					}
				}
			} else {
				dbHelper.insert(list.get(0).getId(), list.get(0).getSid(), list
						.get(0).getCate_id(), list.get(0).getBrand_id(), list
						.get(0).getTitle(), list.get(0).getThumb(),
						list.get(0).getMoney(), list.get(0).getCanyurenshu(),
						list.get(0).getShenyurenshu(), list.get(0).getQishu(),
						list.get(0).getMaxqishu(),
						list.get(0).getZongrenshu(), "1",
						list.get(0).getYunjiage(), list.get(0).getYuanjia());
			}
			// Closed on both branches once the rows have been read.
			cursor.close();

			break;

		case R.id.txt_indiana_02:
			// Same flow as the first slot, for list element 1.
			IndianaTipsActivity.this.finish();

			MyApplication.getInstance().getMainActivity().setShopping();

			Cursor cursor01 = dbHelper.selectById(list.get(1).getSid());

			if (cursor01.getCount() > 0) {
				while (cursor01.moveToNext()) {
					int number = Integer.valueOf(cursor01.getString(cursor01
							.getColumnIndex("proNum"))) + 1;

					if (dbHelper.update(list.get(1).getId(), number + "") <= 0) {
						ToastManager.showShort(IndianaTipsActivity.this, "添加失败");
					}
				}

			} else {
				dbHelper.insert(list.get(1).getId(), list.get(1).getSid(), list
						.get(1).getCate_id(), list.get(1).getBrand_id(), list
						.get(1).getTitle(), list.get(1).getThumb(),
						list.get(1).getMoney(), list.get(1).getCanyurenshu(),
						list.get(1).getShenyurenshu(), list.get(1).getQishu(),
						list.get(1).getMaxqishu(),
						list.get(1).getZongrenshu(), "1",
						list.get(1).getYunjiage(), list.get(1).getYuanjia());
			}
			cursor01.close();

			break;

		case R.id.txt_indiana_03:
			// Same flow as the first slot, for list element 2.
			IndianaTipsActivity.this.finish();

			MyApplication.getInstance().getMainActivity().setShopping();

			Cursor cursor02 = dbHelper.selectById(list.get(2).getSid());

			if (cursor02.getCount() > 0) {
				while (cursor02.moveToNext()) {
					int number = Integer.valueOf(cursor02.getString(cursor02
							.getColumnIndex("proNum"))) + 1;

					if (dbHelper.update(list.get(2).getId(), number + "") <= 0) {
						ToastManager.showShort(IndianaTipsActivity.this, "添加失败");
					}
				}

			} else {
				dbHelper.insert(list.get(2).getId(), list.get(2).getSid(), list
						.get(2).getCate_id(), list.get(2).getBrand_id(), list
						.get(2).getTitle(), list.get(2).getThumb(),
						list.get(2).getMoney(), list.get(2).getCanyurenshu(),
						list.get(2).getShenyurenshu(), list.get(2).getQishu(),
						list.get(2).getMaxqishu(),
						list.get(2).getZongrenshu(), "1",
						list.get(2).getYunjiage(), list.get(2).getYuanjia());
			}
			cursor02.close();

			break;

		case R.id.txt_indiana_04:
			// Same flow as the first slot, for list element 3.
			IndianaTipsActivity.this.finish();

			MyApplication.getInstance().getMainActivity().setShopping();

			Cursor cursor03 = dbHelper.selectById(list.get(3).getSid());

			if (cursor03.getCount() > 0) {
				while (cursor03.moveToNext()) {
					int number = Integer.valueOf(cursor03.getString(cursor03
							.getColumnIndex("proNum"))) + 1;

					if (dbHelper.update(list.get(3).getId(), number + "") <= 0) {
						ToastManager.showShort(IndianaTipsActivity.this, "添加失败");
					}
				}
			} else {

				dbHelper.insert(list.get(3).getId(), list.get(3).getSid(), list
						.get(3).getCate_id(), list.get(3).getBrand_id(), list
						.get(3).getTitle(), list.get(3).getThumb(),
						list.get(3).getMoney(), list.get(3).getCanyurenshu(),
						list.get(3).getShenyurenshu(), list.get(3).getQishu(),
						list.get(3).getMaxqishu(),
						list.get(3).getZongrenshu(), "1",
						list.get(3).getYunjiage(), list.get(3).getYuanjia());

			}
			cursor03.close();
			break;
		}
	}

	/**
	 * Maps each of the twelve clickable views to its slot index 0 to 3, and anything else to -1,
	 * for the bounds check in onClick.
	 */
	private int entryIndex(int id) {
		if (id == R.id.img_01 || id == R.id.lin || id == R.id.txt_indiana_01) {
			return 0;
		} else if (id == R.id.img_02 || id == R.id.lin1 || id == R.id.txt_indiana_02) {
			return 1;
		} else if (id == R.id.img_03 || id == R.id.lin2 || id == R.id.txt_indiana_03) {
			return 2;
		} else if (id == R.id.img_04 || id == R.id.lin3 || id == R.id.txt_indiana_04) {
			return 3;
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so a request still running when the screen closes does not leave the
		// dialog attached to a destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();

		removeStack(IndianaTipsActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IndianaTipsActivity");
		// Besides page timing, onResume and onPause report session activity to the same analytics
		// library.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IndianaTipsActivity");
		MobclickAgent.onPause(this);
	}
}
