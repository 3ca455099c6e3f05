/*
 * Feeds a list of latest-announcement records into rows of latest_listview_item, or into a single
 * no_record_item row when the list is null or empty. getView binds each record: it decides whether
 * to load the thumbnail from the current network type and the "toggle" preference read once in the
 * constructor, then shows either a running countdown section or a formatted end time depending on
 * k_status. Tapping the cover opens ProductDetailsActivity01 with the record's id, obtained
 * through getProductDetailsBaen, and tapping the user area opens TaPersonalCenterActivity with the
 * winner's uid. The list is kept by reference, not copied, so later changes by the caller show on
 * the next getView.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ProductDetailsActivity01;
import com.prilemex.pp.activity.TaPersonalCenterActivity;
import com.prilemex.pp.customview.MillisecondTime;
import com.prilemex.pp.model.LatestAnnouncementBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 最新揭晓
 */

public class LatestListViewAdapter extends BaseAdapter {

    private List<LatestAnnouncementBaen> datas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * String copy of the "toggle" preference; it stays "false" when no context is given and is
     * never re-read, so a changed preference only takes effect in a new adapter.
     */
    private String status = "false";
    private boolean bool = true;
    /**
     * Built once and shared by every thumbnail load in getView, with ic_default as the image
     * resource passed in.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.ic_default, true, true);

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    /**
     * Reads the preference only when a context is present; with a null context both inflater and
     * status keep their field defaults.
     */
    public LatestListViewAdapter(Context context, List<LatestAnnouncementBaen> latestAnnouncementLists) {

        this.context = context;
        this.datas = latestAnnouncementLists;
        if (context != null) {
            inflater = LayoutInflater.from(context);
            status = SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
        }
    }

    /**
     * Rows cannot be selected as list items, so taps reach only the click listeners attached to
     * the cover and user views in getView.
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
        // Reports one row for a null or empty list so getView can return the placeholder; for
        // example 0 records gives a count of 1 and 5 records gives 5.
        return datas != null && datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public Object getItem(int position) {

        // Reads the list directly, so it only answers for positions backed by real records.
        return datas.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {

        ViewHodler viewHodler;
        View view = convertView;
        if (datas != null && datas.size() > 0) {
            // The placeholder row is inflated without a tag, so a recycled view with no tag is
            // treated like a missing view and a fresh item layout is built instead of casting a
            // null holder.
            if (convertView == null || convertView.getTag() == null) {
                viewHodler = new ViewHodler();
                view = inflater.inflate(R.layout.latest_listview_item, null);
                viewHodler.img_top = (ImageView) view.findViewById(R.id.img_top);
                viewHodler.txt_title = (TextView) view.findViewById(R.id.txt_title);
                viewHodler.txt_user = (TextView) view.findViewById(R.id.txt_user);
                viewHodler.txt_bccy = (TextView) view.findViewById(R.id.txt_bccy);
                viewHodler.txt_lucky_number = (TextView) view.findViewById(R.id.txt_lucky_number);
                viewHodler.txt_jxsj = (TextView) view.findViewById(R.id.txt_jxsj);
                viewHodler.lin_user = (LinearLayout) view.findViewById(R.id.lin_user);
                viewHodler.lin_jiexiao = (LinearLayout) view.findViewById(R.id.lin_jiexiao);
                viewHodler.lin_ring = (LinearLayout) view.findViewById(R.id.lin_ring);
                viewHodler.txt_date = (TextView) view.findViewById(R.id.txt_date);
                viewHodler.txt_bccy1 = (TextView) view.findViewById(R.id.txt_bccy1);
                viewHodler.txt_hm = (MillisecondTime) view.findViewById(R.id.txt_hm);
                view.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) view.getTag();
            }
            //判断网络
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                ImageLoader.getInstance().displayImage(datas.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                if (status.equals("true")) {
                    // Passing null instead of the thumbnail URL keeps the recycled ImageView from
                    // showing a previous row's picture while still applying the shared options.
                    ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
                } else {
                    ImageLoader.getInstance().displayImage(datas.get(position).getThumb(), viewHodler.img_top, mDisplayImageOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(null, viewHodler.img_top, mDisplayImageOptions);
            }
            //封面点击事件
            viewHodler.img_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the final position, so it opens the record that was
                    // bound when this row was last filled.
                    Intent intent = new Intent(context, ProductDetailsActivity01.class);
                    // Only the id of the converted details object is sent; the "latest" type extra
                    // goes with it.
                    intent.putExtra("id", getProductDetailsBaen(datas.get(position)).getId());
                    intent.putExtra("type", "latest");
                    context.startActivity(intent);

                }
            });
            // The txt_qishu format string receives the issue number and the title is appended
            // after it.
            viewHodler.txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), datas.get(position).getQishu()) + datas.get(position).getTitle());
            viewHodler.txt_user.setText(datas.get(position).getQ_user());//中奖人
            viewHodler.txt_bccy.setText(datas.get(position).getGonumber());
            viewHodler.txt_lucky_number.setText(datas.get(position).getQ_user_code());//夺宝号码
            // Both sections have their visibility set in each branch because a recycled row may
            // still show the other state from its previous record.
            if (datas.get(position).getK_status().equals("2")) {
                viewHodler.txt_hm.start();
                viewHodler.lin_jiexiao.setVisibility(View.GONE);
                viewHodler.lin_ring.setVisibility(View.VISIBLE);
                viewHodler.txt_bccy1.setText(datas.get(position).getGonumber());
                // With an empty time, txt_date and txt_hm keep whatever text the recycled row last
                // held.
                if (!TextUtils.isEmpty(datas.get(position).getTime())) {
                    viewHodler.txt_date.setText(datas.get(position).getTime());
                    viewHodler.txt_hm.setText(datas.get(position).getSumTime());
                }
            } else {
                viewHodler.lin_jiexiao.setVisibility(View.VISIBLE);
                viewHodler.lin_ring.setVisibility(View.GONE);
                // The colour is reset on every bind so a reused row never keeps a colour set
                // elsewhere.
                viewHodler.txt_jxsj.setTextColor(context.getResources().getColor(R.color.txt_defalut));
                viewHodler.txt_jxsj.setText(formtDate(datas.get(position).getQ_end_time()));
            }
            //点击个人事件
            viewHodler.lin_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, TaPersonalCenterActivity.class);
                    intent1.putExtra("uid", datas.get(position).getQ_uid());
                    context.startActivity(intent1);
                }
            });

        } else {
            // The placeholder is inflated fresh on each call rather than reused from convertView.
            view = inflater.inflate(R.layout.no_record_item, null);
        }
        return view;
    }

    private class MyThread implements Runnable {
        private int sumTime;//剩余时间
        private int position;
        private String status;
        private TextView txt_hm;

        public MyThread(TextView txt_hm, String status, String sumTime, int positon) {
            this.txt_hm = txt_hm;
            this.status = status;
            this.sumTime = Integer.parseInt(sumTime);
            this.position = positon;
            txt_hm.setTag(positon);
        }


        @Override
        public void run() {
            while (bool) {
                try {
                    if (!status.equals("1")) {
                        if (datas != null && datas.size() >= 1) {
                            sumTime -= 1;
                            if (sumTime < 9) {

                                datas.get(position).setSumTime("0" + sumTime);
                            } else {

                                datas.get(position).setSumTime("" + sumTime);
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = txt_hm;
                            handler.sendMessage(msg);
                            Thread.sleep(10);
                            if (sumTime < 1) {
                                sumTime = 99;
                            }
                        } else {
                            return;
                        }
                    } else {

                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                TextView txt_hm = (TextView) msg.obj;
                int position = (int) txt_hm.getTag();
                txt_hm.setText(datas.get(position).getSumTime());
            }
            ;
        }
    };

    /**
     * Caches the row's child views so findViewById runs only when a new item layout is inflated.
     */
    private class ViewHodler {
        public ImageView img_top;
        public TextView txt_bccy, txt_user, txt_lucky_number, txt_title, txt_jxsj, txt_date, txt_bccy1;
        public LinearLayout lin_user, lin_jiexiao, lin_ring;
        public MillisecondTime txt_hm;
    }

    /**
     * 格式化时间戳
     */
    private String formtDate(String s) {
        // The pattern gives a 24-hour date and time in the device's default time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is seconds, multiplied by 1000 below for Date's milliseconds; "60" becomes
        // 60000 ms. A null or non-numeric string throws NumberFormatException out of getView.
        long lcc = Long.valueOf(s);
        Date date = new Date(lcc * 1000L);
        return sdr.format(date);
    }

    /**
     * Copies thirteen fields from the announcement record into a new details object; the cover
     * click listener in this file reads only its id.
     */
    public ProductDetailsBaen getProductDetailsBaen(LatestAnnouncementBaen latestAnnouncementBaen) {
        ProductDetailsBaen productDetailsBaen = new ProductDetailsBaen();
        productDetailsBaen.setZongrenshu(latestAnnouncementBaen.getZongrenshu());
        productDetailsBaen.setMaxqishu(latestAnnouncementBaen.getMaxqishu());
        productDetailsBaen.setQishu(latestAnnouncementBaen.getQishu());
        productDetailsBaen.setYunjiage(latestAnnouncementBaen.getYunjiage());
        productDetailsBaen.setBrandid(latestAnnouncementBaen.getBrandid());
        productDetailsBaen.setCanyurenshu(latestAnnouncementBaen.getCanyurenshu());
        productDetailsBaen.setCateid(latestAnnouncementBaen.getCateid());
        productDetailsBaen.setId(latestAnnouncementBaen.getId());
        productDetailsBaen.setMoney(latestAnnouncementBaen.getMoney());
        productDetailsBaen.setShenyurenshu(latestAnnouncementBaen.getShenyurenshu());
        productDetailsBaen.setSid(latestAnnouncementBaen.getSid());
        productDetailsBaen.setThumb(latestAnnouncementBaen.getThumb());
        productDetailsBaen.setYuanjia(latestAnnouncementBaen.getYuanjia());
        return productDetailsBaen;
    }

}
