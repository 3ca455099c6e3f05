/*
 * Lists products whose participation is in progress, each row showing the issue number and title,
 * a participation progress bar, remaining and joined counts, and a purchase count. The image and
 * the title both open the product details screen. The buy button opens a purchase dialog from
 * DialogUtils. The select-code button opens a dialog that requests the user's codes for that
 * product and fills a grid through the inner gridAdapter once the response arrives. As in the
 * other adapters here, a null or empty list shows a single placeholder row.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.JxzBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JxzAdapter extends BaseAdapter{
	private Context context;
	private List<JxzBaen> list;
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
	private DBHelper dbHelper;
	/**
	 * Holds the bean most recently built by setProductDetailsBaen; each buy tap overwrites it.
	 */
	private ProductDetailsBaen productDetailsBaen;
	private String uid;
	private Gson gson;
	public JxzAdapter(Context context, List<JxzBaen> list) {
		this.context = context;
		this.list=list;
		gson = new Gson();
		dbHelper = DBHelper.getInstance(context);
		// The user id is read once from shared preferences, defaulting to "no" when none is
		// stored. The select-code click therefore tests the value as it was when the adapter was
		// built.
		uid = SharedPreferencesUtil.getIntanst().get(context, "id", "no").toString();
	}

	@Override
	public int getCount() {
		// One row for a null or empty list, so getView can draw the placeholder.
		return (list!=null&&list.size()>0)?list.size():1;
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
		if(list!=null&&list.size()>0){
			ViewHodler viewHodler;
			// The tag test rebuilds the holder when the recycled view is the untagged placeholder
			// layout.
			if(convertView==null||!(convertView.getTag() instanceof ViewHodler)){
				convertView=LayoutInflater.from(context).inflate(R.layout.jxz_item, null);
				viewHodler = new ViewHodler();
				viewHodler.txt_title=(TextView) convertView.findViewById(R.id.txt_title);
				viewHodler.txt_surplus=(TextView) convertView.findViewById(R.id.txt_surplus);
				viewHodler.txt_already_involved=(TextView) convertView.findViewById(R.id.txt_already_involved);
				viewHodler.pro_bar=(ProgressBar) convertView.findViewById(R.id.pro_bar);
				viewHodler.img_head=(ImageView) convertView.findViewById(R.id.img_head);
				viewHodler.txt_cs=(TextView) convertView.findViewById(R.id.txt_cs);
				viewHodler.txt_select_code=(TextView) convertView.findViewById(R.id.txt_select_code);
				viewHodler.txt_buy=(TextView) convertView.findViewById(R.id.txt_buy);
				convertView.setTag(viewHodler);
			}else{
				viewHodler =(ViewHodler) convertView.getTag();
			}
			// Combines the issue number formatted through txt_qishu with the title after HTML
			// parsing. Concatenating the parsed Spanned with a String keeps only its text.
			viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu())+Html.fromHtml(list.get(position).getTitle()));
			// Both counts must be decimal integer strings for parseInt; sumPro turns them into a
			// percentage for the bar.
			int pro = sumPro(Integer.parseInt(list.get(position).getCanyurenshu()),Integer.parseInt(list.get(position).getZongrenshu()));
			viewHodler.pro_bar.setProgress(pro);
			ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_head,mDisplayImageOptions);
			viewHodler.txt_surplus.setText(list.get(position).getShenyurenshu());
			viewHodler.txt_already_involved.setText(list.get(position).getCanyurenshu());
			viewHodler.txt_cs.setText(list.get(position).getGonumber());
			viewHodler.txt_select_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing when no user id was stored.
					if(!uid.equals("no")){
						showDialog(list.get(position).getTitle(),list.get(position).getSp_id(),uid);
					}
				}
			});
			viewHodler.img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("id",list.get(position).getSp_id());
					intent.putExtra("type","jxz");
					context.startActivity(intent);
				}
			});
			viewHodler.txt_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("id",list.get(position).getSp_id());
					intent.putExtra("type","jxz");
					context.startActivity(intent);
				}
			});
			viewHodler.txt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the thumbnail, product id, a ProductDetailsBaen copied from this row,
					// the MY_INDIANA mode and the remaining count to the purchase dialog.
					DialogUtils.getInstance().showIndianaDialog(context, list.get(position).getThumb(), mDisplayImageOptions,
							list.get(position).getSp_id(), setProductDetailsBaen(list.get(position)), DialogUtils.MY_INDIANA,
							list.get(position).getShenyurenshu());
				}
			});
	    }else{
			convertView=LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
			TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);
			txt_ljdb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
					for(int i=0; i<BaseActivity.getStack().size();i++){
						BaseActivity.getStack().get(i).finish();
					}
					MyApplication.getInstance().getMainActivity().setDefaultPage();
				}
			});
		}
		return convertView;
	}

	/**
	 * Gives c as a percentage of z, truncated toward zero: 30 of 120 gives 0.25 * 100 = 25. Float
	 * division does not throw on zero: z = 0 with c > 0 yields Infinity, which casts to
	 * Integer.MAX_VALUE, and 0/0 yields NaN, which casts to 0.
	 */
	private int sumPro(int c, int z) {
		return (int)((float) c / (float) z *100);
	}

	class ViewHodler {
		public TextView txt_title;
		public TextView txt_surplus;
		public TextView txt_already_involved;
		public ProgressBar pro_bar;
		public ImageView img_head;
		public TextView txt_cs;
		public TextView txt_select_code;
		public TextView txt_buy;
	}
	/**
	 * Shows the dialog at once with the title and an empty grid, then fills the grid when the code
	 * request returns; the OK button only dismisses the dialog.
	 */
	private void showDialog(String title, String sp_id, String uid) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_code_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.CustonmerService);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		GridView grid_view = (GridView) view.findViewById(R.id.grid_view);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_title.setText(title);
		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getDo(sp_id,uid,grid_view);
	}

	/**
	 * Sends sp_id and uid to SELECT_CODE under the "select_code" tag. On success the JSON is
	 * parsed into LuckCodeBaen and its comma-separated code field is split, so "1001,1002" fills
	 * two cells. Both failure callbacks show the message as a long toast and leave the grid empty.
	 */
	private void getDo(String sp_id, String uid, final GridView grid_view) {
		Map<String, String> map = new HashMap<>();
		map.put("sp_id", sp_id);
		map.put("uid", uid);
		HttpRequest.getInstance().getStringRequest(RequestUrl.SELECT_CODE, map, "select_code", new RequstStringListener() {
			@Override
			public void requestSuccess(String result) {
				LuckCodeBaen luckCodeBaen = gson.fromJson(result,LuckCodeBaen.class);
				String[] codes = luckCodeBaen.getCode().split(",");
				addData(grid_view,codes);
			}

			@Override
			public void requestError(String e) {
				ToastManager.showLong(context, e);
			}

			@Override
			public void error(String error, String code) {
				ToastManager.showLong(context, error);
			}
		});
	}
	/**
	 * A fresh adapter per response replaces whatever the grid showed before.
	 */
	private void addData(GridView gridView,String[] codes) {
		gridAdapter adapter = new gridAdapter(codes);
		gridView.setAdapter(adapter);
	}
	/**
	 * One cell per code string, in the order the split produced them.
	 */
	class gridAdapter extends BaseAdapter{

		private String[] codes;
		public gridAdapter(String[] codes){
			this.codes = codes;
		}

		@Override
		public int getCount() {
			return codes.length;
		}

		@Override
		public Object getItem(int position) {
			return codes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler1 viewHodler1;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.select_code_item, null);
				viewHodler1 = new ViewHodler1();
				viewHodler1.txt_code = (TextView) convertView.findViewById(R.id.txt_code);
				convertView.setTag(viewHodler1);
			}else{
				viewHodler1 = (ViewHodler1) convertView.getTag();
			}
			viewHodler1.txt_code.setText(codes[position]);
			return convertView;
		}
	}
	class ViewHodler1{
		private TextView txt_code;
	}

	/**
	 * Gson target for the SELECT_CODE response; getDo reads only the code field.
	 */
	public class LuckCodeBaen implements Serializable {
		private String qishu;
		private String title;
		private String code;
		private String is_luck;
		private String q_user_code;

		public void setQ_user_code(String q_user_code) {
			this.q_user_code = q_user_code;
		}

		public void setIs_luck(String is_luck) {
			this.is_luck = is_luck;
		}

		public void setQishu(String qishu) {
			this.qishu = qishu;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setCode(String code) {
			this.code = code;
		}
		public String getQ_user_code() {
			return q_user_code;
		}

		public String getIs_luck() {
			return is_luck;
		}

		public String getQishu() {
			return qishu;
		}

		public String getTitle() {
			return title;
		}

		public String getCode() {
			return code;
		}
	}
	/**
	 * Copies the fields the purchase dialog uses from the row into a new ProductDetailsBaen, which
	 * is also kept in the productDetailsBaen field.
	 */
	private ProductDetailsBaen setProductDetailsBaen(JxzBaen jxzBaen) {
		productDetailsBaen = new ProductDetailsBaen();
		productDetailsBaen.setId(jxzBaen.getSp_id());
		productDetailsBaen.setThumb(jxzBaen.getThumb());
		productDetailsBaen.setSid(jxzBaen.getSid());
		productDetailsBaen.setYuanjia(jxzBaen.getYuanjia());
		productDetailsBaen.setShenyurenshu(jxzBaen.getShenyurenshu());
		productDetailsBaen.setCanyurenshu(jxzBaen.getCanyurenshu());
		productDetailsBaen.setQishu(jxzBaen.getQishu());
		productDetailsBaen.setMoney(jxzBaen.getMoney());
		productDetailsBaen.setTitle(jxzBaen.getTitle());
		productDetailsBaen.setYunjiage(jxzBaen.getYunjiage());
		productDetailsBaen.setZongrenshu(jxzBaen.getZongrenshu());
		return productDetailsBaen;
	}

}
