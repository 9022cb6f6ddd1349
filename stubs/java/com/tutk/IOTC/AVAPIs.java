/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC), written from the app's calls: the AV
 * channel of a session (login, control messages both ways, video and audio frames). One AV
 * channel per session; its index is never reused, so a stopped index stays invalid.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AVAPIs {
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_INVALID_SID = -20001;
	public static final int AV_ER_TIMEOUT = -20002;
	public static final int AV_ER_DATA_NOREADY = -20003;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20004;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20005;
	public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20006;
	public static final int AV_ER_LOSED_THIS_FRAME = -20007;
	public static final int AV_ER_INCOMPLETE_FRAME = -20008;
	public static final int AV_ER_NOT_SUPPORTED = -20009;
	/** avSendIOCtrl on a channel closed for sending by avSendIOCtrlExit. */
	public static final int AV_ER_SENDIOCTRL_EXIT = -20021;

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	/** Stops every AV channel. */
	public static int avDeInitialize() {
		for (int i : Session.avs.keySet())
			avClientStop(i);
		return 0;
	}

	/** Logs in on the session; returns the AV index, or AV_ER_WRONG_VIEWACCorPWD when refused. */
	public static int avClientStart2(int sid, String account, String password, long timeoutMs,
			long[] servType, int channel, int[] resend) {
		Session s = Session.all.get(sid);
		if (s == null || !s.connected || s.closed || s.avIndex >= 0)
			return AV_ER_INVALID_SID;
		s.login.clear();
		byte[] b = (account + "\0" + password).getBytes(StandardCharsets.UTF_8);
		if (!s.send(Session.LOGIN, 0, b, b.length))
			return error(s);
		Session.Msg m = Session.poll(s.login, timeoutMs);
		if (m == null)
			return AV_ER_TIMEOUT;
		if (m == Session.CLOSED)
			return error(s);
		if (m.arg != 0)
			return AV_ER_WRONG_VIEWACCorPWD;
		s.ctrl.clear();
		s.video.clear();
		s.audio.clear();
		s.ioctrlExit = false;
		s.avIndex = Session.newIndex(Session.avs, s);
		servType[0] = 0;
		return s.avIndex;
	}

	public static void avClientStop(int avIndex) {
		Session s = Session.avs.remove(avIndex);
		if (s != null) {
			s.avIndex = -1;
			s.send(Session.LOGOUT, 0, new byte[0], 0);
			s.video.clear();
			s.audio.clear();
		}
	}

	public static int avSendIOCtrl(int avIndex, int type, byte[] buf, int len) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		if (s.ioctrlExit)
			return AV_ER_SENDIOCTRL_EXIT;
		if (len < 0 || len > buf.length)
			return AV_ER_INVALID_ARG;
		return s.send(Session.IOCTRL, type, buf, len) ? 0 : error(s);
	}

	/** Waits up to timeoutMs for the camera's next control message; its type in type[0]. */
	public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int maxSize, int timeoutMs) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		Session.Msg m = Session.poll(s.ctrl, timeoutMs);
		if (Session.avs.get(avIndex) != s)
			return AV_ER_INVALID_SID;
		if (m == null)
			return AV_ER_TIMEOUT;
		if (m == Session.CLOSED) {
			s.ctrl.add(m);
			return error(s);
		}
		if (m.data.length > Math.min(maxSize, buf.length))
			return AV_ER_INVALID_ARG;
		System.arraycopy(m.data, 0, buf, 0, m.data.length);
		type[0] = m.arg;
		return m.data.length;
	}

	public static int avSendIOCtrlExit(int avIndex) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		s.ioctrlExit = true;
		return 0;
	}

	/** The next queued video frame; frameInfo[2] is 1 for a key frame. */
	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize,
			int[] outFrmSize, byte[] frameInfo, int infoSize, int[] outFrmInfoBufSize, int[] frmNo) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		if (s.lostVideo) {
			s.lostVideo = false;
			return AV_ER_LOSED_THIS_FRAME;
		}
		Session.Msg m = s.video.poll();
		if (m == null)
			return s.closedByRemote ? AV_ER_SESSION_CLOSE_BY_REMOTE : AV_ER_DATA_NOREADY;
		frmNo[0] = s.frameNo++;
		if (m.data.length > Math.min(bufSize, buf.length))
			return AV_ER_INCOMPLETE_FRAME;
		System.arraycopy(m.data, 0, buf, 0, m.data.length);
		outBufSize[0] = outFrmSize[0] = m.data.length;
		int n = Math.min(infoSize, frameInfo.length);
		Arrays.fill(frameInfo, 0, n, (byte) 0);
		if (n > 2)
			frameInfo[2] = (byte) m.arg;
		outFrmInfoBufSize[0] = n;
		return m.data.length;
	}

	/** How many audio frames are queued. */
	public static int avCheckAudioBuf(int avIndex) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		int n = s.audio.size();
		return n == 0 && s.closedByRemote ? AV_ER_SESSION_CLOSE_BY_REMOTE : n;
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo,
			int infoSize, int[] frmNo) {
		Session s = Session.avs.get(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		Session.Msg m = s.audio.poll();
		if (m == null)
			return s.closedByRemote ? AV_ER_SESSION_CLOSE_BY_REMOTE : AV_ER_DATA_NOREADY;
		if (m.data.length > Math.min(bufSize, buf.length))
			return AV_ER_INCOMPLETE_FRAME;
		System.arraycopy(m.data, 0, buf, 0, m.data.length);
		frmNo[0] = 0;
		return m.data.length;
	}

	public static void avClientCleanAudioBuf(int avIndex) {
		Session s = Session.avs.get(avIndex);
		if (s != null)
			s.audio.clear();
	}

	/** The talk-back channel: the camera stand-in has none. */
	public static int avServStart(int sid, String account, String password, long timeoutSec,
			long servType, int channel) {
		return AV_ER_NOT_SUPPORTED;
	}

	public static void avServStop(int avIndex) {
	}

	private static int error(Session s) {
		return s.closedByRemote ? AV_ER_SESSION_CLOSE_BY_REMOTE : AV_ER_INVALID_SID;
	}
}
