/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC), written from the app's calls: one
 * session is one TCP connection to the camera stand-in (program standin.CameraStandIn). A reader
 * thread sorts what the camera sends into queues for control messages, video frames, audio
 * frames and the RDT byte stream. The camera's address is the system property iotc.host
 * (default 127.0.0.1) and iotc.port (default 32761), read at each connect and search.
 *
 * Wire format, both ways: byte kind, int arg, int length, then length bytes.
 */
package com.tutk.IOTC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class Session {
	// message kinds
	static final int SEARCH = 'S', CONNECT = 'C', LOGIN = 'L', LOGOUT = 'O', IOCTRL = 'I',
			VIDEO = 'V', AUDIO = 'A', RDT = 'R', RDT_CLOSE = 'D';
	static final int MAX_QUEUED_FRAMES = 100;

	static class Msg {
		final int kind, arg;
		final byte[] data;

		Msg(int kind, int arg, byte[] data) {
			this.kind = kind;
			this.arg = arg;
			this.data = data;
		}
	}

	/** Put in a queue when the connection ends, so a waiting reader wakes up. */
	static final Msg CLOSED = new Msg(0, 0, new byte[0]);

	// session ids, AV indexes and RDT ids come from one counter and are never reused
	private static final AtomicInteger ids = new AtomicInteger();
	static final Map<Integer, Session> all = new ConcurrentHashMap<Integer, Session>();
	static final Map<Integer, Session> avs = new ConcurrentHashMap<Integer, Session>();
	static final Map<Integer, Session> rdts = new ConcurrentHashMap<Integer, Session>();

	final int id;
	int mode;
	private Socket socket;
	private boolean aborted; // guarded by this
	private DataOutputStream out;
	volatile boolean connected, closed, closedByRemote;

	final BlockingQueue<Msg> login = new LinkedBlockingQueue<Msg>();
	final BlockingQueue<Msg> ctrl = new LinkedBlockingQueue<Msg>();
	final BlockingQueue<Msg> video = new LinkedBlockingQueue<Msg>();
	final BlockingQueue<Msg> audio = new LinkedBlockingQueue<Msg>();
	final BlockingQueue<Msg> rdt = new LinkedBlockingQueue<Msg>();
	volatile int avIndex = -1, rdtIndex = -1;
	volatile boolean ioctrlExit, lostVideo;
	int frameNo;
	byte[] rdtLeft; // part of an RDT chunk not yet read, from rdtOff on
	int rdtOff;

	private Session(int id) {
		this.id = id;
	}

	static Session create() {
		Session s = new Session(ids.getAndIncrement());
		all.put(s.id, s);
		return s;
	}

	static int newIndex(Map<Integer, Session> map, Session s) {
		int i = ids.getAndIncrement();
		map.put(i, s);
		return i;
	}

	static InetSocketAddress address() {
		return new InetSocketAddress(System.getProperty("iotc.host", "127.0.0.1"),
				Integer.getInteger("iotc.port", 32761));
	}

	static void write(DataOutputStream o, int kind, int arg, byte[] data, int len) throws IOException {
		o.writeByte(kind);
		o.writeInt(arg);
		o.writeInt(len);
		o.write(data, 0, len);
		o.flush();
	}

	static Msg read(DataInputStream in) throws IOException {
		int kind = in.readByte();
		int arg = in.readInt();
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new Msg(kind, arg, data);
	}

	static Msg poll(BlockingQueue<Msg> q, long ms) {
		try {
			return q.poll(ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Asks the camera stand-in for its UIDs; none when nothing answers. */
	static String[] search(int timeoutMs) {
		Socket sock = new Socket();
		try {
			sock.connect(address(), timeoutMs);
			sock.setSoTimeout(timeoutMs);
			write(new DataOutputStream(sock.getOutputStream()), SEARCH, 0, new byte[0], 0);
			String uids = new String(read(new DataInputStream(sock.getInputStream())).data,
					StandardCharsets.UTF_8);
			return uids.isEmpty() ? new String[0] : uids.split("\n");
		} catch (IOException e) {
			return new String[0];
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	/** Connects to the camera with this UID: 0, or an IOTC error (the session is then gone). */
	int connect(String uid) {
		Socket sock = new Socket();
		synchronized (this) {
			if (connected || socket != null)
				return IOTCAPIs.IOTC_ER_INVALID_SID;
			socket = sock;
		}
		int ret;
		DataInputStream in = null;
		try {
			sock.connect(address(), 5000);
			sock.setTcpNoDelay(true);
			sock.setSoTimeout(5000);
			out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			byte[] u = uid.getBytes(StandardCharsets.UTF_8);
			write(out, CONNECT, 0, u, u.length);
			Msg m = read(in);
			sock.setSoTimeout(0);
			mode = m.arg;
			ret = m.arg < 0 ? IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE : IOTCAPIs.IOTC_ER_NoERROR;
		} catch (IOException e) {
			ret = IOTCAPIs.IOTC_ER_NO_CAMERA_LISTENING;
		}
		synchronized (this) {
			if (aborted)
				ret = IOTCAPIs.IOTC_ER_CONNECT_ABORTED;
			connected = ret == 0;
		}
		if (ret < 0) {
			close();
			return ret;
		}
		final DataInputStream input = in;
		Thread t = new Thread(new Runnable() {
			public void run() {
				readLoop(input);
			}
		}, "IOTC session " + id);
		t.setDaemon(true);
		t.start();
		return ret;
	}

	/** Aborts a connect still pending on this session; does nothing once it is established. */
	synchronized void abort() {
		if (!connected && !closed) {
			aborted = true;
			closeSocket();
		}
	}

	private void readLoop(DataInputStream in) {
		try {
			while (true) {
				Msg m = read(in);
				if (m.kind == IOCTRL) {
					ctrl.add(m);
				} else if (m.kind == LOGIN) {
					login.add(m);
				} else if (m.kind == VIDEO) {
					if (video.size() >= MAX_QUEUED_FRAMES && video.poll() != null)
						lostVideo = true;
					video.add(m);
				} else if (m.kind == AUDIO) {
					if (audio.size() >= MAX_QUEUED_FRAMES)
						audio.poll();
					audio.add(m);
				} else if (m.kind == RDT && rdtIndex >= 0) {
					rdt.add(m);
				}
			}
		} catch (IOException e) {
			if (!closed)
				closedByRemote = true;
			login.add(CLOSED);
			ctrl.add(CLOSED);
			rdt.add(CLOSED);
		}
	}

	/** Sends one message; false when the connection is gone. */
	synchronized boolean send(int kind, int arg, byte[] data, int len) {
		if (!connected || closed || closedByRemote)
			return false;
		try {
			write(out, kind, arg, data, len);
			return true;
		} catch (IOException e) {
			if (!closed)
				closedByRemote = true;
			return false;
		}
	}

	void close() {
		synchronized (this) {
			closed = true;
			closeSocket();
		}
		all.remove(id);
		avs.remove(avIndex);
		rdts.remove(rdtIndex);
		video.clear();
		audio.clear();
	}

	private void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}
}
