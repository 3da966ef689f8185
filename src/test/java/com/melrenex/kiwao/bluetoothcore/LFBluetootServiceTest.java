/*
 * Connects the Bluetooth service to the Board fake and checks both directions. Outgoing, a hex
 * string is written to the GATT as raw bytes. Incoming, each reply becomes a broadcast, which is
 * read back as the newest intent the application sent.
 */
package com.melrenex.kiwao.bluetoothcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrenex.kiwao.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LFBluetootServiceTest {

    /**
     * Returns the most recent broadcast; throws IndexOutOfBoundsException if none has been sent.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** Service rule: sendHexString writes each pair of hex digits as one byte. */
    @Test
    public void hexConversion() {
        Board board = Board.phone().connect();
        // Ten hex digits give five bytes, AA to 0xAA through BB to 0xBB, read back as the last
        // write on the shadow GATT.
        board.service.sendHexString("AA0F010BBB");
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x0F, 0x01, 0x0B, (byte) 0xBB}, shadowOf(board.gatt).getLatestWrittenBytes());
    }

    /** Service rule: CODE=OK and CODE=ERR become their broadcasts; other data goes out as DATA_AVAILABLE with its bytes. */
    @Test
    public void codeAnswers() {
        Board board = Board.phone().connect();
        board.says("CODE=OK");
        assertEquals("HoverBoardI.ACTION_BLE_CODE_OK", lastBroadcast().getAction());
        board.says("CODE=ERR");
        assertEquals("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD_AGAIN", lastBroadcast().getAction());
        // A frame that matches neither CODE answer goes out unchanged as the EXTRA_DATA byte
        // array.
        byte[] frame = Board.frame(0xF1, 80, 120, 0);
        board.says(frame);
        assertEquals("HoverBoardI.ACTION_DATA_AVAILABLE", lastBroadcast().getAction());
        assertArrayEquals(frame, lastBroadcast().getByteArrayExtra("HoverBoardI.EXTRA_DATA"));
    }
}
