/*
 * Lists the red packets available for a payment, taken from the "data" extra, with the order total
 * from the "money" extra. The adapter receives both and calls back through ckRed when a packet is
 * chosen. ckRed broadcasts the choice as an intent whose action is PayDetailsActivity's class
 * name, then closes the screen.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilemex.pp.R;
import com.prilemex.pp.adapter.MyRedPayAdapter;
import com.prilemex.pp.model.SubmtiOrderBaen;

import java.util.List;

/**
 * 我的红包
 */
public class MyRedPayActivity extends BaseActivity implements MyRedPayAdapter.OnCkRed {
    private View view;
    private ListView list_view;
    private MyRedPayAdapter myRedPayAdapter;
    private List<SubmtiOrderBaen.PacketBaen> list;
    private String toMoney;
    private LinearLayout lin_no_data;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_red_pay);
    }

    @Override
    public View getView() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_my_red_pay,null);
        list_view = (ListView) view.findViewById(R.id.list_view);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        // This unchecked cast assumes the "data" extra holds a serializable list of PacketBaen.
        list = (List<SubmtiOrderBaen.PacketBaen>) getIntent().getSerializableExtra("data");//可用红包

        // The empty view shows both when the extra is missing and when the list is empty.
        if (list == null || list.size() < 1){
            lin_no_data.setVisibility(View.VISIBLE);
        }else {
            lin_no_data.setVisibility(View.GONE);
        }

        toMoney = getIntent().getStringExtra("money");//支付中的总价

        // The adapter gets the list even when it is null, so it has to handle a null list itself.
        myRedPayAdapter = new MyRedPayAdapter(this,list,toMoney);
        myRedPayAdapter.setOnCkRed(this);
        list_view.setAdapter(myRedPayAdapter);


        setStack(this);

        return view;
    }

    @Override
    public void ckRed(String id, String money) {
        //支付页面

        Intent intent = new Intent(PayDetailsActivity.class.getName());
        // The action string is PayDetailsActivity's class name, so the result reaches only
        // receivers registered for that action. The intent carries type "pay" with the chosen
        // packet id and amount.
        intent.putExtra(PayDetailsActivity.TYPE, "pay");
        intent.putExtra("id",id);
        intent.putExtra("money",money);
        sendBroadcast(intent);
        // The screen closes right after the broadcast, so it cannot be used to choose a second
        // packet.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }

}
