/*
 * Hosts either the product collection or the express collection fragment, chosen by the "way"
 * extra, under a shared title bar with a back button and a clear-all button. The clear-all button
 * opens a confirm dialog. Confirming posts a cancel request whose type is "0" for products and "1"
 * for express items. On success the registered OnCancelList callback for the list on screen is
 * invoked, so the fragment refreshes its own data. The field type records which list is on screen,
 * and both the dialog and the success callback rely on it.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.ExpressCollectionFragment;
import com.prilemex.pp.fragment.ProductCollectionFragment;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView img_back;
    public static final String WAY = "way";
    public static final String GOODS_SC = "product_collection";//商品类别
    public static final String EXPRESS_SC = "express_collection";//快递类别
    private TextView txt_clean;
    /**
     * Kept equal to the fragment on screen; onCreate and setExpressPage are the only places that
     * change it.
     */
    private String type = GOODS_SC;
    /**
     * Must be registered through setOnCancelList before a cancel succeeds, since requestSuccess
     * calls it without a null check.
     */
    private OnCancelList onCancelList;
    private Map<String,String> map = new HashMap<>();
    private String pageWay;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.getIntanst(this).init();
        BaseActivity.setStack(this);
        setContentView(R.layout.activity_my_collection);

        initView();
        initListener();

        // The WAY extra must be present. GOODS_SC places the product list, any other value the
        // express list.
        pageWay = getIntent().getStringExtra(WAY);

        if (pageWay.equals(GOODS_SC)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lin_content, new ProductCollectionFragment()).commitAllowingStateLoss();
            // Set after the transaction is queued; commitAllowingStateLoss tolerates a commit
            // after state has been saved.
            type = GOODS_SC;
        } else {
            setExpressPage();
        }

    }

    /**
     * Public so that other code holding this activity can switch the content to the express list;
     * it also updates type so a later clear targets express items.
     */
    public void setExpressPage(){
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_content, new ExpressCollectionFragment()).commitAllowingStateLoss();
        type = EXPRESS_SC;
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_clean = (TextView) findViewById(R.id.txt_clean);
        txt_title = (TextView) findViewById(R.id.txt_title);
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        txt_clean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_clean:
                showDialog();
                break;
        }
    }

    //type = 0为商品列表,1为快递列表
    private void getDo(String cancelType){
        // Writes into the shared map field, so repeated clears overwrite the same ref_id and type
        // keys rather than adding entries.
        map.put("ref_id","0");
        map.put("type",cancelType);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.CANCEL_SC, map, "cancel_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                //成功回调事件
                if (type.equals(GOODS_SC)) {
                    onCancelList.onCancelProductList();
                } else {
                    onCancelList.onCancelExpressList();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(MyCollectionActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                // Only the error text is shown; the code argument is dropped.
                ToastManager.showShort(MyCollectionActivity.this,error);
            }

            // Token expiry gets no response here, so the dialog is already gone and the user sees
            // nothing.
            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    //设置监听事件
    public interface OnCancelList{
        void onCancelProductList();
        void onCancelExpressList();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnCancelList(OnCancelList onCancelList){
        this.onCancelList = onCancelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setStack call in onCreate so the shared activity stack does not keep this
        // finished instance.
        BaseActivity.removeStack(this);
    }

    private void showDialog() {
        View mm = LayoutInflater.from(this).inflate(R.layout.my_collection_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(mm);
        dialog.show();

        TextView txt_cancel = (TextView) mm.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView) mm.findViewById(R.id.txt_ok);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is dismissed before the request is sent, and type is mapped to the server
        // value: product list to "0", anything else to "1".
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (type.equals(GOODS_SC)){
                    getDo("0");
                }else {
                    getDo("1");
                }
            }
        });

    }
}
