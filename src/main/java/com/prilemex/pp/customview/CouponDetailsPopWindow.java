/*
 * Shows a full-width popup with an image loaded from a URL and a tappable row that takes the user
 * to a collection list. Universal Image Loader starts fetching the image as soon as the layout is
 * inflated. A tap on the row checks login through HttpRequest. A logged-in user gets the popup
 * dismissed and MyCollectionActivity opened with a "way" extra chosen from type. A logged-out user
 * is sent to the login screen and the popup stays up.
 */
package com.prilemex.pp.customview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.MyCollectionActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Utilities;

public class CouponDetailsPopWindow extends PopupWindow {
    private Activity activity;
    private int width;
    private LinearLayout lin_item;
    /**
     * These are the expected values for type. type is only compared with STATION, so any other
     * non-null value, EXPRESS included, opens the express list, and a null type throws when the
     * row is tapped.
     */
    public static final String STATION="station";
    public static final String EXPRESS="express";
    private ImageView img_top;
    private String imgUrl;
    private String type;

    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.ic_default, true, true);
    public CouponDetailsPopWindow(Activity activity,String imgUrl,String type){
        this.imgUrl=imgUrl;
        this.activity=activity;
        this.type=type;
        initView();
    }
    private void initView(){
        View view= LayoutInflater.from(activity).inflate(R.layout.coupon_details_window,null);
        img_top=(ImageView)view.findViewById(R.id.img_top);
        ImageLoader.getInstance().displayImage(imgUrl,img_top,mDisplayImageOptions);
        lin_item=(LinearLayout)view.findViewById(R.id.lin_item);
        lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(HttpRequest.getInstance().isLogin(activity)){
                    if(isShowing()){
                        dismiss();
                    }
                    if(type.equals(STATION)){
                        Intent intent=new Intent(activity, MyCollectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The "way" extra picks which list MyCollectionActivity shows:
                        // product_collection for STATION, express_collection otherwise. SINGLE_TOP
                        // reuses an instance that is already at the top of the task.
                        intent.putExtra("way","product_collection");
                        activity.startActivity(intent);
                    }else{
                        Intent intent=new Intent(activity, MyCollectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("way","express_collection");
                        activity.startActivity(intent);
                    }
                }else{
                    activity.startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });


        setContentView(view);
        width= ScreenUtil.getInstance(activity).getScreenWidth();
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor closed by outside touches, so the page behind it
        // keeps receiving input. It goes away only through a logged-in row tap or a second
        // showPopupWindow call.
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#000000"));
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AllClassfiyStyle);
    }
    public void showPopupWindow(View view){
        if(!isShowing()){
            // getDimension returns pixels as a float, truncated here. The popup's top is placed
            // that far above the anchor's top, e.g. a top of 1600 with bottom_80 at 160 px gives y
            // = 1440.
            int bottomH= (int) activity.getResources().getDimension(R.dimen.bottom_80);
            this.showAtLocation(view, Gravity.TOP|Gravity.START,0,view.getTop()-bottomH);
        }else{
            this.dismiss();
        }
    }

}
