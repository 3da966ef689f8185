/*
 * Connects AutoShutDownActivity's @BindView fields and its @OnClick method to views under a root
 * view, and undoes that in unbind. The constructor looks up each id through Utils, casts the view
 * to the field's type and stores it on the target. The seven clickable views each get a
 * DebouncingOnClickListener that forwards to onViewClicked. Each clickable view is also kept in a
 * *View field so that unbind can remove its listener.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class AutoShutDownActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which marks the binding as cleared.
   */
  private AutoShutDownActivity target;

  private View tbIvLeftView;
  private View shutDownOkView;
  private View layout01View;
  private View layout02View;
  private View layout03View;
  private View layout04View;
  private View layout05View;

  /**
   * Binding against the window's decor view means every id is searched in the whole activity
   * layout.
   */
  public AutoShutDownActivity_ViewBinding(AutoShutDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutoShutDownActivity_ViewBinding(final AutoShutDownActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing, so the layout must
    // contain every bound id.
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    tbIvLeftView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shut_down_ok, "field 'shutDownOk' and method 'onViewClicked'");
    target.shutDownOk = Utils.castView(view, R.id.shut_down_ok, "field 'shutDownOk'", Button.class);
    shutDownOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.Countdown10 = Utils.findRequiredViewAsType(source, R.id.Countdown10, "field 'Countdown10'", ImageView.class);
    target.Countdown30 = Utils.findRequiredViewAsType(source, R.id.Countdown30, "field 'Countdown30'", ImageView.class);
    target.Countdown60 = Utils.findRequiredViewAsType(source, R.id.Countdown60, "field 'Countdown60'", ImageView.class);
    target.Countdown90 = Utils.findRequiredViewAsType(source, R.id.Countdown90, "field 'Countdown90'", ImageView.class);
    target.Countdown120 = Utils.findRequiredViewAsType(source, R.id.Countdown120, "field 'Countdown120'", ImageView.class);
    // The five rows have no field on the activity, so only the view is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.layout01, "method 'onViewClicked'");
    layout01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout02, "method 'onViewClicked'");
    layout02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout03, "method 'onViewClicked'");
    layout03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout04, "method 'onViewClicked'");
    layout04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout05, "method 'onViewClicked'");
    layout05View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AutoShutDownActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.shutDownOk = null;
    target.Countdown10 = null;
    target.Countdown30 = null;
    target.Countdown60 = null;
    target.Countdown90 = null;
    target.Countdown120 = null;

    // The listeners are removed as well, so a click after unbind cannot reach onViewClicked on the
    // released activity.
    tbIvLeftView.setOnClickListener(null);
    tbIvLeftView = null;
    shutDownOkView.setOnClickListener(null);
    shutDownOkView = null;
    layout01View.setOnClickListener(null);
    layout01View = null;
    layout02View.setOnClickListener(null);
    layout02View = null;
    layout03View.setOnClickListener(null);
    layout03View = null;
    layout04View.setOnClickListener(null);
    layout04View = null;
    layout05View.setOnClickListener(null);
    layout05View = null;
  }
}
