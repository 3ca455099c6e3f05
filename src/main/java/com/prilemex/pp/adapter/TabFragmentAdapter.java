/*
 * Binds a list of product beans into rows showing an image, a title with a source icon, sales,
 * price, coupon and after-coupon price, and a commission row shown only when the stored
 * is_stationmaster flag is "true". Tapping a row branches on the stored user_status: "2" and the
 * fallback case open a details screen directly, while "1" starts a chain of asynchronous requests
 * that uses the stored cookie. That chain lists slots, creates a media entry or a slot when no
 * prefixed one exists, lists again after each creation, then fetches PIDs and submits the first
 * matching one. The callbacks share clickedItem, site_id and isTgw, and a successful submit stores
 * user_status "2" so later taps skip the chain.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.AlimmLoginWebViewActivity;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.StationCouponDetailsActivity;
import com.prilemex.pp.customview.CenteredImageSpan;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 商品列表适配器
 */
public class TabFragmentAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount treats null as empty, but getItem and getView index it directly,
     * so those need a non-null list.
     */
    private List<NineBlockNineClassifyBaen> list;
    private Context context;
    private LayoutInflater inflater;
    // 图片显示配置
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default,
            true, true);

    /**
     * Body for createTgw; the same keys are put on every call, so each request overwrites the
     * previous values.
     */
    private Map<String, String> tgwMap = new HashMap<>();
    /**
     * Body for createMtType, rebuilt the same way on each call.
     */
    private Map<String, String> mtMap = new HashMap<>();
    /**
     * Body for getDo, holding only the latest "pid".
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Filled by getTgwList from the matching media entry id before createTgw runs; null until the
     * first match.
     */
    private String site_id;
    /**
     * Used both as a startsWith prefix when scanning media names and, with the date appended, as
     * the name of a new media entry; TGW_TYPE plays the same two roles for slots.
     */
    private String MT_TYPE = "泡优";
    private String TGW_TYPE = "泡优推广位";
    private boolean isMt = false;
    /**
     * Reset on each click and set by getPid, so a PID list without "pagelist" sends the chain back
     * to getTgwList at most once per click.
     */
    private boolean isTgw = false;
    /**
     * Captured on click so the final callback still knows which product started the chain.
     */
    private NineBlockNineClassifyBaen clickedItem;

    /**
     * 构造方法
     *
     * @param context
     * @param list
     */
    public TabFragmentAdapter(Context context, List<NineBlockNineClassifyBaen> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取数据长度
     *
     * @return
     */
    @Override
    public int getCount() {
        // A null or empty list both give zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    /**
     * 获取是否为站长
     *
     * @return
     */
    public String getIs_stationmaster() {
        // Read from preferences on every call, so a changed flag shows on the next bind; an absent
        // value counts as "false".
        return SharedPreferencesUtil.getIntanst().get(context, "is_stationmaster", "false").toString();
    }

    /**
     * 获取条目
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取条目ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    /**
     * 创建条目视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and their children looked up once, then reused through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tab_fragment_item, null);
            viewHolder.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            viewHolder.txt_qh_price = (TextView) convertView.findViewById(R.id.txt_qh_price);
            viewHolder.txt_coupon_price = (TextView) convertView.findViewById(R.id.txt_coupon_price);
            viewHolder.txt_yj_scale = (TextView) convertView.findViewById(R.id.txt_yj_scale);

            viewHolder.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
            viewHolder.lin_yj = (LinearLayout) convertView.findViewById(R.id.lin_yj);

            // Bold is set once when the view is created; recycled views keep it.
            TextPaint paint = viewHolder.txt_qh_price.getPaint();
            // 设置文字加粗
            paint.setFakeBoldText(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHolder.img_top, mDisplayImageOptions);
        // 设置商品销量
        viewHolder.txt_num.setText(String.format(context.getResources().getString(R.string.ys_num), list.get(position).getVolume()));
        // 设置商品价格
        viewHolder.txt_money.setText(isFormat(list.get(position).getPrice()));
        //判断商品来源是否为淘宝，显示商品小图标
        if (list.get(position).getSource().equals("1")) {
            imgText(list.get(position).getTitle(), viewHolder.txt_title, R.mipmap.taobao_icon);
        } else {
            imgText(list.get(position).getTitle(), viewHolder.txt_title, R.mipmap.tianmao_icon);
        }
        // 设置佣金比率
        viewHolder.txt_yj_scale.setText(list.get(position).getCommission() + "%");
        // 设置优惠券价格
        viewHolder.txt_coupon_price.setText(list.get(position).getQuan_price());
        // 设置券后价格
        viewHolder.txt_qh_price.setText(list.get(position).getC_price());
        //判断是否为站长，来显示是否显示佣金比率
        if (getIs_stationmaster().equals("true")) {
            viewHolder.lin_yj.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lin_yj.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the old one, so a recycled row always
        // acts on its current position.
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing cookie defaults to "" and sends a user_status "1" user to the login
                // web view.
                String cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "").toString();
                String user_id = SharedPreferencesUtil.getIntanst().get(context, "user_status", "0").toString();
                //判断跳转条件
                if (user_id.equals("2")) {
                    Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("goods_id", list.get(position).getId());
                    context.startActivity(intent);
                } else if (user_id.equals("1")) {
                    if (!TextUtils.isEmpty(cookie)) {
                        // State for the chain is set before the first request, since the callbacks
                        // read clickedItem and isTgw.
                        clickedItem = list.get(position);
                        isTgw = false;
                        getTgwList(cookie, position);
                    } else {
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else {
                    Intent intent = new Intent(context, CouponProductDetailsActivity.class);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_top;
        TextView txt_title;
        TextView txt_money;
        TextView txt_num;
        TextView txt_qh_price;
        TextView txt_coupon_price;
        TextView txt_yj_scale;

        LinearLayout lin_item;
        LinearLayout lin_yj;
    }

    /**
     * Inserts the raw price text into the txt_money1 format string.
     */
    private String isFormat(String money) {
        return String.format(context.getResources().getString(R.string.txt_money1), money);
    }

    private void imgText(String txt, TextView txt_title, int id) {
        // Two tabs are prepended; the span covers only index 0, so the first tab is replaced by
        // the icon and the second keeps a gap before the title.
        SpannableString spannableString = new SpannableString("\t\t" + txt);
        // The icon is six pixels larger than the text; a 42px text size gives a 48x48 bitmap.
        int size = (int) txt_title.getTextSize() + 6;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(context, scaleBitmap);
        // Only the scaled bitmap is handed to the span; the decoded bitmap is released on the next
        // lines unless scaling gave back the same bitmap (icon already at the target size).
        spannableString.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txt_title.setText(spannableString);
        if (scaleBitmap != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * 获取推广位列表
     */
    private void getTgwList(final String cookie, final int position) {
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL, null, cookie, "tgw_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    // The "info" value is itself a JSON string and is parsed a second time to
                    // reach "message".
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String msg = jsonObject1.getString("message");
                    if (!TextUtils.isEmpty(msg) && msg.equals("nologin")) {
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // No media list at all means a media entry has to be created first.
                        if (jsonObject2.isNull("otherAdzones")) {
                            createMtType(cookie, position);
                        } else {
                            JSONArray jsonArray = jsonObject2.getJSONArray("otherAdzones");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                    String mtName = jsonObject3.getString("name");
                                    // Only an entry whose name starts with MT_TYPE counts. Its
                                    // id is kept in site_id, which createTgw sends as "siteid".
                                    if (mtName.startsWith(MT_TYPE)) {
                                        isMt = true;
                                        site_id = jsonObject3.getString("id");
                                        // A null "sub" means the media entry has no slot yet, so
                                        // one is created; otherwise the PIDs are fetched.
                                        if (jsonObject3.isNull("sub")) {
                                            createTgw(cookie, position);
                                            return;
                                        } else {
                                            getPid(position);
                                            return;
                                        }
                                    }
                                }
                                // Reached only when no name starts with MT_TYPE; after creation
                                // the success callback lists again, so the new entry is picked up
                                // on the next pass.
                                createMtType(cookie, position);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; no message is shown and the chain stops.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // Request failures show a toast and end the chain for this click.
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * 创建媒体
     */
    private void createMtType(final String cookie, final int position) {
        // The name is MT_TYPE followed by the eight-digit date from getTimeStamp.
        mtMap.put("name", MT_TYPE + getTimeStamp());
        mtMap.put("categoryId", "13");
        // Each account field calls getQQ separately, so the two values are generated
        // independently.
        mtMap.put("account1", getQQ());
        mtMap.put("account2", getQQ());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, cookie, "create_mt", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                getTgwList(cookie, position);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * 创建推广位
     */
    private void createTgw(final String cookie, final int position) {
        // Relies on getTgwList having set site_id just before calling this method.
        tgwMap.put("siteid", site_id);
        tgwMap.put("newadzonename", TGW_TYPE + getTimeStamp());
        tgwMap.put("selectact", "add");
        tgwMap.put("gcid", "8");
        tgwMap.put("tag", "29");
        // The token comes from preferences and defaults to the text "null" when absent.
        tgwMap.put("_tb_token_", SharedPreferencesUtil.getIntanst().get(context, "alimm_token", "null").toString());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL, tgwMap, cookie, "create_tgw", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // Listing again lets the next pass see the new slot under the media entry and move
                // on to getPid.
                getTgwList(cookie, position);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * 获取PID
     */
    private void getPid(final int position) {
        // The cookie is read again from preferences instead of being passed in, with "null" as its
        // default.
        final String cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "null").toString();
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_PID_LIST, null, cookie, "get_pid", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String msg = jsonObject1.getString("message");
                    String state = jsonObject1.getString("ok");
                    // Login is opened only when "message" is "nologin" and "ok" is "false"; a
                    // missing key in either throws and lands in the catch.
                    if (msg.equals("nologin") && state.equals("false")) {
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        if (jsonObject2.isNull("pagelist")) {
                            // With no slot list yet, the chain goes back to getTgwList once per click.
                            if (!isTgw) {
                                isTgw = true;
                                getTgwList(cookie, position);
                            }
                        } else {
                            // If no entry both matches TGW_TYPE and has a PID, the loop ends and
                            // nothing more happens for this click.
                            JSONArray jsonArray = jsonObject2.getJSONArray("pagelist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String name = jsonObject3.getString("name");
                                // The first slot whose name starts with TGW_TYPE that has a PID is
                                // submitted, and the search stops.
                                if (name.startsWith(TGW_TYPE) && !jsonObject3.isNull("adzonePid")) {
                                    String pid = jsonObject3.getString("adzonePid");
                                    getDo(pid, position);
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(context, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(context, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * 操作提交PID
     *
     * @param pid 提交的pid
     */
    private void getDo(String pid, final int position) {
        // An empty or null PID sends nothing.
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
            HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST, context, RequestUrl.COMMIT_PID, map, "commit_pid", new RequstStringByLoginListener() {
                @Override
                public void requestSuccess(String result) {
                    // Storing "2" makes later taps open the station screen directly without
                    // repeating the chain.
                    SharedPreferencesUtil.getIntanst().set(context, "user_status", "2");
                    Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The item was captured at click time, so it is the one that was tapped even
                    // if the list has changed since.
                    intent.putExtra("goods_id", clickedItem.getId());
                    context.startActivity(intent);
                }

                @Override
                public void requestError(String e) {
                    ToastManager.showShort(context, e);
                }

                @Override
                public void error(String error, String code) {
                    ToastManager.showShort(context, error);
                }

                @Override
                public void expireRefreshToKen() {

                }
            });
        }
    }

    /**
     * 获取当前日期字符串
     *
     * @return
     */
    private String getTimeStamp() {
        Date date = new Date();
        // The pattern is split on "-" and only the first part is kept, so the result is the
        // eight-digit yyyyMMdd date with the time dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        return sdf.format(date).split("-")[0];
    }

    /**
     * 生成随机QQ号
     *
     * @return
     */
    private String getQQ() {
        StringBuilder sb = new StringBuilder();
        int min = 9;
        Random random = new Random();
        // nextInt(10) gives 0 to 9 and dividing by 6 gives 0 for 0 to 5 and 1 for 6 to 9, so the
        // length is 9 in six of ten cases and 10 in the other four.
        int lenth = random.nextInt(10) / 6 + min;
        for (int i = 0; i < lenth; i++) {
            // Each digit is nextInt(8) + 1, so only 1 to 8 appear, never 0 or 9.
            sb.append(random.nextInt(8) + 1);
        }
        return sb.toString();
    }
}
