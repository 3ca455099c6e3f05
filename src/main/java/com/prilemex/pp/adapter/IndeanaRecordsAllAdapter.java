/*
 * Shows a user's participation records in a list: each row binds one YjxBaen to text fields, a
 * thumbnail and one of two panels picked by its k_status. When the list is null or empty, a single
 * placeholder row appears whose button closes the activity stack and returns the main activity to
 * its default page. Tapping a row's code button opens a dialog, fetches the user's codes for that
 * product over HTTP, and fills the dialog's grid through the inner gridAdapter. The grid colours
 * the code that equals the record's q_user_code in its own colour only when k_status is "3". The
 * stored "toggle" preference and the current network type decide whether thumbnails load.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.ProductDetailsActivity01;
import com.prilemex.pp.customview.MillisecondTime;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.YjxBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndeanaRecordsAllAdapter extends BaseAdapter {
    private Context context;
    private List<YjxBaen> list;
    /**
     * Read once in the constructor, so a change to the "toggle" preference takes effect only when
     * a new adapter is built.
     */
    private String status = "false";
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private Gson gson = new Gson();
    /**
     * Holds the stored "id" preference, or "no" when none is stored; "no" makes the code button do
     * nothing.
     */
    private String uid;

    public IndeanaRecordsAllAdapter(Context context, List<YjxBaen> list) {
        this.list = list;
        this.context = context;
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
        uid = SharedPreferencesUtil.getIntanst().get(context, "id", "no").toString();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list != null && list.size() > 0) {
            final ViewHodler viewHodler;
            // The tag check is needed because the placeholder row sets no tag, so a recycled
            // placeholder view must be inflated anew rather than cast to ViewHodler.
            if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.indeana_records_all_item, null);
                viewHodler = new ViewHodler();
                viewHodler.txt_hm = (MillisecondTime) convertView.findViewById(R.id.txt_hm);
                viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.txt_frequency = (TextView) convertView.findViewById(R.id.txt_frequency);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.lin_jishi = (LinearLayout) convertView.findViewById(R.id.lin_jishi);
                viewHodler.lin_ykj = (LinearLayout) convertView.findViewById(R.id.lin_ykj);
                viewHodler.txt_zongxurenci = (TextView) convertView.findViewById(R.id.txt_zongxurenci);
                viewHodler.txt_select_code = (TextView) convertView.findViewById(R.id.txt_select_code);
                viewHodler.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
                viewHodler.txt_bqcy = (TextView) convertView.findViewById(R.id.txt_bqcy);
                viewHodler.txt_zccy = (TextView) convertView.findViewById(R.id.txt_zccy);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // The period number is formatted into the txt_qishu string resource, and the title is
            // appended after it.
            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + list.get(position).getTitle());
            viewHodler.txt_zongxurenci.setText(list.get(position).getZongrenshu());
            viewHodler.txt_frequency.setText(list.get(position).getGonumber());
            if (!TextUtils.isEmpty(list.get(position).getQ_user())) {
                viewHodler.txt_user_name.setText(list.get(position).getQ_user());
            }
            if (!TextUtils.isEmpty(list.get(position).getQ_gonumber())) {
                viewHodler.txt_bqcy.setText(list.get(position).getQ_gonumber());
            }
            if (!TextUtils.isEmpty(list.get(position).getTime())) {

                viewHodler.txt_date.setText(list.get(position).getTime());
            }

            // Status "2" shows the timing panel and starts the MillisecondTime view; every other
            // status value shows the drawn panel instead.
            if (list.get(position).getK_status().equals("2")) {
                viewHodler.lin_jishi.setVisibility(View.VISIBLE);
                viewHodler.lin_ykj.setVisibility(View.GONE);
                viewHodler.txt_hm.start();
            } else {
                viewHodler.lin_jishi.setVisibility(View.GONE);
                viewHodler.lin_ykj.setVisibility(View.VISIBLE);

            }

            // The listeners are set again on each bind so that they capture the current position
            // when a row view is recycled for another record.
            viewHodler.txt_select_code.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the "no" default, which means no stored user id, the tap is ignored and
                    // no request is sent.
                    if (!uid.equals("no")) {
                        showDialog(list.get(position).getTitle(), list.get(position).getSp_id(), uid, list.get(position).getQ_user_code(), list.get(position).getK_status());
                    }
                }
            });
            // The thumbnail, the title and txt_zccy all open ProductDetailsActivity01 with the
            // record's sp_id and type "indeanarecords".
            viewHodler.img_top.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity01.class);
                    intent.putExtra("id", list.get(position).getSp_id());
                    intent.putExtra("type", "indeanarecords");
                    context.startActivity(intent);
                }
            });
            viewHodler.txt_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity01.class);
                    intent.putExtra("id", list.get(position).getSp_id());
                    intent.putExtra("type", "indeanarecords");
                    context.startActivity(intent);
                }
            });
            viewHodler.txt_zccy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity01.class);
                    intent.putExtra("id", list.get(position).getSp_id());
                    intent.putExtra("type", "indeanarecords");
                    context.startActivity(intent);
                }
            });

            // On mobile data, the "toggle" setting suppresses image loading
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                // On WIFI the thumbnail always loads; a network type that is neither WIFI nor
                // MOBILE is handled by the final branch.
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                if (status.equals("true")) {
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
                } else {
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
                }
            } else {
                // Passing a null URI also stops a recycled ImageView from keeping an earlier row's
                // thumbnail.
                ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
            }
        } else {
            // The placeholder view is inflated on every call and gets no tag, which is why the
            // branch above checks the tag type.
            convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
            TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);
            // The cast requires the adapter's context to be an Activity; the hosting activity is
            // finished first, then each activity in BaseActivity's stack, and then the main
            // activity switches to its default page.
            txt_ljdb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                    for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                        BaseActivity.getStack().get(i).finish();
                    }
                    MyApplication.getInstance().getMainActivity().setDefaultPage();
                }
            });
        }

        return convertView;
    }

    private String isStatus(String status1) {
        String sr = null;
        if (status1.equals("1")) {
            sr = "正在进行中...";
        } else if (status1.equals("2")) {
            sr = "正在开奖中...";
        } else {
            sr = "已开奖";

        }
        return sr;
    }

    private String isFormat(String time) {
        String time1 = null;
        Long timestamp = Long.parseLong(time);
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp * 1000);
        time1 = sFormat.format(date);
        return time1;
    }

    /**
     * Caches the row's child views on the row's tag, so that recycled rows skip findViewById.
     */
    class ViewHodler {
        private ImageView img_top;
        private TextView txt_frequency, txt_date, txt_zongxurenci, txt_select_code, txt_user_name, txt_bqcy, txt_zccy;
        private TextView txt_title;
        private LinearLayout lin_jishi, lin_ykj;
        private MillisecondTime txt_hm;
    }

    /**
     * Tag holder for a cell in the code grid; it is used only by gridAdapter.
     */
    class ViewHodler1 {
        private TextView txt_code;
    }

    /**
     * The dialog is shown before any data arrives, and its grid stays empty until getDo's request
     * succeeds; txt_ok only dismisses it.
     */
    private void showDialog(String title, String sp_id, String uid, final String user_code, final String k_status) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_code_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        GridView grid_view = (GridView) view.findViewById(R.id.grid_view);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_title.setText(title);
        txt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The grid and the record's user_code and k_status are passed through so that the
        // asynchronous response can build the grid adapter.
        getDo(sp_id, uid, grid_view, user_code, k_status);
    }

    private void getDo(String sp_id, String uid, final GridView grid_view, final String user_code, final String k_status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sp_id", sp_id);
        map.put("uid", uid);

        // The request sends sp_id and uid as parameters under the tag "select_code", and the
        // response arrives in one of the three listener callbacks.
        HttpRequest.getInstance().getStringRequest(RequestUrl.SELECT_CODE, map, "select_code", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // The response is parsed with JxzAdapter's LuckCodeBaen, whose code field holds a
                // comma-separated list; for example, "10000012,10000045" gives two grid cells.
                JxzAdapter.LuckCodeBaen luckCodeBaen = gson.fromJson(result, JxzAdapter.LuckCodeBaen.class);
                String[] codes = luckCodeBaen.getCode().split(",");
                String code = null;
                // The loop keeps the entry equal to user_code, so code ends up either equal to
                // user_code or null; for example, user_code "10000045" with the codes above gives
                // "10000045", while an empty user_code leaves null and nothing is coloured.
                for (int i = 0; i < codes.length; i++) {
                    if (!TextUtils.isEmpty(user_code)) {
                        if (user_code.equals(codes[i])) {
                            code = codes[i];
                        }
                    }
                }
                // Each successful response sets a new gridAdapter on the dialog's grid.
                addData(grid_view, codes, code, k_status);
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

    private void addData(GridView gridView, String[] codes, String code, String k_status) {
        gridAdapter adapter = new gridAdapter(codes, code, k_status);
        gridView.setAdapter(adapter);
    }

    /**
     * Binds the code array to grid cells, comparing each cell with the matched code and the
     * record's status to pick the text colour.
     */
    class gridAdapter extends BaseAdapter {
        private String[] codes;
        private String code;
        private String k_status;

        public gridAdapter(String[] codes, String code, String k_status) {
            this.codes = codes;
            this.code = code;
            this.k_status = k_status;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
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
            // Only select_code_item views are recycled here, so any non-null convertView carries a
            // ViewHodler1 tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_code_item, null);
                viewHodler1 = new ViewHodler1();
                viewHodler1.txt_code = (TextView) convertView.findViewById(R.id.txt_code);
                convertView.setTag(viewHodler1);
            } else {
                viewHodler1 = (ViewHodler1) convertView.getTag();
            }
            // The user's winning code is highlighted once the draw has finished
            if (codes[position].equals(code)) {
                // A matching cell gets txt_indian_records only for status "3"; for any other
                // status it gets txt_consumption, like a non-matching cell. When code is null,
                // equals returns false, so every cell takes the else branch.
                if (k_status.equals("3")) {
                    viewHodler1.txt_code.setTextColor(context.getResources().getColor(R.color.txt_indian_records));
                } else {
                    viewHodler1.txt_code.setTextColor(context.getResources().getColor(R.color.txt_consumption));
                }
            } else {
                // The colour is set in every branch because a recycled cell may still carry the
                // highlight colour from another position.
                viewHodler1.txt_code.setTextColor(context.getResources().getColor(R.color.txt_consumption));

            }

            viewHodler1.txt_code.setText(codes[position]);
            return convertView;
        }
    }
}
