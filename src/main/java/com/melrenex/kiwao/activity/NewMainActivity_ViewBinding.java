/*
 * Connects NewMainActivity's three bottom-bar ImageView fields to their layout views and sends
 * their clicks to onViewClicked through ButterKnife's debouncing listener. The one-argument
 * constructor searches the activity window's decor view. unbind clears the fields and the
 * listeners, and can only run once.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;

public class NewMainActivity_ViewBinding implements Unbinder {
  private NewMainActivity target;

  /**
   * Kept so that unbind can remove the click listeners after the activity's fields have been set
   * to null.
   */
  private View bottomLightView;
  private View bottomHomeView;
  private View bottomMoreView;

  public NewMainActivity_ViewBinding(NewMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewMainActivity_ViewBinding(final NewMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, naming the field and method in
    // the message; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.bottom_light, "field 'bottomLight' and method 'onViewClicked'");
    target.bottomLight = Utils.castView(view, R.id.bottom_light, "field 'bottomLight'", ImageView.class);
    bottomLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_home, "field 'bottomHome' and method 'onViewClicked'");
    target.bottomHome = Utils.castView(view, R.id.bottom_home, "field 'bottomHome'", ImageView.class);
    bottomHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_more, "field 'bottomMore' and method 'onViewClicked'");
    target.bottomMore = Utils.castView(view, R.id.bottom_more, "field 'bottomMore'", ImageView.class);
    bottomMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewMainActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLight = null;
    target.bottomHome = null;
    target.bottomMore = null;

    bottomLightView.setOnClickListener(null);
    bottomLightView = null;
    bottomHomeView.setOnClickListener(null);
    bottomHomeView = null;
    bottomMoreView.setOnClickListener(null);
    bottomMoreView = null;
  }
}
