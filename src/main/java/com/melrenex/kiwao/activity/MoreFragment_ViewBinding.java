/*
 * Wires MoreFragment's annotated fields and its click handler to views in the fragment's inflated
 * layout, which is passed in as source. The share and version rows get debouncing listeners that
 * forward to onViewClicked and are kept in fields for later detaching. The four top bar views are
 * only looked up and cast. unbind, called from onDestroyView, clears all six bound fields and both
 * listeners, and throws if called twice.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  private View moreShareView;
  private View moreVersionView;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.more_share, "field 'moreShare' and method 'onViewClicked'");
    target.moreShare = Utils.castView(view, R.id.more_share, "field 'moreShare'", LinearLayout.class);
    moreShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_Version, "field 'moreVersion' and method 'onViewClicked'");
    target.moreVersion = Utils.castView(view, R.id.more_Version, "field 'moreVersion'", LinearLayout.class);
    moreVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Each lookup throws if the id is missing or the view is not of the given class.
    target.tbIvLeft = Utils.findRequiredViewAsType(source, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    target.layoutTopbar = Utils.findRequiredViewAsType(source, R.id.layout_topbar, "field 'layoutTopbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreShare = null;
    target.moreVersion = null;
    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.layoutTopbar = null;

    // Removing the listeners drops their captured reference to the fragment, so the detached views
    // no longer reach it.
    moreShareView.setOnClickListener(null);
    moreShareView = null;
    moreVersionView.setOnClickListener(null);
    moreVersionView = null;
  }
}
