/*
 * Supplies rows of an AdapterView with product entries, each showing a thumbnail, an issue number
 * with title, and a participation progress bar. Images load according to the network type and the
 * "toggle" preference, which is read once in the constructor, so a change to that preference takes
 * effect only in a new adapter. The rows themselves are disabled: clicks on the title text or the
 * thumbnail open ProductDetailsActivity with the item's id and type "index", and the buy text
 * opens a dialog through DialogUtils with the item and its remaining count.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ProductDetailsActivity;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.NetworkTypeUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.util.List;

public class IndianaGoodsAdapter extends BaseAdapter{

    private List<ProductDetailsBaen> datas;
    private Context context;
    private LayoutInflater inflater;
    private String status = "false";
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    public IndianaGoodsAdapter(Context context, List<ProductDetailsBaen> list)
    {
        this.datas = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null context skips the preference read and keeps status "false", so images are not
        // suppressed on mobile networks.
        if(context!=null){
            status =  SharedPreferencesUtil.getIntanst().get(context, "toggle", "false").toString();
        }
    }

    /**
     * Every row reports itself disabled, so the list takes no selection or item clicks;
     * interaction goes only through the listeners set on child views in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount()
    {
        // A null or empty list both give 0 rows.
        return ( datas != null && datas.size()  > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHodler viewHodler;
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in their tag.
        if(convertView==null)
        {
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.index_gridview_item, null);
            viewHodler.img_title = (ImageView) convertView.findViewById(R.id.img_title);
            viewHodler.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
            viewHodler.txt_progress = (TextView) convertView.findViewById(R.id.txt_progress);
            viewHodler.pro_bar = (ProgressBar) convertView.findViewById(R.id.pro_bar);
            viewHodler.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        /* 判断当前网络是否处于2g或者3g来判断是否禁图*/
        if(NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.WIFI)){
            ImageLoader.getInstance().displayImage(datas.get(position).getThumb(),viewHodler.img_title,mDisplayImageOptions);
        }else if(NetworkTypeUtils.getInstance().getNetworkType(context).equals(NetworkTypeUtils.MOBILE)){
            if(status.equals("true")){
                ImageLoader.getInstance().displayImage(null,viewHodler.img_title,mDisplayImageOptions);
            }else {
                ImageLoader.getInstance().displayImage(datas.get(position).getThumb(),viewHodler.img_title,mDisplayImageOptions);
            }
        }else {
            ImageLoader.getInstance().displayImage(null,viewHodler.img_title,mDisplayImageOptions);
        }
        // Html.fromHtml turns the title markup into a Spanned, and joining it to a String keeps
        // only its plain text.
        viewHodler.txt_describe.setText(String.format(context.getResources().getString(R.string.txt_qishu),datas.get(position).getQishu()) + Html.fromHtml(datas.get(position).getTitle()));
        // Both counts are parsed from strings and turned into a percentage by sumPro; the same
        // value drives the text and the progress bar.
        int pro = sumPro(Integer.parseInt(datas.get(position).getCanyurenshu()),Integer.parseInt(datas.get(position).getZongrenshu()));
        viewHodler.txt_progress.setText(pro+"%");
        viewHodler.pro_bar.setProgress(pro);

        viewHodler.txt_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("id",datas.get(position).getId());
                intent.putExtra("type","index");
                context.startActivity(intent);
            }
        });
        viewHodler.img_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("id",datas.get(position).getId());
                intent.putExtra("type","index");
                context.startActivity(intent);
            }
        });
        viewHodler.txt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 DialogUtils.getInstance().showIndianaDialog(context,datas.get(position).getThumb(),mDisplayImageOptions,datas.get(position).getId(),datas.get(position),DialogUtils.INDIANA,datas.get(position).getShenyurenshu());
            }
        });

        return convertView;
    }

    /**
     * 进度计算
     */
    private int sumPro(int can,int all) {
        // Float division, then truncation: e.g. 250 of 500 gives 50, and 3 of 500 gives 0.6, which
        // truncates to 0.
        int result = (int) (((float)can / all)*100);
        // A share that truncates to zero but has participants is shown as 1%, so a started item
        // never looks empty; 3 of 500 becomes 1.
        if(result==0 && can>0){
            result =1;
        }
        return result;
    }

    private class ViewHodler{
        public ImageView img_title;
        public TextView txt_describe;
        public TextView txt_progress;
        public TextView txt_buy;
        public ProgressBar pro_bar;
    }
}
