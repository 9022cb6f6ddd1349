/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC), written from the app's calls: the
 * RDT byte channel of a session (one per session), carried over the session's TCP connection.
 */
package com.tutk.IOTC;

public class RDTAPIs {
	public static final int RDT_ER_INVALID_RDT_ID = -10001;
	public static final int RDT_ER_INVALID_SID = -10002;
	public static final int RDT_ER_CHANNEL_IN_USE = -10003;
	public static final int RDT_ER_REMOTE_CLOSED = -10004;
	public static final int RDT_ER_TIMEOUT = -10007;

	public static int RDT_Initialize() {
		return 1;
	}

	public static void RDT_Set_Max_Channel_Number(long max) {
	}

	public static int RDT_Create(int sid, int timeoutMs, int channelId) {
		Session s = Session.all.get(sid);
		if (s == null || !s.connected || s.closed || s.closedByRemote)
			return RDT_ER_INVALID_SID;
		synchronized (s) {
			if (s.rdtIndex >= 0)
				return RDT_ER_CHANNEL_IN_USE;
			s.rdt.clear();
			s.rdtLeft = null;
			s.rdtIndex = Session.newIndex(Session.rdts, s);
			return s.rdtIndex;
		}
	}

	public static int RDT_Write(int rdtId, byte[] buf, int len) {
		Session s = Session.rdts.get(rdtId);
		if (s == null)
			return RDT_ER_INVALID_RDT_ID;
		return s.send(Session.RDT, 0, buf, len) ? len : RDT_ER_REMOTE_CLOSED;
	}

	/** Up to len bytes; RDT_ER_TIMEOUT when none came within timeoutMs. */
	public static int RDT_Read(int rdtId, byte[] buf, int len, int timeoutMs) {
		Session s = Session.rdts.get(rdtId);
		if (s == null)
			return RDT_ER_INVALID_RDT_ID;
		if (s.rdtLeft == null) {
			Session.Msg m = Session.poll(s.rdt, timeoutMs);
			if (m == null)
				return RDT_ER_TIMEOUT;
			if (m == Session.CLOSED) {
				s.rdt.add(m);
				return RDT_ER_REMOTE_CLOSED;
			}
			s.rdtLeft = m.data;
			s.rdtOff = 0;
		}
		int n = Math.min(len, s.rdtLeft.length - s.rdtOff);
		System.arraycopy(s.rdtLeft, s.rdtOff, buf, 0, n);
		s.rdtOff += n;
		if (s.rdtOff == s.rdtLeft.length)
			s.rdtLeft = null;
		return n;
	}

	public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
		Session s = Session.rdts.get(rdtId);
		if (s == null)
			return RDT_ER_INVALID_RDT_ID;
		return s.closedByRemote ? RDT_ER_REMOTE_CLOSED : 0;
	}

	/** Closes the channel; the camera drops any transfer in progress on it. */
	public static void RDT_Destroy(int rdtId) {
		Session s = Session.rdts.remove(rdtId);
		if (s != null) {
			s.rdtIndex = -1;
			s.send(Session.RDT_CLOSE, 0, new byte[0], 0);
			s.rdt.clear();
			s.rdtLeft = null;
		}
	}
}
