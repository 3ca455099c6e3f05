/*
 * Static rules screen. setDatas builds three entries, each holding a mipmap image, a title and an
 * explanation from string resources. setLinContent turns those entries into rows stacked in
 * lin_content. A BaseAdapter produces the rows, but no list view is used; its getView is called
 * directly for each position, so all rows are created at once.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ListOfRulesActivity extends BaseActivity {
    private View view;
    private LinearLayout lin_content;
    private ListOfRulesBean listOfRulesBean;
    private ListOfRulesAdapter listOfRulesAdapter;
    private List<ListOfRulesBean> list;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.list_of_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_list_of_rules,null);
        lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
        // setDatas must run before setLinContent, because the adapter's getCount reads list, which
        // is null until setDatas fills it.
        setDatas();
        setLinContent();
        setStack(this);
        return view;
    }

    /**
     * 设置适配器中的数据源；
     */
    private void setDatas() {
        list = new ArrayList<>();
        //土豪
        listOfRulesBean = new ListOfRulesBean();
        listOfRulesBean.setId(R.mipmap.tuhao);
        listOfRulesBean.setTxtHonor(getResources().getString(R.string.txt_tuhao));
        listOfRulesBean.setTxtExplain(getResources().getString(R.string.txt_tuhao_content));
        list.add(listOfRulesBean);
        //沙发
        listOfRulesBean = new ListOfRulesBean();
        listOfRulesBean.setId(R.mipmap.shafa);
        listOfRulesBean.setTxtHonor(getResources().getString(R.string.txt_shafa));
        listOfRulesBean.setTxtExplain(getResources().getString(R.string.txt_shafa_content));
        list.add(listOfRulesBean);
        //扫尾
        listOfRulesBean = new ListOfRulesBean();
        listOfRulesBean.setId(R.mipmap.saowei);
        listOfRulesBean.setTxtHonor(getResources().getString(R.string.txt_saowei));
        listOfRulesBean.setTxtExplain(getResources().getString(R.string.txt_saowei_content));
        list.add(listOfRulesBean);

    }

    /**
     * 设置LinearLayout中内容
     */
    private void setLinContent() {
        listOfRulesAdapter = new ListOfRulesAdapter();
        // Loops over getCount, three here, adding every row with no view recycling. Passing null
        // for convertView and parent works because getView uses neither.
        for (int i = 0; i < listOfRulesAdapter.getCount(); i++) {
            View v = listOfRulesAdapter.getView(i, null, null);
            lin_content.addView(v);
        }
    }

    class ListOfRulesAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating with a null root drops the layout_* attributes of the item's root view, so
            // lin_content gives the row its default layout params.
            View view = LayoutInflater.from(ListOfRulesActivity.this).inflate(R.layout.list_of_rules_item,null);
            ImageView img_top = (ImageView) view.findViewById(R.id.img_top);
            TextView txt_honor = (TextView) view.findViewById(R.id.txt_honor);
            TextView txt_explain = (TextView) view.findViewById(R.id.txt_explain);
            // The bean's id holds a drawable resource id from R.mipmap and is shown as the image
            // view's background.
            img_top.setBackgroundResource(list.get(position).getId());
            txt_honor.setText(list.get(position).getTxtHonor());
            txt_explain.setText(list.get(position).getTxtExplain());
            return view;
        }
    }

    /**
     * Plain holder for one row: a mipmap resource id plus two display strings, filled in setDatas.
     */
    class ListOfRulesBean{
        private int id;
        private String txtHonor;
        private String txtExplain;

        public int getId() {
            return id;
        }

        public String getTxtHonor() {
            return txtHonor;
        }

        public String getTxtExplain() {
            return txtExplain;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTxtHonor(String txtHonor) {
            this.txtHonor = txtHonor;
        }

        public void setTxtExplain(String txtExplain) {
            this.txtExplain = txtExplain;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ListOfRulesActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ListOfRulesActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }
}
