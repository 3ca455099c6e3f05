/*
 * Shows one points-mall product received as the serialized "data" extra: picture, title, points
 * cost, a struck-through price, remaining stock and the HTML description. The exchange button and
 * a matching broadcast both lead to the same step, which opens IntegraDhAddressActivity with the
 * product's title, picture, score, time and id. The receiver is registered while the view is built
 * and unregistered in onDestroy. The screen stays on the activity stack for that same span.
 */
package com.prilemex.pp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.model.IntegralMallProductBaen;
import com.prilemex.pp.util.Utilities;

/**
 * 积分商城商品详情: the product handed in as "data" by the mall list. "Exchange" opens
 * IntegraDhAddressActivity, which picks the address and sends the exchange.
 */
public class IntegralDhDetailsActivity extends BaseActivity {

    /**
     * getView reads this without a null check, so the "data" extra must be present.
     */
    private IntegralMallProductBaen data;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.integral_product_details_title);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.screen_integral_details, null);
        setStack(this);
        data = (IntegralMallProductBaen) getIntent().getSerializableExtra("data");
        ImageLoader.getInstance().displayImage(data.getPic(), (ImageView) view.findViewById(R.id.img_top),
                Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true));
        ((TextView) view.findViewById(R.id.txt_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.txt_integral_num)).setText(data.getScore() + "积分");
        TextView txt_zc = (TextView) view.findViewById(R.id.txt_zc);
        txt_zc.setText(String.format(getResources().getString(R.string.txt_money1), data.getPrice()));
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again together with
        // the strike-through.
        txt_zc.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) view.findViewById(R.id.txt_sy_num)).setText("剩余：" + data.getQuantity() + "件");
        // An empty or missing description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(data.getDesc())) {
            ((TextView) view.findViewById(R.id.txt_desc)).setText(Html.fromHtml(data.getDesc()));
        }
        view.findViewById(R.id.txt_dh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toExchange();
            }
        });
        // ReceiptAddressActivity, opened as "integral_dh", sends key "integral" under this class's
        // name once the tapped address is the default; the exchange screen then shows it.
        IntentFilter filter = new IntentFilter(IntegralDhDetailsActivity.class.getName());
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        return view;
    }

    /**
     * Each extra copies one field from data under its own key.
     */
    private void toExchange() {
        Intent intent = new Intent(this, IntegraDhAddressActivity.class);
        intent.putExtra("title", data.getTitle());
        intent.putExtra("url", data.getPic());
        intent.putExtra("score", data.getScore());
        intent.putExtra("time", data.getTime());
        intent.putExtra("goods_id", data.getId());
        startActivity(intent);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other key sent under this action is ignored.
            if ("integral".equals(intent.getStringExtra("key"))) {
                toExchange();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
        // Pairs with the registration in getView, so the receiver lives exactly as long as the
        // screen.
        unregisterReceiver(receiver);
    }
}
