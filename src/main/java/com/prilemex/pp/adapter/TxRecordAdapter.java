package com.prilemex.pp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.TxRecordBaen;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 提现记录: where each commission withdrawal went (Alipay, bank card or the account balance), when,
 * how much, and how far it got.
 */
public class TxRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TxRecordBaen> list;

    public TxRecordAdapter(Context context, List<TxRecordBaen> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the "no record" placeholder.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() < 1) {
            return inflater.inflate(R.layout.no_record_item, null);
        }
        ViewHodler viewHodler;
        if (convertView == null || !(convertView.getTag() instanceof ViewHodler)) {
            convertView = inflater.inflate(R.layout.row_record, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            viewHodler.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            viewHodler.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        TxRecordBaen bean = list.get(position);
        // The withdrawal screens fill either the Alipay account or the bank fields; a record with
        // neither went to the account balance.
        if (!TextUtils.isEmpty(bean.getAlipay_account())) {
            viewHodler.txt_content.setText("支付宝 " + bean.getAlipay_account());
        } else if (!TextUtils.isEmpty(bean.getBank_account())) {
            viewHodler.txt_content.setText(bean.getBank_name() + " " + bean.getBank_account());
        } else {
            viewHodler.txt_content.setText("账户余额");
        }
        viewHodler.txt_date.setText(DateUtils.isFormat(bean.getTime()));
        viewHodler.txt_money.setText("-" + bean.getMoney());
        viewHodler.txt_status.setText(statusText(bean.getStatus(), bean.getErr_remark()));
        return convertView;
    }

    /**
     * "1" paid out, "2" refused (with the reason when one is given), anything else still waiting.
     */
    static String statusText(String status, String reason) {
        if ("1".equals(status)) {
            return "已到账";
        } else if ("2".equals(status)) {
            return TextUtils.isEmpty(reason) ? "未通过" : "未通过：" + reason;
        }
        return "审核中";
    }

    class ViewHodler {
        private TextView txt_content, txt_date, txt_money, txt_status;
    }
}
