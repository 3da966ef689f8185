/*
 * Connects ModelActivity's annotated fields and its click handler to views in its layout. The
 * constructor looks up each required view by id and casts it into the matching field. It gives the
 * two top bar icons and the four mode and OK buttons a debouncing listener that forwards to
 * onViewClicked. Views that get listeners are also kept in fields here so unbind can detach them
 * later. unbind clears the activity's fields and these listeners, and can run only once.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class ModelActivity_ViewBinding implements Unbinder {
  private ModelActivity target;

  private View tbIvLeftView;
  private View tbIvRightView;
  private View modelBeginnerView;
  private View modelAdvancedView;
  private View modelNormalView;
  private View modelOkView;

  @UiThread
  public ModelActivity_ViewBinding(ModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelActivity_ViewBinding(final ModelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error if the id is not in the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    tbIvLeftView = view;
    // The debouncing listener ignores a rapid second tap until the first has been handled, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_iv_right, "field 'tbIvRight' and method 'onViewClicked'");
    target.tbIvRight = Utils.castView(view, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    tbIvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.modelBg = Utils.findRequiredViewAsType(source, R.id.model_bg, "field 'modelBg'", RelativeLayout.class);
    // Mode and OK buttons have no field in the activity, only a click binding, so only the local
    // holder used for unbinding is set.
    view = Utils.findRequiredView(source, R.id.model_beginner, "method 'onViewClicked'");
    modelBeginnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_advanced, "method 'onViewClicked'");
    modelAdvancedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_normal, "method 'onViewClicked'");
    modelNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_ok, "method 'onViewClicked'");
    modelOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ModelActivity target = this.target;
    // A second unbind is rejected; target is nulled right after the check so any later call fails
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.modelBg = null;

    // Removing each listener drops its captured reference to the activity.
    tbIvLeftView.setOnClickListener(null);
    tbIvLeftView = null;
    tbIvRightView.setOnClickListener(null);
    tbIvRightView = null;
    modelBeginnerView.setOnClickListener(null);
    modelBeginnerView = null;
    modelAdvancedView.setOnClickListener(null);
    modelAdvancedView = null;
    modelNormalView.setOnClickListener(null);
    modelNormalView = null;
    modelOkView.setOnClickListener(null);
    modelOkView = null;
  }
}
