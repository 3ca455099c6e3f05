/*
 * Binds winning records to rows showing thumbnail, issue and title, lucky code, announcement time,
 * order number and a status action whose label and tag come from bit flags in the record's status.
 * Status and share taps go to the OnClickStatus listener set by the host. The select-info link
 * opens DeliverGoodsDetailsActivity, and taps on the row area or thumbnail open a product page or
 * a winning-details page depending on the record type. With no records, a single empty-state row
 * offers a button that closes open activities and returns the main activity to its default page.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.DeliverGoodsDetailsActivity;
import com.prilemex.pp.activity.ProductDetailsActivity01;
import com.prilemex.pp.activity.WinningDetailsActivity;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.WinningRecordBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 中奖记录适配器
 */
public class WinningRecordAdapter extends BaseAdapter {
    private Activity context;
    private List<WinningRecordBaen> list;
    private LayoutInflater inflater;
    /**
     * Options for image loading, built once per adapter with ic_default and shared by every row.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Receives status and share taps; it is called directly from the click listeners, so
     * setOnClickStatus has to be called before rows can be tapped.
     */
    private OnClickStatus onClickStatus;
    private ShareBaen shareBaen;
    /**
     * Value of the "toggle" preference read once in the constructor; "true" suppresses thumbnails
     * on mobile data.
     */
    private String status = "false";

    public WinningRecordAdapter(Activity context, List<WinningRecordBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
    }

    /**
     * Rows are not selectable as list items; taps are handled only by the listeners placed on
     * child views in getView.
     */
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
        // Reports 1 for a null or empty list so the single empty-state row is drawn.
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
        // Repeats getCount's null/empty test so getView and getCount agree on which kind of row to
        // build.
        if (list != null && list.size() > 0) {
            ViewHodler viewHodler;
            // The instanceof check forces re-inflation when the recycled view is the empty-state
            // row, which has no ViewHodler tag.
            if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
                convertView = inflater.inflate(R.layout.winning_record_item, null);
                viewHodler = new ViewHodler();
                viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.txt_luck_code = (TextView) convertView.findViewById(R.id.txt_luck_code);
                viewHodler.txt_announced_date = (TextView) convertView.findViewById(R.id.txt_announced_date);
                viewHodler.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
                viewHodler.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                viewHodler.lin_share = (LinearLayout) convertView.findViewById(R.id.lin_share);
                viewHodler.txt_select_info = (TextView) convertView.findViewById(R.id.txt_select_info);
                viewHodler.re_01 = (RelativeLayout) convertView.findViewById(R.id.re_01);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Thumbnails load on Wi-Fi, and on mobile data unless the toggle is "true"; on any
            // other network type the image view is left untouched.
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                if (status.equals("true")) {
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
                } else {
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
                }
            }

            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getQishu()) + list.get(position).getTitle());
            viewHodler.txt_luck_code.setText(list.get(position).getQ_user_code());
            viewHodler.txt_announced_date.setText(isFormat(list.get(position).getQ_end_time()));
            viewHodler.txt_order_num.setText(list.get(position).getOrder_code());
            // setStatus returns the label and also stores a code string as txt_status's tag; the
            // visibility check below and the status click both read that tag.
            viewHodler.txt_status.setText(setStatus(list.get(position).getStatus(), viewHodler.txt_status, list.get(position).getType()));

            // Only code "1", set for the bit-8 state, shows the delivery-info link.
            if (viewHodler.txt_status.getTag().equals("1")) {
                viewHodler.txt_select_info.setVisibility(View.VISIBLE);
            } else {
                viewHodler.txt_select_info.setVisibility(View.GONE);
            }
            // A final copy of the holder for the anonymous listener, which reads the status tag at
            // click time rather than at bind time.
            final ViewHodler hodler = viewHodler;
            viewHodler.txt_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag string is parsed back to an int, so the listener receives one of the
                    // codes 0 to 4 set by setStatus.
                    onClickStatus.clickStatus(list.get(position).getId(), list.get(position), Integer.parseInt(hodler.txt_status.getTag().toString()), list.get(position).getType());
                }
            });
            viewHodler.lin_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickStatus.clickShare(list.get(position).getSp_id());
                }
            });
            viewHodler.txt_select_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliverGoodsDetailsActivity.class);
                    intent.putExtra("zj_id", list.get(position).getId());
                    context.startActivity(intent);
                }
            });
            viewHodler.re_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" opens the product page by sp_id; other types open
                    // WinningDetailsActivity by record id under request code 1001, so the result
                    // comes back to the host activity.
                    if (list.get(position).getType().equals("1")) {
                        Intent intent = new Intent(context, ProductDetailsActivity01.class);
                        intent.putExtra("id", list.get(position).getSp_id());
                        intent.putExtra("type", "winning_record");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WinningDetailsActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivityForResult(intent, 1001);
                    }
                }
            });
            // Same routing as the row area, so the thumbnail and the rest of the row lead to the
            // same screen.
            viewHodler.img_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getType().equals("1")) {
                        Intent intent = new Intent(context, ProductDetailsActivity01.class);
                        intent.putExtra("id", list.get(position).getSp_id());
                        intent.putExtra("type", "winning_record");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WinningDetailsActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivityForResult(intent, 1001);
                    }
                }
            });
        } else {
            // The empty-state row is built fresh on each call; its txt_ljdb button is its only
            // clickable part.
            convertView = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
            TextView txt_ljdb = (TextView) convertView.findViewById(R.id.txt_ljdb);
            txt_ljdb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this activity and each activity held in BaseActivity's stack, then
                    // switches the main activity to its default page.
                    context.finish();
                    for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                        BaseActivity.getStack().get(i).finish();
                    }
                    MyApplication.getInstance().getMainActivity().setDefaultPage();
                }
            });
        }
        return convertView;
    }

    class ViewHodler {
        public ImageView img_top;
        private TextView txt_title;
        private TextView txt_luck_code;
        private TextView txt_announced_date;
        private TextView txt_order_num;
        private TextView txt_status;
        private LinearLayout lin_share;
        private TextView txt_select_info;
        private RelativeLayout re_01;
    }

    /**
     * Treats the string as seconds since the epoch, multiplies by 1000 for Date's milliseconds,
     * and formats the result as yyyy-MM-dd HH:mm:ss in the device's default time zone; a
     * non-numeric string throws NumberFormatException.
     */
    private String isFormat(String time) {
        long l = Long.parseLong(time);
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(1000 * l);
        String format = sFormat.format(date);
        return format;
    }

    /**
     * Tests the status bits from highest to lowest and stops at the first one set, so higher bits
     * win: 32 gives tag "4", 16 "3", 8 "1", 4 "2" and 2 "0". For example, status "12" (8 plus 4)
     * gives tag "1" and the bit-8 label. If none of these bits is set, an empty label is returned
     * and no tag is written.
     */
    private String setStatus(String status, TextView txt, String type) {
        int i = Integer.parseInt(status);
        String str = "";
        if ((i & 32) > 0) {
            txt.setTag("4");
            str = "已晒单";
        } else if ((i & 16) > 0) {
            txt.setTag("3");
            str = "晒单分享";
        } else if ((i & 8) > 0) {
            txt.setTag("1");
            str = "确认收货";
        } else if ((i & 4) > 0) {
            txt.setTag("2");
            str = "待发货";
        } else if ((i & 2) > 0) {
            txt.setTag("0");
            // Bit 2 is the only state whose label depends on the record type: type "1" gets one
            // label, and every other type gets the other.
            if (type.equals("1")) {
                str = "商品确认";
            } else {
                str = "确认收货地址";
            }
        }

        return str;
    }

    public void setOnClickStatus(OnClickStatus onClickStatus) {
        this.onClickStatus = onClickStatus;
    }

    /**
     * Callbacks for the status action and the share link; status carries the tag code from
     * setStatus and type the record's type string.
     */
    public interface OnClickStatus {
        void clickStatus(String id, WinningRecordBaen item, int status, String type);

        void clickShare(String sp_id);
    }

}
