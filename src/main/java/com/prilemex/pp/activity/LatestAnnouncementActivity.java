/*
 * Shows LatestAnnouncementFragment inside the re_latest container of its layout, and reports page
 * start and end to analytics in onResume and onPause.
 */
package com.prilemex.pp.activity;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.LatestAnnouncementFragment;
import com.umeng.analytics.MobclickAgent;

public class LatestAnnouncementActivity extends BaseActivity{
    private View view;
    private FragmentManager fm;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.Latest_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_latest_announcement,null);
        fm=getFragmentManager();
        // replace puts a single fragment in re_latest, swapping out any fragment already in that
        // container.
        fm.beginTransaction().replace(R.id.re_latest,new LatestAnnouncementFragment()).commit();
        setMapActivity(this, LatestAnnouncementActivity.class.getName());
        setStack(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with setStack in getView.
        removeStack(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LatestAnnouncementActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LatestAnnouncementActivity");
    }
}
