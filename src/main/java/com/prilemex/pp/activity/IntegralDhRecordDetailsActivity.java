/*
 * Shows one points-exchange record. getView reads the record id from the intent extra "id", and
 * getDo sends it as ep_id through the login-aware request. On success Gson parses the whole body
 * into a details bean, which setDatas copies into the views. Failures are only logged and token
 * expiry is ignored, so the views keep their inflated contents.
 */
package com.prilemex.pp.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.IntegralDhRecordDetailsBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分兑换记录详情
 */
public class IntegralDhRecordDetailsActivity extends BaseActivity {
    private View view;
    private String id;
    private IntegralDhRecordDetailsBaen integralDhRecordDetailsBaen;
    private TextView txt_user_name;
    private TextView txt_phone;
    private TextView txt_address;
    private TextView txt_title;
    private TextView txt_date;
    private TextView txt_wlgs;
    private TextView txt_ydbh;
    private ImageView img_top;
    private Map<String, String> map = new HashMap<String, String>();
    private Gson gson = new Gson();
    /**
     * Image options built with the default icon resource; they are used when loading the product
     * picture.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    @Override
    public String initTitle() {
        return getResources().getString(R.string.integral_dh_details_title);
    }

    /**
     * initView runs before getDo so the views exist when the response fills them.
     */
    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_integral_dh_record_details, null);
        initView();
        id = getIntent().getStringExtra("id");
        getDo();
        return view;
    }

    private void initView() {
        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_address = (TextView) view.findViewById(R.id.txt_address);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_wlgs = (TextView) view.findViewById(R.id.txt_wlgs);
        txt_ydbh = (TextView) view.findViewById(R.id.txt_ydbh);
        img_top = (ImageView) view.findViewById(R.id.img_top);
    }

    private void getDo() {
        map.put("ep_id", id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.INTEGRAL_DH_RECORD_DETAILS, map, "dh_details", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The whole response body is logged at warn level under tag "xkf" before parsing.
                Log.w("xkf",result);
                integralDhRecordDetailsBaen = gson.fromJson(result, IntegralDhRecordDetailsBaen.class);
                // A null bean, which Gson returns for an empty body, skips filling the views.
                if (integralDhRecordDetailsBaen != null) {
                    setDatas();
                }
            }

            @Override
            public void requestError(String e) {
                Log.w("xkf",e);
            }

            @Override
            public void error(String error, String code) {
                Log.w("xkf",code);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Expects receiver_address and exchange_product to be present; only send is null-checked.
     */
    private void setDatas() {
        txt_user_name.setText(integralDhRecordDetailsBaen.getReceiver_address().getRe_name());
        txt_phone.setText(integralDhRecordDetailsBaen.getReceiver_address().getMobile());
        // The four address parts sheng, shi, xian and street are joined with no separator.
        txt_address.setText(integralDhRecordDetailsBaen.getReceiver_address().getSheng() + integralDhRecordDetailsBaen.getReceiver_address().getShi() + integralDhRecordDetailsBaen.getReceiver_address().getXian() + integralDhRecordDetailsBaen.getReceiver_address().getStreet());
        txt_title.setText(integralDhRecordDetailsBaen.getExchange_product().getTitle());
        txt_date.setText(DateUtils.isFormat(integralDhRecordDetailsBaen.getExchange_product().getTime()));
        ImageLoader.getInstance().displayImage(integralDhRecordDetailsBaen.getExchange_product().getPic(), img_top, mDisplayImageOptions);
        // With no send object, both shipping fields show the same placeholder text.
        if (integralDhRecordDetailsBaen.getSend() != null) {
            txt_wlgs.setText(integralDhRecordDetailsBaen.getSend().getFreight_company());
            txt_ydbh.setText(integralDhRecordDetailsBaen.getSend().getFreight_code());
        } else {
            txt_wlgs.setText("未发货");
            txt_ydbh.setText("未发货");
        }
    }
}
