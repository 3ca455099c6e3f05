/*
 * Shows a list of rows that each carry up to three images, filled from five hard-coded rows of
 * image addresses built in addView. The list is bound once to an inner BaseAdapter that reads
 * listMap directly and recycles row views through a holder stored as each view's tag. Pull-down
 * refresh only stops its indicator after half a second and loads nothing, while load-more and
 * refreshClick have empty bodies. The fragment's layout comes from addView, which BaseFragment
 * overrides here require.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.PullToRefreshLayoutLazy;
import com.prilemex.pp.customview.PullableLazyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularityOrderFragment extends BaseFragment implements PullableLazyListView.OnLoadListener {
    private PullableLazyListView list_view;
    private PopularityOrderAdapter popularityOrderAdapter;
    private View view;
    /**
     * Each row is a map from image slot 0, 1 or 2 to an image address; the adapter's row count is
     * this list's size.
     */
    private List<Map<Integer,String>> listMap = new ArrayList<Map<Integer, String>>();
    @Override
    void refreshClick() {

    }


    @Override
    public View addView(Activity activity, LayoutInflater inflater) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.popularity_order_fragment,null);
        initView();
        ((PullToRefreshLayoutLazy)view.findViewById(R.id.refresh_view)).setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
                // Ends the refresh with result 0 after 500 ms; no data is fetched or changed.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayoutLazy.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0,500);
            }
        });
        // listMap is appended to and never cleared, so every call to addView adds five more rows
        // of three addresses each.
        Map<Integer,String> map01 = new HashMap<Integer, String>();
        map01.put(0,"http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
        map01.put(1,"http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
        map01.put(2,"http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
        listMap.add( map01);
        Map<Integer,String> map02 = new HashMap<Integer, String>();
        map02.put(0,"http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
        map02.put(1,"http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
        map02.put(2,"http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
        listMap.add( map02);
        Map<Integer,String> map03 = new HashMap<Integer, String>();
        map03.put(0,"http://img3.3lian.com/2006/002/08/123.jpg");
        map03.put(1,"http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
        map03.put(2,"http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
        listMap.add( map03);
        Map<Integer,String> map04 = new HashMap<Integer, String>();
        map04.put(0,"http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
        map04.put(1,"http://img3.3lian.com/2006/002/08/123.jpg");
        map04.put(2,"http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
        listMap.add( map04);
        Map<Integer,String> map05 = new HashMap<Integer, String>();
        map05.put(0,"http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
        map05.put(1,"http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
        map05.put(2,"http://img3.3lian.com/2006/002/08/123.jpg");
        listMap.add( map05);
        // Binding happens after the rows are added, so the first layout pass already sees all
        // five.
        popularityOrderAdapter = new PopularityOrderAdapter();
        list_view.setAdapter(popularityOrderAdapter);
        handler.sendEmptyMessageDelayed(1,2000);
        return view;
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
            }

        }
    };
    /**
     * 初始化控件
     */
    private void initView() {
        list_view = (PullableLazyListView) view.findViewById(R.id.list_view);
    }



    @Override
    public void onLoad(PullableLazyListView pullableLazyListView) {

    }
    /**
     * Adapter backed by listMap: getItem returns the row's map and getItemId its position.
     */
    class PopularityOrderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return listMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            // A new row inflates the item layout and looks up its child views once, keeping them
            // in a holder set as the tag; a recycled row takes that holder back instead of
            // searching its views again.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sun_sharing_item,null);
                viewHodler = new ViewHodler();
                viewHodler.txt_nick = (TextView)convertView. findViewById(R.id.txt_nick);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                viewHodler.txt_describe = (TextView)convertView. findViewById(R.id.txt_describe);
                viewHodler.img_01 = (ImageView) convertView.findViewById(R.id.img_01);
                viewHodler.img_02 = (ImageView)convertView. findViewById(R.id.img_02);
                viewHodler.img_03 = (ImageView) convertView.findViewById(R.id.img_03);
                viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHodler.lin_comment = (LinearLayout) convertView.findViewById(R.id.lin_comment);
                viewHodler.lin_share = (LinearLayout)convertView. findViewById(R.id.lin_share);
                convertView.setTag(viewHodler);
            }else{
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Each key i from 0 to the map's size minus 1 goes to the matching image view, so a
            // three-entry row fills img_01, img_02 and img_03 in order; keys above 2 are ignored.
            for(int i = 0;i< listMap.get(position).size();i++){
                if(i == 0){
                    ImageLoader.getInstance().displayImage(listMap.get(position).get(i), viewHodler.img_01);
                }
                if(i == 1){
                    ImageLoader.getInstance().displayImage(listMap.get(position).get(i), viewHodler.img_02);
                }
                if(i == 2){
                    ImageLoader.getInstance().displayImage(listMap.get(position).get(i), viewHodler.img_03);
                }

            }
            return convertView;
        }
    }
     /**
      * Holds one row's child views; lin_like is not assigned in getView and stays null, and the
      * text views and img_head are looked up but not filled.
      */
     class ViewHodler {
        public TextView txt_nick;
        public TextView txt_date;
        public TextView txt_title;
        public TextView txt_describe;
        public ImageView img_01;
        public ImageView img_02;
        public ImageView img_03;
        public ImageView img_head;
        public LinearLayout lin_comment;
        public LinearLayout lin_like;
        public LinearLayout lin_share;
    }
}
