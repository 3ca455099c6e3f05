/*
 * Supplies banner pages to a ViewPager, one per entry, each showing an image loaded from the
 * entry's path. A tap on type "2" compares the redirect URL with fixed marker strings and opens
 * the matching in-app screen; the new-user task marker opens the login screen instead when the
 * user is not logged in. Any other type opens a detail screen with the redirect URL and title.
 * Each page view is added to the container in instantiateItem and removed in destroyItem.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.CouponProductActivity;
import com.prilemex.pp.activity.FanPaiActivity;
import com.prilemex.pp.activity.IntegralMallActivity;
import com.prilemex.pp.activity.InvitationPoliteActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.NineBlockNineActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.model.IndexBannerBaen;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<IndexBannerBaen> advList;

    /**
     * Shared options with the banner placeholder image as the default while loading.
     */
    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.banner_defalut, true, true);
    // 优惠券首页
    private String COUPON_PAGE = "http://coupon.com";
    // 积分商城
    private String INTEGRAL_MALL = "http://score.com";
    // 9.9包邮
    private String NINE_BLOCK_NINE = "http://99by.com";
    // 新手任务
    private String NEW_HANDLER_TASK = "http://task.com";
    // 好友邀请
    private String FRIEND_INVITE = "http://invite.com";

    public BannerViewPagerAdapter(Context context, List<IndexBannerBaen> advList) {
        this.advList = advList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // advList must be non-null. The page count equals its size, with no wrap-around for
        // endless scrolling.
        return advList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, keeping the container's child list in
        // step with the pager.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so the container supplies layout params; the view is added by hand
        // below.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.recommend_page_item, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // type_for_app must be non-null. Only "2" is routed inside the app, and every
                // other value, including null-free unknown ones, takes the detail-screen branch.
                if (advList.get(position).getType_for_app().equals("2")) {
                    // Matching is exact string equality. A type-"2" URL that matches none of the
                    // five markers does nothing on tap.
                    if (advList.get(position).getRedirect_url().equals(COUPON_PAGE)) {
                        context.startActivity(new Intent(context, CouponProductActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else if (advList.get(position).getRedirect_url().equals(INTEGRAL_MALL)) {
                        context.startActivity(new Intent(context, IntegralMallActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else if (advList.get(position).getRedirect_url().equals(NINE_BLOCK_NINE)) {
                        context.startActivity(new Intent(context, NineBlockNineActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else if (advList.get(position).getRedirect_url().equals(NEW_HANDLER_TASK)) {
                        // 新手任务
                        boolean isLogin = HttpRequest.getInstance().isLogin(context);
                        // A logged-in user goes to the task screen; anyone else goes to the login
                        // screen.
                        if (isLogin) {
                            context.startActivity(new Intent(context, FanPaiActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            context.startActivity(new Intent(context, LoginActivit01.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    } else if (advList.get(position).getRedirect_url().equals(FRIEND_INVITE)) {
                        // Unlike the other branches, this intent is started without
                        // FLAG_ACTIVITY_SINGLE_TOP.
                        context.startActivity(new Intent(context, InvitationPoliteActivity.class));
                    }
                } else {
                    // The detail screen receives the raw redirect URL and title under the keys
                    // "url" and "title".
                    Intent intent = new Intent(context, ActivityListDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("url", advList.get(position).getRedirect_url());
                    intent.putExtra("title", advList.get(position).getTitle());
                    context.startActivity(intent);
                }
            }
        });

        // ImageLoader loads the image asynchronously, showing the placeholder until it arrives.
        ImageLoader.getInstance().displayImage(advList.get(position).getPath(), imageView,
                mDisplayImageOptions1);
        // The view must be added here and returned unchanged, because isViewFromObject matches
        // pages by identity.
        container.addView(view);

        return view;
    }
}
