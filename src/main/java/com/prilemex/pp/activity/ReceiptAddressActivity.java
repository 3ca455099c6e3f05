/*
 * Lists the user's saved receipt addresses and lets them pick one, add, edit or delete one, or
 * make one the default. getDo fetches the list into the shared field list, and setDatas rebuilds
 * every row by calling the adapter's getView itself and adding each row to a plain LinearLayout.
 * Row taps either go back through the RadioClick listener set in getView or act directly according
 * to the type extra: return the address as a result, broadcast it, or set it as default and then
 * broadcast it. Each change accepted by the server is followed by a local update of list, a
 * rebuild of the rows and a broadcast to the action named after IntegraDhAddressActivity.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表
 */
public class ReceiptAddressActivity extends BaseActivity implements OnClickListener {
	private Button btn_ok;
	private View view;
	private LinearLayout lin, lin_content;
	private LinearLayout lin_address;
	private Dialog dialog;
	private Gson gson = new Gson();
	/**
	 * Mode taken from the "type" extra; row body taps compare it with "win_details",
	 * "coupon_product" and "integral_dh", and any other string makes that tap do nothing.
	 */
	private String type;
	/**
	 * Addresses parsed from the last list response; the adapter, the delete callback and the
	 * default callback all work on this same object, so changes to it alter what setDatas draws.
	 */
	private List<ReceiptAddressBaen> list;
	private ReceiptAddressAdapter receiptAddressAdapter;
	/**
	 * Request parameter maps that are reused; each call overwrites the single "id" entry before
	 * sending.
	 */
	private Map<String, String> deleteMap = new HashMap<String, String>();
	private Map<String, String> defaultMap = new HashMap<String, String>();

	@Override
	public String initTitle() {
		return getResources().getString(R.string.txt_re_address_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_receipt_address, null);
		// initView must run after the inflate because it searches view, and the dialog must exist
		// before getDo because getDo shows it.
		initView();
		initListener();
		type = getIntent().getStringExtra("type");
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		getDo();
		setRadioClick(new RadioClick() {

			@Override
			public void onRadioClick(int position, String id) {
				setDefaultAddress(position, id);
			}

			@Override
			public void onDeleteClick(int position, String id, List<ReceiptAddressBaen> data) {
				// Deleting needs a session; without one the login screen opens with SINGLE_TOP, so
				// a login screen already on top is reused instead of stacked.
				if (HttpRequest.getInstance().isLogin(ReceiptAddressActivity.this)) {
					deleteGetDo(id, position, data);
				} else {
					startActivity(new Intent(ReceiptAddressActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

				}
			}
		});
		setStack(this);
		return view;
	}

	private void deleteGetDo(String id, final int position, final List<ReceiptAddressBaen> data) {
		deleteMap.put("id", id);
		// The item is captured before the request, so the success handler removes it by object
		// rather than by an index that may have shifted.
		final ReceiptAddressBaen item = data.get(position);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, ReceiptAddressActivity.this, RequestUrl.DELETE_ADDRESS, deleteMap, "delete",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						// Removing the tapped item and then rebuilding every row keeps each row's
						// captured position equal to its new index. For example, deleting row 1 of
						// 3 turns the old row 2 into row 1.
						data.remove(item);
						setDatas(data);
						// The action string is the class name of IntegraDhAddressActivity, so
						// receivers registered for that action learn about the delete through the
						// "key" extra.
						Intent intent = new Intent(IntegraDhAddressActivity.class.getName());
						intent.putExtra("key", "delete");
						sendBroadcast(intent);
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(ReceiptAddressActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(ReceiptAddressActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	private void setDatas(List<ReceiptAddressBaen> data) {
		// Old rows are cleared first so that rebuilding after a delete or a default change does
		// not duplicate rows.
		if (lin_address.getChildCount() > 0) {
			lin_address.removeAllViews();
		}
		receiptAddressAdapter = new ReceiptAddressAdapter(data, type);
		// The row count comes from the field list while the rows read data; every caller in this
		// class passes that same list object, so the two agree.
		for (int i = 0; list != null && i < list.size(); i++) {
			View view = receiptAddressAdapter.getView(i, null, null);
			lin_address.addView(view, i);
		}
		// A null or empty list shows the lin placeholder and hides lin_content.
		if (list != null && list.size() > 0) {
			lin.setVisibility(View.GONE);
			lin_content.setVisibility(View.VISIBLE);
		} else {
			lin.setVisibility(View.VISIBLE);
			lin_content.setVisibility(View.GONE);
		}
	}

	void initView() {
		lin = (LinearLayout) view.findViewById(R.id.lin);
		lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
		lin_address = (LinearLayout) view.findViewById(R.id.lin_address);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
	}

	private void initListener() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Opens the add form with request code 1000; what it returns is handled in
			// onActivityResult.
			Intent intent = new Intent(ReceiptAddressActivity.this, AddReceiptAddressActivity.class);
			intent.putExtra("type", "add");
			startActivityForResult(intent, 1000);
			break;

		default:
			break;
		}
	}

	private void getDo() {
		// Every outcome of the request below dismisses this dialog, including an expired token.
		dialog.show();
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, ReceiptAddressActivity.this, RequestUrl.GET_ADDRESS_LIST, null, "addr",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						// The body is parsed as a JSON array of addresses; if Gson yields null,
						// setDatas shows the empty placeholder.
						list = gson.fromJson(result, new TypeToken<List<ReceiptAddressBaen>>() {

						}.getType());
						setDatas(list);
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(ReceiptAddressActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(ReceiptAddressActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 设置默认地址
	 * 
	 * @param position
	 * @param id
	 */
	private void setDefaultAddress(final int position, String id) {
		// The server is told first; the local def flags change only after it succeeds.
		defaultMap.put("id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, ReceiptAddressActivity.this, RequestUrl.SET_DEAULT_ADDRESS, defaultMap, "default_addr",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						// The adapter is null until the first list response has been drawn, so a
						// success before that point changes nothing locally.
						if (receiptAddressAdapter != null) {
							List<ReceiptAddressBaen> data = receiptAddressAdapter.getList();
							// Only the tapped row becomes the default: with three rows and
							// position 1, the def values become "0", "1", "0".
							for (int i = 0; i < data.size(); i++) {
								if (i == position) {
									data.get(i).setDef("1");
								} else {
									data.get(i).setDef("0");
								}
							}
							setDatas(data);
							Intent intent = new Intent(IntegraDhAddressActivity.class.getName());
							intent.putExtra("key", "default");
							sendBroadcast(intent);
						}
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(ReceiptAddressActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(ReceiptAddressActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * Used in "integral_dh" mode: it makes the tapped address the default, then sends it with key
	 * "integral" to the action named after IntegralDhDetailsActivity and closes this screen, so it
	 * does not redraw the rows.
	 */
	private void setDefaultAddress01(String id, final int position) {
		defaultMap.put("id", id);
		dialog.show();
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, ReceiptAddressActivity.this, RequestUrl.SET_DEAULT_ADDRESS, defaultMap, "default_addr",
				new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						Intent intent = new Intent(IntegralDhDetailsActivity.class.getName());
						intent.putExtra("key", "integral");
						// Reading the field list by position matches the tapped row because the
						// rows were built from that list.
						intent.putExtra("data", (Serializable) list.get(position));
						sendBroadcast(intent);
						finish();
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(ReceiptAddressActivity.this, e);
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(ReceiptAddressActivity.this, error);
					}

					@Override
					public void expireRefreshToKen() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Binds one address per row and wires four tap targets: row body, address area, edit and
	 * delete. setDatas calls getView directly instead of attaching this adapter to a list view.
	 */
	private class ReceiptAddressAdapter extends BaseAdapter {
		private List<ReceiptAddressBaen> list;
		private String type;

		public ReceiptAddressAdapter(List<ReceiptAddressBaen> list, String type) {
			this.list = list;
			this.type = type;
		}

		public List<ReceiptAddressBaen> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// setDatas always passes a null convertView, so from there this branch inflates a new
			// row and caches its holder every time.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(ReceiptAddressActivity.this).inflate(R.layout.receipt_addr_item, null);
				viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				viewHodler.txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
				viewHodler.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
				viewHodler.lin_address = (LinearLayout) convertView.findViewById(R.id.lin_address);
				viewHodler.lin_edit = (LinearLayout) convertView.findViewById(R.id.lin_edit);
				viewHodler.lin_delete = (LinearLayout) convertView.findViewById(R.id.lin_delete);
				viewHodler.ck_button = (CheckBox) convertView.findViewById(R.id.ck_button);
				viewHodler.view_padding = convertView.findViewById(R.id.view_padding);
				viewHodler.lin_item = (RelativeLayout) convertView.findViewById(R.id.lin_item);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			viewHodler.txt_name.setText(list.get(position).getRe_name());
			viewHodler.txt_phone.setText(list.get(position).getMobile());
			// getSheng, getShi, getXian and getStreet are joined with no separator between them.
			viewHodler.txt_area.setText(list.get(position).getSheng() + list.get(position).getShi() + list.get(position).getXian() + list.get(position).getStreet());
			// A def of "1" marks the default address; any other value leaves the box unchecked.
			if (list.get(position).getDef().equals("1")) {
				viewHodler.ck_button.setChecked(true);
			} else {
				viewHodler.ck_button.setChecked(false);
			}
			viewHodler.lin_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type.equals("win_details")) {
						Intent intent = new Intent();
						intent.putExtra("data", (Serializable) list.get(position));
						// Result code 2 hands the chosen address back to the screen that started
						// this one for a result.
						setResult(2, intent);
						finish();
					} else if (type.equals("coupon_product")) {
						Intent intent = new Intent(IntegraDhAddressActivity.class.getName());
						intent.putExtra("key", "update");
						intent.putExtra("data", (Serializable) list.get(position));
						sendBroadcast(intent);
						finish();
					} else if (type.equals("integral_dh")) {
						setDefaultAddress01(list.get(position).getId(), position);
					}
				}
			});
			viewHodler.lin_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on the address area go through radioClick to setDefaultAddress.
					radioClick.onRadioClick(position, list.get(position).getId());
				}
			});
			viewHodler.lin_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReceiptAddressActivity.this, AddReceiptAddressActivity.class);
					intent.putExtra("type", "edit");
					intent.putExtra("data", (Serializable) list.get(position));
					// Edit uses the same request code 1000 as add; onActivityResult tells the two
					// apart by result code.
					startActivityForResult(intent, 1000);
				}
			});
			viewHodler.lin_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passing this adapter's list lets deleteGetDo remove the item from the same
					// object the rows were built from.
					radioClick.onDeleteClick(position, list.get(position).getId(), list);
				}
			});
			// The checkbox only reflects def; making it non-clickable leaves the handlers above as
			// the only way to change the default.
			viewHodler.ck_button.setClickable(false);
			return convertView;
		}
	}

	/**
	 * Set in getView; every row handler for the address area and for delete calls it.
	 */
	public RadioClick radioClick;

	interface RadioClick {
		public void onRadioClick(int position, String id);

		public void onDeleteClick(int position, String id, List<ReceiptAddressBaen> data);
	}

	private void setRadioClick(RadioClick radioClick) {
		this.radioClick = radioClick;
	}

	class ViewHodler {
		public TextView txt_name, txt_phone, txt_area;
		public LinearLayout lin_address, lin_edit, lin_delete;
		public CheckBox ck_button;
		public View view_padding;
		public RelativeLayout lin_item;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests tagged "addr", the list fetch, are cancelled; delete and default requests
		// use other tags.
		MyApplication.getInstance().getRequestQueue().cancelAll("addr");
		removeStack(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Add and edit both return here: result 1 reloads the list, result 2 reloads it and also
		// broadcasts "edit", and any other code changes nothing.
		if (requestCode == 1000) {
			if (resultCode == 1) {
				getDo();
			} else if (resultCode == 2) {
				getDo();
				Intent intent = new Intent(IntegraDhAddressActivity.class.getName());
				intent.putExtra("key", "edit");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("ReceiptAddressActivity");

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("ReceiptAddressActivity");
	}
}
