/*
 * Fills ResetPwdActivity's toolbar and password-field references from the layout and sends clicks
 * on the back icon and the change button to onViewClicked through ButterKnife's debouncing
 * listener. The back icon is both a field and a click target. The change button is only a click
 * target, so it is looked up but not stored on the activity. unbind clears the fields and the
 * listeners, and a second call throws.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  private View tbIvLeftView;
  private View changePwdView;

  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    tbIvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType finds a view and checks its type in one step; it is used here for the
    // views that need no listener.
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    target.edOldPwd = Utils.findRequiredViewAsType(source, R.id.ed_old_pwd, "field 'edOldPwd'", EditText.class);
    target.edNewPwd = Utils.findRequiredViewAsType(source, R.id.ed_new_pwd, "field 'edNewPwd'", EditText.class);
    target.edConfirmNewPwd = Utils.findRequiredViewAsType(source, R.id.ed_confirm_new_pwd, "field 'edConfirmNewPwd'", EditText.class);
    // The error text names only the method, because no activity field receives this view;
    // changePwdView keeps it so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_change_pwd, "method 'onViewClicked'");
    changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.edOldPwd = null;
    target.edNewPwd = null;
    target.edConfirmNewPwd = null;

    tbIvLeftView.setOnClickListener(null);
    tbIvLeftView = null;
    changePwdView.setOnClickListener(null);
    changePwdView = null;
  }
}
