package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.HotClassifyAdapter;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.HotClassifyBaen;
import com.prilemex.pp.util.ToastManager;

import java.util.List;

/**
 * 热门分类: the goods categories of the lottery search as a grid. A tap opens SearchActivity as a
 * category search; that screen's cart button closes this one through the activity map, where it
 * registers under its class name as ClassifySearchActivity does.
 */
public class HotClassifyActivity extends BaseActivity {

    private GridView grid_view;
    private Gson gson = new Gson();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.hot_classify_title);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.screen_hot_classify, null);
        grid_view = (GridView) view.findViewById(R.id.grid_view);
        setMapActivity(this, HotClassifyActivity.class.getName());
        setStack(this);
        getDo();
        return view;
    }

    private void getDo() {
        // The reply is a bare JSON array of categories, like the hot keywords of ClassifySearch.
        HttpRequest.getInstance().getStringRequest(RequestUrl.GOODS_CLASSIFY, null, "hot_classify", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                List<HotClassifyBaen> list = gson.fromJson(result, new TypeToken<List<HotClassifyBaen>>() {
                }.getType());
                grid_view.setAdapter(new HotClassifyAdapter(HotClassifyActivity.this, list));
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(HotClassifyActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(HotClassifyActivity.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
