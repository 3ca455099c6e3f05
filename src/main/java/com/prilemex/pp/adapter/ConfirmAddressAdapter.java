/*
 * Shows a list of ReceiptAddressBaen entries as address rows, with a checkbox marking the default
 * address. When a row other than the default is tapped, it reports that row to the CkClickListener
 * set by the caller. The adapter changes no data itself: each checkbox is drawn only from the
 * entry's def field, so the caller must update the list and refresh the adapter for the mark to
 * move.
 */
package com.prilemex.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.ReceiptAddressBaen;

import java.util.List;

/**
 * 确认收货地址
 */
public class ConfirmAddressAdapter extends BaseAdapter {
    private List<ReceiptAddressBaen> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This must be set through setCkClickListener before a non-default row is tapped, because the
     * tap handler calls it without checking for null.
     */
    private CkClickListener ckClickListener;

    public ConfirmAddressAdapter(Context context, List<ReceiptAddressBaen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.confirm_address_item, null);
            viewHodler = new ViewHodler();
            viewHodler.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            viewHodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHodler.txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
            viewHodler.ck_confirm = (CheckBox) convertView.findViewById(R.id.ck_confirm);
            viewHodler.lin_ck = (LinearLayout) convertView.findViewById(R.id.lin_ck);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // Only a def of "1" checks the box. Both branches run on every bind, so a recycled row
        // never keeps the previous entry's check.
        if (list.get(position).getDef().equals("1")) {
            //默认地址
            viewHodler.ck_confirm.setChecked(true);
        } else {
            viewHodler.ck_confirm.setChecked(false);
        }
        viewHodler.lin_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already the default does nothing; any other row passes
                // its position and id to the listener.
                if (!list.get(position).getDef().equals("1")) {
                    //设置默认地址
                    ckClickListener.ckClick(position, list.get(position).getId());
                }
            }
        });
        viewHodler.txt_phone.setText(list.get(position).getMobile());
        viewHodler.txt_name.setText(list.get(position).getRe_name());
        // getSheng, getShi and getStreet are joined with no separator between them.
        viewHodler.txt_address.setText(list.get(position).getSheng() + list.get(position).getShi() + list.get(position).getStreet());

        return convertView;
    }

    class ViewHodler {
        private TextView txt_address, txt_name, txt_phone;
        private CheckBox ck_confirm;
        private LinearLayout lin_ck;
    }

    public interface CkClickListener {
        public void ckClick(int position, String id);
    }

    public void setCkClickListener(CkClickListener ckClickListener) {
        this.ckClickListener = ckClickListener;
    }

}
