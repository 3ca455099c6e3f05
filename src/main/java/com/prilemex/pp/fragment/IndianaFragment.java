/*
 * Switches a child fragment in lin_content_01 from three text tabs. Each tap restyles all three:
 * the chosen tab gets the selected colour and background and stops taking clicks. Its fragment
 * then replaces the content. The first tab is selected whenever the view is created.
 */
package com.prilemex.pp.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilemex.pp.R;

public class IndianaFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView txt_indiana, txt_announced, txt_sun_order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout is inflated on every onCreateView, and the first tab is selected again.
        view = inflater.inflate(R.layout.indiana_fragment, null);
        initView();
        initListener();
        // Must follow initView, since changeTab uses the three fields; opens the first tab.
        changeTab(R.id.txt_indiana);
        return view;
    }

    private void initListener() {
        txt_indiana.setOnClickListener(this);
        txt_sun_order.setOnClickListener(this);
        txt_announced.setOnClickListener(this);
    }

    private void initView() {
        txt_indiana = (TextView) view.findViewById(R.id.txt_indiana);
        txt_announced = (TextView) view.findViewById(R.id.txt_announced);
        txt_sun_order = (TextView) view.findViewById(R.id.txt_sun_order);
    }

    @Override
    public void onClick(View v) {
        changeTab(v.getId());
    }

    /**
     * The chosen tab is made unclickable, so tapping it again does not replace its content with a
     * new instance. Any other id leaves everything as it is.
     */
    private void changeTab(int id) {
        switch (id) {
            case R.id.txt_indiana:
                txt_indiana.setClickable(false);
                txt_sun_order.setClickable(true);
                txt_announced.setClickable(true);
                txt_indiana.setTextColor(getResources().getColor(R.color.common_title));
                txt_announced.setTextColor(Color.parseColor("#ffffff"));
                txt_sun_order.setTextColor(Color.parseColor("#ffffff"));
                // Each tab has its own plain and selected drawable: indiana_bg for this tab, _01
                // for announced, _02 for sun order.
                txt_indiana.setBackgroundResource(R.drawable.indiana_select_bg);
                txt_announced.setBackgroundResource(R.drawable.indiana_bg_01);
                txt_sun_order.setBackgroundResource(R.drawable.indiana_bg_02);
                // Uses the child manager, so the content belongs to this fragment;
                // commitAllowingStateLoss lets the swap go through after state is saved, though it
                // may then be lost on restore.
                getChildFragmentManager().beginTransaction().replace(R.id.lin_content_01, new IndianaGoodsFragment()).commitAllowingStateLoss();
                break;
            case R.id.txt_sun_order:
                txt_indiana.setClickable(true);
                txt_sun_order.setClickable(false);
                txt_announced.setClickable(true);
                txt_indiana.setTextColor(Color.parseColor("#ffffff"));
                txt_announced.setTextColor(Color.parseColor("#ffffff"));
                txt_sun_order.setTextColor(getResources().getColor(R.color.common_title));
                txt_indiana.setBackgroundResource(R.drawable.indiana_bg);
                txt_announced.setBackgroundResource(R.drawable.indiana_bg_01);
                txt_sun_order.setBackgroundResource(R.drawable.indiana_select_bg_02);
                getChildFragmentManager().beginTransaction().replace(R.id.lin_content_01, new NewSunOrderFragment()).commitAllowingStateLoss();
                break;
            case R.id.txt_announced:
                txt_indiana.setClickable(true);
                txt_sun_order.setClickable(true);
                txt_announced.setClickable(false);
                txt_indiana.setTextColor(Color.parseColor("#ffffff"));
                txt_announced.setTextColor(getResources().getColor(R.color.common_title));
                txt_sun_order.setTextColor(Color.parseColor("#ffffff"));
                txt_indiana.setBackgroundResource(R.drawable.indiana_bg);
                txt_announced.setBackgroundResource(R.drawable.indiana_select_bg_01);
                txt_sun_order.setBackgroundResource(R.drawable.indiana_bg_02);
                getChildFragmentManager().beginTransaction().replace(R.id.lin_content_01, new LatestAnnouncementFragment()).commitAllowingStateLoss();
                break;
        }
    }
}
