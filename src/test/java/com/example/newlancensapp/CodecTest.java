/*
 * Checks Datajava2c, the codec the settings commands and replies pass through. Requests must fit
 * the buffer exactly or changeData gives -1. Replies built by reply decode differently under each
 * command code passed with them, and getStringData reads back the strings that earlier decodes
 * stored.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvovio.Lancensapp.Datajava2c;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Rules of the app's codec Datajava2c that the settings commands and replies rest on. */
public class CodecTest {

	/** A reply in the layout of Datajava2c's header, written here. */
	static byte[] reply(int code, int value, int[] ints, String... strs) {
		// The layout is little-endian: a 4-byte code, a 4-byte value, a 2-byte int count and the
		// ints, then a 2-byte string count and each string as a 2-byte byte length plus its UTF-8
		// bytes. For example, reply(213, 1, {7, 8}, "3", "1.0M", "0.5M") fills 4+4+2+8+2+3+6+6 =
		// 35 of the 1000 bytes.
		ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(code).putInt(value).putShort((short) ints.length);
		for (int i : ints)
			b.putInt(i);
		b.putShort((short) strs.length);
		for (String s : strs) {
			byte[] x = s.getBytes(StandardCharsets.UTF_8);
			b.putShort((short) x.length).put(x);
		}
		return b.array();
	}

	@Test
	public void aRequestFitsItsBufferExactlyOrGivesMinusOne() {
		int[] ints = new int[50];
		String pw = "admin/888888/admin/new"; // 12 + 2 + 22 bytes
		assertEquals(36, Datajava2c.changeData(2000, new byte[36], pw, ints, 0));
		assertEquals(-1, Datajava2c.changeData(2000, new byte[35], pw, ints, 0));
		// 96 is 12 + 21 × 4, and one byte less gives -1, as with the password.
		assertEquals(96, Datajava2c.changeData(6, new byte[96], "", ints, 0)); // 21 schedule values
		assertEquals(-1, Datajava2c.changeData(6, new byte[95], "", ints, 0));
	}

	@Test
	public void listRepliesGiveTheirStringsAndLastPartFlagAndTheAlarmItsUid() {
		int[] ints = new int[100];
		byte[] part = reply(203, 0, new int[0], "a.jpg*0.1M", "ü.mp4*1.0M");
		assertEquals(203, Datajava2c.changeData(20000, part, "", ints, 0));
		assertEquals(2, Datajava2c.changeData(102, part, "", ints, 0));
		assertEquals(0, ints[0]);
		// ü takes two UTF-8 bytes, so the string must be cut by its byte length, not its char
		// count.
		assertEquals("ü.mp4*1.0M", Datajava2c.getStringData(1));

		byte[] last = reply(213, 1, new int[] { 7, 8 }, "3", "1.0M", "0.5M");
		assertEquals(3, Datajava2c.changeData(102, last, "", ints, 0));
		assertEquals(1, ints[0]);
		assertEquals("0.5M", Datajava2c.getStringData(2));
		assertEquals("", Datajava2c.getStringData(3));

		byte[] alarm = reply(2001, 0, new int[0], "CAM-7");
		assertEquals(2001, Datajava2c.changeData(20000, alarm, "", ints, 0));
		int r = Datajava2c.changeData(2500, alarm, "", ints, 0);
		for (int type : new int[] { 2003, 202, 213, 210, 114, 3002, 215, 158, 203 })
			assertFalse("2500 gave reply type " + type, r == type);
		assertEquals("CAM-7", Datajava2c.getStringData(10000));
		assertEquals("the alarm leaves the last list", "3", Datajava2c.getStringData(0));
	}
}
