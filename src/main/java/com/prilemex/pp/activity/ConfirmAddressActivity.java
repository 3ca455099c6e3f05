/*
 * Shows one won item passed in the "winn_info" extra and lets the user choose the delivery address
 * for it. The address list is fetched from the server. The entry whose def is "1" counts as the
 * selection, both for the confirm and for the edit buttons. Ticking an address in the adapter
 * first asks the server to make it the default, and only then updates the local flags. Confirming
 * posts the item id with the selected address id. On success it swaps lin01 for lin02, fills in
 * the chosen address and sets result 1. Returning from the add or edit screen reloads the list.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.adapter.ConfirmAddressAdapter;
import com.prilemex.pp.customview.MyListView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.ReceiptAddressBaen;
import com.prilemex.pp.model.WinningRecordBaen;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmAddressActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private TextView txt_confirm_address, txt_update, txt_add,txt_title;
    private TextView txt_money, txt_luck_code, txt_announced_date;
    private LinearLayout lin_layout, lin01, lin02,lin_item;
    private MyListView list_view;
    private ConfirmAddressAdapter confirmAddressAdapter;
    private Dialog dialog;
    /**
     * Replaced by each successful load; it can become null if Gson yields null, which setDatas and
     * getSelectAddr both allow for.
     */
    private List<ReceiptAddressBaen> list = new ArrayList<>();
    private Gson gson = new Gson();
    private ImageView img_top;
    /**
     * Reused for each default-address request; only the "id" key is ever put, so it is overwritten
     * each time.
     */
    private Map<String, String> defaultMap = new HashMap<>();
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.mipmap.ic_default, true, true);
    private TextView txt_name1, txt_phone1, txt_address1;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.confirm_address_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_confirm_address, null);
        initView();
        initListener();
        // The dialog must exist before getDo runs, because getDo shows it at once.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        // Must be read before setItemData, which dereferences it without a null check, so this
        // screen requires the "winn_info" extra.
        winningRecordBaen = (WinningRecordBaen) getIntent().getSerializableExtra("winn_info");
        setItemData();
        getDo();
        // Registers this screen with the base class; onDestroy undoes the stack entry with
        // removeStack.
        setMapActivity(this, ConfirmAddressActivity.class.getName());
        setStack(this);
        return view;
    }

    private void initListener() {
        txt_confirm_address.setOnClickListener(this);
        txt_update.setOnClickListener(this);
        txt_add.setOnClickListener(this);
        lin_item.setOnClickListener(this);
    }

    private void initView() {
        lin01 = (LinearLayout) view.findViewById(R.id.lin01);
        lin02 = (LinearLayout) view.findViewById(R.id.lin02);
        txt_confirm_address = (TextView) view.findViewById(R.id.txt_confirm_address);
        txt_update = (TextView) view.findViewById(R.id.txt_update);
        txt_add = (TextView) view.findViewById(R.id.txt_add);
        lin_layout = (LinearLayout) view.findViewById(R.id.lin_layout);
        list_view = (MyListView) view.findViewById(R.id.list_view);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_money = (TextView) view.findViewById(R.id.txt_money);
        txt_luck_code = (TextView) view.findViewById(R.id.txt_luck_code);
        txt_announced_date = (TextView) view.findViewById(R.id.txt_announced_date);
        img_top = (ImageView) view.findViewById(R.id.img_top);

        txt_name1 = (TextView) view.findViewById(R.id.txt_name1);
        txt_phone1 = (TextView) view.findViewById(R.id.txt_phone1);
        txt_address1 = (TextView) view.findViewById(R.id.txt_address1);

        lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
    }

    private WinningRecordBaen winningRecordBaen;

    private void setItemData() {
        txt_title.setText(winningRecordBaen.getTitle());
        // Shows yuanjia when it is non-empty and falls back to yunjiage otherwise.
        if(!TextUtils.isEmpty(winningRecordBaen.getYuanjia())){
            txt_money.setText(winningRecordBaen.getYuanjia());
        }else {
            txt_money.setText(winningRecordBaen.getYunjiage());
        }
        txt_luck_code.setText(winningRecordBaen.getQ_user_code());
        txt_announced_date.setText(setDate(winningRecordBaen.getQ_end_time()));
        ImageLoader.getInstance().displayImage(winningRecordBaen.getThumb(), img_top, mDisplayImageOptions);

    }

    /**
     * Treats time as whole seconds since the epoch and multiplies by 1000 for Date, formatting in
     * the device's default time zone. For example, "60" becomes 1970-01-01 00:01:00 when that zone
     * is UTC. A non-numeric string throws NumberFormatException.
     */
    private String setDate(String time) {
        SimpleDateFormat sFormat;
        long timeLong =  Long.parseLong(time);
        sFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date(timeLong * 1000);
        String str = sFormat.format(date);
        return str;
    }

    private void getDo() {
        // Every callback below dismisses this dialog, so it cannot be left showing after the
        // request ends.
        dialog.show();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET,
                this,
                RequestUrl.GET_ADDRESS_LIST,
                null,
                "addr", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        list = gson.fromJson(result, new TypeToken<List<ReceiptAddressBaen>>() {
                        }.getType());
                        setDatas();
                        dialog.dismiss();
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(ConfirmAddressActivity.this, e);
                        // On failure the list keeps its previous contents, and setDatas redraws
                        // whatever is there, or the empty-state layout.
                        setDatas();
                        dialog.dismiss();
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(ConfirmAddressActivity.this, error);
                        setDatas();
                        dialog.dismiss();
                    }

                    @Override
                    public void expireRefreshToKen() {
                        dialog.dismiss();

                    }
                });
    }

    /**
     * 设置布局
     */
    private void setDatas() {
        // An empty or null list shows lin_layout instead of the list; a new adapter is created on
        // each successful redraw.
        if (list != null && list.size() > 0) {
            lin_layout.setVisibility(View.GONE);
            list_view.setVisibility(View.VISIBLE);
            confirmAddressAdapter = new ConfirmAddressAdapter(this, list);
            list_view.setAdapter(confirmAddressAdapter);
            confirmAddressAdapter.setCkClickListener(new ConfirmAddressAdapter.CkClickListener() {
                @Override
                public void ckClick(int position, String id) {
                    setDefaultAddress(position, id);
                }
            });
        } else {
            lin_layout.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves exactly one entry marked "1" when position is in range; an out-of-range position
     * clears every mark.
     */
    private void setAddress(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                list.get(i).setDef("1");
            } else {
                list.get(i).setDef("0");
            }
        }
        confirmAddressAdapter.notifyDataSetChanged();
    }

    /**
     * 设置默认地址
     *
     * @param position
     * @param id
     */
    private void setDefaultAddress(final int position, String id) {
        // The local flags change only in requestSuccess, so a failed request leaves the previously
        // selected address as it was.
        defaultMap.put("id", id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET,
                this,
                RequestUrl.SET_DEAULT_ADDRESS,
                defaultMap,
                "default_addr", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        setAddress(position);
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(ConfirmAddressActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(ConfirmAddressActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    private Map<String, String> okMap = new HashMap<>();

    private void getDo1() {
        ReceiptAddressBaen receiptAddressBaen = getSelectAddr();
        // zj_id is stored before the address check, so when no address is selected the map keeps
        // it but no request is sent.
        okMap.put("zj_id", winningRecordBaen.getId());
        if (receiptAddressBaen != null) {
            okMap.put("address_id", receiptAddressBaen.getId());
        } else {
            ToastManager.showShort(ConfirmAddressActivity.this, "请选择收货地址");
            return;
        }
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST,
                this,
                RequestUrl.OK_ADDRESS,
                okMap,
                "ok_addr", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        lin01.setVisibility(View.GONE);
                        lin02.setVisibility(View.VISIBLE);
                        // The selection is looked up again when the response arrives, so it
                        // reflects any default change made while the request was pending.
                        ReceiptAddressBaen address = getSelectAddr();
                        txt_name1.setText(address.getRe_name());
                        txt_phone1.setText(address.getMobile());
                        txt_address1.setText(address.getSheng() + address.getShi() + address.getStreet());
                        // Result code 1 tells the calling screen that the address was confirmed.
                        setResult(1);
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(ConfirmAddressActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(ConfirmAddressActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_add:
                Intent intent = new Intent(this, AddReceiptAddressActivity.class);
                intent.putExtra("type", "confirm_addr");
                // Add and edit both use request code 1000. onActivityResult reloads the list for
                // result 0, which also covers a plain back press, or for result 4.
                startActivityForResult(intent, 1000);
                break;
            case R.id.txt_update:

                if (getSelectAddr() != null) {
                    Intent intent1 = new Intent(this, AddReceiptAddressActivity.class);
                    intent1.putExtra("type", "edit_addr");
                    intent1.putExtra("data", getSelectAddr());
                    startActivityForResult(intent1, 1000);

                } else {
                    ToastManager.showShort(ConfirmAddressActivity.this, "请选择收货地址");
                }
                break;
            case R.id.lin_item:
                // Opens the product detail screen for the won item's sp_id, tagged with type
                // "confirm".
                Intent intent1 = new Intent(ConfirmAddressActivity.this, ProductDetailsActivity.class);
                intent1.putExtra("type", "confirm");
                intent1.putExtra("id",winningRecordBaen.getSp_id());
                startActivity(intent1);

                break;
            case R.id.txt_confirm_address:
                getDo1();

                break;
            default:
                break;
        }
    }

    private ReceiptAddressBaen getSelectAddr() {
        ReceiptAddressBaen receiptAddressBaen = null;
        // Scans the whole list, so if several entries carry "1", the last one wins. Each entry's
        // def must be non-null for the equals call.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getDef().equals("1")) {
                receiptAddressBaen = list.get(i);
            }
        }
        return receiptAddressBaen;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == 0) {
                getDo();
            } else if (resultCode == 4) {
                getDo();
            }

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics is started here and ended in onPause, so each visible stretch
        // is recorded as one page view.
        MobclickAgent.onPageStart("ConfirmAddressActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConfirmAddressActivity");

    }
}
