/*
 * Shows a scrolling list in which each row holds up to three images, filled from a fixed set of
 * five rows built in addView. addView inflates the layout, finds the list through initView, sets
 * up a pull-to-refresh that only ends its animation after half a second, fills listMap and
 * attaches the adapter. The adapter reads the shared listMap for its count, its items and the
 * image URLs for each row. For each row, getView sets the image heights from the screen width and
 * then loads one URL into each of the three image slots.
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
import com.prilemex.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MostCommentOrderFragment extends BaseFragment {

	private View view;
	private PullableLazyListView list_view;
	private MostCommentOrderAdapter mostCommentOrderAdapter;

	/**
	 * Each map is one row: keys 0, 1 and 2 hold the URLs for the first, second and third image.
	 * The adapter reads this list directly on every call, so the rows must be in place before it
	 * is attached.
	 */
	private List<Map<Integer, String>> listMap = new ArrayList<Map<Integer, String>>(); 
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
			}
		};
	};

	@Override
	public View addView(Activity activity, LayoutInflater inflater) {
		// The view is inflated with no parent and returned at the end; initView reads from this
		// field, so it has to be assigned first.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.most_comment_order_fragment, null);

		initView();
		
		PullToRefreshLayoutLazy refresh_view = (PullToRefreshLayoutLazy) view
				.findViewById(R.id.refresh_view);

		refresh_view.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayoutLazy pullToRefreshLayoutLazy) {
				// This Handler is created inside the refresh callback. Message 0, sent 500 ms
				// later, calls refreshFinish(0), so the pull gesture ends after half a second and
				// no data is reloaded.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayoutLazy.refreshFinish(0);
					}
					
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}

		});
		
		// listMap is a field, so it is emptied before each call to addView appends these five
		// rows.
		listMap.clear();
		Map<Integer,String> map01 = new HashMap<Integer, String>();
		map01.put(0, "http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
		map01.put(1, "http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
		map01.put(2, "http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
		listMap.add(map01);
		
		Map<Integer,String> map02 = new HashMap<Integer, String>();
		map02.put(0, "http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
		map02.put(1, "http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
		map02.put(2, "http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
		listMap.add(map02);
		
		Map<Integer,String> map03 = new HashMap<Integer, String>();
		map03.put(0, "http://img3.3lian.com/2006/002/08/123.jpg");
		map03.put(1, "http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
		map03.put(2, "http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
		listMap.add(map03);
		
		Map<Integer,String> map04 = new HashMap<Integer, String>();
		map04.put(0, "http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
		map04.put(1, "http://img3.3lian.com/2006/002/08/123.jpg");
		map04.put(2, "http://pic.58pic.com/58pic/13/11/20/08V58PICKQ9_1024.jpg");
		listMap.add(map04);
		
		Map<Integer,String> map05 = new HashMap<Integer, String>();
		map05.put(0, "http://pic36.nipic.com/20131223/9885883_200354681000_2.jpg");
		map05.put(1, "http://pic.58pic.com/58pic/15/39/87/08c58PICnJ2_1024.jpg");
		map05.put(2, "http://img3.3lian.com/2006/002/08/123.jpg");
		listMap.add(map05);
		
		// The adapter is only created once listMap holds its five rows, and each call to addView
		// makes a new one.
		mostCommentOrderAdapter = new MostCommentOrderAdapter();
		list_view.setAdapter(mostCommentOrderAdapter);
		
		handler.sendEmptyMessageDelayed(1, 2000);
		
		return view;
	}
	private void initView() {
		list_view = (PullableLazyListView) view.findViewById(R.id.list_view);;
	}
	@Override
	void refreshClick() {

	}
	

    /**
     * Caches the child views of one row, so findViewById runs only when a row view is first
     * inflated and is skipped for recycled views.
     */
    class ViewHodler {
    	public	TextView txt_nick;
    	public	TextView txt_date;
    	public	TextView txt_title;
    	public	TextView txt_describe;
    	public	ImageView img_01;
    	public	ImageView img_02;
    	public	ImageView img_03;	 
    	public	ImageView img_head;
    	public   LinearLayout lin_comment;
        public   LinearLayout lin_like;
        public   LinearLayout  lin_share;	    
    }

	  class MostCommentOrderAdapter extends BaseAdapter {
		  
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
			// Rows have no ids of their own, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// A recycled convertView already carries its holder in its tag, so the inflate and
			// lookup steps run only for new row views.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sun_sharing_item, null);
				viewHodler = new ViewHodler();
			    viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
			    viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			    viewHodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			    viewHodler.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
			    viewHodler.img_01= (ImageView) convertView.findViewById(R.id.img_01);
			    viewHodler.img_02 = (ImageView) convertView.findViewById(R.id.img_02);
			    viewHodler.img_03 = (ImageView) convertView.findViewById(R.id.img_03);
			    viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			    viewHodler.lin_comment = (LinearLayout) convertView.findViewById(R.id.lin_comment);
			    viewHodler.lin_share  = (LinearLayout) convertView.findViewById(R.id.lin_share);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			
			// each image is a third of the screen width high, minus its horizontal margins
			final ViewHodler hodler= viewHodler;
			// The post runs later on the UI thread, after the view has layout params, and it runs
			// on every getView, recycled rows included. Integer division applies: with a screen
			// 1080 px wide and margins of 10 px on each side, the height is 1080/3 - 10 - 10 = 340
			// px.
			viewHodler.img_01.post(new Runnable() {	
				@Override
				public void run() {
				    LinearLayout.LayoutParams linearParams  =(LinearLayout.LayoutParams) 	hodler.img_01.getLayoutParams();
					linearParams.height = ScreenUtil.getInstance(getActivity())
					.getScreenWidth()/3-linearParams.rightMargin-linearParams.leftMargin;
				    hodler.img_01.setLayoutParams(linearParams);
				}
			});
			
			viewHodler.img_02.post(new Runnable() {	
				@Override
				public void run() {
				    LinearLayout.LayoutParams linearParams  =(LinearLayout.LayoutParams) 	hodler.img_02.getLayoutParams();
					linearParams.height = ScreenUtil.getInstance(getActivity())
					.getScreenWidth()/3-linearParams.rightMargin-linearParams.leftMargin;
				    hodler.img_02.setLayoutParams(linearParams);
				}
			});
			
			viewHodler.img_03.post(new Runnable() {	
				@Override
				public void run() {
				    LinearLayout.LayoutParams linearParams  =(LinearLayout.LayoutParams) 	hodler.img_03.getLayoutParams();
					linearParams.height = ScreenUtil.getInstance(getActivity())
					.getScreenWidth()/3-linearParams.rightMargin-linearParams.leftMargin;
				    hodler.img_03.setLayoutParams(linearParams);
				}
			});
			
			// The loop walks the keys from 0 up to the map's size. Only keys 0, 1 and 2 go to an
			// image view, and each URL is handed to the shared ImageLoader instance to display.
			for (int i = 0; i < listMap.get(position).size(); i++) {
				if (i == 0) {
					ImageLoader.getInstance().displayImage(listMap.get(position).get(i) , viewHodler.img_01);
				}
				if (i == 1) {
					ImageLoader.getInstance().displayImage(listMap.get(position).get(i) , viewHodler.img_02);
				}
				if (i == 2) {
					ImageLoader.getInstance().displayImage(listMap.get(position).get(i) , viewHodler.img_03);
				}
			}
			return convertView;
		}
		  
	 }
	 

}
