/*
 * Lets a member choose a delivery address for a points-product redemption and then submit it.
 * getView fills the product header from the launching Intent, loads the address list through getDo
 * and registers a receiver whose action is this class's name. setDatas and the receiver both set
 * receiptAddressBaen, the selected address that dhDo sends with goods_id. After a successful
 * redemption, showDialog offers two ways to leave the screen. The receiver and the base stack
 * entry added in getView are both released in onDestroy.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员积分兑换选择地址页面
 */
public class IntegraDhAddressActivity extends BaseActivity implements View.OnClickListener{
    private View view;
    private ImageView img_top;
    private TextView txt_user_name,txt_phone,txt_address,txt_date,txt_integral_num,txt_ok,txt_title,txt_add_addr;
    private RelativeLayout re_addr;
    /**
     * Replaced as a whole by each successful fetch, so it always holds the latest server list.
     */
    private List<ReceiptAddressBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Number of entries flagged def "1" in the last fetch; setDatas resets it to zero before
     * counting.
     */
    private int count = 0;
    /**
     * Currently selected address; while it is null dhDo sends nothing.
     */
    private ReceiptAddressBaen receiptAddressBaen;
    /**
     * Loading dialog shared by the address fetch and the redemption request; each of their
     * callbacks dismisses it.
     */
    private Dialog dialog;
    private DisplayImageOptions mDisplayImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Reused across redemptions; both keys are overwritten on every dhDo call, so no stale values
     * remain.
     */
    private Map<String,String> map = new HashMap<>();
    /**
     * Only the first getDo shows the loading dialog; refetches triggered by broadcasts run without
     * it.
     */
    private boolean isFirst=true;
    /**
     * Extras from the launching activity; title and score are shown as given, and time goes
     * through DateUtils.isFormat.
     */
    private String title,url,score,time,goods_id;
    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_integral_address_title);
    }


    @Override
    public View getView() {
        // Must be inflated before initView, which looks up every child view through this field.
        view = LayoutInflater.from(this).inflate(R.layout.activity_integra_dh_address,null);
        setStack(this); //加入base栈

        initView();
        initListener();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        score= getIntent().getStringExtra("score");
        time=getIntent().getStringExtra("time");
        goods_id = getIntent().getStringExtra("goods_id");
        txt_title.setText(title);
        txt_integral_num.setText(score);
        txt_date.setText(DateUtils.isFormat(time));
        ImageLoader.getInstance().displayImage(url,img_top,mDisplayImageOptions);
        // Created before getDo because getDo calls dialog.show() on the first load.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        getDo();
        // The action is the fully qualified class name, so senders must broadcast with exactly
        // that string; on API 33 and above the receiver is registered as not exported.
        IntentFilter intentFilter = new IntentFilter(IntegraDhAddressActivity.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        return view;
    }

    private void initView() {
        img_top = (ImageView) view.findViewById(R.id.img_top);
        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        txt_address = (TextView) view.findViewById(R.id.txt_address);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_integral_num = (TextView) view.findViewById(R.id.txt_integral_num);
        txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_add_addr = (TextView) view.findViewById(R.id.txt_add_addr);
        re_addr = (RelativeLayout) view.findViewById(R.id.re_addr);

    }
    private void initListener() {
        txt_ok.setOnClickListener(this);
        re_addr.setOnClickListener(this);
        txt_add_addr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both address entries open ReceiptAddressActivity with type "coupon_product"; the choice
        // comes back through the broadcast receiver, not an activity result.
        switch (v.getId()){
            case R.id.txt_ok://兑换
                dhDo();
                break;
            case R.id.txt_add_addr://添加收货地址
                Intent intent = new Intent(this,ReceiptAddressActivity.class);
                intent.putExtra("type","coupon_product");
                startActivity(intent);
                break;
            case R.id.re_addr://选择地址
                Intent intent1 = new Intent(this,ReceiptAddressActivity.class);
                intent1.putExtra("type","coupon_product");
                startActivity(intent1);
                break;
        }
    }
    //获得收货地址列表
    private void getDo(){
        if(isFirst){
            isFirst=false;
            dialog.show();
        }
        // GET with no parameters; the response body is expected to be a JSON array of addresses.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.GET_ADDRESS_LIST, null,
                "addr", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        list = gson.fromJson(result,
                                new TypeToken<List<ReceiptAddressBaen>>() {}.getType());
                        // setDatas runs before the dialog is dismissed, so the address card is
                        // already filled when the dialog closes.
                        setDatas();
                        dialog.dismiss();

                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(IntegraDhAddressActivity.this, e);
                        dialog.dismiss();
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(IntegraDhAddressActivity.this, error);
                        dialog.dismiss();
                    }

                    @Override
                    public void expireRefreshToKen() {
                        // On token expiry only the dialog closes; no message is shown and the list
                        // is left unchanged.
                        dialog.dismiss();
                    }
                });
    }
    //填充数据
    private void setDatas() {
        // 重新加载时清除上一次的默认地址
        count = 0;
        receiptAddressBaen = null;
        // With an empty list the card is hidden, the add-address prompt is shown and the confirm
        // button is disabled; receiptAddressBaen stays null, so dhDo does nothing.
        if(list.size()<1){
            re_addr.setVisibility(View.GONE);
            txt_add_addr.setVisibility(View.VISIBLE);
            txt_ok.setClickable(false);
            txt_ok.setBackgroundResource(R.drawable.txt_send_code);
        }else {
            // Every entry is scanned, so the last flagged one wins: if entries 1 and 3 have def
            // "1", count becomes 2 and entry 3 is selected.
            for(int i=0 ; i<list.size();i++){
                if(list.get(i).getDef().equals("1")){
                    count++;
                    receiptAddressBaen = list.get(i);
                }
            }
            if(count>0 && receiptAddressBaen!=null){
                txt_user_name.setText(receiptAddressBaen.getRe_name());
                txt_phone.setText(receiptAddressBaen.getMobile());
                // The four address parts are joined directly, with no separators.
                txt_address.setText(receiptAddressBaen.getSheng()+receiptAddressBaen.getShi()
                        +receiptAddressBaen.getXian()+receiptAddressBaen.getStreet());
            }else {
                // When no entry is flagged as default, the first entry is shown and selected.
                txt_user_name.setText(list.get(0).getRe_name());
                txt_phone.setText(list.get(0).getMobile());
                txt_address.setText(list.get(0).getSheng()+list.get(0).getShi()
                        +list.get(0).getXian()+list.get(0).getStreet());
                receiptAddressBaen = list.get(0);
            }
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checked again even though the filter already matches this action.
            if(action.equals(IntegraDhAddressActivity.class.getName())){
                String exit =  intent.getStringExtra("key");
                // "update" carries the chosen address as a Serializable in the "data" extra.
                if(exit.equals("update")){
                    // Restores the card and re-enables confirm when it was hidden because the list
                    // was empty.
                    if(!re_addr.isShown()){
                        re_addr.setVisibility(View.VISIBLE);
                        txt_add_addr.setVisibility(View.GONE);
                        txt_ok.setClickable(true);
                        txt_ok.setBackgroundResource(R.drawable.btn_recharge_bg);
                    }
                    // If "data" is absent, the selection becomes null while the old text stays on
                    // screen, and dhDo then sends nothing.
                    receiptAddressBaen = (ReceiptAddressBaen) intent.getSerializableExtra("data");
                    if(receiptAddressBaen!=null){
                        txt_user_name.setText(receiptAddressBaen.getRe_name());
                        txt_phone.setText(receiptAddressBaen.getMobile());
                        txt_address.setText(receiptAddressBaen.getSheng()+receiptAddressBaen.getShi()
                                +receiptAddressBaen.getXian()+receiptAddressBaen.getStreet());
                    }
                }else if(exit.equals("delete")){
                    // "delete" and "default" both refetch, so setDatas recomputes the selection
                    // from the server list.
                    getDo();
                }else if(exit.equals("default")){
                    getDo();
                }
            }
        }
    };
    //兑换
    private void dhDo(){
        // With no selected address the tap is ignored and no message is shown.
        if(receiptAddressBaen != null){
            map.put("goods_id",goods_id);
            map.put("address_id",receiptAddressBaen.getId());
            dialog.show();
            // POSTs the product id and the selected address id; on success the response body is
            // not read.
            HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.INTEGRAL_DH_PRODUCT, map, "integral_dh",
                    new RequstStringByLoginListener() {
                        @Override
                        public void requestSuccess(String result) {
                            dialog.dismiss();
                            showDialog();
                        }

                        @Override
                        public void requestError(String e) {
                            ToastManager.showShort(IntegraDhAddressActivity.this, e);
                           dialog.dismiss();
                        }

                        @Override
                        public void error(String error, String code) {
                            ToastManager.showShort(IntegraDhAddressActivity.this, error);
                            dialog.dismiss();
                        }

                        @Override
                        public void expireRefreshToKen() {
                            dialog.dismiss();
                        }
                    });
        }
    }
    //兑换成功dialog
    private void showDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.integral_prodect_dh_dialog, null);
        // A local dialog that shadows the loading-dialog field, so dismissing it leaves the field
        // untouched.
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_jx = (TextView) view.findViewById(R.id.txt_jx);
        TextView txt_qw = (TextView) view.findViewById(R.id.txt_qw);
        // This button only closes the screen; the other one also opens IntegralDhRecordActivity
        // first.
        txt_jx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        txt_qw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntegraDhAddressActivity.this, IntegralDhRecordActivity.class));
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setStack in getView; the receiver registered there is also unregistered here.
        removeStack(this); //base栈中移除
        unregisterReceiver(receiver);
    }

}
