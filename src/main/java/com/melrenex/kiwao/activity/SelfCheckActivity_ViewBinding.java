/*
 * Connects SelfCheckActivity's annotated fields to views found by id under a root view, and routes
 * clicks on the back icon and the start button to onViewClicked. The constructor does every lookup
 * at once and fails if a required view is missing or of the wrong type. unbind reverses this by
 * clearing every field and both listeners. The binding holds the activity until unbind, and unbind
 * may be called only once.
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
import com.melrenex.kiwao.customView.CircularProgressView;

public class SelfCheckActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private SelfCheckActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View viewBtnCheckStart;

  private View viewTbIvLeft;

  public SelfCheckActivity_ViewBinding(SelfCheckActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelfCheckActivity_ViewBinding(final SelfCheckActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method and appears in the error thrown when the id
    // is not found.
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    viewTbIvLeft = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing the view on; both ids
    // reach the same onViewClicked, which switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_start, "field 'btnCheckStart' and method 'onViewClicked'");
    target.btnCheckStart = Utils.castView(view, R.id.btn_check_start, "field 'btnCheckStart'", Button.class);
    viewBtnCheckStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The eleven icons get no listener; they are only assigned.
    target.ivCheck01 = Utils.findRequiredViewAsType(source, R.id.iv_check01, "field 'ivCheck01'", ImageView.class);
    target.ivCheck02 = Utils.findRequiredViewAsType(source, R.id.iv_check02, "field 'ivCheck02'", ImageView.class);
    target.ivCheck03 = Utils.findRequiredViewAsType(source, R.id.iv_check03, "field 'ivCheck03'", ImageView.class);
    target.ivCheck04 = Utils.findRequiredViewAsType(source, R.id.iv_check04, "field 'ivCheck04'", ImageView.class);
    target.ivCheck05 = Utils.findRequiredViewAsType(source, R.id.iv_check05, "field 'ivCheck05'", ImageView.class);
    target.ivCheck06 = Utils.findRequiredViewAsType(source, R.id.iv_check06, "field 'ivCheck06'", ImageView.class);
    target.ivCheck07 = Utils.findRequiredViewAsType(source, R.id.iv_check07, "field 'ivCheck07'", ImageView.class);
    target.ivCheck08 = Utils.findRequiredViewAsType(source, R.id.iv_check08, "field 'ivCheck08'", ImageView.class);
    target.ivCheck09 = Utils.findRequiredViewAsType(source, R.id.iv_check09, "field 'ivCheck09'", ImageView.class);
    target.ivCheck10 = Utils.findRequiredViewAsType(source, R.id.iv_check10, "field 'ivCheck10'", ImageView.class);
    target.ivCheck11 = Utils.findRequiredViewAsType(source, R.id.iv_check11, "field 'ivCheck11'", ImageView.class);
    target.selfCircle = Utils.findRequiredViewAsType(source, R.id.self_circle, "field 'selfCircle'", CircularProgressView.class);
    target.progressPercent = Utils.findRequiredViewAsType(source, R.id.progress_percent, "field 'progressPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    SelfCheckActivity target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.btnCheckStart = null;
    target.ivCheck01 = null;
    target.ivCheck02 = null;
    target.ivCheck03 = null;
    target.ivCheck04 = null;
    target.ivCheck05 = null;
    target.ivCheck06 = null;
    target.ivCheck07 = null;
    target.ivCheck08 = null;
    target.ivCheck09 = null;
    target.ivCheck10 = null;
    target.ivCheck11 = null;
    target.selfCircle = null;
    target.progressPercent = null;

    // Listeners are detached so the views no longer call into the activity after unbind.
    viewTbIvLeft.setOnClickListener(null);
    viewTbIvLeft = null;
    viewBtnCheckStart.setOnClickListener(null);
    viewBtnCheckStart = null;
  }
}
