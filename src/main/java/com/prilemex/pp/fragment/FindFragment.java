/*
 * Builds the discovery screen: a titled header, fixed tiles that open other screens, and a section
 * of activities loaded from the server when the view is created. getDo fetches the activity list,
 * replaces list with the parsed entries and calls addDatas. addDatas uses ActivityListAdapter only
 * to make rows and appends each row to lin_content instead of binding a list view. Each row opens
 * its entry's path in IntentTaoBaoWebViewActivity. Page visits are reported to Umeng on creation
 * and through onResume and onPause.
 */
package com.prilemex.pp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.FanPaiActivity;
import com.prilemex.pp.activity.IntegralMallActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.InvitationPoliteActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ActivityListBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout lin_sun_order;
    private LinearLayout lin_fanpai;
    private LinearLayout lin;
    private LinearLayout lin_content;
    private LinearLayout lin_make;
    private LinearLayout lin_indiana;
    private LinearLayout lin_integral_mall;
    private ActivityListAdapter activityListAdapter;
    /**
     * Replaced as a whole by each successful fetch. The adapter and the row click handlers read it
     * at the time they run.
     */
    private List<ActivityListBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private TextView txt_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, which sets listeners on the views it finds.
        view = inflater.inflate(R.layout.find_fragment, null);
        initView();
        initListener();
        getDo();
        // Records one discovery-page event with Umeng each time the view is created.
        Map<String, String> map1 = new HashMap<>();
        map1.put("findpage", "发现页");
        UMengDataStatistics.getIntanst().DataStatistics(getActivity(), "WDDiscoveryPageAction", map1);
        return view;
    }

    private void initListener() {
        lin_sun_order.setOnClickListener(this);
        lin_fanpai.setOnClickListener(this);
        lin_make.setOnClickListener(this);
        lin_indiana.setOnClickListener(this);
        lin_integral_mall.setOnClickListener(this);
    }

    private void initView() {
        lin_sun_order = (LinearLayout) view.findViewById(R.id.lin_sun_order);
        lin_fanpai = (LinearLayout) view.findViewById(R.id.lin_fanpai);
        lin_make = (LinearLayout) view.findViewById(R.id.lin_make);
        lin_indiana = (LinearLayout) view.findViewById(R.id.lin_indiana);
        lin = (LinearLayout) view.findViewById(R.id.lin);
        lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("发现");
        StatusBar.getIntanst(getActivity()).setTxtPaint(txt_title);
        lin_integral_mall = (LinearLayout) view.findViewById(R.id.lin_integral_mall);
    }


    private void getDo() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.ACTIVITY_LIST, null, "activity_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // Drops the response if the fragment is no longer attached, since the rest needs
                // an activity to inflate rows and start screens.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // An empty, "[]" or "null" result skips addDatas, so the section keeps the
                    // visibility set in the layout.
                    if (!TextUtils.isEmpty(lists) && !lists.equals("[]") && !lists.equals("null")) {
                        list = gson.fromJson(lists, new TypeToken<List<ActivityListBaen>>() {
                        }.getType());
                        addDatas();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(getActivity(), error);
            }
        });
    }

    /**
     * Caches a row's child views in its tag. addDatas always passes a null convertView, so every
     * row gets a new holder there.
     */
    class ViewHodler {
        private ImageView img_top;
        private TextView txt_title;
        private TextView txt_content;
        private LinearLayout lin_item;
    }

    /**
     * Rows are appended, not replaced, so each call adds to whatever lin_content already holds.
     */
    private void addDatas() {
        if (list != null && list.size() > 0) {
            lin.setVisibility(View.VISIBLE);
            activityListAdapter = new ActivityListAdapter();
            // One row is inflated per entry, with no recycling, because rows are added straight
            // into a LinearLayout.
            for (int i = 0; i < activityListAdapter.getCount(); i++) {
                View view = activityListAdapter.getView(i, null, null);
                lin_content.addView(view);
            }
        } else {
            lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sun_order:
                Intent intent = new Intent(getActivity(), ActivityListDetailsActivity.class);
                intent.putExtra("url", RequestUrl.SUN_ORDER_URL);
                intent.putExtra("title", "晒单有礼");
                startActivity(intent);
                break;
            case R.id.lin_fanpai:
                // Only the flip tile checks login first. Without a login it opens the login screen
                // instead.
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), FanPaiActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.lin_make:
                startActivity(new Intent(getActivity(), InvitationPoliteActivity.class));
                break;
            case R.id.lin_indiana:
                Intent intent1 = new Intent(getActivity(), ActivityListDetailsActivity.class);
                intent1.putExtra("url", RequestUrl.INVITATION_POLITE);
                intent1.putExtra("title", "夺宝秘笈");
                startActivity(intent1);
                break;
            case R.id.lin_integral_mall:
                Intent intent2 = new Intent(getActivity(), IntegralMallActivity.class);
                startActivity(intent2);
                break;
        }
    }

    class ActivityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            ViewHodler viewHodler = null;
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_list_item, null);
                viewHodler.img_top = (ImageView) convertView.findViewById(R.id.img_top);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                viewHodler.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // The image loads asynchronously, using the shared options with ic_default as the
            // placeholder.
            ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHodler.img_top, mDisplayImageOptions);
            viewHodler.txt_title.setText(list.get(position).getTitle());
            viewHodler.txt_content.setText(list.get(position).getRemark());
            // position is captured per row, and the entry is read when the row is tapped.
            viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("url", list.get(position).getPath());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name "find" must match the one in onPageEnd so Umeng can pair the start and end
        // of the visit.
        MobclickAgent.onPageStart("find");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("find");
        MobclickAgent.onPause(getActivity());
    }
}
