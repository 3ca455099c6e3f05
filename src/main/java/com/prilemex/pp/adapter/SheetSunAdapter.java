/*
 * Builds list rows for shared order posts, or one placeholder row when the list is empty. Each row
 * shows an issue-prefixed title, comment text, a formatted date and up to three pictures. Every
 * call inflates a new row, so visibility changes made for one post never carry over to another.
 * Tapping the share area hands the post id to a ClickZanOrShare listener that the caller must set
 * first, and tapping the row opens SunOrderDetailsActivity. Picture loading follows the network
 * type and the "toggle" preference, which is read once at construction.
 */
package com.prilemex.pp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.SunOrderDetailsActivity;
import com.prilemex.pp.activity.TheSunActivity;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.model.UserInfoBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class SheetSunAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the placeholder row's button casts it to finish the screen.
     */
    private Context context;
    private List<SunSharingBaen> list;
    /**
     * Set through setClickZanOrShare and null until then; a share tap before that throws
     * NullPointerException.
     */
    private ClickZanOrShare clickZanOrShare;
    private DBHelper dbHelper;
    /**
     * A value of "true" makes rows shown on mobile data load null URIs instead of the post
     * pictures.
     */
    private String status;

    public SheetSunAdapter(Context context, List<SunSharingBaen> list) {
        this.context = context;
        this.list = list;
        dbHelper = DBHelper.getInstance(context);
        status = SharedPreferencesUtil.getIntanst().get(context, "toggle","false").toString();
    }

    @Override
    public int getCount() {
        // A null or empty list still yields one row so the no-record layout appears; 5 posts give
        // 5.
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
        View view;
        if (list != null && list.size() > 0) {
            // convertView is ignored, so each row starts from the layout's default visibility and
            // content.
            view = LayoutInflater.from(context).inflate(R.layout.sheet_sun_item, null);
            ImageView img_01 = (ImageView) view.findViewById(R.id.img_01);
            ImageView img_02 = (ImageView) view.findViewById(R.id.img_02);
            ImageView img_03 = (ImageView) view.findViewById(R.id.img_03);
            TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            TextView txt_comment = (TextView) view.findViewById(R.id.txt_comment);
            LinearLayout lin_share = (LinearLayout) view.findViewById(R.id.lin_share);
            LinearLayout lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
            // The issue number fills the R.string.txt_qishu format and the plain title is appended
            // without HTML parsing.
            txt_title.setText(String.format(context.getResources().getString(R.string.txt_qishu), list.get(position).getSp_qishu())+list.get(position).getSp_title());
            txt_comment.setText(list.get(position).getContent());
            // A null or empty time leaves the date blank; otherwise DateUtils.isFormat renders it.
            if (!TextUtils.isEmpty(list.get(position).getTime())) {
                txt_date.setText(DateUtils.isFormat(list.get(position).getTime()));
            }else{
                txt_date.setText("");
            }
            lin_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first argument is always an empty string here; the second is the post
                    // id.
                    clickZanOrShare.clickShare("", list.get(position).getId());
                }
            });
            lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In order: the intent gets ref_id, the bean's img is set to
                    // UserInfoBaen.imgUrl, the activity starts, and then TheSunActivity.isLoading
                    // is cleared.
                    Intent intent = new Intent(context, SunOrderDetailsActivity.class);
                    intent.putExtra("ref_id", list.get(position).getId());
                    list.get(position).setImg(UserInfoBaen.imgUrl);
                    context.startActivity(intent);
                    TheSunActivity.isLoading = false;
                }
            });
            // Each branch picks slots by picture count: 1 shows img_01 and hides the other two, 2
            // hides img_03, 3 or more fill all three and ignore the rest, and 0 hides all three.
            // Network types other than WIFI and MOBILE match no branch, so nothing loads and the
            // slots keep their inflated state.
            if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)) {
                if (list.get(position).getPicarr().size() > 0) {
                    if (list.get(position).getPicarr().size() == 1) {
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                        img_02.setVisibility(View.GONE);
                        img_03.setVisibility(View.GONE);
                    } else if (list.get(position).getPicarr().size() == 2) {
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
                        img_03.setVisibility(View.GONE);
                    } else {
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
                        ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(2), img_03, mDisplayImageOptions);

                    }
                } else {
                    img_01.setVisibility(View.GONE);
                    img_02.setVisibility(View.GONE);
                    img_03.setVisibility(View.GONE);

                }

            } else if (NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)) {
                // With the toggle on, the same slot layout is kept but null URIs are passed, so
                // the display options decide what fills each visible slot; two pictures give two
                // shown slots with no picture loaded.
                if (status.equals("true")) {
                    if (list.get(position).getPicarr().size() > 0) {
                        if (list.get(position).getPicarr().size() == 1) {
                            ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
                            img_02.setVisibility(View.GONE);
                            img_03.setVisibility(View.GONE);
                        } else if (list.get(position).getPicarr().size() == 2) {
                            ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(null, img_02, mDisplayImageOptions);
                            img_03.setVisibility(View.GONE);
                        } else {
                            ImageLoader.getInstance().displayImage(null, img_01, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(null, img_02, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(null, img_03, mDisplayImageOptions);
                        }
                    } else {
                        img_01.setVisibility(View.GONE);
                        img_02.setVisibility(View.GONE);
                        img_03.setVisibility(View.GONE);
                    }
                } else {
                    // With the toggle off, mobile data behaves exactly like WIFI.
                    if (list.get(position).getPicarr().size() > 0) {
                        if (list.get(position).getPicarr().size() == 1) {
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                            img_02.setVisibility(View.GONE);
                            img_03.setVisibility(View.GONE);
                        } else if (list.get(position).getPicarr().size() == 2) {
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
                            img_03.setVisibility(View.GONE);
                        } else {
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(0), img_01, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(1), img_02, mDisplayImageOptions);
                            ImageLoader.getInstance().displayImage(list.get(position).getPicarr().get(2), img_03, mDisplayImageOptions);

                        }
                    } else {
                        img_01.setVisibility(View.GONE);
                        img_02.setVisibility(View.GONE);
                        img_03.setVisibility(View.GONE);

                    }
                }

            }
        } else {
            // Shown only for a null or empty list, in place of any post row.
            view = LayoutInflater.from(context).inflate(R.layout.no_record_item, null);
            TextView txt_ljdb = (TextView) view.findViewById(R.id.txt_ljdb);
            // The link finishes this screen and each activity in BaseActivity's stack, then
            // switches the main activity to its default page.
            txt_ljdb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                    for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                        BaseActivity.getStack().get(i).finish();
                    }
                    // Runs after all the finish calls, on the main activity held by MyApplication.
                    MyApplication.getInstance().getMainActivity().setDefaultPage();

                }
            });

        }

        return view;
    }

    /**
     * Must be called before any share tap; a later call replaces the listener.
     */
    public void setClickZanOrShare(ClickZanOrShare clickZanOrShare) {
        this.clickZanOrShare = clickZanOrShare;
    }

    /**
     * Receives share taps as two strings; this adapter always passes "" as status and the post id
     * as shareId.
     */
    public interface ClickZanOrShare {
        void clickShare(String status, String shareId);
    }

    /**
     * Field initializers run before the constructor body wherever they sit in the class, so these
     * options are ready for the first getView.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    class ViewHodler {

        //评语
        private TextView txt_comment;

        //标题
        private TextView txt_title;

        //日期
        private TextView txt_date;

        //分享
        private ImageView img_share;

        private LinearLayout lin_share;

        //晒单封面
        private ImageView img_01;

        private ImageView img_02;


        private ImageView img_03;


    }




}
