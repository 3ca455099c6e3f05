/*
 * Turns a list of share platforms into grid cells. getView reuses a recycled TextView or builds
 * one that is centred, grey and padded, labels it with the platform's name, and wires a click that
 * passes that platform to the owning page's onPlatformClick. Subclasses only decide getColumns.
 * Item ids are plain positions.
 */
package com.prilemex.pp.onkeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;

/**
 * One cell a platform, named; a tap hands the platform to the page.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
    private PlatformPage page;
    private ArrayList<Object> data;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> data) {
        this.page = page;
        this.data = data;
    }

    /**
     * Cells in a row of the page's grid.
     */
    public abstract int getColumns();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xff333333);
            cell.setPadding(0, 30, 0, 30);
        }
        // The list is typed as Object, but each element must be a Platform or this cast throws.
        final Platform platform = (Platform) data.get(position);
        cell.setText(platform.getName());
        // A new listener is set on every bind, so a recycled cell reports the platform it now
        // shows, not the one it was first built for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.onPlatformClick(platform);
            }
        });
        return cell;
    }
}
