/*
 * Opens the More tab on the home screen and checks its two entries. Share must start a chooser
 * wrapping a plain-text send whose text is the share string, the update URL and the package name
 * joined with no separator. Version must open a screen that shows the version label, one space and
 * 1.0, and whose left toolbar icon closes it.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 7: Share offers the text with the store link through a chooser; Version opens the screen showing the app's version. */
    @Test
    public void shareAndVersion() {
        Board.phone();
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(NewMainActivity.class, new Intent(app, NewMainActivity.class)).setup().get();
        // The tab is tapped and idled before Share is clicked, so that the More fragment's views
        // are in the activity.
        home.findViewById(R.id.bottom_more).performClick();
        Board.idle();
        home.findViewById(R.id.more_share).performClick();
        Board.idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the action, type and text
        // are read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/*", share.getType());
        assertEquals(app.getString(R.string.share_text) + Constants.UPDATE_URL + "com.melrenex.kiwao",
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.more_Version).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), open.getComponent().getClassName());
        // The version screen is built from the launched intent, not from a fresh one.
        Activity version = Robolectric.buildActivity(VersionActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.version_label) + " 1.0",
                ((TextView) version.findViewById(R.id.version_name)).getText().toString());
        version.findViewById(R.id.tb_iv_left).performClick();
        assertEquals(true, version.isFinishing());
    }
}
