/*
 * Binds station-master withdrawal records to rows of account and real name, formatted time,
 * negated money and a status text, or to one placeholder row when there are none. The status
 * wording comes from TxRecordAdapter.statusText, so both withdrawal lists describe states the same
 * way; here the refusal reason comes from the bean's error message.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.StationTxRecordBean;
import com.prilemex.pp.util.DateUtils;

import java.util.List;

/**
 * 站长提现记录: the account and name each withdrawal went to, when, how much, and its state.
 */
public class StationTxRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StationTxRecordBean> list;

    public StationTxRecordAdapter(Context context, List<StationTxRecordBean> list) {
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
            // The placeholder layout is inflated fresh and carries no holder.
            return inflater.inflate(R.layout.no_record_item, null);
        }
        ViewHodler viewHodler;
        // A recycled placeholder view fails the instanceof test and is replaced by a newly
        // inflated record row.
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
        StationTxRecordBean bean = list.get(position);
        // Account and real name share one text view, joined by a single space.
        viewHodler.txt_content.setText(bean.getAccount() + " " + bean.getReally_name());
        viewHodler.txt_date.setText(DateUtils.isFormat(bean.getTime()));
        // A minus is always prepended, because every row is money leaving; for example, money
        // "100" shows "-100".
        viewHodler.txt_money.setText("-" + bean.getMoney());
        // For example, status "1" reads 已到账, status "2" with the error message "x" reads 未通过：x,
        // and any other status reads 审核中.
        viewHodler.txt_status.setText(TxRecordAdapter.statusText(bean.getStatus(), bean.getError_msg()));
        return convertView;
    }

    class ViewHodler {
        private TextView txt_content, txt_date, txt_money, txt_status;
    }
}
