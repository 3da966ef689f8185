/*
 * Shows a More screen with share and version entries under a top bar whose side icons are hidden.
 * onCreateView inflates and binds the layout, onViewCreated sets up the top bar once the bound
 * views exist, and onDestroyView releases the binding. Tapping share opens the system chooser with
 * a plain text send intent; tapping version opens VersionActivity.
 */
package com.melrenex.kiwao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.Constants;

public class MoreFragment extends Fragment {
    /**
     * Held from onCreateView until onDestroyView; unbind nulls the bound fields, so they must not
     * be used after the view is destroyed.
     */
    Unbinder unbinder;
    @BindView(R.id.more_share)
    LinearLayout moreShare;
    @BindView(R.id.more_Version)
    LinearLayout moreVersion;
    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.layout_topbar)
    RelativeLayout layoutTopbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    private void initEvent() {
        //topbar
        tbIvLeft.setVisibility(View.GONE);
        tbTvCenter.setText(getString(R.string.more_tittle_text));
        tbIvRight.setVisibility(View.GONE);
        // A colour resource loaded through getDrawable gives a solid colour drawable for the bar
        // background.
        layoutTopbar.setBackground(getContext().getResources().getDrawable(R.color.rose_red));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.more_share, R.id.more_Version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_share:
                Intent implicit = new Intent(Intent.ACTION_SEND);
                implicit.setType("text/*");
                implicit.putExtra(Intent.EXTRA_TITLE, getText(R.string.app_name));
                // The shared text is share_text followed directly by Constants.UPDATE_URL and then
                // the package name, joined with no separator.
                implicit.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_text) + Constants.UPDATE_URL + getContext().getPackageName());
                startActivity(Intent.createChooser(implicit, "Share"));
                break;
            case R.id.more_Version:
                // The application context only resolves the component; the fragment's
                // startActivity launches it through the host activity.
                Intent intent = new Intent(getContext().getApplicationContext(), VersionActivity.class);
                startActivity(intent);
                break;
        }
    }
}
