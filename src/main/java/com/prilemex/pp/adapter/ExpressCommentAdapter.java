/*
 * Binds comment beans to rows showing avatar, nickname, comment text and date, with the four views
 * cached in a holder stored in the row's tag. Avatars load through the shared ImageLoader instance
 * using one DisplayImageOptions object, built once per adapter by
 * Utilities.createCircledDisplayImageOptions from the head_default_img resource. Dates go through
 * DateUtils.zhDate.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.model.ExpressCommentbean;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.Utilities;

import java.util.List;

/**
 * 资讯评论适配器: avatar, nickname, date and text of each comment on a news article.
 */
public class ExpressCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ExpressCommentbean> list;
    /**
     * Built once when the adapter is created and shared by every row's image request.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img, true, true);

    public ExpressCommentAdapter(Context context, List<ExpressCommentbean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        ViewHodler viewHodler;
        // A holder is made only for a newly inflated row; recycled rows get theirs back through
        // getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_page_item, null);
            viewHodler = new ViewHodler();
            viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            viewHodler.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        ExpressCommentbean bean = list.get(position);
        // The loader loads the image asynchronously and ties the ImageView to its latest request,
        // so a recycled row shows the avatar of its current bean.
        ImageLoader.getInstance().displayImage(bean.getImg(), viewHodler.img_head, mDisplayImageOptions);
        viewHodler.txt_nick.setText(bean.getUsername());
        viewHodler.txt_comment.setText(bean.getContent());
        // A null time gives an empty string instead of a call to zhDate. The empty string also
        // clears any date left on a recycled row.
        viewHodler.txt_date.setText(bean.getTime() != null ? DateUtils.zhDate(bean.getTime()) : "");
        return convertView;
    }

    class ViewHodler {
        private ImageView img_head;
        private TextView txt_nick, txt_comment, txt_date;
    }
}
