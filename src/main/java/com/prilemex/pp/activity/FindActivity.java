/*
 * Hosts FindFragment under the title "精彩活动": getView inflates the container layout and places the
 * fragment into lin_content_02 with a commit that tolerates state loss.
 */
package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.FindFragment;

public class FindActivity extends BaseActivity {

    private View view;

    @Override
    public String initTitle() {
        return "精彩活动";
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_find, null);
        getFragmentManager().beginTransaction().replace(R.id.lin_content_02,new FindFragment()).commitAllowingStateLoss();
        return view;
    }
}
