/*
 * Shows a leaderboard. getView inflates the layout, binds the row container and rank label, and
 * immediately requests the first page of ten entries from the hero-list endpoint. The success
 * callback parses the "result" array into HeroListBean objects with Gson, numbers them by position
 * and reads a separate "rank" value. setData then inflates one row per entry through
 * HeroListAdapter into a plain LinearLayout and fills the rank label. Requests tagged "hero_list"
 * are cancelled in onDestroy.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.HeroListAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.HeroListBean;
import com.prilemex.pp.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroListActivity extends BaseActivity {

    private View view;
    private LinearLayout lin_content;
    /**
     * Replaced by the parsed list in requestSuccess before setData reads it.
     */
    private ArrayList<HeroListBean> list = new ArrayList<>();
    private Gson gson = new Gson();
    private HeroListAdapter heroListAdapter;
    private Map<String, String> map = new HashMap<>();
    private TextView txt_mc;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.hero_list);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_hero_list, null);
        setStack(this);
        initView();
        getDO();
        return view;
    }

    private void initView() {
        lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
        txt_mc = (TextView) view.findViewById(R.id.txt_mc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
        MyApplication.getInstance().getRequestQueue().cancelAll("hero_list");
    }

    /**
     * Rows are added at indexes 0 to count-1 directly into lin_content, so the whole page is laid
     * out at once with no view recycling. The adapter serves only as a row factory, called with no
     * convertView or parent.
     */
    private void setData(int ranking) {
        int count = list.size();
        heroListAdapter = new HeroListAdapter(this, list);
        for (int i = 0; i < count; i++) {
            View view = heroListAdapter.getView(i, null, null);
            lin_content.addView(view, i);
        }
        // The rank is passed to the txt_mc format string as text, so rank 7 becomes "7".
        txt_mc.setText(String.format(getResources().getString(R.string.txt_mc), ranking + ""));
    }

    private void getDO() {
        // Only page 1 with ten entries is fetched; no later page is requested here.
        map.put("page_size", "10");
        map.put("current_page", "1");
        HttpRequest.getInstance().requestByLogin(
                false, HttpRequest.GET, this, RequestUrl.HERO_LIST, map,
                "hero_list", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String lists = jsonObject.getString("result");
                            // A "rank" that is missing or not an integer throws, the exception is
                            // caught below, and no rows are added.
                            int ranking = Integer.parseInt(jsonObject.getString("rank"));
                            list = gson.fromJson(lists, new TypeToken<ArrayList<HeroListBean>>() {
                            }.getType());
                            int count = list.size();
                            for (int i = 0; i < count; i++) {
                                // Server order is taken as the ranking: element 0 gets "1" and
                                // element 2 gets "3".
                                list.get(i).setRanking((i + 1) + "");
                            }
                            setData(ranking);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(HeroListActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(HeroListActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }
                });
    }
}
