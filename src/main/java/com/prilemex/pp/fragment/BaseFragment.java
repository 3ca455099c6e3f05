/*
 * Wraps a subclass's own content view in a shared frame with a loading animation, a failure panel
 * with a retry button, and a content container. onCreateView inflates that frame and starts the
 * animation once the image has been laid out. It then shows either the loading panel or the
 * failure panel, depending on network state, and appends the view returned by addView. Subclasses
 * call finishLoading when their data is ready. The retry button calls refreshClick, then removes
 * the fragment and adds it back so onCreateView builds everything again.
 */
package com.prilemex.pp.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilemex.pp.R;
import com.prilemex.pp.util.NetworkTypeUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach; it is passed to addView, and the network check in onCreateView is skipped
     * while it is null.
     */
    private Activity activity;
    private View view;
    private AnimationDrawable mAnim = null;
    private ImageView img_loading;
    private RelativeLayout re_loading;
    private LinearLayout lin_fragment_content;
    private RelativeLayout re_load_fail;
    private Button btn_fail;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation_fragment, null);
        img_loading = (ImageView) view.findViewById(R.id.img_loading);
        re_loading = (RelativeLayout) view.findViewById(R.id.re_loading);
        lin_fragment_content = (LinearLayout) view.findViewById(R.id.lin_fragment_content);
        re_load_fail = (RelativeLayout) view.findViewById(R.id.re_load_fail);
        btn_fail = (Button) view.findViewById(R.id.btn_fail);
        // The background of img_loading must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mAnim = (AnimationDrawable) img_loading.getBackground();
        // Starting the animation is posted to the view's queue, so it runs after the view is
        // attached rather than during inflation.
        img_loading.post(new Runnable() {
            @Override
            public void run() {
                mAnim.start();
            }
        });
        btn_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshClick();
                // The container id is read before the removal so that the later add targets the
                // same container.
                final int id = getId();
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                getFragmentManager().beginTransaction().remove(BaseFragment.this).commitAllowingStateLoss();
                // The add is posted to a later turn of the main loop, so the removal above is
                // committed before the same instance is added back.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ft.add(id, BaseFragment.this).commitAllowingStateLoss();
                    }
                });
            }
        });
        if (activity != null) {
            // With no network the failure panel shows at once and the loading panel is hidden;
            // otherwise loading shows until finishLoading is called.
            if (NetworkTypeUtils.getInstance().getNetworkType(activity).equals(NetworkTypeUtils.NO)) {
                re_loading.setVisibility(View.GONE);
                re_load_fail.setVisibility(View.VISIBLE);
            } else {
                re_loading.setVisibility(View.VISIBLE);
                re_load_fail.setVisibility(View.GONE);
            }
        }
        // The subclass view is always added to the content container, whichever panel was chosen
        // above.
        lin_fragment_content.addView(addView(activity,inflater));
        return view;
    }


    /**
     * true with a network stops the animation and reveals the content; false, or no network, swaps
     * the loading panel for the failure panel. Nothing happens once the fragment is detached.
     */
    public void finishLoading(boolean bool) {
        if (getActivity() != null) {
            if (!NetworkTypeUtils.getInstance().getNetworkType(getActivity()).equals(NetworkTypeUtils.NO)) {
                if (bool) {
                    mAnim.stop();
                    re_loading.setVisibility(View.GONE);
                    lin_fragment_content.setVisibility(View.VISIBLE);
                } else {
                    re_loading.setVisibility(View.GONE);
                    re_load_fail.setVisibility(View.VISIBLE);
                }
            } else {
                re_loading.setVisibility(View.GONE);
                re_load_fail.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Called from the retry button before the fragment is removed and re-added; it is
     * package-private, so implementers must be in this package.
     */
    abstract void refreshClick();

    /**
     * Supplies the content view placed inside lin_fragment_content.
     */
    public abstract View addView(Activity activity, LayoutInflater inflater);
}
