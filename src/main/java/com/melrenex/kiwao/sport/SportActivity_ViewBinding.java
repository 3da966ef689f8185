/*
 * Binds the sport screen's views from a layout root onto SportActivity's fields and sends clicks
 * on eight of them to target.onViewClicked. Every lookup is required and fails when its id is
 * absent or its view has a different type, so the constructor can run only after the activity's
 * content is in place. The clickable views are also kept in fields so that unbind can remove their
 * listeners. unbind then nulls the activity's fields, and it can be called only once.
 */
package com.melrenex.kiwao.sport;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

/**
 * 运动页面的视图绑定。
 */
public class SportActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SportActivity target;

  /**
   * Clickable views kept only so that unbind can remove their listeners; the activity's own
   * references are cleared separately.
   */
  private View tbIvLeftView;
  private View tbIvRightView;
  private View sportStartView;
  private View sportPauseView;
  private View sportContinueView;
  private View sportFinishView;
  private View fragmentMapView;
  private View mapReturnView;

  public SportActivity_ViewBinding(SportActivity target) {
    // Uses the window's decor view as the search root, so the whole view tree of the activity is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public SportActivity_ViewBinding(final SportActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method for the error raised when the id is missing;
    // castView then checks that the found view is an ImageView.
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    tbIvLeftView = view;
    // DebouncingOnClickListener drops further clicks on any bound view until the main thread has
    // finished handling the current one, then forwards to onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in one step and are not kept by the binding.
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_iv_right, "field 'tbIvRight' and method 'onViewClicked'");
    target.tbIvRight = Utils.castView(view, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    tbIvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutTopbar = Utils.findRequiredViewAsType(source, R.id.layout_topbar, "field 'layoutTopbar'", RelativeLayout.class);
    target.sportDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'sportDistance'", TextView.class);
    target.sportUnit = Utils.findRequiredViewAsType(source, R.id.sport_unit, "field 'sportUnit'", TextView.class);
    target.speedValue = Utils.findRequiredViewAsType(source, R.id.speedValue, "field 'speedValue'", TextView.class);
    target.speedUnit = Utils.findRequiredViewAsType(source, R.id.speedUnit, "field 'speedUnit'", TextView.class);
    target.sportTime = Utils.findRequiredViewAsType(source, R.id.sportTime, "field 'sportTime'", TextView.class);
    target.speedImage = Utils.findRequiredViewAsType(source, R.id.speed_image, "field 'speedImage'", TextView.class);
    // Start, pause, continue and finish all reach the same onViewClicked and differ only in the
    // view passed to it.
    view = Utils.findRequiredView(source, R.id.sport_start, "field 'sportStart' and method 'onViewClicked'");
    target.sportStart = Utils.castView(view, R.id.sport_start, "field 'sportStart'", Button.class);
    sportStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_pause, "field 'sportPause' and method 'onViewClicked'");
    target.sportPause = Utils.castView(view, R.id.sport_pause, "field 'sportPause'", Button.class);
    sportPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_continue, "field 'sportContinue' and method 'onViewClicked'");
    target.sportContinue = Utils.castView(view, R.id.sport_continue, "field 'sportContinue'", Button.class);
    sportContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_finish, "field 'sportFinish' and method 'onViewClicked'");
    target.sportFinish = Utils.castView(view, R.id.sport_finish, "field 'sportFinish'", Button.class);
    sportFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_map, "field 'fragmentMap' and method 'onViewClicked'");
    target.fragmentMap = Utils.castView(view, R.id.fragment_map, "field 'fragmentMap'", ImageButton.class);
    fragmentMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_return, "field 'mapReturn' and method 'onViewClicked'");
    target.mapReturn = Utils.castView(view, R.id.map_return, "field 'mapReturn'", ImageView.class);
    mapReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mapDistance = Utils.findRequiredViewAsType(source, R.id.map_distance, "field 'mapDistance'", TextView.class);
    target.mapDisUnit = Utils.findRequiredViewAsType(source, R.id.map_dis_unit, "field 'mapDisUnit'", TextView.class);
    target.mapTime = Utils.findRequiredViewAsType(source, R.id.map_time, "field 'mapTime'", TextView.class);
    target.mapShow = Utils.findRequiredViewAsType(source, R.id.map_show, "field 'mapShow'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SportActivity target = this.target;
    // The target is read into a local before the field is nulled, so a second call throws while
    // this call can still clear the activity's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity no longer holds its views after
    // unbinding.
    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.layoutTopbar = null;
    target.sportDistance = null;
    target.sportUnit = null;
    target.speedValue = null;
    target.speedUnit = null;
    target.sportTime = null;
    target.speedImage = null;
    target.sportStart = null;
    target.sportPause = null;
    target.sportContinue = null;
    target.sportFinish = null;
    target.fragmentMap = null;
    target.mapReturn = null;
    target.mapDistance = null;
    target.mapDisUnit = null;
    target.mapTime = null;
    target.mapShow = null;

    // Each listener refers to the activity, so it is removed to keep the activity from staying
    // reachable through these views.
    tbIvLeftView.setOnClickListener(null);
    tbIvLeftView = null;
    tbIvRightView.setOnClickListener(null);
    tbIvRightView = null;
    sportStartView.setOnClickListener(null);
    sportStartView = null;
    sportPauseView.setOnClickListener(null);
    sportPauseView = null;
    sportContinueView.setOnClickListener(null);
    sportContinueView = null;
    sportFinishView.setOnClickListener(null);
    sportFinishView = null;
    fragmentMapView.setOnClickListener(null);
    fragmentMapView = null;
    mapReturnView.setOnClickListener(null);
    mapReturnView = null;
  }
}
