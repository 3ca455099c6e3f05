/*
 * Supplies four fixed shortcut entries for a horizontal menu and sends a tap on each to its own
 * screen. The constructor builds the entries once from the server image list, so later changes to
 * menuList are not seen. getView sets each item to a fifth of the screen width. It shows the
 * server image when a path exists and the bundled drawable otherwise. The position decides the
 * target screen, and entries 0 and 3 send users who are not logged in to the login screen instead.
 */
package com.prilemex.pp.adapter;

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
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CouponProductActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.LuckTurntableActivity;
import com.prilemex.pp.activity.NineBlockNineActivity;
import com.prilemex.pp.activity.SignTodayActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.model.ImgServiceBaen;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * One entry per menu slot, in the order the click handler depends on: 0 LuckTurntableActivity,
     * 1 CouponProductActivity, 2 NineBlockNineActivity, 3 SignTodayActivity.
     */
    private List<User> data;
    private List<ImgServiceBaen> menuList;
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.index_menu_default, true, true);

    public HorizontalAdapter(Context context, List<ImgServiceBaen> menuList) {
        this.context = context;
        this.menuList = menuList;
        inflater = LayoutInflater.from(context);
        addData();
    }

    /**
     * Always produces exactly four entries; the two branches differ only in where imgPath comes
     * from. Paths are read from menuList indexes 0 to 3 in order, so any entries past the fourth
     * are ignored. A list of three or fewer makes every entry use its local drawable.
     */
    private void addData() {
        data = new ArrayList<User>();
        // Use the server images only when one is available for each of the four menu entries
        if (menuList != null && menuList.size() >= 4) {
            User user = new User();
            user.imgId = R.mipmap.hor_1;
            user.content = "幸运转盘";
            user.imgPath = menuList.get(0).getPath();
            data.add(user);

            User user1 = new User();
            user1.imgId = R.mipmap.coupon;
            user1.content = "优惠券";
            user1.imgPath = menuList.get(1).getPath();
            data.add(user1);

            User user2 = new User();
            user2.imgId = R.mipmap.nine_block_nine;
            user2.content = "9.9包邮";
            user2.imgPath = menuList.get(2).getPath();
            data.add(user2);

            User user4 = new User();
            user4.imgId = R.mipmap.hor_4;
            user4.content = "今日签到";
            user4.imgPath = menuList.get(3).getPath();
            data.add(user4);

        } else {
            // An empty imgPath is what makes getView fall back to the entry's imgId drawable.
            User user = new User();
            user.imgId = R.mipmap.hor_1;
            user.content = "幸运转盘";
            user.imgPath = "";
            data.add(user);

            User user1 = new User();
            user1.imgId = R.mipmap.coupon;
            user1.content = "优惠券";
            user1.imgPath = "";
            data.add(user1);

            User user2 = new User();
            user2.imgId = R.mipmap.nine_block_nine;
            user2.content = "9.9包邮";
            user2.imgPath = "";
            data.add(user2);

            User user4 = new User();
            user4.imgId = R.mipmap.hor_4;
            user4.content = "今日签到";
            user4.imgPath = "";
            data.add(user4);
        }
    }


    /**
     * Returns the same count as getCount, which is four after construction.
     */
    public int getSize() {
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.index_horizontal_itme, null);
            viewHodler.lin_menu_item = (LinearLayout) convertView.findViewById(R.id.lin_menu_item);
            viewHodler.img_menu = (ImageView) convertView.findViewById(R.id.img_menu);
            viewHodler.txt_menu = (TextView) convertView.findViewById(R.id.txt_menu);
            // The width is set only when an item is first inflated, as one fifth of the screen
            // width: a 1080 px wide screen gives 216 px per item. The height wraps the content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance(context).getScreenWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHodler.lin_menu_item.setLayoutParams(layoutParams);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // The listener is set on every bind so it captures the current position. Positions other
        // than 0 to 3 do nothing.
        viewHodler.lin_menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    // Login is checked at tap time, so a user who logs in later reaches the
                    // turntable without the adapter being rebuilt.
                    if (HttpRequest.getInstance().isLogin(context)) {
                        context.startActivity(new Intent(context, LuckTurntableActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else if (position == 1) {
                    context.startActivity(new Intent(context, CouponProductActivity.class));

                } else if (position == 2) {
                    Intent intent = new Intent(context, NineBlockNineActivity.class);
                    // NineBlockNineActivity is told which list to show through the "type" extra.
                    intent.putExtra("type", "preferred");
                    context.startActivity(intent);

                } else if (position == 3) {
                    if (HttpRequest.getInstance().isLogin(context)) {
                        context.startActivity(new Intent(context, SignTodayActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }
        });

        // A non-empty path is loaded into the image through Universal Image Loader. Otherwise the
        // local drawable is set as the view's background.
        if (!TextUtils.isEmpty(data.get(position).imgPath)) {
            ImageLoader.getInstance().displayImage(data.get(position).imgPath, viewHodler.img_menu, mDisplayImageOptions);
        } else {
            viewHodler.img_menu.setBackgroundResource(data.get(position).imgId);
        }
        viewHodler.txt_menu.setText(data.get(position).content);
        return convertView;
    }

    class ViewHodler {
        public LinearLayout lin_menu_item;
        public ImageView img_menu;
        public TextView txt_menu;

    }

    /**
     * Holds one menu entry: a local drawable id, an optional server image path, and the label
     * text.
     */
    class User {
        public int imgId;
        public String imgPath;
        public String content;
    }
}
