/*
 * Shows saved products in rows that carry a delete area and, for station masters, a commission
 * percentage. A tap on a delete area, or on the row itself, first calls back to the registered
 * OnDeleteItem. A row tap then branches on the "user_status" preference: "2" opens the station
 * coupon details, "1" starts a chain of requests that uses the stored "alimm_cookie", and any
 * other value opens the plain coupon details. The chain runs getTgwList, then either createMtType
 * or createTgw (each followed by getTgwList again), or getPid. getPid then calls getDo, which
 * saves "user_status" as "2" and opens the station details for the clicked product. Across these
 * async callbacks the adapter shares the fields clickedRefId, site_id, isTgw and the reused
 * request maps.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.AlimmLoginWebViewActivity;
import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.StationCouponDetailsActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ProductCollectionBean;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品收藏适配器
 */
public class ProductCollectionAdapter extends BaseAdapter {

    private ArrayList<ProductCollectionBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Width in pixels given to each row's delete area; the layout height matches the parent.
     */
    private int mRightWidth;
    /**
     * Receives delete and item-click events; it must be set before any row is tapped, because both
     * listeners call it without a null check.
     */
    private OnDeleteItem onDeleteItem;
    private DisplayImageOptions mDisplayImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Set by getTgwList from the "id" of the first entry in otherAdzones whose name starts with
     * MT_TYPE; createTgw sends it as "siteid".
     */
    private String site_id;
    /**
     * Request parameter maps are fields and are reused, so each call overwrites the same keys
     * before posting.
     */
    private Map<String, String> tgwMap = new HashMap<>();
    private Map<String, String> mtMap = new HashMap<>();
    private Map<String, String> map = new HashMap<>();
    private String MT_TYPE = "泡优";
    private String TGW_TYPE = "泡优推广位";
    /**
     * isMt is set when a matching entry is found but is never read here. isTgw limits getPid to
     * one restart of the list request per click.
     */
    private boolean isMt = false;
    private boolean isTgw = false;
    /**
     * Product id of the last row that started the "user_status" = "1" chain; getDo opens this id
     * once the whole chain succeeds.
     */
    private String clickedRefId;

    public ProductCollectionAdapter(Context context, ArrayList<ProductCollectionBean> list,
                                    int mRightWidth) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mRightWidth = mRightWidth;
    }

    /**
     * Reads the "is_stationmaster" preference on every call, defaulting to "false", so each
     * getView sees the current value.
     */
    public String getIs_stationmaster() {
        return SharedPreferencesUtil.getIntanst()
                .get(context, "is_stationmaster", "false").toString();
    }

    /**
     * Rows report themselves as disabled; taps are handled only by the click listeners attached in
     * getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * A null or empty list gives zero rows.
     */
    @Override
    public int getCount() {

        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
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
     * Cached child views of one row, kept in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView img_top;
        TextView txt_title;
        TextView txt_money;
        TextView txt_num, txt_qh_price, txt_coupon_price, txt_yj_scale;
        LinearLayout lin_item, lin_yj;
        RelativeLayout re_delete;
    }

    /**
     * The delete-area width and bold price text are set only when a row is first inflated. Texts,
     * image, commission visibility and both listeners are reset on every bind, so a recycled row
     * acts on its new position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_collection_fragment_item, null);
            viewHolder.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            viewHolder.txt_qh_price = (TextView) convertView.findViewById(R.id.txt_qh_price);
            viewHolder.txt_coupon_price = (TextView) convertView
                    .findViewById(R.id.txt_coupon_price);
            viewHolder.txt_yj_scale = (TextView) convertView.findViewById(R.id.txt_yj_scale);
            viewHolder.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
            viewHolder.lin_yj = (LinearLayout) convertView.findViewById(R.id.lin_yj);
            viewHolder.re_delete = (RelativeLayout) convertView
                    .findViewById(R.id.re_delete);
            // Fake bold is set on the paint of this TextView only, so it stays with the recycled
            // view.
            TextPaint paint = viewHolder.txt_qh_price.getPaint();
            paint.setFakeBoldText(true);// 加粗
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.re_delete.setLayoutParams(lp2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_title.setText(list.get(position).getTitle());
        viewHolder.txt_num.setText(list.get(position).getVolume());
        viewHolder.txt_money.setText(String.format(
                context.getResources().getString(R.string.txt_money1), list.get(position).getPrice()));
        viewHolder.txt_qh_price.setText(list.get(position).getC_price());
        viewHolder.txt_coupon_price.setText(list.get(position).getQuan_price());
        ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHolder.img_top,
                mDisplayImageOptions);
        // Commission is shown as the bean's value followed by "%", for example 12 becomes "12%";
        // other users have the block removed with GONE.
        if (getIs_stationmaster().equals("true")) {
            viewHolder.lin_yj.setVisibility(View.VISIBLE);
            viewHolder.txt_yj_scale.setText(list.get(position).getCommission() + "%");
        } else {
            viewHolder.lin_yj.setVisibility(View.GONE);
        }

        // Passes both the product id and the position, so the receiver can delete on the server
        // and remove the row locally.
        viewHolder.re_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeleteItem.onDeleteItem(list.get(position).getRef_id(), position);
            }
        });

        // The callback runs before the branch on "user_status", so the receiver is told of the tap
        // whichever screen opens.
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItem.onClickItem(position);
                String cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "").toString();
                String user_id = SharedPreferencesUtil.getIntanst().get(context, "user_status", "0").toString();
                // "2" goes straight to the station details with the product id as "goods_id"; the
                // other details screen receives it as "id".
                if (user_id.equals("2")) {
                    Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("goods_id", list.get(position).getRef_id());
                    context.startActivity(intent);
                } else if (user_id.equals("1")) {
                    // Without a stored cookie the login web view opens instead, and no request is
                    // made.
                    if (!TextUtils.isEmpty(cookie)) {
                        // Clearing isTgw on each tap re-arms the one-time restart in getPid.
                        isTgw = false;
                        // Saved before the async chain starts, because getDo's callback has no
                        // position parameter to read the row from.
                        clickedRefId = list.get(position).getRef_id();
                        getTgwList(cookie, position);
                    } else {
                        context.startActivity(new Intent(context,
                                AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else {
                    Intent intent = new Intent(context, CouponProductDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", list.get(position).getRef_id());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Callbacks from row taps: onDeleteItem for the delete area and onClickItem for the row body.
     */
    public interface OnDeleteItem {
        void onDeleteItem(String id, int p);

        void onClickItem(int p);
    }

    /**
     * Must be called before rows can be tapped, since getView's listeners call this listener
     * directly.
     */
    public void setOnDeleteItem(OnDeleteItem onDeleteItem) {
        this.onDeleteItem = onDeleteItem;
    }

    /**
     * Fetches the pid list and sends the adzonePid of the first entry whose name starts with
     * TGW_TYPE to getDo, then stops scanning. If no entry matches or the entry has no adzonePid,
     * nothing further happens.
     */
    private void getPid(final int position) {
        // The cookie is read from preferences again rather than passed in, and an unset value
        // becomes the text "null".
        final String cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie",
                "null").toString();
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_PID_LIST, null, cookie, "get_pid",
                new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String info = jsonObject.getString("info");
                            JSONObject jsonObject1 = new JSONObject(info);
                            String msg = jsonObject1.getString("message");
                            String state = jsonObject1.getString("ok");
                            // Only a response whose message is "nologin" and whose "ok" is "false"
                            // goes to login; every other response is parsed as data, and a missing
                            // key throws JSONException, which is only printed.
                            if (msg.equals("nologin") && state.equals("false")) {
                                context.startActivity(new Intent(context,
                                        AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            } else {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject2 = new JSONObject(data);
                                if (!jsonObject2.isNull("pagelist")) {
                                    JSONArray jsonArray = jsonObject2.getJSONArray("pagelist");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                        String name = jsonObject3.getString("name");
                                        if (name.startsWith(TGW_TYPE)) {
                                            if (!jsonObject3.isNull("adzonePid")) {
                                                String pid = jsonObject3.getString("adzonePid");
                                                getDo(pid, position);
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    // A missing pagelist starts over from the list request once per click.
                                    if (!isTgw) {
                                        isTgw = true;
                                        getTgwList(cookie, position);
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
                    public void error(String error, String type) {
                        ToastManager.showShort(context, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    /**
     * Loads the list and picks the next step. With no otherAdzones, or no entry whose name starts
     * with MT_TYPE, it calls createMtType. For the first matching entry it stores site_id, then
     * calls createTgw when "sub" is null or getPid otherwise.
     */
    private void getTgwList(final String cookie, final int position) {
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL, null, cookie, "tgw_list",
                new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String info = jsonObject.getString("info");
                            JSONObject jsonObject1 = new JSONObject(info);
                            String msg = jsonObject1.getString("message");
                            // Unlike getPid, only the message is checked here; an empty message
                            // falls through to the data branch.
                            if (!TextUtils.isEmpty(msg) && msg.equals("nologin")) {
                                context.startActivity(new Intent(context,
                                        AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            } else {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject2 = new JSONObject(data);
                                if (jsonObject2.isNull("otherAdzones")) {
                                    createMtType(cookie, position);
                                } else {
                                    JSONArray jsonArray = jsonObject2.getJSONArray("otherAdzones");
                                    // getJSONArray throws rather than returning null, so this test
                                    // always passes once the key is present.
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                            String mtName = jsonObject3.getString("name");
                                            if (mtName.startsWith(MT_TYPE)) {
                                                isMt = true;
                                                site_id = jsonObject3.getString("id");
                                                if (jsonObject3.isNull("sub")) {
                                                    createTgw(cookie, position);
                                                    return;
                                                } else {
                                                    getPid(position);
                                                    return;
                                                }
                                            }
                                        }
                                        // Reached only when no entry's name starts with MT_TYPE,
                                        // so a new one is created and the list is fetched again.
                                        createMtType(cookie, position);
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
                    public void error(String error, String type) {
                        ToastManager.showShort(context, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    /**
     * Posts a new entry named MT_TYPE plus the current day stamp, with fixed category "13" and two
     * separately generated getQQ values. On success it calls getTgwList again, so the chain
     * continues from the new state.
     */
    private void createMtType(final String cookie, final int position) {
        mtMap.put("name", MT_TYPE + getTimeStamp());
        mtMap.put("categoryId", "13");
        mtMap.put("account1", getQQ());
        mtMap.put("account2", getQQ());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, cookie, "create_mt",
                new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        getTgwList(cookie, position);
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(context, e);

                    }

                    @Override
                    public void error(String error, String type) {
                        ToastManager.showShort(context, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    /**
     * Posts a new entry under the site_id that getTgwList stored last, named TGW_TYPE plus the day
     * stamp. On success it reloads the list, which then takes the getPid branch once "sub" is
     * present.
     */
    private void createTgw(final String cookie, final int position) {
        tgwMap.put("siteid", site_id);
        tgwMap.put("newadzonename", TGW_TYPE + getTimeStamp());
        tgwMap.put("selectact", "add");
        tgwMap.put("gcid", "8");
        tgwMap.put("tag", "29");
        // The token comes from the "alimm_token" preference, and the text "null" is sent when it
        // is unset.
        tgwMap.put("_tb_token_", SharedPreferencesUtil.getIntanst().get(context, "alimm_token",
                "null").toString());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL, tgwMap, cookie, "create_tgw",
                new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        getTgwList(cookie, position);
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(context, e);

                    }

                    @Override
                    public void error(String error, String type) {
                        ToastManager.showShort(context, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    /**
     * Sends the pid through the app's own request path. On success it records "user_status" as
     * "2", so later taps open the station details directly, and then it opens the details for
     * clickedRefId. An empty or null pid does nothing.
     */
    private void getDo(String pid, final int position) {
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
            HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST, context,
                    RequestUrl.COMMIT_PID, map, "commit_pid", new RequstStringByLoginListener() {
                        @Override
                        public void requestSuccess(String result) {
                            SharedPreferencesUtil.getIntanst().set(context, "user_status", "2");
                            Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("goods_id", clickedRefId);
                            context.startActivity(intent);
                        }

                        @Override
                        public void requestError(String e) {
                            ToastManager.showShort(context, e);
                        }

                        @Override
                        public void error(String error, String type) {
                            ToastManager.showShort(context, error);
                        }

                        @Override
                        public void expireRefreshToKen() {
                        }

                    });

        }
    }

    /**
     * Returns only the date part of the current time: formatting as "yyyyMMdd-HH:mm:ss" and
     * splitting on "-" leaves the eight-digit yyyyMMdd string at index 0.
     */
    private String getTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        return sdf.format(date).split("-")[0];
    }

    /**
     * Builds a random numeric string of 9 or 10 digits. Each digit comes from nextInt(8) + 1, so
     * only 1 to 8 appear and the string never starts with 0.
     */
    private String getQQ() {
        StringBuilder sb = new StringBuilder();// 用于存放取到的整数
        int min = 9;
        Random random = new Random();
        // nextInt(10) gives 0 to 9; dividing by 6 maps 0–5 to 0 and 6–9 to 1, so the length is 9
        // in six of ten cases and 10 in four.
        int lenth = random.nextInt(10) / 6 + min;
        for (int i = 0; i < lenth; i++) {
            sb.append(random.nextInt(8) + 1);
        }
        return sb.toString();
    }

}
