/*
 * Connects a LightFragment to views in an inflated layout and sends clicks on eight of them to the
 * fragment's single onViewClicked method. The constructor finds each view under source by id,
 * casts it to the field's type and writes it into the fragment. For each clickable view it also
 * keeps its own reference and attaches a debouncing listener. unbind reverses this: it nulls the
 * fragment's fields, detaches the listeners and may run only once per binding.
 */
package com.melrenex.kiwao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.customView.ColorPickerView;

public class LightFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards is how a second unbind is detected.
     */
    private LightFragment target;

    /**
     * These private references let unbind reach the clickable views to remove their listeners
     * after the fragment's fields have already been nulled.
     */
    private View viewLightSwitch;

    private View viewSolidBtn;

    private View viewRandomBtn;

    private View viewStealthBtn;

    private View viewLightCircleG;

    private View viewLightCircleB;

    private View viewLightCircleY;

    private View viewLightCircleR;


    public LightFragment_ViewBinding(final LightFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if no view with this id exists under source, naming the
        // description string in the message. castView then throws if the view is not an
        // ImageButton.
        view = Utils.findRequiredView(source, R.id.light_switch, "field 'lightSwitch' and method 'onViewClicked'");
        target.lightSwitch = Utils.castView(view, R.id.light_switch, "field 'lightSwitch'", ImageButton.class);
        viewLightSwitch = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // released, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // All eight listeners call the same method, so onViewClicked must tell the buttons
                // apart by the id of v.
                target.onViewClicked(v);
            }
        });
        target.layoutLightTitle = Utils.findRequiredViewAsType(source, R.id.layout_light_title, "field 'layoutLightTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.solidBtn, "field 'solidBtn' and method 'onViewClicked'");
        target.solidBtn = Utils.castView(view, R.id.solidBtn, "field 'solidBtn'", Button.class);
        viewSolidBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.randomBtn, "field 'randomBtn' and method 'onViewClicked'");
        target.randomBtn = Utils.castView(view, R.id.randomBtn, "field 'randomBtn'", Button.class);
        viewRandomBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stealthBtn, "field 'stealthBtn' and method 'onViewClicked'");
        target.stealthBtn = Utils.castView(view, R.id.stealthBtn, "field 'stealthBtn'", Button.class);
        viewStealthBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layoutMode = Utils.findRequiredViewAsType(source, R.id.layout_mode, "field 'layoutMode'", LinearLayout.class);
        // Bound as a plain View with no cast, so any view type under this id is accepted.
        target.layoutLinear = Utils.findRequiredView(source, R.id.layout_linear, "field 'layoutLinear'");
        // A missing view of the custom ColorPickerView type, or one of another type, fails here
        // before the seek bar and colour circles are bound.
        target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.color_picker_view, "field 'colorPickerView'", ColorPickerView.class);
        target.lightSeekbar = Utils.findRequiredViewAsType(source, R.id.light_seekbar, "field 'lightSeekbar'", SeekBar.class);
        // The four circle buttons are wired the same way as the mode buttons and share the one
        // click handler.
        view = Utils.findRequiredView(source, R.id.light_circleG, "field 'light_circleG' and method 'onViewClicked'");
        target.light_circleG = Utils.castView(view, R.id.light_circleG, "field 'light_circleG'", ImageButton.class);
        viewLightCircleG = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_circleB, "field 'light_circleB' and method 'onViewClicked'");
        target.light_circleB = Utils.castView(view, R.id.light_circleB, "field 'light_circleB'", ImageButton.class);
        viewLightCircleB = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_circleY, "field 'light_circleY' and method 'onViewClicked'");
        target.light_circleY = Utils.castView(view, R.id.light_circleY, "field 'light_circleY'", ImageButton.class);
        viewLightCircleY = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_circleR, "field 'light_circleR' and method 'onViewClicked'");
        target.light_circleR = Utils.castView(view, R.id.light_circleR, "field 'light_circleR'", ImageButton.class);
        viewLightCircleR = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a field only, with no listener, so it has no private reference and unbind only
        // nulls the fragment's field.
        target.lightCircle05 = Utils.findRequiredViewAsType(source, R.id.light_circle05, "field 'lightCircle05'", ImageButton.class);
    }


    @Override
    public void unbind() {
        // A local copy is taken so that this.target can be cleared first while the fragment's
        // fields are still reachable.
        LightFragment target = this.target;
        // A second call throws IllegalStateException instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All 14 view fields are nulled so the fragment holds no views after unbind.
        target.lightSwitch = null;
        target.layoutLightTitle = null;
        target.solidBtn = null;
        target.randomBtn = null;
        target.stealthBtn = null;
        target.layoutMode = null;
        target.layoutLinear = null;
        target.colorPickerView = null;
        target.lightSeekbar = null;
        target.light_circleG = null;
        target.light_circleB = null;
        target.light_circleY = null;
        target.light_circleR = null;
        target.lightCircle05 = null;

        // Each anonymous listener captures the fragment. Removing it stops the views from keeping
        // the fragment reachable. The view field is then cleared as well.
        viewLightSwitch.setOnClickListener(null);
        viewLightSwitch = null;
        viewSolidBtn.setOnClickListener(null);
        viewSolidBtn = null;
        viewRandomBtn.setOnClickListener(null);
        viewRandomBtn = null;
        viewStealthBtn.setOnClickListener(null);
        viewStealthBtn = null;
        viewLightCircleG.setOnClickListener(null);
        viewLightCircleG = null;
        viewLightCircleB.setOnClickListener(null);
        viewLightCircleB = null;
        viewLightCircleY.setOnClickListener(null);
        viewLightCircleY = null;
        // The last clickable view is released, so this object no longer refers to any view or to
        // the fragment.
        viewLightCircleR.setOnClickListener(null);
        viewLightCircleR = null;
    }
}
