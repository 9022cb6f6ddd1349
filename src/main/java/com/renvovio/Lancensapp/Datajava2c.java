package com.renvovio.Lancensapp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs the commands sent to the camera and unpacks its replies.
 *
 * Every message, a request (IOCtrl type 1284 or the RDT file request) or a reply, has one
 * little-endian layout:
 * <pre>
 *   int32  code     request: the command code; reply: the reply type
 *   int32  value    request: the mode argument; reply: its single value (device state, alarm,
 *                   flicker, file size) or, for list replies, 1 on the last part of the list
 *   uint16 nInts    then nInts int32 (the schedule, the date and time)
 *   uint16 nStrings then each string as uint16 length + UTF-8 bytes (file names, user and
 *                   password, Wi-Fi setting, list entries, the alarm's camera UID)
 * </pre>
 * A request returns its length in bytes, or -1 when it does not fit the caller's buffer or the
 * code is not one this class packs. The strings of the last reply read on the calling thread are
 * kept for getStringData, since each camera's Client reads its replies on its own thread.
 */
public class Datajava2c {

	private static final ThreadLocal<List<String>> strings = new ThreadLocal<List<String>>() {
		@Override
		protected List<String> initialValue() {
			return new ArrayList<String>();
		}
	};
	private static final ThreadLocal<String> alarmUid = new ThreadLocal<String>();

	public static int changeData(int code, byte[] buf, String text, int[] ints, int mode) {
		switch (code) {
		case 10: case 12: case 13: case 9: case 2222: case 2223: case 2002: case 2:
			return pack(code, 0, null, 0, null, buf);
		case 22333: case 2233: case 19: case 1: case 4:
			return pack(code, mode, null, 0, null, buf);
		case 11: case 2000: case 3003: case 1000:
			return pack(code, 0, null, 0, text, buf);
		case 6:
			return pack(code, 0, ints, 21, null, buf);
		case 5:
			return pack(code, 0, ints, 2, null, buf);
		case 20000:
			return reader(buf).getInt(0);
		case 102: case 10222: {
			ByteBuffer b = reader(buf);
			if (code == 102)
				ints[0] = b.getInt(4);
			List<String> list = readStrings(b);
			strings.set(list);
			return list.size();
		}
		case 114: case 113: case 215: case 1001:
			return reader(buf).getInt(4);
		case 101: {
			ByteBuffer b = reader(buf);
			b.position(8);
			int n = b.getShort() & 0xffff;
			for (int i = 0; i < n && i < ints.length; i++)
				ints[i] = b.getInt();
			return n;
		}
		case 2500: {
			List<String> list = readStrings(reader(buf));
			alarmUid.set(list.isEmpty() ? "" : list.get(0));
			return 0;
		}
		default:
			return -1;
		}
	}

	/**
	 * Index 10000 gives the camera UID of the last alarm read; any other index the string at
	 * that place in the last list read.
	 */
	public static String getStringData(int index) {
		if (index == 10000)
			return alarmUid.get();
		List<String> list = strings.get();
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	private static int pack(int code, int value, int[] ints, int nInts, String text, byte[] buf) {
		byte[] s = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
		int size = 12 + 4 * nInts + (s == null ? 0 : 2 + s.length);
		if (size > buf.length)
			return -1;
		ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(code).putInt(value).putShort((short) nInts);
		for (int i = 0; i < nInts; i++)
			b.putInt(ints[i]);
		b.putShort((short) (s == null ? 0 : 1));
		if (s != null)
			b.putShort((short) s.length).put(s);
		return size;
	}

	private static ByteBuffer reader(byte[] buf) {
		return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static List<String> readStrings(ByteBuffer b) {
		b.position(8);
		int nInts = b.getShort() & 0xffff;
		b.position(b.position() + 4 * nInts);
		int n = b.getShort() & 0xffff;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			int len = b.getShort() & 0xffff;
			byte[] bytes = new byte[len];
			b.get(bytes);
			list.add(new String(bytes, StandardCharsets.UTF_8));
		}
		return list;
	}
}
