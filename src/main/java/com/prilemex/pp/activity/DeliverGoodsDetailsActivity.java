/*
 * Shows the shipment details of one won item, identified by the zj_id intent extra. getView
 * inflates and binds the views and creates a loading dialog; getDo then fetches the details with a
 * GET tagged "deliver" and fills in the image, period number, title, carrier and tracking number
 * from the parsed WinningDetailsBaen. Tapping the item row opens ProductDetailsActivity01, but
 * only after that data has loaded. Confirming receipt goes from showDialog to getDo1, which on
 * success broadcasts an action named after WinningRecordActivity with the extra win and then
 * closes this screen.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.DeliverGoodsDetailsAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.WinningDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品发货详情
 */
public class DeliverGoodsDetailsActivity extends BaseActivity {

	private View view;

	private ListView list_view;
	private TextView txt_qishu,txt_bian_hao,txt_title, txt_yun_way;
	private Button btn_jixu_wabao, btn_ok_shouhuo;
	private DeliverGoodsDetailsAdapter deliverGoodsDetailsAdapter;

	private List<String> list;
	/**
	 * Query parameters for the details request; getDo puts zj_id into it.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Gson gson = new Gson();
	private String id;
	/**
	 * Separate parameter map for the receipt-confirmation request.
	 */
	private Map<String, String> okMap = new HashMap<String, String>();
	/**
	 * Parsed result of getDo; it stays null until that request succeeds, and the row click checks
	 * for this.
	 */
	private WinningDetailsBaen winningDetailsBaen;
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.ic_default, true, true);
	private ImageView img_top;
	private Dialog dialog;
	private LinearLayout lin_item;
	@Override
	public String initTitle() {

		return getResources().getString(R.string.deliver_goods_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_deliver_goods_details, null);
		initView();
		// The loading dialog is created before getDo runs, because getDo shows it straight away.
		dialog = DialogUtils.getInstance().showDialogLoad(this);
		list = new ArrayList<String>();
		// This id is put into both parameter maps exactly as read, including when the extra is
		// absent.
		id = getIntent().getStringExtra("zj_id");
		getDo();
		setStack(this);
		return view;
	}

	private void initView() {
		list_view = (ListView) view.findViewById(R.id.list_view);
		txt_qishu= (TextView) view.findViewById(R.id.txt_qishu);
		txt_bian_hao = (TextView) view.findViewById(R.id.txt_bian_hao);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_yun_way = (TextView) view.findViewById(R.id.txt_yun_way);
		btn_jixu_wabao = (Button) view.findViewById(R.id.btn_jixu_wabao);
		btn_ok_shouhuo = (Button) view.findViewById(R.id.btn_ok_shouhuo);
		img_top = (ImageView) view.findViewById(R.id.img_top);
		lin_item= (LinearLayout) view.findViewById(R.id.lin_item);

		lin_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the request succeeds, or when the response has no sp_info, there is no
				// product id to pass, so a network hint is shown instead.
				if (winningDetailsBaen == null || winningDetailsBaen.getSp_info() == null){
					ToastManager.showShort(DeliverGoodsDetailsActivity.this,"请检查网络");
				}else {
					Intent intent = new Intent(DeliverGoodsDetailsActivity.this,ProductDetailsActivity01.class);
					intent.putExtra("id",winningDetailsBaen.getSp_info().getId());
					intent.putExtra("type","deliver");
					startActivity(intent);
				}
			}
		});
		// 继续挖宝
		btn_jixu_wabao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when getMapActivity finds a WinningRecordActivity: it finishes that
				// screen, switches the main activity to its default page and finishes this one.
				// Otherwise the tap does nothing.
				if (BaseActivity.getMapActivity(WinningRecordActivity.class
						.getName())!=null) {
					BaseActivity.getMapActivity(
							WinningRecordActivity.class.getName()).finish();	
					MyApplication.getInstance().getMainActivity()
					.setDefaultPage();
					finish();
				}
			}
		});
		// 确认收货
		btn_ok_shouhuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

	}

	/**
	 * Confirms receipt with a GET tagged "shouhuo"; onDestroy cancels that tag, so a request still
	 * pending is dropped when the screen closes.
	 */
	private void getDo1() {
		okMap.put("zj_id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET,
				DeliverGoodsDetailsActivity.this, RequestUrl.OK_SHOUHUO,
				okMap, "shouhuo", new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						ToastManager.showShort(DeliverGoodsDetailsActivity.this, "收货成功");
						Intent intent = new Intent();
						// The broadcast is matched by action, so it reaches only receivers
						// registered for WinningRecordActivity's class name.
						intent.setAction(WinningRecordActivity.class.getName());
						intent.putExtra("win", "win");
						sendBroadcast(intent);	
						finish();
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(DeliverGoodsDetailsActivity.this,
								e);
					}

					@Override
					public void expireRefreshToKen() {

					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(DeliverGoodsDetailsActivity.this,
								error);
					}
				});
	}

	/**
	 * 商品发货详情数据请求
	 */
	private void getDo() {
		// Shown before the request is sent; each of the four callbacks dismisses it.
		dialog.show();
		map.put("zj_id", id);
		HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET,
				DeliverGoodsDetailsActivity.this, RequestUrl.DELIVER_DETAILS,
				map, "deliver", new RequstStringByLoginListener() {

					@Override
					public void requestSuccess(String result) {
						dialog.dismiss();
						winningDetailsBaen = gson.fromJson(result,
								WinningDetailsBaen.class);
						// The response may lack sp_info or sp_send, so each level is null-checked.
						// An empty field leaves its text view with the text set in the layout.
						if (winningDetailsBaen != null) {
							if (winningDetailsBaen.getSp_info() != null) {
								ImageLoader.getInstance().displayImage(
										winningDetailsBaen.getSp_info().getThumb(),
										img_top, mDisplayImageOptions);
							}
							if (winningDetailsBaen.getSp_info() != null){
								if(!TextUtils.isEmpty(winningDetailsBaen.getSp_info().getQishu())){
									// The period number goes to its own text view; the title is set below.
									txt_qishu.setText(String.format(getResources().getString(R.string.txt_qishu),winningDetailsBaen.getSp_info().getQishu()));
								}
								if (!TextUtils.isEmpty(winningDetailsBaen.getSp_info().getTitle())) {
									txt_title.setText(winningDetailsBaen
											.getSp_info().getTitle());
								}
							}
							if (winningDetailsBaen.getSp_send() != null) {
								if (!TextUtils.isEmpty(winningDetailsBaen
										.getSp_send().getFreight_company())) {
									txt_yun_way.setText(winningDetailsBaen
											.getSp_send().getFreight_company());
								}
								if (!TextUtils.isEmpty(winningDetailsBaen
										.getSp_send().getFreight_code())) {
									txt_bian_hao.setText(winningDetailsBaen
											.getSp_send().getFreight_code());
								}

							}
						}
					}

					@Override
					public void requestError(String e) {
						dialog.dismiss();
						ToastManager.showShort(DeliverGoodsDetailsActivity.this,
								e);
					}

					@Override
					public void expireRefreshToKen() {
						dialog.dismiss();
					}

					@Override
					public void error(String error, String code) {
						dialog.dismiss();
						ToastManager.showShort(DeliverGoodsDetailsActivity.this,
								error);
					}
				});

	}

		/**
		 * Uses its own local final dialog, separate from the loading dialog in the field; being
		 * cancelable, it also closes on back.
		 */
		private void showDialog(){
			View view  = LayoutInflater.from(DeliverGoodsDetailsActivity.this).inflate(R.layout.ok_shou_huo_dialog,null);
			final Dialog dialog = new Dialog(DeliverGoodsDetailsActivity.this,R.style.CustonmerService);
			dialog.setCancelable(true);
			dialog.setContentView(view);
			dialog.show();
			TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
			TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
			txt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			txt_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// getDo1 only starts the request, so the dialog closes at once rather than
					// waiting for the result.
					getDo1();

					dialog.dismiss();
				}
			});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the "shouhuo" tag is cancelled here.
		MyApplication.getInstance().getRequestQueue().cancelAll("shouhuo");
		removeStack(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DeliverGoodsDetailsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DeliverGoodsDetailsActivity");
	}
}
