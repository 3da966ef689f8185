/*
 * Finds each view field of DeviceSettingActivity in a root view and assigns it, failing with a
 * message naming the field if the view is missing or of the wrong type. It also routes back-arrow
 * clicks to onViewClicked. unbind nulls every field and removes the listener, and a second call
 * throws IllegalStateException.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  private DeviceSettingActivity target;

  private View viewTbIvLeft;

  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // This form binds against the window's decor view, so it only finds the views once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    // Kept so unbind can remove the click listener after tbIvLeft itself is nulled.
    viewTbIvLeft = view;
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    target.speedSeekbar = Utils.findRequiredViewAsType(source, R.id.speed_seekbar, "field 'speedSeekbar'", SeekBar.class);
    target.forceSeekbar = Utils.findRequiredViewAsType(source, R.id.force_seekbar, "field 'forceSeekbar'", SeekBar.class);
    target.sensitivitySeekbar = Utils.findRequiredViewAsType(source, R.id.sensitivity_seekbar, "field 'sensitivitySeekbar'", SeekBar.class);
    target.layoutMPH = Utils.findRequiredViewAsType(source, R.id.layout_MPH, "field 'layoutMPH'", RelativeLayout.class);
    target.layoutKPH = Utils.findRequiredViewAsType(source, R.id.layout_KPH, "field 'layoutKPH'", RelativeLayout.class);
    target.speedSeekbar02 = Utils.findRequiredViewAsType(source, R.id.speed_seekbar02, "field 'speedSeekbar02'", SeekBar.class);
    // Bound as a plain View with no type cast, since the activity only changes its visibility.
    target.speed_view = Utils.findRequiredView(source, R.id.speed_view, "field 'speed_view'");
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // Because target is nulled right after this check, a second unbind fails here instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.speedSeekbar = null;
    target.forceSeekbar = null;
    target.sensitivitySeekbar = null;
    target.layoutMPH = null;
    target.layoutKPH = null;
    target.speedSeekbar02 = null;
    target.speed_view = null;

    viewTbIvLeft.setOnClickListener(null);
    viewTbIvLeft = null;
  }
}
