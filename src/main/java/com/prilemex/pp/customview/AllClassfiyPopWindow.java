/*
 * Shows a list of NineBlockNineBaen categories in a narrow white drop-down popup and reports which
 * row was tapped. The constructor inflates the layout and binds an AllClassifyAdapter to the list
 * view, with this popup registered as the adapter's click listener. A tap is passed to the
 * OnItemClick the caller set, and then the popup closes. showPopupWindow either shows the popup
 * under an anchor or dismisses it.
 */
package com.prilemex.pp.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilemex.pp.R;
import com.prilemex.pp.adapter.AllClassifyAdapter;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.util.ScreenUtil;

import java.util.List;

public class AllClassfiyPopWindow extends PopupWindow implements AllClassifyAdapter.OnClassifyItemClick {
    private Activity activity;
    private View view;
    private int width;
    private OnItemClick onItemClick;
    private MyListView list_view;
    private List<NineBlockNineBaen> list;
    private AllClassifyAdapter allClassifyAdapter;
    public AllClassfiyPopWindow(Activity activity, List<NineBlockNineBaen> list){
        this.list=list;
        this.activity=activity;
        initView();
        setData();
    }
    private void initView(){
        view= LayoutInflater.from(activity).inflate(R.layout.all_classfiy_pop_window,null);
        width= ScreenUtil.getInstance(activity).getScreenWidth();
        setContentView(view);
        // The width is a quarter of the screen plus 20 px, e.g. 1080 / 4 + 20 = 290 px.
        setWidth(width/4+20);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable and outside-touchable, a tap outside it or the back key
        // closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AllClassfiyStyle);

        list_view=(MyListView)view.findViewById(R.id.list_view);
    }
    private void setData(){
        if(allClassifyAdapter==null){
            allClassifyAdapter=new AllClassifyAdapter(activity,list);
            list_view.setAdapter(allClassifyAdapter);
            allClassifyAdapter.setOnClassifyItemClick(this);
        }else{
            allClassifyAdapter.notifyDataSetChanged();
        }
    }

    public void showPopupWindow(View view){
        if(!isShowing()){
            // The x offset is half the anchor's layout-params width. With MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) integer division gives 0 or -1, so the popup lines up with the
            // anchor's left edge.
            this.showAsDropDown(view,view.getLayoutParams().width/2, 5);
        }else{
            this.dismiss();
        }
    }
    @Override
    public void onItemClick(int position) {
        // setOnItemClick must have been called before any row is tapped, because this line
        // dereferences the listener.
        onItemClick.onItemClick(position);
        dismiss();
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick=onItemClick;
    }
    public interface OnItemClick{
        public void onItemClick(int position);
    }
}
