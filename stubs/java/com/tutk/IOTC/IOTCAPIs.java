/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC), written from the app's calls:
 * sessions to the cameras hosted by standin.CameraStandIn over TCP (see Session). The camera's
 * address is the system property iotc.host (default 127.0.0.1) and iotc.port (default 32761).
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_INVALID_SID = -1;
	public static final int IOTC_ER_UNKNOWN_DEVICE = -2;
	public static final int IOTC_ER_NO_CAMERA_LISTENING = -3;
	public static final int IOTC_ER_CONNECT_ABORTED = -4;
	public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -5;

	public static int IOTC_Initialize2(int udpPort) {
		return IOTC_ER_NoERROR;
	}

	/** Closes every session. */
	public static int IOTC_DeInitialize() {
		for (Session s : Session.all.values())
			s.close();
		return IOTC_ER_NoERROR;
	}

	/** Reserves a session id for IOTC_Connect_ByUID_Parallel. */
	public static int IOTC_Get_SessionID() {
		return Session.create().id;
	}

	/** Returns sid once connected to the camera with this UID, or a negative error. */
	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		Session s = Session.all.get(sid);
		if (s == null)
			return IOTC_ER_INVALID_SID;
		int ret = s.connect(uid);
		return ret < 0 ? ret : sid;
	}

	public static void IOTC_Connect_Stop_BySID(int sid) {
		Session s = Session.all.get(sid);
		if (s != null)
			s.abort();
	}

	/** Mode as the camera reports it: 0 P2P, 1 relay, 2 LAN. */
	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		Session s = Session.all.get(sid);
		if (s == null || !s.connected)
			return IOTC_ER_INVALID_SID;
		if (s.closedByRemote)
			return IOTC_ER_SESSION_CLOSE_BY_REMOTE;
		info.Mode = s.mode;
		return IOTC_ER_NoERROR;
	}

	public static void IOTC_Session_Close(int sid) {
		Session s = Session.all.get(sid);
		if (s != null)
			s.close();
	}

	/** The cameras that answer within timeoutMs; count[0] is how many. */
	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] count, int timeoutMs) {
		String[] uids = Session.search(timeoutMs);
		st_LanSearchInfo[] infos = new st_LanSearchInfo[uids.length];
		for (int i = 0; i < uids.length; i++) {
			infos[i] = new st_LanSearchInfo();
			infos[i].UID = uids[i].getBytes(StandardCharsets.UTF_8);
		}
		count[0] = uids.length;
		return infos;
	}
}
