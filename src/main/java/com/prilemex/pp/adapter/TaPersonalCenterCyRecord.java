/*
 * Binds a user's participation records to list rows, showing a different section for each record's
 * k_status: "1" shows a progress section, "2" shows the pending-result section, and any other
 * value shows the finished-result section. When the list is null or empty, getCount reports one
 * row, and getView inflates a placeholder layout for it instead. Row taps open a product details
 * screen. The three code labels open a dialog that getDo fills over HTTP, passing the codes
 * through addData into the inner gridAdapter. The buy label passes a ProductDetailsBaen built by
 * setProductDetailsBaen to DialogUtils. Whether thumbnails load depends on the network type and
 * the "toggle" preference read once in the constructor.
 */
package com.prilemex.pp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.activity.ProductDetailsActivity01;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.YjxBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaPersonalCenterCyRecord extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<YjxBaen> list;
    /**
     * Holds the "toggle" preference as text. On a mobile network, the value "true" makes getView
     * request a null image instead of the thumbnail.
     */
    private String status = "false";
    private Gson gson = new Gson();
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private String uid;
    /**
     * Replaced each time a buy label is tapped, so it only holds the bean built for the most
     * recent tap.
     */
    private ProductDetailsBaen productDetailsBaen;

    public TaPersonalCenterCyRecord(Context context, List<YjxBaen> list, String uid) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.uid = uid;
        // The preference is read only here, so a later change to "toggle" takes effect only when a
        // new adapter is built.
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows report themselves disabled, so the list's own item click does not fire. Taps are
        // handled by the listeners that getView sets on child views such as lin_item.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list so that a single placeholder row is drawn. That row
        // has no backing element in list.
        return list != null && list.size() > 0 ? list.size() : 1;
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
        // Repeats the test in getCount to choose between a record row and the placeholder row.
        if (list != null && list.size() > 0) {
            ViewHodler viewHodler;
            // Views are inflated and looked up once, then the holder is stored as the view's tag.
            // Recycled views reuse the tag to skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ta_cy_item, null);
                viewHodler = new ViewHodler();
                viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
                viewHodler.lin_jxz = (LinearLayout) convertView.findViewById(R.id.lin_jxz);
                viewHodler.lin_wkj = (LinearLayout) convertView.findViewById(R.id.lin_wkj);
                viewHodler.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.pro_bar = (ProgressBar) convertView.findViewById(R.id.pro_bar);
                viewHodler.txt_already_involved = (TextView) convertView.findViewById(R.id.txt_already_involved);
                viewHodler.txt_surplus = (TextView) convertView.findViewById(R.id.txt_surplus);
                viewHodler.txt_jxz_code = (TextView) convertView.findViewById(R.id.txt_jxz_code);
                viewHodler.txt_cs = (TextView) convertView.findViewById(R.id.txt_cs);
                viewHodler.lin_ykj = (LinearLayout) convertView.findViewById(R.id.lin_ykj);
                viewHodler.txt_zongxurenci = (TextView) convertView.findViewById(R.id.txt_zongxurenci);
                viewHodler.txt_frequency = (TextView) convertView.findViewById(R.id.txt_frequency);
                viewHodler.txt_wkj_code = (TextView) convertView.findViewById(R.id.txt_wkj_code);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
                viewHodler.txt_bqcy = (TextView) convertView.findViewById(R.id.txt_bqcy);
                viewHodler.txt_zongxurenci1 = (TextView) convertView.findViewById(R.id.txt_zongxurenci1);
                viewHodler.txt_cs1 = (TextView) convertView.findViewById(R.id.txt_cs1);
                viewHodler.txt_ykj_code = (TextView) convertView.findViewById(R.id.txt_ykj_code);
                viewHodler.re_ykj = (RelativeLayout) convertView.findViewById(R.id.re_ykj);
                viewHodler.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Formats the period number into the txt_qishu string and appends the title parsed by
            // Html.fromHtml. The string concatenation calls toString on the Spanned result, so
            // tags are removed and no styling is kept.
            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + Html.fromHtml(list.get(position).getTitle()));
            //设置图片
            ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            // The listeners are set again on every bind and capture the final position, so a
            // recycled view always acts on the row it currently shows. All three code labels open
            // the same dialog and pass q_user_code so the user's code can be highlighted.
            viewHodler.txt_wkj_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(list.get(position).getTitle(), list.get(position).getSp_id(), uid, list.get(position).getQ_user_code());
                }
            });
            viewHodler.txt_jxz_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(list.get(position).getTitle(), list.get(position).getSp_id(), uid, list.get(position).getQ_user_code());
                }
            });
            viewHodler.txt_ykj_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(list.get(position).getTitle(), list.get(position).getSp_id(), uid, list.get(position).getQ_user_code());
                }
            });
            viewHodler.txt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the purchase dialog in MY_INDIANA mode. It passes the thumbnail, the
                    // product id, a ProductDetailsBaen copied from this record, and the remaining
                    // count.
                    DialogUtils.getInstance().showIndianaDialog(context, list.get(position).getThumb(), mDisplayImageOptions, list.get(position).getSp_id(), setProductDetailsBaen(list.get(position)), DialogUtils.MY_INDIANA, list.get(position).getShenyurenshu());
                }
            });
            //判断当前状态
            if (list.get(position).getK_status().equals("1")) {//进行中...
                // Every state sets all four sections explicitly, because a recycled view may still
                // show the sections of a different state.
                viewHodler.lin_jxz.setVisibility(View.VISIBLE);
                viewHodler.lin_wkj.setVisibility(View.GONE);
                viewHodler.lin_ykj.setVisibility(View.GONE);
                viewHodler.re_ykj.setVisibility(View.GONE);
                // Both counts go through Integer.parseInt, so a non-numeric value throws
                // NumberFormatException. For example, 37 participants out of 200 gives a progress
                // of 18.
                int pro = sumPro(Integer.parseInt(list.get(position).getCanyurenshu()), Integer.parseInt(list.get(position).getZongrenshu()));
                viewHodler.pro_bar.setProgress(pro);
                viewHodler.txt_surplus.setText(list.get(position).getShenyurenshu());
                viewHodler.txt_already_involved.setText(list.get(position).getCanyurenshu());
                viewHodler.txt_cs.setText(list.get(position).getGonumber());
            } else if (list.get(position).getK_status().equals("2")) {//揭晓中
                // For state "2", this shows the total count and gonumber and puts fixed text in
                // the date field.
                viewHodler.lin_wkj.setVisibility(View.VISIBLE);
                viewHodler.re_ykj.setVisibility(View.GONE);
                viewHodler.lin_ykj.setVisibility(View.GONE);
                viewHodler.lin_jxz.setVisibility(View.GONE);
                viewHodler.txt_zongxurenci.setText(list.get(position).getZongrenshu());
                viewHodler.txt_frequency.setText(list.get(position).getGonumber());
                viewHodler.txt_date.setText("正在揭晓...");
            } else {
                // In this branch, each field is only written when the record value is non-empty.
                // If the value is empty, the view keeps whatever text it had before.
                viewHodler.lin_wkj.setVisibility(View.GONE);
                viewHodler.lin_ykj.setVisibility(View.VISIBLE);
                viewHodler.re_ykj.setVisibility(View.VISIBLE);
                viewHodler.lin_jxz.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(list.get(position).getQ_user())) {
                    viewHodler.txt_user_name.setText(list.get(position).getQ_user());
                }
                if (!TextUtils.isEmpty(list.get(position).getQ_gonumber())) {
                    viewHodler.txt_bqcy.setText(list.get(position).getQ_gonumber());
                }
                if (!TextUtils.isEmpty(list.get(position).getZongrenshu())) {
                    viewHodler.txt_zongxurenci1.setText(list.get(position).getZongrenshu());
                }
                if (!TextUtils.isEmpty(list.get(position).getGonumber())) {
                    viewHodler.txt_cs1.setText(list.get(position).getGonumber());
                }
            }
            // State "1" opens ProductDetailsActivity. Every other state opens
            // ProductDetailsActivity01. Both pass the product id and type "taPersonal".
            viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getK_status().equals("1")) {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("id", list.get(position).getSp_id());
                        intent.putExtra("type", "taPersonal");
                        context.startActivity(intent);
                    } else if (list.get(position).getK_status().equals("2")) {
                        Intent intent = new Intent(context, ProductDetailsActivity01.class);
                        intent.putExtra("id", list.get(position).getSp_id());
                        intent.putExtra("type", "taPersonal");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ProductDetailsActivity01.class);
                        intent.putExtra("id", list.get(position).getSp_id());
                        intent.putExtra("type", "taPersonal");
                        context.startActivity(intent);
                    }
                }
            });
            //针对网络状态处理相应的逻辑
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                //设置图片
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                // On a mobile network with the toggle set to "true", the null URI replaces the
                // thumbnail requested earlier, so the options' ic_default image is shown. On
                // network types that are neither WIFI nor MOBILE, the earlier request stays.
                if (status.equals("true")) {
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
                } else {
                    //设置图片
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
                }
            }
        } else {
            // The placeholder is inflated fresh without a holder or tag, and its text does not
            // depend on position.
            convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
        }
        return convertView;
    }

    /**
     * Caches the child views of one ta_cy_item row so that rebinding does not search the view tree
     * again.
     */
    class ViewHodler {
        private ImageView img_top;
        private LinearLayout lin_item;
        private TextView txt_title;
        private ProgressBar pro_bar;
        private TextView txt_already_involved;
        private TextView txt_surplus;
        private LinearLayout lin_jxz;
        private TextView txt_jxz_code;
        private TextView txt_cs;
        private TextView txt_date;
        private LinearLayout lin_wkj;
        private TextView txt_zongxurenci;
        private TextView txt_frequency;
        private TextView txt_wkj_code;
        private LinearLayout lin_ykj;
        private TextView txt_user_name;
        private TextView txt_bqcy;
        private TextView txt_zongxurenci1;
        private TextView txt_cs1;
        private TextView txt_ykj_code;
        private RelativeLayout re_ykj;
        private TextView txt_buy;
    }

    /**
     * 设置各种状态
     */
    private String isStatus(String status, String time) {
        // Maps "1" and "2" to fixed labels, formats time through DateUtils.isFormat for "3", and
        // returns an empty string for any other status.
        return status.equals("1") ? "未揭晓" : status.equals("2") ? "揭晓中..." : status.equals("3") ? DateUtils.isFormat(time) : "";
    }

    /**
     * 计算进度百分比
     */
    private int sumPro(int c, int z) {
        // Uses float division, multiplies by 100, and truncates. For example, 1 of 300 gives 0.33,
        // which truncates to 0 and is raised to 1 so any participation shows. With z equal to 0, c
        // above 0 gives Infinity, which casts to Integer.MAX_VALUE, and c equal to 0 gives NaN,
        // which casts to 0.
        int pro = (int) (((float) c / (float) z) * 100);
        if (pro == 0 && c > 0) {
            pro = 1;
        }
        return pro;
    }

    /**
     * 设置昵称
     */
    private String isNick(String nick) {
        // An empty or null nick becomes the fixed not-yet-drawn label.
        return TextUtils.isEmpty(nick) ? "未开奖" : nick;
    }


    //显示弹框
    private void showDialog(String title, String sp_id, String uid, String user_code) {

        // The dialog is shown before any request is made. getDo then fills the grid whenever the
        // response arrives. OK and the back key both close it.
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
        // Called after show, so an error response leaves an empty grid in an open dialog.
        getDo(sp_id, uid, grid_view, user_code);
    }

    //调用接口
    private void getDo(String sp_id, String uid, final GridView grid_view, final String user_code) {
        // The request sends sp_id and uid under the tag "select_code".
        Map<String, String> map = new HashMap<>();
        map.put("sp_id", sp_id);
        map.put("uid", uid);
        HttpRequest.getInstance().getStringRequest(RequestUrl.SELECT_CODE, map, "select_code", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // The response's code field is a comma-separated list, so "10000001,10000005"
                // becomes two grid cells. code ends up holding the entry equal to user_code (the
                // last one if several match). It stays null when user_code is empty or nothing
                // matches, and then no cell is highlighted.
                JxzAdapter.LuckCodeBaen luckCodeBaen = gson.fromJson(result, JxzAdapter.LuckCodeBaen.class);
                String codes[] = luckCodeBaen.getCode().split(",");
                String code = null;
                for (int i = 0; i < codes.length; i++) {
                    if (!TextUtils.isEmpty(user_code)) {
                        if (user_code.equals(codes[i])) {
                            code = codes[i];
                        }
                    }
                }
                addData(grid_view, codes, code);
            }

            @Override
            public void requestError(String e) {
                // Both failure callbacks only show the message as a long toast, and the grid is
                // left unset.
                ToastManager.showLong(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showLong(context, error);
            }
        });
    }

    //绑定数据
    private void addData(GridView gridView, String[] codes, String code) {
        // A new adapter is built for every response, so reopening the dialog never shows stale
        // codes.
        gridAdapter adapter = new gridAdapter(codes, code);
        gridView.setAdapter(adapter);
    }

    /**
     * Shows one cell per code string, and the cell equal to code gets a distinct color.
     */
    class gridAdapter extends BaseAdapter {
        private String[] codes;
        private String code;

        public gridAdapter(String[] codes, String code) {
            this.codes = codes;
            this.code = code;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_code_item, null);
                viewHodler1 = new ViewHodler1();
                viewHodler1.txt_code = (TextView) convertView.findViewById(R.id.txt_code);
                convertView.setTag(viewHodler1);
            } else {
                viewHodler1 = (ViewHodler1) convertView.getTag();
            }
            // Both colors are set explicitly because a recycled cell may have been highlighted
            // before.
            if (codes[position].equals(code)) {
                viewHodler1.txt_code.setTextColor(context.getResources().getColor(R.color.txt_indian_records));
            } else {
                viewHodler1.txt_code.setTextColor(context.getResources().getColor(R.color.txt_consumption));
            }
            viewHodler1.txt_code.setText(codes[position]);
            return convertView;
        }
    }

    class ViewHodler1 {
        private TextView txt_code;
    }

    /**
     * Copies the purchase-related fields of a record into a new ProductDetailsBaen for the
     * purchase dialog, and also stores it in the productDetailsBaen field.
     */
    private ProductDetailsBaen setProductDetailsBaen(YjxBaen productDetailsBaens) {
        productDetailsBaen = new ProductDetailsBaen();
        productDetailsBaen.setId(productDetailsBaens.getSp_id());
        productDetailsBaen.setThumb(productDetailsBaens.getThumb());
        productDetailsBaen.setSid(productDetailsBaens.getSid());
        productDetailsBaen.setYuanjia(productDetailsBaens.getYuanjia());
        productDetailsBaen.setShenyurenshu(productDetailsBaens.getShenyurenshu());
        productDetailsBaen.setCanyurenshu(productDetailsBaens.getCanyurenshu());
        productDetailsBaen.setQishu(productDetailsBaens.getQishu());
        productDetailsBaen.setMoney(productDetailsBaens.getMoney());
        productDetailsBaen.setTitle(productDetailsBaens.getTitle());
        productDetailsBaen.setYunjiage(productDetailsBaens.getYunjiage());
        productDetailsBaen.setZongrenshu(productDetailsBaens.getZongrenshu());
        return productDetailsBaen;
    }
}
