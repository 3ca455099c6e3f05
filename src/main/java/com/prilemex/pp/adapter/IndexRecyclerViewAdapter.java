/*
 * Binds product rows in a RecyclerView: each row shows an image, a title led by a source icon,
 * price, coupon and sales figures, and a commission block only for users whose stored
 * "is_stationmaster" is "true". A row click is routed by the stored "user_status": "2" opens the
 * station coupon details, any value other than "1" opens the plain product details, and "1" either
 * sends the user to the login web view or starts a chain of HTTP calls. That chain starts in
 * getTgwList, which may call createMtType or createTgw and then itself again, then moves to getPid
 * and finally getDo, which stores status "2" and opens the station details for pendingItem. The
 * fields mtCreated, pidRetried, site_id and pendingItem are shared by these callbacks, so a click
 * resets them before the chain starts, and a second click while a chain is running overwrites
 * them.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class IndexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NineBlockNineClassifyBaen> list;
    private LayoutInflater inflater;
    /**
     * Built once per adapter and shared by every row's image load.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Request bodies kept as fields and reused by each call; every call puts the same keys again,
     * so earlier values are overwritten rather than accumulated.
     */
    private Map<String, String> tgwMap = new HashMap<String, String>();
    private Map<String, String> mtMap = new HashMap<String, String>();
    private Map<String, String> map = new HashMap<>();
    /**
     * Set from the "id" of the matching otherAdzones entry in getTgwList and sent by createTgw as
     * "siteid", so createTgw must only run after that lookup.
     */
    private String site_id;
    /**
     * Name prefixes: getTgwList matches otherAdzones names against MT_TYPE and getPid matches
     * page-list names against TGW_TYPE, both with startsWith, and the create calls build new names
     * from these prefixes plus the date.
     */
    private String MT_TYPE = "泡优";
    private String TGW_TYPE = "泡优推广位";
    private boolean isMt = false;
    private boolean isTgw = false;
    /**
     * Per-click guards: mtCreated lets createMtType run at most once and pidRetried lets getPid
     * re-enter getTgwList at most once, so these two paths cannot call each other without end when
     * the server keeps giving the same answer.
     */
    private boolean mtCreated = false;
    private boolean pidRetried = false;
    /**
     * Item captured at click time; getDo reads its id when the chain finishes instead of indexing
     * list again.
     */
    private NineBlockNineClassifyBaen pendingItem;

    public IndexRecyclerViewAdapter(Context context, List<NineBlockNineClassifyBaen> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * When nothing is stored the default "false" comes back, so the commission block stays hidden.
     */
    public String getIs_stationmaster() {
        Object is_stationmaster = SharedPreferencesUtil.getIntanst().get(context, "is_stationmaster", "false");
        return is_stationmaster.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.index_tab_fragment_item_01,null);
        return new CouponViewHolder(view);
    }

    public boolean isHeader(int position) {
        return position == 0;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        // The position is read at bind time and captured by the click listener below. The request
        // chain keeps the item looked up with that index when the row is clicked.
        ImageLoader.getInstance().displayImage(list.get(position).getPic(),couponViewHolder.img_top,mDisplayImageOptions);
        couponViewHolder.txt_num.setText(String.format(context.getResources().getString(R.string.ys_num),list.get(position).getVolume()));
        couponViewHolder.txt_money.setText(isFormat(list.get(position).getPrice()));
        //1淘宝   2天猫
        if(list.get(position).getSource().equals("1")){//淘宝
            imgText(list.get(position).getTitle(),couponViewHolder.txt_title,R.mipmap.taobao_icon);
        }else {//天猫
            imgText(list.get(position).getTitle(),couponViewHolder.txt_title,R.mipmap.tianmao_icon);
        }
        couponViewHolder.txt_yj_scale.setText(list.get(position).getCommission()+"%");
        couponViewHolder.txt_coupon_price.setText(list.get(position).getQuan_price());
        couponViewHolder.txt_qh_price.setText(list.get(position).getC_price());
       // Only the exact text "true" shows the commission layout; GONE rather than INVISIBLE also
       // removes its space for other users.
       if(getIs_stationmaster().equals("true")){
            couponViewHolder.lin_yj.setVisibility(View.VISIBLE);
       }else {
           couponViewHolder.lin_yj.setVisibility(View.GONE);
       }

        couponViewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both preferences are read at click time, not at bind time, so a login or status
                // change takes effect on the next click without rebinding.
                String alimm_cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "").toString();
                String user_status = SharedPreferencesUtil.getIntanst().get(context, "user_status", "0").toString();
                if (user_status.equals("2")){//站长
                    Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("goods_id", list.get(position).getId());
                    context.startActivity(intent);
                }
                else if (user_status.equals("1")){
                    // An empty cookie sends the user to the login web view, and the row must be
                    // clicked again afterwards to start the chain.
                    if (!TextUtils.isEmpty(alimm_cookie)){
                        // Guards are reset and the item stored before the first request, because
                        // the chain's callbacks read these fields later.
                        mtCreated = false;
                        pidRetried = false;
                        pendingItem = list.get(position);
                        getTgwList(alimm_cookie,position);
                    }
                    else {
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }else {
                    // Any status other than "1" or "2", including the default "0", opens the
                    // ordinary details page, keyed by "id" rather than "goods_id".
                    Intent intent = new Intent(context, CouponProductDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if( list != null && list.size() >0){
          return   list.size();
        }
        return 0;
    }



    private String isFormat(String money) {
        // Inserts the price text into the txt_money1 format resource.
        return String.format(context.getResources().getString(R.string.txt_money1),money);
    }
    private void imgText(String txt, TextView txt_title,int id){
        // Two tabs are prepended so the icon span replaces the first and the second leaves a gap,
        // e.g. "\t\tShoes" is drawn as icon, tab, "Shoes".
        SpannableString spannableString = new SpannableString("\t\t"+txt);
        // The icon is scaled to a square six pixels larger than the text size, e.g. 42 px text
        // gives a 48x48 bitmap.
        int size = (int) txt_title.getTextSize() +6;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap zoombm = Bitmap.createScaledBitmap(bitmap, size, size, true);
        CenteredImageSpan imgSpan = new CenteredImageSpan(context, zoombm);
        spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txt_title.setText(spannableString);
        // createScaledBitmap can return the source itself when no scaling is needed, so the
        // original is recycled only when a new bitmap was made; otherwise the span would draw a
        // recycled bitmap.
        if (zoombm != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * Looks for the first page-list entry whose name starts with TGW_TYPE that has an "adzonePid", and
     * commits that pid through getDo. A null "pagelist" sends control back to getTgwList once per click.
     */
    private void getPid(final int position) {
        // If no cookie is stored, the text "null" is sent as the cookie.
        final Object alimm_cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "null");
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_PID_LIST,null, alimm_cookie.toString(), "get_pid", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String message = jsonObject1.getString("message");
                    String ok = jsonObject1.getString("ok");
                    // Only message "nologin" together with ok "false" counts as logged out; any
                    // other reply goes on to parse "data".
                    if (message.equals("nologin") && ok.equals("false")) {
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // If pagelist exists but no entry matches, nothing further happens and the
                        // click ends silently.
                        if(!jsonObject2.isNull("pagelist")){
                            JSONArray pagelist = jsonObject2.getJSONArray("pagelist");
                            for (int i=0;i<pagelist.length();i++){
                                JSONObject jsonObject3 = pagelist.getJSONObject(i);
                                String name = jsonObject3.getString("name");
                                if(name.startsWith(TGW_TYPE)&&!jsonObject3.isNull("adzonePid")){
                                    String adzonePid = jsonObject3.getString("adzonePid");
                                    // The break stops after the first match, so only one pid is
                                    // committed per click.
                                    getDo(adzonePid,position);
                                    break;
                                }
                            }
                        }else if (!pidRetried) {
                            pidRetried = true;
                            getTgwList(alimm_cookie.toString(),position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestError(String e) {

                ToastManager.showShort(context,e);
            }

            @Override
            public void expireRefreshToKen() {

            }

            @Override
            public void error(String error,String code) {
                ToastManager.showShort(context,error);
            }
        });
    }

    /**
     * This is the entry point of the setup chain. A reply of "nologin" leads to the login screen.
     * A null "otherAdzones", or a list with no entry whose name starts with MT_TYPE, makes
     * createMtType run once per click and the list be fetched again. An entry whose name
     * starts with MT_TYPE supplies site_id; it then leads to createTgw when it has no "sub", or to
     * getPid otherwise.
     */
    private void getTgwList(final String alimm_cookie, final int position) {
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL,null, alimm_cookie, "tgw_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonInfo = new JSONObject(info);
                    String message = jsonInfo.getString("message");
                    // Unlike getPid, only the message is checked here; "nologin" alone sends the
                    // user to log in.
                    if(!TextUtils.isEmpty(message)&&message.equals("nologin")){
                        context.startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        // With no otherAdzones at all, one is created once, and createMtType's
                        // success callback fetches this list again.
                        if (jsonObject1.isNull("otherAdzones")) {
                            if (!mtCreated) {
                                mtCreated = true;
                                createMtType(alimm_cookie,position);
                            }
                        } else {
                            JSONArray jsonArray = jsonObject1.getJSONArray("otherAdzones");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    String name = jsonObject2.getString("name");
                                    // The first name starting with MT_TYPE wins; the return
                                    // statements end the loop, so later matches are ignored.
                                    if (name.startsWith(MT_TYPE)) {
                                        isMt = true;
                                        site_id = jsonObject2.getString("id");
                                        // A null "sub" leads to createTgw, whose success re-enters
                                        // this method; a present "sub" moves on to getPid.
                                        if (jsonObject2.isNull("sub")) {
                                            createTgw(alimm_cookie,position);
                                            return;
                                        } else {
                                            getPid(position);
                                            return;
                                        }
                                    }
                                }
                                // Reached only when no entry matched MT_TYPE; after the one
                                // allowed create, a further miss ends the chain.
                                if (!mtCreated) {
                                    mtCreated = true;
                                    createMtType(alimm_cookie,position);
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

                ToastManager.showShort(context,e);
            }

            @Override
            public void expireRefreshToKen() {

            }

            @Override
            public void error(String error,String code) {
                ToastManager.showShort(context,error);
            }
        });
    }

    private void createMtType(final String alimm_cookie, final int position) {
        // The name is MT_TYPE followed by the eight-digit date from getTimeStamp, so the created
        // entry passes the startsWith check in getTgwList.
        mtMap.put("name",MT_TYPE+getTimeStamp());
        mtMap.put("categoryId","13");
        // Each account field gets its own call, so the two values are independent random strings
        // of 9 or 10 digits.
        mtMap.put("account1",getQQ());
        mtMap.put("account2",getQQ());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, alimm_cookie, "create_mt", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The reply body is ignored; the list is fetched again to find the entry just
                // created.
                getTgwList(alimm_cookie,position);
            }

            @Override
            public void requestError(String e) {

                ToastManager.showShort(context,e);
            }

            @Override
            public void expireRefreshToKen() {

            }

            @Override
            public void error(String error,String code) {
                ToastManager.showShort(context,error);
            }
        });
    }

    private void createTgw(final String alimm_cookie, final int position) {
        // site_id comes from the latest getTgwList match, and this method is only called right
        // after that assignment.
        tgwMap.put("siteid",site_id);
        // Named with TGW_TYPE plus the date so getPid's startsWith(TGW_TYPE) can find it.
        tgwMap.put("newadzonename",TGW_TYPE+getTimeStamp());
        tgwMap.put("selectact","add");
        tgwMap.put("gcid","8");
        tgwMap.put("tag","29");
        // If no token is stored, the text "null" is sent.
        tgwMap.put("_tb_token_", SharedPreferencesUtil.getIntanst().get(context, "alimm_token", "null").toString());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL,tgwMap, alimm_cookie, "create_tgw", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {

               // The list is fetched again; the chain reaches getPid only once the matching entry
               // has a non-null "sub".
               getTgwList(alimm_cookie,position);
            }

            @Override
            public void requestError(String e) {

                ToastManager.showShort(context,e);
            }

            @Override
            public void expireRefreshToKen() {

            }

            @Override
            public void error(String error,String code) {
                ToastManager.showShort(context,error);
            }
        });
    }

    private void getDo(String pid, final int position) {
        // An empty pid skips the request, so the click ends with no result.
        if(!TextUtils.isEmpty(pid)){
            map.put("pid",pid);
            HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST, context, RequestUrl.COMMIT_PID, map, "commit_pid", new RequstStringByLoginListener() {
                @Override
                public void requestSuccess(String result) {
                    // Storing "2" makes later clicks go straight to StationCouponDetailsActivity
                    // without this chain.
                    SharedPreferencesUtil.getIntanst().set(context, "user_status", "2");
                    Intent intent = new Intent(context, StationCouponDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // pendingItem, not list.get(position), supplies the id, so the item that was
                    // clicked opens even if the list changed during the requests.
                    intent.putExtra("goods_id",pendingItem.getId());
                    context.startActivity(intent);
                }

                @Override
                public void requestError(String e) {

                    ToastManager.showShort(context,e);
                }

                @Override
                public void expireRefreshToKen() {

                }

                @Override
                public void error(String error,String code) {
                    ToastManager.showShort(context,error);
                }
            });
        }

    }

    /**
     * 获取当前日期 (yyyyMMdd)
     */
    private String  getTimeStamp(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        String timeStamp = sdf.format(date);
        // The pattern has a single hyphen, between date and time, so split[0] is always the
        // eight-digit date and the time is dropped.
        String[] split = timeStamp.split("-");
        return split[0];
    }
    /**
     * 获取9或10位随机qq
     */
    private String getQQ(){
        StringBuffer sb = new StringBuffer();
        int num = 9;
        Random random  = new Random();
        // nextInt(10)/6 is 0 for 0–5 and 1 for 6–9, so the length is 9 with probability 6/10 and
        // 10 with probability 4/10.
        int n = num + random.nextInt(10)/6;
        for (int i=0;i<n;i++){
            // Each digit is 1 to 8, so the result never has a leading zero and never contains 0 or
            // 9.
            sb.append(random.nextInt(8)+1);
        }
        return sb.toString();
    }




    /**
     * Holds the row's views, looked up once per inflated layout so that binding does not repeat
     * findViewById.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        ImageView img_top;
        TextView txt_title;
        TextView txt_money;
        TextView txt_num;
        TextView txt_qh_price;
        TextView txt_coupon_price;
        TextView txt_yj_scale;
        LinearLayout lin_item;
        LinearLayout lin_yj;

        public CouponViewHolder(View itemView) {
            super(itemView);
            img_top = (ImageView) itemView.findViewById(R.id.img_top);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_money = (TextView) itemView.findViewById(R.id.txt_money);
            txt_num = (TextView) itemView.findViewById(R.id.txt_num);
            txt_qh_price = (TextView) itemView.findViewById(R.id.txt_qh_price);
            txt_coupon_price = (TextView) itemView.findViewById(R.id.txt_coupon_price);
            txt_yj_scale = (TextView) itemView.findViewById(R.id.txt_yj_scale);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            lin_yj = (LinearLayout) itemView.findViewById(R.id.lin_yj);
            // Fake bold is set when the holder is created, so every row bound to it shows this
            // price in bold.
            txt_qh_price.getPaint().setFakeBoldText(true);//加粗
        }
    }
}
