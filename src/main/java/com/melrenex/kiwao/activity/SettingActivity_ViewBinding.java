/*
 * Assigns SettingActivity's five view fields from a root view and attaches click listeners to six
 * ids, all of which call onViewClicked. Four of the clickable ids, the menu rows, are not stored
 * in activity fields; their views are kept only here so unbind can detach them. unbind clears the
 * fields and all six listeners and may run only once.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * One saved view per click target, kept only so unbind can detach its listener.
   */
  private View viewTbIvLeft;

  private View viewSetRename;

  private View viewSetDevice;

  private View viewSetAutoShut;

  private View viewSelfCheck;

  private View viewSwitchUnitBtn;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the decor view, so ids anywhere in the content view are found.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_iv_left, "field 'tbIvLeft' and method 'onViewClicked'");
    target.tbIvLeft = Utils.castView(view, R.id.tb_iv_left, "field 'tbIvLeft'", ImageView.class);
    viewTbIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTvCenter = Utils.findRequiredViewAsType(source, R.id.tb_tv_center, "field 'tbTvCenter'", TextView.class);
    target.tbIvRight = Utils.findRequiredViewAsType(source, R.id.tb_iv_right, "field 'tbIvRight'", ImageView.class);
    target.bleName = Utils.findRequiredViewAsType(source, R.id.bleName, "field 'bleName'", TextView.class);
    // The unit button is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.switch_unit_btn, "field 'switchUnitBtn' and method 'onViewClicked'");
    target.switchUnitBtn = Utils.castView(view, R.id.switch_unit_btn, "field 'switchUnitBtn'", ImageView.class);
    viewSwitchUnitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These rows need only a click listener, yet findRequiredView still fails if the layout lacks
    // the id.
    view = Utils.findRequiredView(source, R.id.set_Rename, "method 'onViewClicked'");
    viewSetRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_Device, "method 'onViewClicked'");
    viewSetDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_auto_shut, "method 'onViewClicked'");
    viewSetAutoShut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.self_check, "method 'onViewClicked'");
    viewSelfCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Throws on a repeat call; the nulled target marks the binding as already used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbIvLeft = null;
    target.tbTvCenter = null;
    target.tbIvRight = null;
    target.bleName = null;
    target.switchUnitBtn = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    viewTbIvLeft.setOnClickListener(null);
    viewTbIvLeft = null;
    viewSwitchUnitBtn.setOnClickListener(null);
    viewSwitchUnitBtn = null;
    viewSetRename.setOnClickListener(null);
    viewSetRename = null;
    viewSetDevice.setOnClickListener(null);
    viewSetDevice = null;
    viewSetAutoShut.setOnClickListener(null);
    viewSetAutoShut = null;
    viewSelfCheck.setOnClickListener(null);
    viewSelfCheck = null;
  }
}
