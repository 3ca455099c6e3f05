/*
 * Builds the rows of a shopping-cart list from cart beans and sends each user action back through
 * the onCheckBoxClick callbacks. The constructor keeps only items whose status is not "2"; for
 * each item with status "2" it shows a toast and deletes the item's id through DBHelper. getView
 * builds a new row each time and binds listeners that write the typed quantity and the checked
 * state back into the bean. Quantity is kept between 1 and the item's remaining count. The
 * callback must be set with setOnCheckBoxClick before rows are clicked, since the delete, add,
 * reduce, focus and checkbox handlers call it directly.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.ShoppingCartBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */
public class ShoppingCartAdapter extends  BaseAdapter {

	/**
	 * Filtered list that every adapter method reads; datas1 keeps the list passed to the
	 * constructor.
	 */
	private List<ShoppingCartBaen> datas =new ArrayList<ShoppingCartBaen>();
	private List<ShoppingCartBaen> datas1;
	private Context context;
	private LayoutInflater inflater;
	private onCheckBoxClick checkBoxClick;
	private int mRightWidth;
	/**
	 * Built once per adapter and shared by every thumbnail load; uses the default mipmap image.
	 */
	private DisplayImageOptions mDisplayImageOptions=Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);// 图片处理
	/**
	 * Holds the "toggle" preference read in the constructor; "true" means thumbnails are not
	 * loaded on mobile data.
	 */
	private String status="false";
	private boolean  bool=false;
	private DBHelper dbHelper;
	public ShoppingCartAdapter(Context context,List<ShoppingCartBaen>datas,int mRightWidth,DBHelper dbHelper){
		this.context=context;
		this.datas1=datas;
		inflater=LayoutInflater.from(context);
		this.mRightWidth=mRightWidth;
		this.dbHelper=dbHelper;
		// The preference is read only once, so a change while this adapter lives has no effect on
		// it.
		status=SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
		// Must run after dbHelper is set, because dropped items are deleted through it.
		removeGoods();
	}


	/**
	 * Example: with statuses "1", "2", "1", datas gets the first and third items, one toast is
	 * shown, and the second item's id is deleted from the database.
	 */
	private void removeGoods(){
		if(datas1!=null && datas1.size()>0){
			for(int i=0;i<datas1.size();i++){
				if (!datas1.get(i).getStatus().equals("2")){
					datas.add(datas1.get(i));
				}else {
					ToastManager.showLong(context,"下架通知:"+datas1.get(i).getTitle());
					dbHelper.delete(datas1.get(i).getId());
				}
			}
		}
	}

    public  List<ShoppingCartBaen> getDatas(){
    	return datas;
    }

    /**
     * Replaces the shown list as it is, so items with status "2" are not filtered out of it.
     */
    public  void setDatas(List<ShoppingCartBaen> list){
    	this.datas=list;
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return datas!=null && datas.size()>0?datas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so listeners and text
		// watchers are never left from an earlier position.
		View convertView1=inflater.inflate(R.layout.shopping_cart_item,null);
		final ImageView img_top=(ImageView) convertView1.findViewById(R.id.img_top);
		final CheckBox ck_box=(CheckBox) convertView1.findViewById(R.id.ck_box);
		final TextView txt_reduce=(TextView) convertView1.findViewById(R.id.txt_reduce);
		final TextView txt_add=(TextView) convertView1.findViewById(R.id.txt_add);
		final TextView txt_num_01=(TextView) convertView1.findViewById(R.id.txt_num_01);
		final TextView txt_saowei =(TextView) convertView1.findViewById(R.id.txt_saowei);
		 //末端删除按钮
		final RelativeLayout re_delete=(RelativeLayout) convertView1.findViewById(R.id.re_delete);
		final TextView txt_title=(TextView)convertView1.findViewById(R.id.txt_title);
		final TextView txt_num=(TextView)convertView1.findViewById(R.id.txt_num);
		final TextView txt_sy=(TextView)convertView1.findViewById(R.id.txt_sy);
		final TextView txt_ci=(TextView)convertView1.findViewById(R.id.txt_ci);
		final EditText et_num_01=(EditText)convertView1.findViewById(R.id.et_num_01);
		et_num_01.setText(datas.get(position).getNum());
		// Sets the quantity to the whole remaining count when that count is not empty.
		txt_saowei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(datas.get(position).getShenyurenshu())){
					et_num_01.setText(datas.get(position).getShenyurenshu());
					datas.get(position).setNum(et_num_01.getText().toString());
				}

			}
		});
		et_num_01.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText inside this method calls it again with the new text, so each correction
				// is checked once more before num is stored.
				if(!TextUtils.isEmpty(s.toString())){
					int num=Integer.parseInt(s.toString());
					int num1=Integer.parseInt(datas.get(position).getShenyurenshu());
					// Example: typing "0" replaces the text with "1"; the repeated call then
					// stores "1".
					if(s.toString().equals("0")){
						et_num_01.setText("1");
						datas.get(position).setNum("1");
					}
					// Example: with a remaining count of 5, typing "8" changes the text to "5" and
					// moves the cursor to the end, so "5" is stored.
					if(num > num1){
						et_num_01.setText(num1+"");
						et_num_01.setSelection(et_num_01.getText().toString().length());
					}
					datas.get(position).setNum(et_num_01.getText().toString());
				}else{
					// An empty field stores 1 in the bean but leaves the field blank on screen.
					datas.get(position).setNum("1");
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ck_box.setChecked(datas.get(position).getCkstatus());
		// Items with status "2" get no listeners, text or colours, so their rows stay in the
		// inflated default state and only a toast is shown.
		if (!datas.get(position).getStatus().equals("2")){
			// Gives the swipe-out delete area the width passed in as mRightWidth and the full
			// height of the row.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			re_delete.setLayoutParams(lp2);

			re_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBoxClick.delete(datas.get(position).getId(),position);
					}
				});

			txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu),datas.get(position).getQishu())+datas.get(position).getTitle());
			txt_num.setText(datas.get(position).getShenyurenshu());
			txt_num_01.setText(datas.get(position).getNum());

			txt_title.setTextColor(context.getResources().getColor(R.color.txt_defalut));
			txt_num.setTextColor(context.getResources().getColor(R.color.txt_indian_records));
			txt_num_01.setTextColor(context.getResources().getColor(R.color.txt_defalut));
			txt_sy.setTextColor(context.getResources().getColor(R.color.txt_defalut));
			txt_ci.setTextColor(context.getResources().getColor(R.color.txt_defalut));

			ck_box.setClickable(true);
			txt_reduce.setClickable(true);
			txt_add.setClickable(true);
			img_top.setClickable(true);

			txt_reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = et_num_01.getText().toString();
					// Does nothing at "1" or on an empty field, so the quantity never drops below
					// 1.
					if (!TextUtils.isEmpty(s)&& !s.equals("1")) {
						int num = Integer.valueOf(s);
							num--;
						// The text watcher has already stored the new num in the bean before
						// reduce is called.
						et_num_01.setText(num + "");

						checkBoxClick.reduce(datas.get(position).getId(),num+"",position);
					}
				}
			});

			et_num_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Hands the field to the host, which can then work with the focused
						// EditText.
						checkBoxClick.getFous(et_num_01);
					}
				}
			});

			txt_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = et_num_01.getText().toString();
					int syrs = Integer.parseInt(datas.get(position).getShenyurenshu());
					if (!TextUtils.isEmpty(s)) {
						int num = Integer.valueOf(s);
						// Example: with 4 remaining and "4" in the field, a short toast is shown
						// and insert is not called; with "3" the field becomes "4" and insert gets
						// "4".
						if (num >= syrs) {
							ToastManager.showShort(context, "已到上限");
							return;
						} else {
							num++;
							et_num_01.setText(num + "");
						}
					} else {
						// An empty field becomes "1", and insert is then called with "1".
						et_num_01.setText("1");
					}
					checkBoxClick.insert(datas.get(position).getId(),et_num_01.getText().toString(),position);
						
				}
			});
			ck_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(((CheckBox)v).isChecked()){
						datas.get(position).setCkStatus(true);
						// The whole list is passed, so the host can check the checked state of
						// every item, for example to work out totals.
						checkBoxClick.checkBoxClick(true,position,datas);
					}else{
						datas.get(position).setCkStatus(false);
						checkBoxClick.checkBoxClick(false,position,datas);
					}
				}
			});
			// Wi-Fi always loads the thumbnail. On mobile data it loads only when the toggle is
			// off, and otherwise passes a null URI. On any other network type no image call is
			// made.
			if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI) ) {
				ImageLoader.getInstance().displayImage(datas.get(position).getThumb(), img_top, mDisplayImageOptions);
			}else if(NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)){
				if (status.equals("true")) {
					ImageLoader.getInstance().displayImage(null, img_top, mDisplayImageOptions);
				} else {
					ImageLoader.getInstance().displayImage(datas.get(position).getThumb(), img_top, mDisplayImageOptions);
				}
			}
			img_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsActivity.class);
					// The id is copied from the cart bean through getProductDetailsBaen;
					// "shopping" tells the details screen that it was opened from the cart.
					intent.putExtra("id",getProductDetailsBaen(datas.get(position)).getId());
					intent.putExtra("type","shopping");
					context.startActivity(intent);
				}
			});
		}else {
			ToastManager.showLong(context,"下架通知:"+datas.get(position).getTitle());
		}


		return convertView1;
	}

	class ViewHodler{
		public ImageView img_top;
		public CheckBox ck_box;
		public TextView txt_title,txt_num,txt_num_01,txt_reduce,txt_add,txt_saowei,txt_sy,txt_ci;
		private EditText et_num_01;
		 public RelativeLayout re_delete;

	}

	/**
	 * Callbacks the host activity or fragment implements; position is the index in datas, not in
	 * the list passed to the constructor.
	 */
	public interface onCheckBoxClick{
		void checkBoxClick(boolean status,int position,List<ShoppingCartBaen> datas);
		void clickText(int type,String id,String num,EditText editText);
		void delete(String id,int position);
		void insert(String id,String num,int position);
		void reduce(String id,String num,int position);
		void getFous(EditText editText);
	}

	public  void setOnCheckBoxClick(onCheckBoxClick checkBoxClick){
		this.checkBoxClick=checkBoxClick;
	}

	/**
	 * Copies the cart fields into a new details object: the details screen reads its id, the pay
	 * page its issue and title.
	 */
	public ProductDetailsBaen getProductDetailsBaen(ShoppingCartBaen shoppingCartBaen){
		// Status and checked state are not copied, so the new object keeps its own defaults for
		// those fields.
		ProductDetailsBaen productDetailsBaen = new ProductDetailsBaen();
		productDetailsBaen.setZongrenshu(shoppingCartBaen.getZongrenshu());
		productDetailsBaen.setMaxqishu(shoppingCartBaen.getMaxqishu());
		productDetailsBaen.setQishu(shoppingCartBaen.getQishu());
		productDetailsBaen.setYunjiage(shoppingCartBaen.getYunjiage());
		productDetailsBaen.setBrandid(shoppingCartBaen.getBrandid());
		productDetailsBaen.setCanyurenshu(shoppingCartBaen.getCanyurenshu());
		productDetailsBaen.setCateid(shoppingCartBaen.getCateid());
		productDetailsBaen.setId(shoppingCartBaen.getId());
		productDetailsBaen.setMoney(shoppingCartBaen.getMoney());
		productDetailsBaen.setShenyurenshu(shoppingCartBaen.getShenyurenshu());
		productDetailsBaen.setSid(shoppingCartBaen.getSid());
		productDetailsBaen.setThumb(shoppingCartBaen.getThumb());
		productDetailsBaen.setTitle(shoppingCartBaen.getTitle());
		productDetailsBaen.setYuanjia(shoppingCartBaen.getYuanjia());
		productDetailsBaen.setNum(shoppingCartBaen.getNum());
		return productDetailsBaen;
	}
}
