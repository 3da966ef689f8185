/*
 * Walks the password-change screen through one refusal per rule and then a success, against a
 * connected board. Each case fills the three fields, taps the change button and idles. A refusal
 * must toast its message, send nothing and leave the screen open. The success must send SC+ with
 * the new password, save it, toast and finish.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 9: each refusal in the code's order (input that breaks two checks gets the first), then SC+new sent and saved. */
    @Test
    public void refusalsInOrderThenSuccess() {
        Board board = Board.phone().connect();
        ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)).setup().get();
        // Most rows break more than one rule. The first also has a too-short new password, the
        // second also mismatches its confirm, and the third mismatches too. The fourth has the
        // same old password as the fifth, so it would also fail the old-password check. Each toast
        // therefore shows which check runs first, and only the fifth row reaches the old-password
        // compare.
        String[][] inputs = {{"", "12", "12"}, {"000000", "00000", "000000"}, {"000000", "000000", "123456"},
                {"111111", "123456", "654321"}, {"111111", "123456", "123456"}};
        int[] refusals = {R.string.blue_pwd_empty_toast, R.string.pwd_no_less_than_six_text, R.string.old_new_pwd_same,
                R.string.Inconsistent_password_text, R.string.old_pwd_error};
        for (int i = 0; i < inputs.length; i++) {
            change(a, inputs[i]);
            assertEquals(a.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            assertNull(board.lastText());
            assertFalse(a.isFinishing());
        }
        // Spaces around the old password still pass, and the success asserts below depend on it.
        change(a, new String[]{" 000000 ", "123456", "123456"});
        assertEquals("SC+123456", board.lastText());
        assertEquals("123456", MyApplication.preferences.getString("old_password", null));
        assertEquals(a.getString(R.string.modity_success_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    private static void change(ResetPwdActivity a, String[] fields) {
        ((EditText) a.findViewById(R.id.ed_old_pwd)).setText(fields[0]);
        ((EditText) a.findViewById(R.id.ed_new_pwd)).setText(fields[1]);
        ((EditText) a.findViewById(R.id.ed_confirm_new_pwd)).setText(fields[2]);
        a.findViewById(R.id.btn_change_pwd).performClick();
        Board.idle();
    }
}
