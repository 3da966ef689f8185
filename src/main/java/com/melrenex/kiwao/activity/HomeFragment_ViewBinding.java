/*
 * Looks up the HomeFragment's top bar and status views in a given root view, casts each to its
 * expected widget type and stores it in the fragment's fields. Clicks on five of these views all
 * go to the fragment's single onViewClicked method. The constructor does all of this wiring at
 * once, so the root view must already be inflated when it runs, and unbind later reverses it. The
 * five clickable views are also kept in this object's own fields, because unbind needs them to
 * remove the listeners after it has already cleared the fragment's fields.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; once it is null, the bindings count as already
   * released, which is what unbind checks.
   */
  private HomeFragment target;

  /**
   * Each of these five fields keeps one view that got a click listener, so unbind can still detach
   * it after the matching fragment field has been nulled.
   */
  private View view7f08029a;

  private View view7f08029b;

  private View view7f08010f;

  private View view7f08010a;

  private View view7f080113;

  /**
   * target is final so the anonymous listeners can capture it. If an id is missing from source,
   * the required-view lookups throw with the quoted field name in the message, and a wrong widget
   * type makes the casts throw. So a layout change that drops or retypes a view fails here rather
   * than later.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    view7f08029a = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // runs onViewClicked once; the handler gets the clicked view, and the fragment has to tell the
    // five sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_iv_right, "field 'tbIvRight' and method 'onViewClicked'");
    target.tbIvRight = Utils.castView(view, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    view7f08029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutTopbar = Utils.findRequiredViewAsType(source, R.id.layout_topbar, "field 'layoutTopbar'", RelativeLayout.class);
    target.failureBg = Utils.findRequiredViewAsType(source, R.id.failure_bg, "field 'failureBg'", ImageView.class);
    target.failerSpeedType = Utils.findRequiredViewAsType(source, R.id.failer_speed_type, "field 'failerSpeedType'", TextView.class);
    target.failureYuan = Utils.findRequiredViewAsType(source, R.id.failure_yuan, "field 'failureYuan'", ImageView.class);
    target.failureFailure = Utils.findRequiredViewAsType(source, R.id.failure_failure, "field 'failureFailure'", ImageView.class);
    target.failerText = Utils.findRequiredViewAsType(source, R.id.failer_text, "field 'failerText'", TextView.class);
    target.failerSpeed = Utils.findRequiredViewAsType(source, R.id.failer_speed, "field 'failerSpeed'", TextView.class);
    target.failureLinear = Utils.findRequiredViewAsType(source, R.id.failure_linear, "field 'failureLinear'", LinearLayout.class);
    target.failerDstKm = Utils.findRequiredViewAsType(source, R.id.failer_dst_km, "field 'failerDstKm'", TextView.class);
    target.failerKm1 = Utils.findRequiredViewAsType(source, R.id.failer_km1, "field 'failerKm1'", TextView.class);
    target.failerDst = Utils.findRequiredViewAsType(source, R.id.failer_dst, "field 'failerDst'", TextView.class);
    target.failerOdoKm = Utils.findRequiredViewAsType(source, R.id.failer_odo_km, "field 'failerOdoKm'", TextView.class);
    target.failerKm2 = Utils.findRequiredViewAsType(source, R.id.failer_km2, "field 'failerKm2'", TextView.class);
    target.failerOdo = Utils.findRequiredViewAsType(source, R.id.failer_odo, "field 'failerOdo'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.failureElectricity = Utils.findRequiredViewAsType(source, R.id.failure_electricity, "field 'failureElectricity'", ImageView.class);
    // failerSwitch, failerMode and failerTrack use the same lookup-then-cast steps as the top bar
    // icons, because the raw view is needed both for the fragment field and for the listener.
    view = Utils.findRequiredView(source, R.id.failer_switch, "field 'failerSwitch' and method 'onViewClicked'");
    target.failerSwitch = Utils.castView(view, R.id.failer_switch, "field 'failerSwitch'", ImageView.class);
    view7f08010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.failerTextMode = Utils.findRequiredViewAsType(source, R.id.failer_text_mode, "field 'failerTextMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.failer_mode, "field 'failerMode' and method 'onViewClicked'");
    target.failerMode = Utils.castView(view, R.id.failer_mode, "field 'failerMode'", RelativeLayout.class);
    view7f08010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.failerTextTrack = Utils.findRequiredViewAsType(source, R.id.failer_text_track, "field 'failerTextTrack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.failer_track, "field 'failerTrack' and method 'onViewClicked'");
    target.failerTrack = Utils.castView(view, R.id.failer_track, "field 'failerTrack'", RelativeLayout.class);
    view7f080113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.LinearLayout = Utils.findRequiredViewAsType(source, R.id.LinearLayout, "field 'LinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws here; nulling target first makes this check hold for every later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer references any of the bound views.
    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.layoutTopbar = null;
    target.failureBg = null;
    target.failerSpeedType = null;
    target.failureYuan = null;
    target.failureFailure = null;
    target.failerText = null;
    target.failerSpeed = null;
    target.failureLinear = null;
    target.failerDstKm = null;
    target.failerKm1 = null;
    target.failerDst = null;
    target.failerOdoKm = null;
    target.failerKm2 = null;
    target.failerOdo = null;
    target.frameLayout = null;
    target.failureElectricity = null;
    target.failerSwitch = null;
    target.failerTextMode = null;
    target.failerMode = null;
    target.failerTextTrack = null;
    target.failerTrack = null;
    target.LinearLayout = null;

    // Removing each listener drops the view's reference to its anonymous listener, which holds the
    // fragment through the captured target.
    view7f08029a.setOnClickListener(null);
    view7f08029a = null;
    view7f08029b.setOnClickListener(null);
    view7f08029b = null;
    view7f08010f.setOnClickListener(null);
    view7f08010f = null;
    view7f08010a.setOnClickListener(null);
    view7f08010a = null;
    view7f080113.setOnClickListener(null);
    view7f080113 = null;
  }
}
