/*
 * Binds a list of CommentListBaen entries to comment rows that show an avatar, nickname, comment
 * text and date. getView reuses rows through a ViewHodler stored as the row's tag and fills each
 * field from the entry. A tap on the avatar opens TaPersonalCenterActivity with the commenter's
 * uid. Entries whose type is "type" become blank rows whose views are hidden but still take up
 * space.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.TaPersonalCenterActivity;
import com.prilemex.pp.model.CommentListBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.ExpressionUtil;
import com.prilemex.pp.util.Utilities;

import java.util.List;

/**
 * 评论适配器
 */
public class CommentPageAdapter extends BaseAdapter {
    /**
     * The list is held by reference, and getCount calls size() on it directly, so it must be
     * non-null.
     */
    private List<CommentListBaen> list;
    protected Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img, true, true);
    private ExpressionUtil expressionUtil;

    public CommentPageAdapter(Context context, List<CommentListBaen> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        expressionUtil = new ExpressionUtil();
    }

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

    /**
     * All rows are disabled for list selection, so the avatar listener is the only tap handling.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_page_item, null);
            viewHodler = new ViewHodler();
            viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
            viewHodler.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHodler.img_lin = (ImageView) convertView.findViewById(R.id.img_lin);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Entries whose type is "type" take the else branch; a null type throws here.
        if (!list.get(position).getType().equals("type")) {
            // Each field is set from its value when non-empty. For an empty value, the text is
            // cleared and the avatar shows the default image.
            if (viewHodler.txt_comment != null && !TextUtils.isEmpty(list.get(position).getContent())) {
                // Only the comment text goes through ExpressionUtil.getEmotionContent, which
                // receives the context and the target TextView along with the raw content.
                viewHodler.txt_comment.setText(expressionUtil.getEmotionContent(context, viewHodler.txt_comment, list.get(position).getContent()));
            } else if (viewHodler.txt_comment != null) {
                viewHodler.txt_comment.setText("");
            }
            if (viewHodler.txt_nick != null && !TextUtils.isEmpty(list.get(position).getUsername())) {
                viewHodler.txt_nick.setText(list.get(position).getUsername());
            } else if (viewHodler.txt_nick != null) {
                viewHodler.txt_nick.setText("");
            }
            if (viewHodler.txt_date != null && !TextUtils.isEmpty(list.get(position).getTime())) {
                viewHodler.txt_date.setText(DateUtils.zhDate(list.get(position).getTime()));
            } else if (viewHodler.txt_date != null) {
                viewHodler.txt_date.setText("");
            }
            if (viewHodler.img_head != null && !TextUtils.isEmpty(list.get(position).getImg())) {
                ImageLoader.getInstance().displayImage(list.get(position).getImg(), viewHodler.img_head, mDisplayImageOptions1);
            } else if (viewHodler.img_head != null) {
                // Cancelling any pending load first stops an image requested for this recycled
                // view's earlier entry from replacing the default image when it arrives.
                ImageLoader.getInstance().cancelDisplayTask(viewHodler.img_head);
                viewHodler.img_head.setImageResource(R.mipmap.head_default_img);
            }
            if (viewHodler.img_head != null) {
                // The listener is replaced on every bind, so a recycled avatar opens the uid of
                // the entry now at this position.
                viewHodler.img_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开他人个人中心
                        Intent intent = new Intent(context, TaPersonalCenterActivity.class);
                        intent.putExtra("uid", list.get(position).getUid());
                        context.startActivity(intent);
                    }
                });
            }
            // Visibility is reset on both branches because a recycled row may have been a blank
            // one before; without this reset, a real comment could show up hidden.
            viewHodler.txt_comment.setVisibility(View.VISIBLE);
            viewHodler.txt_nick.setVisibility(View.VISIBLE);
            viewHodler.txt_date.setVisibility(View.VISIBLE);
            viewHodler.img_head.setVisibility(View.VISIBLE);
            viewHodler.img_lin.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps each view's space, so blank entries still take room
            // in the list. Text and images from earlier bindings remain in these hidden views.
            viewHodler.txt_comment.setVisibility(View.INVISIBLE);
            viewHodler.txt_nick.setVisibility(View.INVISIBLE);
            viewHodler.txt_date.setVisibility(View.INVISIBLE);
            viewHodler.img_head.setVisibility(View.INVISIBLE);
            viewHodler.img_lin.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHodler {
        private ImageView img_head, img_lin;
        private TextView txt_nick, txt_comment, txt_date;
    }
}
