/*
 * Camera stand-in: a plain program that hosts the cameras the app talks to through the SDK
 * stand-in in com.tutk.IOTC, over TCP on loopback. Each camera has a UID, account, password,
 * connection mode, battery, SD state and a folder that is its SD card, and computes every answer
 * from that state. Requests and replies use the byte layout documented in Datajava2c, read and
 * written here with this program's own code (see Connection).
 *
 * java -cp target/classes standin.CameraStandIn [-port N] [-dir D] [-video F] [-audio F]
 *     [-wifi "SSID#AUTH#ENC#SIGNAL"]... UID[,password[,mode[,battery[,sd]]]]...
 * Each camera's SD folder is D/UID (default D: target/cameras). It prints the port, one line per
 * command received, and reads "alarm UID" lines from standard input.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class CameraStandIn {
	static final int VIDEO_FRAME = 20000; // bytes of the video file per frame, 25 frames a second
	static final int VIDEO_PERIOD_MS = 40;
	static final int KEY_EVERY = 10; // every 10th frame of the file is a key frame
	static final int AUDIO_FRAME = 4096; // 16-bit 8 kHz mono PCM: 256 ms a frame
	static final int AUDIO_PERIOD_MS = 256;

	public static class Camera {
		public final String uid;
		public final File dir;
		public volatile String account = "admin", password = "888888";
		public volatile String mode = "p2p"; // p2p, lan or relay
		public volatile int battery = 80; // percent, 200 = charging
		public volatile String sd = "ok"; // ok, none, full or damaged
		public final List<String> wifi = new CopyOnWriteArrayList<String>(); // "SSID#AUTH#ENC#SIGNAL"
		public volatile File video, audio;
		public volatile int bytesPerSecond = 4000000; // RDT transfer pace

		// what the app set
		public final int[] schedule = new int[21];
		public volatile int alarm, flicker, flip, timeZone, date, time;
		public volatile String wifiMode, wifiSsid, wifiKey;
		public volatile boolean recording;

		private LocalDateTime clockBase;
		private long clockSetAt;
		private byte[] videoBytes, audioBytes;
		private File videoFrom, audioFrom;
		private int videoFrame, audioFrame;
		private byte[] current;
		private ByteArrayOutputStream rec;
		private LocalDateTime recStart;

		Camera(String uid, File dir) {
			this.uid = uid;
			this.dir = dir;
		}

		int modeNumber() {
			return mode.equals("relay") ? 1 : mode.equals("lan") ? 2 : 0;
		}

		boolean cardReadable() {
			return sd.equals("ok") || sd.equals("full");
		}

		/** The record/SD state digit of reply 114. */
		int state() {
			if (sd.equals("none"))
				return 6;
			if (sd.equals("full"))
				return 8;
			if (sd.equals("damaged"))
				return 9;
			return recording ? 1 : 0;
		}

		File file(String name) {
			return new File(dir, new File(name).getName());
		}

		/** "name*size" of the .jpg, .mp4 and .avi files on the card, size in MB like "1.5M". */
		List<String> files() {
			List<String> list = new ArrayList<String>();
			File[] fs = cardReadable() ? dir.listFiles() : null;
			if (fs == null)
				return list;
			Arrays.sort(fs);
			for (File f : fs) {
				String n = f.getName();
				if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".mp4") || n.endsWith(".avi")))
					list.add(n + "*" + mb(f.length()));
			}
			return list;
		}

		/** [file count, total, free] */
		List<String> sdState() {
			if (!cardReadable())
				return Arrays.asList("0", mb(0), mb(0));
			long free = sd.equals("full") ? 0 : dir.getUsableSpace();
			return Arrays.asList("" + files().size(), mb(dir.getTotalSpace()), mb(free));
		}

		static String mb(long bytes) {
			return String.format(Locale.US, "%.1fM", bytes / 1048576.0);
		}

		synchronized void setClock(int yyyymmdd, int hhmmss) {
			date = yyyymmdd;
			time = hhmmss;
			clockBase = LocalDateTime.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100,
					hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
			clockSetAt = System.nanoTime();
		}

		/** The time it was given, advanced since; before that UTC plus its time zone. */
		public synchronized LocalDateTime clock() {
			if (clockBase == null)
				return LocalDateTime.now(ZoneOffset.UTC).plusHours(timeZone);
			return clockBase.plusNanos(System.nanoTime() - clockSetAt);
		}

		/** A new file on the card named from the camera's clock, e.g. 20261218_105500.mp4. */
		File newFile(LocalDateTime t, String ext) {
			String base = t.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
			File f = new File(dir, base + "." + ext);
			for (int n = 1; f.exists(); n++)
				f = new File(dir, base + "_" + n + "." + ext);
			return f;
		}

		synchronized void record(boolean on) throws IOException {
			if (on && !recording && sd.equals("ok")) {
				rec = new ByteArrayOutputStream();
				recStart = clock();
				recording = true;
			} else if (!on && recording) {
				recording = false;
				write(newFile(recStart, "mp4"), rec.toByteArray());
				rec = null;
			}
		}

		synchronized void snapshot() throws IOException {
			if (current == null)
				current = videoChunk(videoFrame);
			if (sd.equals("ok") && current != null)
				write(newFile(clock(), "jpg"), current);
		}

		private static void write(File f, byte[] b) throws IOException {
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(b);
			} finally {
				out.close();
			}
		}

		private byte[] videoChunk(int i) throws IOException {
			if (video == null)
				return null;
			if (videoFrom != video) {
				videoBytes = Files.readAllBytes(video.toPath());
				videoFrom = video;
			}
			int from = i * VIDEO_FRAME;
			return Arrays.copyOfRange(videoBytes, from, Math.min(from + VIDEO_FRAME, videoBytes.length));
		}

		/** Sends the next video frame to the clients watching; records it while recording. */
		synchronized void videoTick(List<Connection> conns) throws IOException {
			boolean wanted = recording;
			for (Connection k : conns)
				wanted |= k.cam == this && k.videoOn;
			byte[] f = wanted ? videoChunk(videoFrame) : null;
			if (f == null)
				return;
			int key = videoFrame % KEY_EVERY == 0 ? 1 : 0;
			videoFrame = (videoFrame + 1) * VIDEO_FRAME < videoBytes.length ? videoFrame + 1 : 0;
			current = f;
			if (recording)
				rec.write(f);
			for (Connection k : conns)
				if (k.cam == this && k.videoOn)
					k.send('V', key, f, f.length);
		}

		synchronized void audioTick(List<Connection> conns) throws IOException {
			boolean wanted = false;
			for (Connection k : conns)
				wanted |= k.cam == this && k.audioOn;
			if (!wanted || audio == null)
				return;
			if (audioFrom != audio) {
				audioBytes = Files.readAllBytes(audio.toPath());
				audioFrom = audio;
			}
			int from = audioFrame * AUDIO_FRAME;
			byte[] f = Arrays.copyOfRange(audioBytes, from, Math.min(from + AUDIO_FRAME, audioBytes.length));
			audioFrame = from + AUDIO_FRAME < audioBytes.length ? audioFrame + 1 : 0;
			for (Connection k : conns)
				if (k.cam == this && k.audioOn)
					k.send('A', 0, f, f.length);
		}
	}

	final List<Camera> cameras = new CopyOnWriteArrayList<Camera>();
	final List<Connection> conns = new CopyOnWriteArrayList<Connection>();
	private final ServerSocket server;
	private final ScheduledExecutorService ticker;

	/** Listens on loopback (port 0: a free port) and starts serving. */
	public CameraStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		ticker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return daemon(r, "camera frames");
			}
		});
		ticker.scheduleAtFixedRate(new Runnable() {
			public void run() {
				for (Camera c : cameras) {
					try {
						c.videoTick(conns);
					} catch (IOException e) {
						System.out.println(c.uid + ": video: " + e);
					}
				}
			}
		}, VIDEO_PERIOD_MS, VIDEO_PERIOD_MS, TimeUnit.MILLISECONDS);
		ticker.scheduleAtFixedRate(new Runnable() {
			public void run() {
				for (Camera c : cameras) {
					try {
						c.audioTick(conns);
					} catch (IOException e) {
						System.out.println(c.uid + ": audio: " + e);
					}
				}
			}
		}, AUDIO_PERIOD_MS, AUDIO_PERIOD_MS, TimeUnit.MILLISECONDS);
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						s.setTcpNoDelay(true);
						Connection k = new Connection(CameraStandIn.this, s);
						conns.add(k);
						daemon(k, "camera connection").start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, "camera accept").start();
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Adds a camera whose SD card is dir (created if missing). */
	public Camera addCamera(String uid, File dir) {
		dir.mkdirs();
		Camera c = new Camera(uid, dir);
		cameras.add(c);
		return c;
	}

	Camera camera(String uid) {
		for (Camera c : cameras)
			if (c.uid.equals(uid))
				return c;
		return null;
	}

	/** Sends reply 2001 with the UID to the clients logged in to that camera. */
	public void alarm(String uid) {
		System.out.println(uid + ": alarm");
		for (Connection k : conns)
			if (k.loggedIn && k.cam.uid.equals(uid))
				k.reply(2001, 0, new int[0], Arrays.asList(uid));
	}

	/** Stops listening and drops every session. */
	public void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		ticker.shutdownNow();
		for (Connection k : conns)
			k.close();
	}

	public static void main(String[] args) throws Exception {
		int port = 32761;
		File dir = new File("target/cameras");
		File video = null, audio = null;
		List<String> wifi = new ArrayList<String>(), specs = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-dir"))
				dir = new File(args[++i]);
			else if (args[i].equals("-video"))
				video = new File(args[++i]);
			else if (args[i].equals("-audio"))
				audio = new File(args[++i]);
			else if (args[i].equals("-wifi"))
				wifi.add(args[++i]);
			else
				specs.add(args[i]);
		}
		CameraStandIn cams = new CameraStandIn(port);
		for (String spec : specs) {
			String[] p = spec.split(",");
			Camera c = cams.addCamera(p[0], new File(dir, p[0]));
			if (p.length > 1)
				c.password = p[1];
			if (p.length > 2)
				c.mode = p[2];
			if (p.length > 3)
				c.battery = Integer.parseInt(p[3]);
			if (p.length > 4)
				c.sd = p[4];
			c.video = video;
			c.audio = audio;
			c.wifi.addAll(wifi);
		}
		System.out.println("port " + cams.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2 && w[0].equals("alarm"))
				cams.alarm(w[1]);
		}
		Thread.currentThread().join(); // keeps serving after standard input ends
	}
}
