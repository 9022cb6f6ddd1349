/*
 * Camera stand-in: one client connection (one SDK session) to CameraStandIn. It reads the SDK
 * stand-in's messages (byte kind, int arg, int length, bytes), answers the requests from the
 * camera's state, and writes the replies in the layout documented in Datajava2c:
 * int32 code, int32 value, uint16 nInts + int32s, uint16 nStrings + (uint16 length + UTF-8)s,
 * little-endian.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Connection implements Runnable {
	static final int REPLY_SIZE_MAX = 1000; // the buffer Client.run reads replies into
	static final int RDT_REQUEST = 100;

	final CameraStandIn host;
	final Socket socket;
	private final DataOutputStream out;
	volatile CameraStandIn.Camera cam;
	volatile boolean loggedIn, videoOn, audioOn;
	private volatile Object transfer; // the RDT transfer in progress
	private final ByteArrayOutputStream rdtIn = new ByteArrayOutputStream();

	Connection(CameraStandIn host, Socket socket) throws IOException {
		this.host = host;
		this.socket = socket;
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				int kind = in.readByte();
				int arg = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				try {
					handle(kind, arg, data);
				} catch (RuntimeException e) {
					log("bad request: " + e);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
		}
	}

	private void log(String text) {
		System.out.println((cam == null ? "camera" : cam.uid) + ": " + text);
	}

	private void handle(int kind, int arg, byte[] data) throws IOException {
		if (kind == 'S') {
			log("LAN search");
			StringBuilder uids = new StringBuilder();
			for (CameraStandIn.Camera c : host.cameras)
				uids.append(uids.length() == 0 ? "" : "\n").append(c.uid);
			byte[] b = uids.toString().getBytes(StandardCharsets.UTF_8);
			send('S', 0, b, b.length);
			close();
		} else if (kind == 'C') {
			String uid = new String(data, StandardCharsets.UTF_8);
			cam = host.camera(uid);
			if (cam == null) {
				System.out.println(uid + ": connect refused, no such camera");
				send('C', -1, data, 0);
				close();
			} else {
				log("connect (" + cam.mode + ")");
				send('C', cam.modeNumber(), data, 0);
			}
		} else if (cam == null) {
			close();
		} else if (kind == 'L') {
			String[] ap = new String(data, StandardCharsets.UTF_8).split("\0", 2);
			loggedIn = ap.length == 2 && ap[0].equals(cam.account) && ap[1].equals(cam.password);
			log("login " + ap[0] + (loggedIn ? " ok" : " refused"));
			send('L', loggedIn ? 0 : -1, data, 0);
		} else if (kind == 'O') {
			log("logout");
			loggedIn = videoOn = audioOn = false;
			transfer = null;
		} else if (!loggedIn) {
			log("not logged in, ignored");
		} else if (kind == 'I') {
			ioctrl(arg, data);
		} else if (kind == 'R') {
			rdtIn.write(data);
			while (rdtIn.size() >= RDT_REQUEST) {
				byte[] all = rdtIn.toByteArray();
				rdtIn.reset();
				rdtIn.write(all, RDT_REQUEST, all.length - RDT_REQUEST);
				rdtRequest(all);
			}
		} else if (kind == 'D') {
			log("RDT channel closed");
			transfer = null;
			rdtIn.reset();
		}
	}

	private void ioctrl(int type, byte[] data) throws IOException {
		CameraStandIn.Camera c = cam;
		if (type == 255) {
			log("stream prepare");
			return;
		} else if (type == 0x1ff) {
			log("video start");
			videoOn = true;
			sendState();
			return;
		} else if (type == 0x2ff) {
			log("video stop");
			videoOn = false;
			return;
		} else if (type == 0x300) {
			log("audio start");
			audioOn = true;
			return;
		} else if (type == 0x301) {
			log("audio stop");
			audioOn = false;
			return;
		} else if (type != 1284) {
			log("IOCtrl type " + type + " ignored");
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int code = b.getInt();
		int value = b.getInt();
		int[] ints = new int[b.getShort() & 0xffff];
		for (int i = 0; i < ints.length; i++)
			ints[i] = b.getInt();
		String[] strs = new String[b.getShort() & 0xffff];
		for (int i = 0; i < strs.length; i++) {
			byte[] s = new byte[b.getShort() & 0xffff];
			b.get(s);
			strs[i] = new String(s, StandardCharsets.UTF_8);
		}
		String text = strs.length > 0 ? strs[0] : "";
		List<String> none = new ArrayList<String>();
		switch (code) {
		case 10:
			log("10 file list");
			sendList(203, c.files());
			break;
		case 11:
			log("11 delete " + text + (c.cardReadable() && c.file(text).delete() ? "" : ": not deleted"));
			break;
		case 13:
			log("13 SD state");
			sendList(213, c.sdState());
			break;
		case 12:
			log("12 Wi-Fi list");
			sendList(210, c.wifi);
			break;
		case 3003:
			log("3003 set Wi-Fi " + text);
			for (String kv : text.split("&")) {
				String[] p = kv.split("=", 2);
				if (p[0].equals("mode"))
					c.wifiMode = p[1];
				else if (p[0].equals("SSID"))
					c.wifiSsid = p[1];
				else if (p[0].equals("AUTH_KEY"))
					c.wifiKey = p[1];
			}
			break;
		case 2000: {
			String[] p = text.split("/", 4);
			boolean ok = p.length == 4 && p[0].equals(c.account) && p[1].equals(c.password);
			log("2000 change password " + (ok ? "ok" : "refused, wrong user or old password"));
			if (ok) {
				c.account = p[2];
				c.password = p[3];
			}
			break;
		}
		case 9:
			log("9 get schedule");
			reply(158, 0, c.schedule.clone(), none);
			break;
		case 6:
			log("6 set schedule " + Arrays.toString(ints));
			System.arraycopy(ints, 0, c.schedule, 0, Math.min(ints.length, c.schedule.length));
			break;
		case 2222:
			log("2222 get alarm");
			reply(3002, c.alarm, new int[0], none);
			break;
		case 22333:
			log("22333 set alarm " + value);
			c.alarm = value;
			break;
		case 2223:
			log("2223 get flicker");
			reply(215, c.flicker, new int[0], none);
			break;
		case 2233:
			log("2233 set flicker " + value);
			c.flicker = value;
			break;
		case 19:
			log("19 time zone " + value);
			c.timeZone = value;
			break;
		case 5:
			log("5 time " + ints[0] + " " + ints[1]);
			c.setClock(ints[0], ints[1]);
			break;
		case 1:
			log("1 record " + (value != 0 ? "on" : "off"));
			c.record(value != 0);
			sendState();
			break;
		case 2:
			log("2 snapshot");
			c.snapshot();
			sendState();
			break;
		case 4:
			log("4 flip " + value);
			c.flip = value;
			break;
		case 2002:
			log("2002 stop download");
			transfer = null;
			break;
		default:
			log(code + " unknown, ignored");
		}
	}

	/** Reply 114: battery x 10 + record/SD state. */
	private void sendState() {
		reply(114, cam.battery * 10 + cam.state(), new int[0], new ArrayList<String>());
	}

	/** A list over as many replies as needed to fit the reply buffer; value 1 on the last. */
	private void sendList(int code, List<String> items) {
		List<String> part = new ArrayList<String>();
		int size = 12;
		for (String s : items) {
			int n = 2 + s.getBytes(StandardCharsets.UTF_8).length;
			if (size + n > REPLY_SIZE_MAX && !part.isEmpty()) {
				reply(code, 0, new int[0], part);
				part.clear();
				size = 12;
			}
			part.add(s);
			size += n;
		}
		reply(code, 1, new int[0], part);
	}

	static byte[] pack(int code, int value, int[] ints, List<String> strs) {
		int size = 12 + 4 * ints.length;
		for (String s : strs)
			size += 2 + s.getBytes(StandardCharsets.UTF_8).length;
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(code).putInt(value).putShort((short) ints.length);
		for (int i : ints)
			b.putInt(i);
		b.putShort((short) strs.size());
		for (String s : strs) {
			byte[] x = s.getBytes(StandardCharsets.UTF_8);
			b.putShort((short) x.length).put(x);
		}
		return b.array();
	}

	void reply(int code, int value, int[] ints, List<String> strs) {
		byte[] b = pack(code, value, ints, strs);
		send('I', 1284, b, b.length);
	}

	/** The 100-byte RDT request 1000 + file name: a 100-byte reply 1001 with the size, then the file. */
	private void rdtRequest(byte[] req) {
		ByteBuffer b = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
		int code = b.getInt();
		b.position(8);
		b.position(10 + 4 * (b.getShort() & 0xffff));
		String name = "";
		if ((b.getShort() & 0xffff) > 0) {
			byte[] s = new byte[b.getShort() & 0xffff];
			b.get(s);
			name = new String(s, StandardCharsets.UTF_8);
		}
		if (code != 1000) {
			log("RDT request " + code + " ignored");
			return;
		}
		final File f = cam.file(name);
		long size = cam.cardReadable() && f.isFile() ? f.length() : 0;
		log("1000 download " + name + " (" + size + " bytes)");
		final Object token = new Object();
		transfer = token;
		byte[] r = Arrays.copyOf(pack(1001, (int) size, new int[0], new ArrayList<String>()), RDT_REQUEST);
		send('R', 0, r, r.length);
		if (size > 0) {
			CameraStandIn.daemon(new Runnable() {
				public void run() {
					sendFile(f, token);
				}
			}, "camera transfer").start();
		}
	}

	/** Sends the file at the camera's pace until done or the transfer is stopped. */
	private void sendFile(File f, Object token) {
		try {
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[16384];
				long start = System.nanoTime(), sent = 0;
				int n;
				while (transfer == token && (n = in.read(buf)) > 0 && send('R', 0, buf, n)) {
					sent += n;
					long due = start + sent * 1000000000L / Math.max(1, cam.bytesPerSecond);
					long waitMs = (due - System.nanoTime()) / 1000000;
					if (waitMs > 0)
						Thread.sleep(waitMs);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log("transfer: " + e);
		} catch (InterruptedException e) {
		}
	}

	synchronized boolean send(int kind, int arg, byte[] data, int len) {
		try {
			out.writeByte(kind);
			out.writeInt(arg);
			out.writeInt(len);
			out.write(data, 0, len);
			out.flush();
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	void close() {
		loggedIn = videoOn = audioOn = false;
		transfer = null;
		host.conns.remove(this);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
