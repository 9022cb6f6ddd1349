/*
 * Drives one camera link through the IOTC, AV and RDT libraries. A background run loop connects to
 * the camera whose UID and login setConnectInfo stores, then polls avRecvIOCtrl and routes each
 * reply into static lists, fields and UI notifications, keyed by the code
 * Datajava2c.changeData(20000, ...) returns. While connected, the VideoThread and AudioThread
 * started by startConnect pull frames from the same AV channel into the JNIInterface decoders
 * until Running drops to 0. CheckDeviceOnlineThread cancels a connect that has not returned within
 * about six seconds. Most command methods pack a payload with changeData and send it on
 * m_videoIndex, and any reply is read by the run loop; try_noconn, setNew_noconn, getwifi and
 * checkIsOnline instead open and close their own short-lived session. initClient must run once
 * first, and destroyClient tears the libraries down.
 */
package com.example.newlancensapp;

import android.util.Log;

import com.renvovio.Lancensapp.Datajava2c;
import com.renvovio.Lancensapp.JNIInterface;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.tutk.IOTC.St_SInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The instance is the Thread whose run method owns the connection; other threads read and write
 * its fields directly, which is why isNeeding, isConnected, connect_flag and Running are volatile.
 */
public class Client extends Thread {

	/**
	 * Must be called once before any connect, session or download method. A failed
	 * IOTC_Initialize2 leaves RDT and AV uninitialized. Otherwise RDT is initialized and its
	 * channel limit set to 100, and AV is initialized with 40 only when RDT_Initialize returned a
	 * positive value.
	 */
	public static void initClient() {
		int ret;
		System.out.println("StreamClient start...");
		ret = IOTCAPIs.IOTC_Initialize2(0);
		System.out.printf("IOTC_Initialize() ret = %d\n", ret);
		if (ret != IOTCAPIs.IOTC_ER_NoERROR) {
			System.out.printf("IOTCAPIs_Device exit...!!\n");
		} else {
			ret = RDTAPIs.RDT_Initialize();
			RDTAPIs.RDT_Set_Max_Channel_Number(100);

			if (ret > 0) {
				AVAPIs.avInitialize(40);
			}
		}
	}

	/**
	 * Stops the AV client and closes the session first, then deinitializes AV before IOTC, the
	 * reverse of the order initClient set them up; after this, initClient is needed again before
	 * further use.
	 */
	public void destroyClient() {
		AVAPIs.avClientStop(m_videoIndex);
		IOTCAPIs.IOTC_Session_Close(m_sid);

		AVAPIs.avDeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
	}

	/**
	 * Asks the camera for its file list on the live channel. Returns 0 once the command is queued
	 * and -1 if avSendIOCtrl fails. The list itself arrives later in run, whose 203 branch fills
	 * cam_photo.filenameList1 and sets xiazaiflag to 3.
	 */
	public int getFileList() {
		byte[] sendBuf = new byte[2000];
		int tutkBufin[] = new int[100];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		// changeData fills sendBuf and returns the payload length, which is then passed as the
		// send size; every sender below follows this pattern.
		ret2 = Datajava2c.changeData(10, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("getFileList send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			// xiazaiflag goes to 1 here and to 3 when the run loop handles a 203 reply.
			xiazaiflag = 1;
			System.out.printf("getFileList send get command  ...... \n");
			ret = 0;
		}
		return ret;
	}

	/**
	 * Same shape as getFileList with a different command code. In the shown code, WiFi entries are
	 * appended to wifisetting.WiFiList by the run loop's 210 branch, not here.
	 */
	public int getWiFiList() {
		byte[] sendBuf = new byte[2000];
		int tutkBufin[] = new int[100];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		ret2 = Datajava2c.changeData(12, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("getWiFiList send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream  getWiFiList failed[%d]\n",
					ret);
			ret = -1;
		} else {
			xiazaiflag = 1;
			System.out.printf("getWiFiList send get command  ...... \n");
			ret = 0;
		}
		return ret;
	}

	/**
	 * Sends one delete command per name, reusing sendBuf for each. It stops at the first failed
	 * send and returns -1, leaving the remaining names unsent; an empty list sends nothing and
	 * returns 0.
	 */
	public int deleteFileList(ArrayList<String> listA) {
		int tutkBuf[] = new int[1000];
		byte sendBuf[] = new byte[2000];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		for (int i = 0; i < listA.size(); i++) {
			ret2 = Datajava2c.changeData(11, sendBuf, listA.get(i), tutkBuf, 0);
			System.out.printf("deleteFileList send get command \n");
			ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX,
					sendBuf, ret2);
			if (ret < 0) {
				System.out.printf("start_ipcam_stream failed[%d]\n", ret);
				ret = -1;
				return ret;
			}
		}
		System.out.printf("deleteFileList send get command  ...... \n");
		ret = 0;
		return ret;
	}

	/**
	 * Checks a login on a throwaway session and leaves m_sid and m_videoIndex untouched. Returns
	 * -2 when the UID cannot be connected, -1 when avClientStart2 fails, and 0 when it succeeds.
	 * Every path closes what it opened.
	 */
	public int try_noconn(String Uid, String name, String pwd) {
		int ret;
		// IOTC_Get_SessionID reserves a session id that IOTC_Connect_ByUID_Parallel then connects;
		// if the connect fails, that reserved id is closed instead.
		int tmpSID = IOTCAPIs.IOTC_Get_SessionID();
		int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(Uid, tmpSID);
		System.out.printf("try_noconn 2: call IOTC_Connect_ByUID(%s).......\n",
				Uid);
		if (sid < 0) {
			System.out.printf("IOTCAPIs.IOTC_Connect_ByUID try_noconn %d\n",
					sid);
			IOTCAPIs.IOTC_Session_Close(tmpSID);
			ret = -2;
		} else {

			long servType[] = new long[1];
			byte[] resend = new byte[200];
			resend[0] = 0x00;
			int[] temSendAVCount = new int[1];
			temSendAVCount[0] = 1;
			// temSendAVCount carries 1 into avClientStart2; servType is an output that is not read
			// afterward.
			int avIndex = AVAPIs.avClientStart2(sid, name, pwd, 20000,
					servType, 0, temSendAVCount);
			System.out.printf(
					"Step getRecordInfo  2: call avClientStart(%d).......\n",
					avIndex);
			if (avIndex < 0) {
				System.out.printf("avClientStart failed[%d]\n", avIndex);
				ret = -1;
				IOTCAPIs.IOTC_Session_Close(sid);
			} else {
				ret = 0;
				AVAPIs.avClientStop(avIndex);
				System.out.printf("avClientStop OK\n");
				IOTCAPIs.IOTC_Session_Close(sid);
				System.out.printf("IOTC_Session_Close OK\n");
				Log.v("return **********return", "return **********return");
			}
		}
		return ret;
	}

	/**
	 * Sends newname_psw on a temporary session and waits for the camera's answer. Returns -1 on
	 * any connect, login, send or receive failure; otherwise it returns what changeData(2001, ...)
	 * extracts from the reply. Each path stops the AV client and closes the session it opened.
	 */
	public int setNew_noconn(String Uid, String name, String pwd,
			String newname_psw) {
		int ret=0, ret2=0;
		int tmpSID = IOTCAPIs.IOTC_Get_SessionID();
		int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(Uid, tmpSID);
		System.out
				.printf("Step   setNew_noconn  getRecordInfo 2: call IOTC_Connect_ByUID(%s).......\n",
						Uid);
		if (sid < 0) {
			System.out.printf("IOTCAPIs.IOTC_Connect_ByUID %d\n", sid);
			IOTCAPIs.IOTC_Session_Close(tmpSID);
			ret = -1;
		} else {

			long servType[] = new long[1];
			byte[] resend = new byte[200];
			resend[0] = 0x00;
			int[] temSendAVCount = new int[1];
			temSendAVCount[0] = 1;
			int avIndex = AVAPIs.avClientStart2(sid, name, pwd, 20000,
					servType, 0, temSendAVCount);
			System.out
					.printf("Step getRecordInfo  setNew_noconn 2: call avClientStart(%d).......\n",
							avIndex);
			if (avIndex < 0) {
				System.out.printf("avClientStart failed[%d]\n", avIndex);
				ret = -1;
				IOTCAPIs.IOTC_Session_Close(sid);
			} else {

				AVAPIs av = new AVAPIs();

				int ret3;
				int IOTYPE_USER_CMD_MAX = 1284;

				int[] temSendAVCount2 = new int[200];
				// resend serves as the outgoing payload buffer and, below, as the receive buffer
				// for the reply.
				ret2 = Datajava2c.changeData(2000, resend, newname_psw,
						temSendAVCount2, 0);

				System.out.printf("getRecordInfo setNew_noconn send get command \n");
				ret3 = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_CMD_MAX,
						resend, ret2);
				if (ret3 < 0) {
					System.out.printf(
							"start_ipcam_stream  setNew_noconn failed[%d]\n",
							ret3);
					ret = -1;
					AVAPIs.avClientStop(avIndex);
					System.out.printf("avClientStop OK\n");
					IOTCAPIs.IOTC_Session_Close(sid);
				} else {
					System.out.printf("getRecordInfo  setNew_noconn send get command \n");
					// Waits up to 30000 ms for one IO control reply: its type lands in
					// temSendAVCount2[0] and at most 200 of its bytes in resend.
					ret3 = AVAPIs.avRecvIOCtrl(avIndex, temSendAVCount2, resend,
							200, 30000);
					if (ret3 < 0) {
						System.out.printf("start_ipcam_stream  setNew_noconn failed[%d]\n",
								ret3);
						ret = -1;
						AVAPIs.avClientStop(avIndex);
						System.out.printf("avClientStop OK\n");
						IOTCAPIs.IOTC_Session_Close(sid);
					} else {
						System.out.printf("getRecordInfo  %d %d\n",
								temSendAVCount2[0], ret3);
						ret = Datajava2c.changeData(2001, resend, "123",
								temSendAVCount2, 0);

						AVAPIs.avClientStop(avIndex);
						System.out.printf("avClientStop OK\n");
						IOTCAPIs.IOTC_Session_Close(sid);
						System.out.printf("IOTC_Session_Close OK\n");
						Log.v("return **********return",
								"return **********return");
					}
				}
			}
		}
		return ret;

	}

	/**
	 * Sends newname_psw on the live channel. On success it returns the payload length from
	 * changeData, not 0, so callers should treat any non-negative value as success; -1 means the
	 * send failed.
	 */
	public int setNewUserAndPasswd(String newname_psw) {

		byte[] sendBuf = new byte[200];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;

		int[] tutkBufin = new int[200];
		ret = Datajava2c.changeData(2000, sendBuf, newname_psw, tutkBufin, 0);

		System.out.printf("setNewUserAndPasswd send get command \n");
		ret2 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);

		System.out.printf("````````````````````33\n");
		if (ret2 < 0) {
			System.out.printf("start_ipcam_stream failed33[%d]\n", ret2);
			ret = -1;
		} else {
			System.out.printf("setNewUserAndPasswd send get command \n");
		}
		return ret;

	}

	/**
	 * Sends the values in newint, together with mode as changeData's trailing int, as command 6.
	 * Returns 0 or -1.
	 */
	public int setRecordInfo(int newint[], int mode) {

		byte[] sendBuf = new byte[200];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		ret2 = Datajava2c.changeData(6, sendBuf, "sdaf", newint, mode);
		System.out.printf("setRecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("setRecordInfo send get command \n");
			ret = 0;
		}
		return ret;

	}

	/**
	 * On success returns the avSendIOCtrl result rather than 0, and -1 on failure; any answer
	 * arrives later in the run loop.
	 */
	public int getRecordInfo() {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		ret2 = Datajava2c.changeData(9, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("get== RecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("get== RecordInfo send get command \n");
		}
		return ret;

	}

	/**
	 * run calls this right after each successful startConnect. Returns the send result or -1.
	 */
	public int getSDInfo() {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		ret2 = Datajava2c.changeData(13, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("getSDInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("getSDInfo start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("getSDInfo send get command \n");
		}
		return ret;

	}

	/**
	 * Same request pattern with code 2222; returns the avSendIOCtrl result or -1.
	 */
	public int getAlarm() {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		
		ret2 = Datajava2c.changeData(2222, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("getRecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("getRecordInfo send get command \n");
		}
		return ret;

	}

	/**
	 * Unlike most senders, this keeps the payload length in ret and the send result in ret2, which
	 * is returned: non-negative on success, -1 on failure. The run loop calls this 300 ms after a
	 * 158 reply when camsetting.Record_type is 2.
	 */
	public int getFLICKER() {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		ret = Datajava2c.changeData(2223, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("get==FLICKER send get command \n");
		ret2 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);
		if (ret2 < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret2);
			ret2 = -1;
		} else {
			System.out.printf("get==FLICKER send get command \n");
		}
		return ret2;

	}

	/**
	 * open_alarm travels as changeData's last int argument rather than in tutkBufin.
	 */
	public int setAlarm(int open_alarm) {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		ret2 = Datajava2c.changeData(22333, sendBuf, "sdaf", tutkBufin,
				open_alarm);
		System.out.printf("getRecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("getRecordInfo send get command \n");
		}
		return ret;

	}

	/**
	 * flicker goes in the same trailing-argument slot; returns the send result or -1.
	 */
	public int setflicker(int flicker) {

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2;
		ret2 = Datajava2c.changeData(2233, sendBuf, "sdaf", tutkBufin,
				flicker);
		System.out.printf("getRecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			System.out.printf("getRecordInfo send get command \n");
		}
		return ret;

	}

	/**
	 * Reports only whether the request was queued: true when avSendIOCtrl succeeds, false
	 * otherwise.
	 */
	public boolean getsettinginfo() {// 获取摄像机状态

		int IOTYPE_USER_CMD_MAX = 1284;
		byte[] sendBuf = new byte[200];
		int[] tutkBufin = new int[200];
		int ret,ret2 = 0;
		boolean ret_flag = false;
		ret = Datajava2c.changeData(933, sendBuf, "sdaf", tutkBufin, 0);
		System.out.printf("getRecordInfo send get command \n");
		ret2 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);
		if (ret2 < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret2);
			ret_flag = false;
		} else {
			ret_flag = true;
			System.out.printf("getRecordInfo send get command \n");
		}
		return ret_flag;

	}

	/**
	 * Sends nothing and always returns 0.
	 */
	public int resetDevice() {
		return 0;

	}

	/**
	 * ID is packed as the string argument and mode as the trailing int, into a 100-byte buffer;
	 * returns 0 or -1.
	 */
	public int setsettinginfo(String ID, int mode) {

		byte[] sendBuf = new byte[100];
		int[] tutkBufin = new int[100];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		ret2 = Datajava2c.changeData(3333, sendBuf, ID, tutkBufin, mode);
		Log.v("setsettinginfo$$$$$$$$", ID + "=====" + mode);

		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;// 设置失败
		} else {
			ret = 0;
		}
		return ret;

	}

	/**
	 * Same command code 6 as setRecordInfo, with mode fixed at 0.
	 */
	public int setRecordInfo_zetta(int newint[]) {

		byte[] sendBuf = new byte[200];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;
		ret2 = Datajava2c.changeData(6, sendBuf, "sdaf", newint, 0);
		System.out.printf("getRecordInfo send get command \n");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret2);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			ret = 0;
		}
		return ret;

	}

	/**
	 * Returns the payload length on success and -1 on failure, like setNewUserAndPasswd.
	 */
	public int set_wifi(String newname) {
		byte[] sendBuf = new byte[200];
		int ret,ret2;
		int IOTYPE_USER_CMD_MAX = 1284;

		int[] tutkBufin = new int[200];

		ret = Datajava2c.changeData(3003, sendBuf, newname, tutkBufin, 0);

		System.out.printf("set_wifi send get command info = %s \n", newname);
		ret2 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);

		System.out.printf("````````````````````33  %d,   %s\n", ret, sendBuf);
		if (ret2 < 0) {
			System.out.printf("set_wifi failed33[%d]\n", ret2);
			ret = -1;
		} else {
			System.out.printf("set_wifi send get command \n");
		}
		return ret;

	}

	/**
	 * Fetches the WiFi list over a temporary session, independent of the run loop's connection.
	 * Returns -2 for AV_ER_WRONG_VIEWACCorPWD, -1 for other connect, login or send failures, and 0
	 * otherwise, including when no list reply came in time.
	 */
	public int getwifi(String camera_uid, String user, String pass) {
		int ret;
		int tmpSID = IOTCAPIs.IOTC_Get_SessionID();
		int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(camera_uid, tmpSID);
		System.out.printf(
				" checkIsOnline Step 1: call IOTC_Connect_ByUID(%s).......\n",
				camera_uid);

		if (sid < 0) {
			System.out.printf(
					"checkIsOnline IOTCAPIs.IOTC_Connect_ByUID %d\n", sid);
			IOTCAPIs.IOTC_Session_Close(tmpSID);
			ret = -1;
		} else {

			long servType[] = new long[1];

			byte[] resend = new byte[1000];
			// sendAVCount is an instance field shared with checkIsOnline; it counts 0 to 29 and
			// wraps, because reaching 30 resets it to 0.
			resend[0] = 0x00;
			resend[0] = sendAVCount;
			sendAVCount++;
			if (sendAVCount >= 30) {
				sendAVCount = 0;
			}

			int[] temSendAVCount = new int[1];
			temSendAVCount[0] = 1;
			int avIndex = AVAPIs.avClientStart2(sid, user, pass, 20000,
					servType, 0, temSendAVCount);
			System.out.printf(
					"checkIsOnline Step 2: call avClientStart(%d).......\n",
					avIndex);
			if (avIndex < 0) {
				System.out.printf("checkIsOnline avClientStart failed[%d]\n",
						avIndex);
				ret = -1;
				if (avIndex == AVAPIs.AV_ER_WRONG_VIEWACCorPWD) {
					ret = -2;
				}
				IOTCAPIs.IOTC_Session_Close(sid);
			} else {
				ret = 0;

				int[] ioType = new int[1];
				int ret2;
				byte sendBuf[] = new byte[2000];
				int[] tutkBufin = new int[100];
				int ret3;
				int IOTYPE_USER_CMD_MAX = 1284;

				ret2 = Datajava2c.changeData(12, sendBuf, "sdaf", tutkBufin, 0);
				System.out.printf("getWiFiList send get command \n");
				ret3 = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_CMD_MAX,
						sendBuf, ret2);
				if (ret3 >= 0) {
					System.out.printf("getWiFiList send get command  ...... \n");
					// Tries up to five receives of 1000 ms each. Replies whose code is not 210 are
					// skipped, and the first 210 reply is read and ends the loop.
					for (int attempt = 0; attempt < 5; attempt++) {
						ret3 = AVAPIs.avRecvIOCtrl(avIndex, ioType, resend,
								1000, 1000);

						ret2 = Datajava2c.changeData(20000, resend, "asdf",
								tutkBufin, 0);
						if (ret2 == 210) {

							ret3 = Datajava2c.changeData(102, resend, "sdaf",
									tutkBufin, 0);
							// changeData(102, ...) returned the entry count, and each entry is
							// then fetched by index with getStringData.
							for (int i = 0; i < ret3; i++) {

								wifisetting.WiFiList.add(Datajava2c
										.getStringData(i));
								System.out.printf(
										"RESPONSE_GET_WIFI_LIST [%s]\n",
										Datajava2c.getStringData(i));

							}
							// wifi_parent is notified with message 2 only when the parse leaves
							// tutkBufin[0] at 1.
							if (tutkBufin[0] == 1) {
								System.out
										.printf("RESPONSE_GET_WIFI_LIST over %d\n",
												cam_photo.filenameList1.size());
								wifi_parent.MessageNotification(2, 0);

							}
							break;
						}
					}
				} else {
					System.out
							.printf("start_ipcam_stream  getWiFiList failed[%d]\n",
									ret3);
					ret = -1;
				}
				// Reached after both the success path and the send-failure path, so the temporary
				// AV client and session are released in both cases.
				AVAPIs.avClientStop(avIndex);
				IOTCAPIs.IOTC_Session_Close(sid);

			}
		}
		return ret;
	}

	/**
	 * Logs in on a temporary session, sends code 8, waits up to 30000 ms for the reply, and
	 * returns temSendAVCount2[0] as parsed by changeData(100, ...). Returns -1 if connecting or
	 * login fails, and 0 if the reply does not arrive.
	 */
	public int checkIsOnline(String camera_uid, String user, String pass) {
		int ret;
		int tmpSID = IOTCAPIs.IOTC_Get_SessionID();
		int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(camera_uid, tmpSID);
		System.out.printf(
				" checkIsOnline Step 1: call IOTC_Connect_ByUID(%s).......\n",
				camera_uid);

		if (sid < 0) {
			System.out.printf(
					"checkIsOnline IOTCAPIs.IOTC_Connect_ByUID %d\n", sid);
			IOTCAPIs.IOTC_Session_Close(tmpSID);
			ret = -1;
		} else {

			long servType[] = new long[1];

			byte[] resend = new byte[200];
			resend[0] = 0x00;
			resend[0] = sendAVCount;
			sendAVCount++;
			if (sendAVCount >= 30) {
				sendAVCount = 0;
			}

			int[] temSendAVCount = new int[1];
			temSendAVCount[0] = 1;
			int avIndex = AVAPIs.avClientStart2(sid, user, pass, 20000,
					servType, 0, temSendAVCount);
			System.out.printf(
					"checkIsOnline Step 2: call avClientStart(%d).......\n",
					avIndex);
			if (avIndex < 0) {
				System.out.printf("checkIsOnline avClientStart failed[%d]\n",
						avIndex);
				ret = -1;
				IOTCAPIs.IOTC_Session_Close(sid);
			} else {
				ret = 0;
				AVAPIs av = new AVAPIs();

				int ret2, ret3;
				int IOTYPE_USER_CMD_MAX = 1284;
				int[] temSendAVCount2 = new int[200];
				ret2 = Datajava2c.changeData(8, resend, "gfd", temSendAVCount2,
						0);
				ret3 = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_CMD_MAX,
						resend, ret2);
				// A failed send is only logged; the receive below is still attempted and then
				// times out or fails.
				if (ret3 < 0) {
					System.out.printf(
							"checkIsOnline start_ipcam_stream failed[%d]\n",
							ret3);
				}
				ret3 = AVAPIs.avRecvIOCtrl(avIndex, temSendAVCount2, resend,
						200, 30000);
				if (ret3 < 0) {
					System.out.printf(
							"checkIsOnline start_ipcam_stream failed[%d]\n",
							ret3);
				} else {
					ret2 = Datajava2c.changeData(100, resend, "asdf",
							temSendAVCount2, 0);
					ret = temSendAVCount2[0];
				}
				System.out.printf("checkIsOnline filenumber  %d \n",
						temSendAVCount2[0]);

				AVAPIs.avClientStop(avIndex);
				System.out.printf("checkIsOnline avClientStop OK\n");
				IOTCAPIs.IOTC_Session_Close(sid);
				System.out.printf("checkIsOnline IOTC_Session_Close OK\n");
			}
		}
		return ret;
	}

	/**
	 * Opens the long-lived connection used by the command methods and media threads. Returns 0 on
	 * success, -1 if the UID connect fails, or the negative avClientStart2 result, which run
	 * compares with AV_ER_WRONG_VIEWACCorPWD to choose its retry delay.
	 */
	public int startConnect(String Uid, String name, String pwd) {
		int ret;
		// m_sid_lj keeps the reserved session id so that stop_conn can cancel the connect below
		// from another thread.
		m_sid_lj = IOTCAPIs.IOTC_Get_SessionID();
		System.out
				.printf(m_Index
						+ " - >IOTCAPIs.IOTC_Connect_ByUID_Parallel m_sid_lj =  %d\n",
						m_sid_lj);
		int ret1;
		// connect_flag stays 0 for exactly the time the blocking connect runs;
		// CheckDeviceOnlineThread watches it and calls stop_conn if it is still 0 after about six
		// seconds.
		connect_flag = 0;
		isOnline = 0;
		// On success ret holds the new session id, which is used as the SID from here on.
		ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(Uid, m_sid_lj);
		connect_flag = 1;
		System.out.printf("[%d] 3333 Start\n",
				Thread.currentThread().getId());
		System.out.printf("3333333\n");
		if (ret < 0) {
			System.out
					.printf(m_Index
							+ " - >\ufffd\ufffd\ufffd\ufffd33IOTCAPIs.IOTC_Connect_ByUID_Parallel error %d\n",
							ret);
			IOTCAPIs.IOTC_Session_Close(m_sid_lj);
			isOnline = 0;
			ret = -1;
		} else {

			St_SInfo s_Info = new St_SInfo();
			// IOTC_Session_Check fills s_Info. conn_state becomes P2P, RLY or LAN for Mode 0, 1 or
			// 2, and keeps its previous value for any other mode or when the check fails.
			ret1 = IOTCAPIs.IOTC_Session_Check(ret, s_Info);
			if (ret1 >= 0) {
				// 获取连接mode信息
				if (s_Info.Mode == 0)// mode 0:P2P,1:RLY,2:LAN
					conn_state = "P2P";
				else if (s_Info.Mode == 1){
					conn_state = "RLY";
				}
				else if (s_Info.Mode == 2){
					conn_state = "LAN";
				}
				Log.v("this.parent_video.conn_state == ",conn_state);
			}
			isOnline = 1;

			long servType[] = new long[1];

			byte[] sendBuf = new byte[2000];
			sendBuf[0] = 0;
			System.out.printf("c55555\n");

			Log.v("#########", "123456" + ret + " " + name);
			int[] temSendAVCount = new int[1];
			temSendAVCount[0] = 1;
			// The login timeout here is 8000, shorter than the 20000 the temporary-session methods
			// pass.
			int avIndex = AVAPIs.avClientStart2(ret, name, pwd, 8000,
					servType, 0, temSendAVCount);
			System.out.printf("Step 2: call avClientStart(%d).......   %s"
					+ "\n ", avIndex, name);
			System.out.printf("avIndex###############=(%d).......\n", avIndex);
			if (avIndex < 0) {
				// Any RDT channel left from an earlier session is destroyed, so downloadFile
				// creates a fresh one on the next session.
				if (nRDTIndex >= 0) {
					RDTAPIs.RDT_Destroy(nRDTIndex);
					nRDTIndex = -1;
				}
				System.out.printf("avClientStart failed[%d]\n", avIndex);

				IOTCAPIs.IOTC_Session_Close(ret);
				// Resetting these marks the client as disconnected; Running 0 keeps no media
				// threads alive for this attempt.
				m_videoIndex = -1;
				Running = 0;
				m_sid = -1;
				ret = avIndex;
			} else {
				m_sid = ret;
				Log.v("################", "  s@@@@@@@@@@@@@@s");
				Log.v("RDT_Create nRDTIndex 111", "  ss");
				m_videoIndex = avIndex;
				m_sid = ret;

				// Running must be 1 before the threads start, because each one leaves its loop as
				// soon as it reads any other value.
				Running = 1;

				// Both threads share the one AV channel avIndex and receive video and audio
				// independently.
				Thread th1 = new Thread(new VideoThread(avIndex, this),
						"Video Thread");
				Thread th2 = new Thread(new AudioThread(avIndex, this),
						"Audio Thread");
				th1.start();
				th2.start();
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Only flips Running. The media threads notice on their next loop check, and the AV channel
	 * and session stay open.
	 */
	public void stopClient() {
		Running = 0;
	}

	/**
	 * Requests the file count only while isConnected is non-zero; when disconnected it sends
	 * nothing and still returns 0. -1 means the send failed.
	 */
	public int getfileNumber() {
		int ret2, ret3;
		int IOTYPE_USER_CMD_MAX = 1284;
		int[] temSendAVCount2 = new int[200];
		byte[] resend = new byte[1000];
		int ret;
		ret2 = Datajava2c.changeData(8, resend, "gfd", temSendAVCount2, 0);
		System.out.printf("getfileNumber  [%d]\n", m_videoIndex);
		ret = 0;
		if (isConnected != 0) {
			ret3 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX,
					resend, ret2);
			if (ret3 < 0) {
				System.out.printf(" getfileNumber failed[%d]\n", ret3);
				ret = -1;
			} else {
				System.out.printf(" getfileNumber suc[%d]\n", ret3);
			}
		}
		return ret;
	}

	/**
	 * Same guard and return values as getfileNumber, with code 3000.
	 */
	public int getabout() {
		int ret2, ret3;
		int IOTYPE_USER_CMD_MAX = 1284;
		int[] temSendAVCount2 = new int[200];
		byte[] resend = new byte[1000];
		int ret;
		ret2 = Datajava2c.changeData(3000, resend, "gfd", temSendAVCount2, 0);
		ret = 0;
		if (isConnected != 0) {
			ret3 = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX,
					resend, ret2);
			if (ret3 < 0) {
				System.out.printf(" getfileNumber failed[%d]\n", ret3);
				ret = -1;
			} else {
				System.out.printf(" getfileNumber suc[%d]\n", ret3);
			}
		}
		return ret;
	}

	/**
	 * Sends caller-built bytes unchanged under IO type 1284, using length as the size. Returns 0
	 * or -1.
	 */
	public int sendControlData(int length, byte[] command) {
		int ret = 0;

		AVAPIs av = new AVAPIs();

		int IOTYPE_USER_CMD_MAX = 1284;
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, command,
				length);
		Log.v("@@@@@@@", Integer.toString(ret));
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Returns 0 when the stop command is queued and -1 otherwise.
	 */
	public int stopDownloadFile() {

		int IOTYPE_USER_CMD_MAX = 1284;
		int[] tutkBufin = new int[100];
		byte[] sendBuf = new byte[100];
		int ret;
		ret = Datajava2c.changeData(2002, sendBuf, "123", tutkBufin, 0);
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			ret = 0;
		}
		return ret;

	}

	/**
	 * Uses the same payload string as stopDownloadFile with code 1999; returns 0 or -1.
	 */
	public int startDownloadFile() {

		int IOTYPE_USER_CMD_MAX = 1284;
		int[] tutkBufin = new int[100];
		byte[] sendBuf = new byte[100];
		int ret;
		ret = Datajava2c.changeData(1999, sendBuf, "123", tutkBufin, 0);
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_CMD_MAX, sendBuf,
				ret);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			ret = -1;
		} else {
			ret = 0;
		}
		return ret;

	}

	/**
	 * Stops video first and sends the audio stop only if that worked; true means both commands
	 * were queued.
	 */
	public boolean stopIpcamStream() {

		int ret;
		boolean flag = false;
		int IOTYPE_USER_IPCAM_STOP = 0x02ff;
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_IPCAM_STOP,
				new byte[8], 8);
		if (ret < 0) {
			System.out.printf("start_ipcam_stream failed[%d]\n", ret);
			flag = false;
		} else {
			int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
			ret = AVAPIs.avSendIOCtrl(m_videoIndex, IOTYPE_USER_IPCAM_AUDIOSTOP,
					new byte[8], 8);
			if (ret < 0) {
				System.out.printf("start_ipcam_stream failed[%d]\n", ret);
				flag = false;
			} else {
				flag = true;
				System.out.printf("public boolean stopIpcamStream()--ok\n");
				Log.v("stopIpcamStream", "2");
				return flag;
			}
		}
		return flag;

	}

	/**
	 * Starts the AV server on the current session only while m_speakIndex is -1, so repeated calls
	 * after a success do nothing. A negative start result is logged, reset to -1 so the next call
	 * retries, and reported as false.
	 */
	public boolean star_speak() {

		boolean ret = true;
		if (m_speakIndex == -1) {
			m_speakIndex = AVAPIs.avServStart(m_sid, null, null, 20, 0, 5);
			Log.v("star_speak()", Integer.toString(m_sid));
		}
		if (m_speakIndex < 0)// 开启服务失败
		{
			Log.v("^^^^^^^^^^^^^^^^^", Integer.toString(m_speakIndex));
			m_speakIndex = -1;
			ret = false;
		}
		return ret;
	}

	/**
	 * Destroys the download channel if one exists; resetting nRDTIndex to -1 lets downloadFile
	 * create a new one.
	 */
	public void stop_RDT() {

		if (nRDTIndex >= 0) {
			RDTAPIs.RDT_Destroy(nRDTIndex);
			nRDTIndex = -1;
		}

	}

	/**
	 * Always returns true; an index of -1 means there is nothing to stop.
	 */
	public boolean stop_speak() {
		boolean ret = true;
		if (m_speakIndex >= 0) {
			AVAPIs.avServStop(m_speakIndex);
			m_speakIndex = -1;
		}
		return ret;
	}

	/**
	 * Sends five commands in order, each only if the previous send succeeded, and returns true
	 * only when all five were queued. After a 255 probe it starts video and audio, then sends the
	 * phone's time zone and the current local date and time.
	 */
	public boolean startIpcamStream() {
		int ret;
		boolean flag = false;
		Log.v("$$$$$$startIpcamStream$$$$$", "11111111111");
		Log.v("$$$$$$$$$$$$", "11111111111");
		ret = AVAPIs.avSendIOCtrl(m_videoIndex, 255, new byte[2], 2);
		Log.v("$$$$$$$$$$$$", "22222222222");
		if (ret < 0) {
			System.out.printf("start_ipcam_stream  223 failed[%d]\n", ret);
			// A -20021 result is followed by avSendIOCtrlExit on the channel before returning
			// false; other errors just return false.
			if (ret == -20021) {
				AVAPIs.avSendIOCtrlExit(m_videoIndex);
				flag = false;
			} else {
				flag = false;
			}
		} else {
			int IOTYPE_USER_IPCAM_START = 0x01ff;
			ret = AVAPIs.avSendIOCtrl(m_videoIndex,
					IOTYPE_USER_IPCAM_START, new byte[8], 8);
			if (ret < 0) {
				System.out.printf("start_ipcam_stream 432 failed[%d]\n", ret);
				if (ret == -20021) {
					AVAPIs.avSendIOCtrlExit(m_videoIndex);
					flag = false;
				} else {
					flag = false;
				}
			} else {

				Log.v("$$$$$$$$$$$$", "333333333333");
				int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
				ret = AVAPIs.avSendIOCtrl(m_videoIndex,
						IOTYPE_USER_IPCAM_AUDIOSTART,
						new byte[8], 8);
				if (ret < 0) {
					System.out.printf("start_ipcam_stream failed[%d]\n", ret);
					if (ret == -20021) {
						AVAPIs.avSendIOCtrlExit(m_videoIndex);
						flag = false;
					} else {
						flag = false;
					}
				} else {

					int[] tutkBufin = new int[100];
					byte[] sendBuf = new byte[100];
					// ZONE_OFFSET is in milliseconds and the division truncates to whole hours:
					// 28800000 / 60 / 60 / 1000 = 8, while a 19800000 offset gives 5 and drops the
					// half hour. Daylight saving is not included.
					Calendar cal = Calendar.getInstance(Locale.getDefault());
					int off_sec = cal.get(Calendar.ZONE_OFFSET);
					int off_h = off_sec / 60 / 60 / 1000;
					ret = Datajava2c.changeData(19, sendBuf, "123", tutkBufin,
							off_h);

					ret = AVAPIs.avSendIOCtrl(m_videoIndex, 1284, sendBuf, ret);
					if (ret < 0) {
						System.out.printf("start_ipcam_stream failed[%d]\n",
								ret);
						flag = false;
					} else {
						Calendar c = Calendar.getInstance();
						// Calendar.MONTH counts from 0, so the extra 100 makes the month
						// one-based: month index 2 on day 5 adds 2 * 100 + 100 + 5 = 305 to the
						// year times 10000.
						tutkBufin[0] = c.get(Calendar.YEAR) * 10000
								+ c.get(Calendar.MONTH) * 100 + 100
								+ c.get(Calendar.DAY_OF_MONTH);
						// The time is packed as HHMMSS in the same way: 13:05:09 becomes 13 *
						// 10000 + 5 * 100 + 9 = 130509.
						tutkBufin[1] = c.get(Calendar.HOUR_OF_DAY) * 10000
								+ c.get(Calendar.MINUTE) * 100
								+ c.get(Calendar.SECOND);
						ret = Datajava2c.changeData(5, sendBuf, "123",
								tutkBufin, 0);
						ret = AVAPIs.avSendIOCtrl(m_videoIndex, 1284, sendBuf,
								ret);
						if (ret < 0) {
							System.out.printf("start_ipcam_stream failed[%d]\n",
									ret);
							flag = false;
						} else {
							flag = true;
						}
					}
				}
			}
		}
		return flag;

	}

	/**
	 * Points the run loop at a camera. If a session is already up, it is torn down here so that
	 * run reconnects with the new UID and login on its next pass; isNeeding is set to 1 last so
	 * the loop starts connecting.
	 */
	public void setConnectInfo(int index, String Uid, String name, String pwd) {
		// m_Index stops being -1 here, which releases run from its 100 ms idle wait.
		this.m_Index = index;
		m_uid = Uid;
		m_user = name;
		m_passwd = pwd;
		System.out
				.printf("setConnectInfo (%s %s).......\n", Uid, name);
		if (isConnected == 1) {
			System.out.printf("zhanting*******************");
			if (nRDTIndex >= 0) {
				RDTAPIs.RDT_Destroy(nRDTIndex);
				nRDTIndex = -1;
			}
			RDTAPIs.RDT_Destroy(nRDTIndex);
			AVAPIs.avClientStop(m_videoIndex);
			IOTCAPIs.IOTC_Session_Close(m_sid);
			m_videoIndex = -1;
			m_sid = -1;
			isNeeding = 0;
			isOnline = 0;
			isConnected = 0;
		}
		isNeeding = 1;
	}

	/**
	 * Pauses the connection: isNeeding goes to 0 first so that run does not reconnect, then the
	 * RDT channel, AV client and session are released.
	 */
	public void zhanting() {
		isNeeding = 0;
		System.out.printf("zhanting*******************");
		isConnected = 0;
		if (nRDTIndex >= 0) {
			RDTAPIs.RDT_Destroy(nRDTIndex);
			nRDTIndex = -1;
		}
		RDTAPIs.RDT_Destroy(nRDTIndex);
		AVAPIs.avClientStop(m_videoIndex);
		IOTCAPIs.IOTC_Session_Close(m_sid);
		m_videoIndex = -1;
		m_sid = -1;
	}

	/**
	 * Only clears isNeeding. If run is inside a receive, its post-receive check then drops the
	 * session; otherwise run just sleeps in 5 s steps with the session left as it is.
	 */
	public void stopConnectInfo() {
		isNeeding = 0;
	}

	/**
	 * Cancels the connect on m_sid_lj; CheckDeviceOnlineThread calls this after its timeout, and
	 * run calls it before each new connect.
	 */
	public void stop_conn() {
		IOTCAPIs.IOTC_Connect_Stop_BySID(m_sid_lj);
	}

	/**
	 * Loops until an interrupt arrives during one of its sleeps. It waits for setConnectInfo,
	 * connects while isNeeding is 1 and isConnected is 0, and once connected reads IO control
	 * replies with a 1000 ms timeout, dispatching each one on the code changeData(20000, ...)
	 * reports.
	 */
	public void run() {
		int ret = 0;
		Running2 = 1;
		// The watchdog thread is started once per run and is never stopped by this code.
		new Thread(new CheckDeviceOnlineThread(this), "checkDeviceOnlineThread")
				.start();

		int[] ioType = new int[1];
		byte[] recBuf = new byte[1000];
		int ret2;
		int[] tutkBufin = new int[1000];
		System.out.printf("Client  run  \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd  \n");

		while (true) {
			// nothing to do until setConnectInfo has assigned an index
			if (m_Index == -1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
				continue;
			}
			if (isNeeding == 0) {
				System.out.printf("Client AVAPIs.avRecvIOCtrl sleep    \n");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					System.out.println(e.getMessage());
					break;
				}
			} else {
				if (isConnected == 0) {
					this.stop_conn();
					this.stopClient();
					// stop_conn and stopClient end any stale connect attempt and media threads
					// before startConnect begins a new one.
					ret = startConnect(m_uid, m_user, m_passwd);
					if (ret == 0) {
						isConnected = 1;
						getSDInfo();
					} else {
						isConnected = 0;
						// Wrong credentials set conn_state to PWD ERR and wait 15000 ms before the
						// next attempt; other failures retry after 2000 ms.
						if (ret == AVAPIs.AV_ER_WRONG_VIEWACCorPWD) {
							conn_state = "PWD ERR";
							try {
								Thread.sleep(15000);
							} catch (InterruptedException e) {
								System.out.println(e.getMessage());
							}
						} else {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								System.out.println(e.getMessage());
							}
						}
					}
					continue;

				} else {
					// AV_ER_TIMEOUT here only means no reply came within 1000 ms, and it keeps the
					// session; the check at the end of this branch treats other negative results
					// as a lost link.
					ret = AVAPIs.avRecvIOCtrl(m_videoIndex, ioType, recBuf,
							1000, 1000);
					if (ret >= 0) {
						ret2 = Datajava2c.changeData(20000, recBuf, "asdf",
								tutkBufin, 0);
						System.out
								.printf("RESPONSE_GET_FILES_LIST aaaaa %d  b \n",
										ret2);

						// This branch reassigns ret2 to the result of changeData(2500, ...), so
						// the chain below tests that new value rather than 2001.
						if (ret2 == 2001) {
							ret2 = Datajava2c.changeData(2500, recBuf, "asdf",
									tutkBufin, 0);

							String uid = Datajava2c.getStringData(10000);
							System.out.printf("noti uid  %s \n", uid);
							parent.notificationMsg(uid);

						}

						if (ret2 == 2003) {

							ret = Datajava2c.changeData(102, recBuf, "sdaf",
									tutkBufin, 0);
							for (int i = 0; i < ret; i++) {
								System.out
										.printf("RESPONSE_GET_tuisong  liebiao_LIST    [%s]\n",
												Datajava2c.getStringData(i));
							}
							if (tutkBufin[0] == 1) {
								System.out
										.printf("RESPONSE_GET_tuisong  liebiao_LIST  over %d\n",
												cam_photo.filenameList1.size());
							}

						} else if (ret2 == 202) {
							Datajava2c.changeData(100, recBuf, "asdf",
									tutkBufin, 0);
							// filenumber takes the count that the 100 parse writes into
							// tutkBufin[0], and MainActivity is told with message 7.
							filenumber = tutkBufin[0];
							parent.MessageNotification(7);

							System.out.printf("Update filenumber %d\n",
									filenumber);
						} else if (ret2 == 213) {
							String value;
							ret = Datajava2c.changeData(102, recBuf, "sdaf",
									tutkBufin, 0);
							System.out.printf("RESPONSE_GET_sd state_LIST ");
							// Of the parsed strings only indexes 0 and 2 are used. Index 0 becomes
							// filenumber, with an empty string read as 0; index 2 becomes
							// SD_Free_Sate with a Free: prefix, or Free:0.0M when empty. A
							// non-numeric index 0 makes Integer.parseInt throw, which ends the run
							// thread.
							for (int i = 0; i < ret; i++) {
								value = Datajava2c.getStringData(i);
								if (i == 0) {
									if (value.equals("")) {
										filenumber = 0;
									} else {
										filenumber = Integer.parseInt(value);
									}

								} else if (i == 2) {
									if (value.equals("")) {
										SD_Free_Sate = "Free:0.0M";
									} else {
										SD_Free_Sate = "Free:" + value;
									}
								}

								System.out.printf(
										"RESPONSE_GET_sd state_LIST [%s]\n", value);

							}
							parent.MessageNotification(7);
						} else if (ret2 == 210) {
							String[] spStr;
							ret = Datajava2c.changeData(10222, recBuf, "sdaf",
									tutkBufin, 0);
							for (int i = 0; i < ret; i++) {
								String entry = Datajava2c.getStringData(i);
								// An entry is kept only when splitting on # gives more than two
								// fields and the first field is not empty. For example, a#b#c is
								// kept, while #b#c stops the loop and drops every later entry too.
								spStr = entry.split("#");
								if (spStr.length > 2 && !spStr[0].equals("")) {
									wifisetting.WiFiList.add(entry);
									System.out.printf(
											"RESPONSE_GET_WIFI_LIST [%s]\n",
											spStr[1]);
								} else {
									break;
								}
							}
							System.out.printf("RESPONSE_GET_WIFI_LIST over %d\n", cam_photo.filenameList1.size());
							wifi_parent.MessageNotification(2, 0);

						} else if (ret2 == 114) {
							Log.v("114   114   114  ", "222222222 preview =   "+MainActivity.preview);
							// deviceState is updated and parent_video notified only while a video
							// screen is attached.
							if (parent_video != null) {
								Log.v("114   114   114  ", "111111111111111");
								deviceState = Datajava2c.changeData(114,
										recBuf, "asdf", tutkBufin, 0);
								parent_video.MessageNotification(5,
										m_Index);
							}
						} else if (ret2 == 3002) {
							Log.v("158", "158");
							if (parent_camsetting != null) {
								parent_camsetting.MessageNotification(3002,
										Datajava2c.changeData(113, recBuf,
												"asdf", tutkBufin, 0));
							}
						} else if (ret2 == 215) {
							Log.v("215RESPONSE_GET_FLICKER_STATUE", "215");
							if (parent_camsetting != null) {
								parent_camsetting.MessageNotification(8,
										Datajava2c.changeData(215, recBuf,
												"asdf", tutkBufin, 0));
							}
						} else if (ret2 == 158) {
							Log.v("Record_type158", "Record_type158");
							if (parent_camsetting != null) {
								// The parse writes straight into parent_camsetting.recordtime.
								// Record_type 1 notifies the settings screen at once, while 2
								// waits 300 ms and requests the flicker state instead; an
								// interrupt during that wait ends the run loop.
								Datajava2c.changeData(101, recBuf, "asdf",
										parent_camsetting.recordtime, 0);
								if (camsetting.Record_type == 1) {
									parent_camsetting.MessageNotification(3, 0);
								} else if (camsetting.Record_type == 2) {
									try {
										sleep(300);
									} catch (InterruptedException e) {
										break;
									}
									getFLICKER();
								}
							}

						} else if (ret2 == 203) {

							ret = Datajava2c.changeData(102, recBuf, "sdaf",
									tutkBufin, 0);
							for (int i = 0; i < ret; i++) {

								cam_photo.filenameList1.add(Datajava2c
										.getStringData(i));
								System.out.printf(
										"RESPONSE_GET_FILES_LIST [%s]\n",
										Datajava2c.getStringData(i));

							}
							// tutkBufin[0] equal to 1 makes filenumber the list size. In either
							// case cam_photo.dw is rebuilt with one slot more than the list size,
							// all zero except dw_select when it is not -1.
							if (tutkBufin[0] == 1) {
								filenumber = cam_photo.filenameList1.size();// 获取摄像头上图片的数量

								// For 12 names, dw gets 13 slots; dw_select must stay below that
								// or the marking throws.
								cam_photo.dw = new int[filenumber + 1];
								for (int i = 0; i < (filenumber + 1); i++) {
									cam_photo.dw[i] = 0;
								}
								if (cam_photo.dw_select != -1) {
									cam_photo.dw[cam_photo.dw_select] = 1;
								}

								System.out
										.printf("RESPONSE_GET_FILES_LIST over %d\n",
												cam_photo.filenameList1.size());

								// Both branches set xiazaiflag to 3 and send messages 2 and 5, in
								// opposite orders.
								xiazaiflag = 3;
								camphoto.MessageNotification(2, 0);
								camphoto.MessageNotification(5, 0);
							} else {
								cam_photo.dw = new int[cam_photo.filenameList1
										.size() + 1];
								for (int i = 0; i < (cam_photo.filenameList1
										.size() + 1); i++) {
									cam_photo.dw[i] = 0;
								}
								if (cam_photo.dw_select != -1) {
									cam_photo.dw[cam_photo.dw_select] = 1;
								}

								xiazaiflag = 3;
								System.out
										.printf("RESPONSE_GET_FILES_LIST no over %d\n",
												cam_photo.filenameList1.size());

								camphoto.MessageNotification(5, 0);
								camphoto.MessageNotification(2, 0);

							}
						}

						System.out
								.printf("Client AVAPIs.avRecvIOCtrl some date %d \n",
										ret2);
					}
					// ret may hold an item count from one of the parses above instead of the
					// receive result. Any negative receive error other than AV_ER_TIMEOUT, or
					// isNeeding being cleared, drops the session and resets the state so the next
					// pass reconnects.
					if ((AVAPIs.AV_ER_TIMEOUT != ret && ret < 0)
							|| isNeeding == 0) {
						System.out.printf(
								"Client AVAPIs.avRecvIOCtrl error %d \n", ret);
						// Running 0 ends both media threads; filenumber is zeroed and MainActivity
						// is told with message 7.
						Running = 0;
						if (nRDTIndex >= 0) {
							RDTAPIs.RDT_Destroy(nRDTIndex);
							nRDTIndex = -1;
						}
						RDTAPIs.RDT_Destroy(nRDTIndex);
						AVAPIs.avClientStop(m_videoIndex);
						IOTCAPIs.IOTC_Session_Close(m_sid);
						m_videoIndex = -1;
						m_sid = -1;
						isConnected = 0;
						isOnline = 0;// 离线了
						filenumber = 0;

						parent.MessageNotification(7);
						System.out
								.printf("Client  connect break  OK\n");

					}

				}
			}

		}
	}

	int m_nRDTIndex = -1;

	/**
	 * Downloads one file from the camera over RDT into parentpath + filename. Returns 0 after a
	 * full transfer and -1 when the channel, handshake, size, status or path check fails or the
	 * reconnect wait runs out. Returns -2 when the read loop ends before all bytes have arrived.
	 */
	int downloadFile(String filename, String parentpath, cam_photo cp)
			throws IOException {
		int ret;
		int filesize;
		int ret1;
		int len;
		down_stop = 0;
		// If no RDT channel exists, one is created on m_sid with 5000 and 6. A failure drops the
		// AV session and sets isNeeding so that run reconnects, and the loop waits for isConnected
		// before trying again.
		while (nRDTIndex < 0 && down_stop == 0) {
			nRDTIndex = RDTAPIs.RDT_Create(m_sid, 5000, 6);
			Log.v("RDT_Create nRDTIndex 222  ", nRDTIndex + "");
			if (nRDTIndex < 0) {
				if (isConnected == 1) {
					System.out.printf("zhanting*******************  down");
					AVAPIs.avClientStop(m_videoIndex);
					IOTCAPIs.IOTC_Session_Close(m_sid);
					m_videoIndex = -1;
					m_sid = -1;
					isNeeding = 0;
					isOnline = 0;
					isConnected = 0;
				}
				isNeeding = 1;
			}
			// Waits in 500 ms steps for the run loop to reconnect. The shared static counter
			// reconnectWaits gives up after 20 waits in total, about 10 seconds, and is reset when it
			// trips.
			while (isConnected == 0) {
				if (reconnectWaits == 20) {
					reconnectWaits = 0;
					return -1;
				}
				try {
					Thread.sleep(500);
				} catch (Exception ex) {
				}
				reconnectWaits++;
				System.out.printf(" Thread.sleep(500);   down");
			}
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}

		}
		if (down_stop == 1) {
			return -1;
		}
		// SID is only logged; every read and write below uses nRDTIndex.
		int SID = m_sid;
		down_stop = 0;
		int flag = 0;
			Log.v("@#  SIDSIDSIDSID   ", SID + "");
			Log.v("#######", "111111111111");
			int[] buf1 = new int[100];
			Log.v("#######", "22222222");
			byte[] sendBuf = new byte[300000];
			// The request built from filename goes out as a fixed 100-byte write, and the reply is
			// read as 100 bytes with a 30000 ms timeout.
			ret1 = Datajava2c.changeData(1000, sendBuf, filename, buf1, 0);
			ret = RDTAPIs.RDT_Write(nRDTIndex, sendBuf, 100);
			if (ret < 0) {
				Log.v("#######" + nRDTIndex, Integer.toString(ret));

				Log.v("222222222", "2222222222");
				return -1;
			} else {
				Log.v("#######", "33333333");

			}
			ret = RDTAPIs.RDT_Read(nRDTIndex, sendBuf, 100, 30000);
			if (ret < 0) {
				Log.v("3333333333", "33333333333" + ret);

				return -1;
			}

			// changeData(1001, ...) reads the file size from the reply. The size is reported to cp
			// as message 7 before it is checked, so a zero or negative size is still reported and
			// the method then returns -1.
			ret1 = Datajava2c.changeData(1001, sendBuf, filename, buf1, 0);
			St_RDT_Status rdt_status = new St_RDT_Status();
			filesize = ret1;
			len = filesize;
			Down_sum = filesize;
			cp.MessageNotification(7, filesize);
			if (filesize <= 0) {
				return -1;
			}

			ret = RDTAPIs.RDT_Status_Check(nRDTIndex, rdt_status);
			if (ret < 0) {
				return -1;
			}
			String filepath = parentpath + filename;
			// Refuses to write when the resolved path falls outside parentpath, as decided by
			// isWithinFolder.
			if (!isWithinFolder(parentpath, filepath)) {
				return -1;
			}
			Log.v("#######", "77777777" + filepath);
			down_stop = 0;
			// Opening the stream creates or truncates the local file; from here on, len counts the
			// bytes still expected.
			FileOutputStream fos = new FileOutputStream(filepath);
			int i;

			int counttmp = 0;
			Log.v("#######", "5555555555");

			cp.MessageNotification(9, 1);

			do {
				// Each read asks for at most 100 * 1024 = 102400 bytes, or just the remainder when
				// less is left; both fit in the 300000-byte sendBuf.
				if (len < 100 * 1024) {
					ret = RDTAPIs.RDT_Read(nRDTIndex, sendBuf, len, 5 * 1000);
				} else {
					ret = RDTAPIs.RDT_Read(nRDTIndex, sendBuf, 100 * 1024,
							5 * 1000);
				}

				// RDT_ER_TIMEOUT is the only read error treated as retryable; any other negative result
				// ends the loop with len still non-zero, so the method returns -2.
				if (ret < 0 && ret != RDTAPIs.RDT_ER_TIMEOUT) {
					System.out
							.printf("RDTAPIs.RDT_Read isConnected == 0\n");
					break;
				}
				// read timed out: keep waiting unless the download was stopped
				if (ret == RDTAPIs.RDT_ER_TIMEOUT) {
					if (down_stop == 1) {
						break;
					} else {
						continue;
					}
				}

				// Above 1000 bytes the percentage uses whole thousands, which keeps the product
				// within int range for large files: filesize 250000 with len 150000 gives (250 -
				// 150) * 100 / 250 = 40. At 800 bytes with 200 left, it gives 600 * 100 / 800 =
				// 75. i is computed before this read's bytes are subtracted, so it lags by one
				// chunk.
				if (filesize > 1000) {
					i = ((filesize / 1000) - (len / 1000)) * 100
							/ (filesize / 1000);
				} else {
					i = (filesize - len) * 100 / filesize;
				}
				// 得到百分比
				if (ret > 0) {
					fos.write(sendBuf, 0, ret);
					len -= ret;
					Down_count += ret;
				}
				// cp gets message 8 with the bytes received so far only when the percentage
				// changes, which caps progress messages at about 100 per file.
				if (i != counttmp) {
					counttmp = i;
					cp.MessageNotification(8, filesize - len);
				}
				if (len == 0) {
					break;

				}
			} while (true);

			fos.close();
			// A stop or read error leaves len above 0 and the file partly written.
			if (len != 0) {
				return -2;
			}

			// After a complete transfer, cp receives 8 with the full size, then 10, 14 and 9 with
			// 3. len is 0, so the method returns 0 after a 1000 ms pause.
			if (flag == 0) {
				cp.MessageNotification(8, filesize);

				cp.MessageNotification(10, 0);
			}

			if (flag == 0) {
				cp.MessageNotification(14, 0);
			}
			if (flag == 0) {
				cp.MessageNotification(9, 3);
				len = 0;
			}

			try {

				this.sleep(1000);
			} catch (java.lang.InterruptedException e) {
				System.out.println(e.getMessage());
			}

			return len;
		
	}

	/**
	 * Resolves both paths canonically and accepts filepath only when some ancestor of its
	 * directory equals the base. With parentpath /sdcard/cam/ and filename ../x.jpg, the file
	 * resolves to /sdcard/x.jpg, whose ancestors /sdcard and / are not /sdcard/cam, so it returns
	 * false.
	 */
	private static boolean isWithinFolder(String parentpath, String filepath)
			throws IOException {
		File base;
		// With a trailing separator the base is the directory itself. Without one, parentpath +
		// filename extends the last name, so /data/pics plus a.jpg becomes /data/picsa.jpg and the
		// base is the parent /data.
		if (parentpath.isEmpty() || parentpath.endsWith(File.separator)) {
			base = new File(parentpath + ".").getCanonicalFile();
		} else {
			base = new File(parentpath).getCanonicalFile().getParentFile();
		}
		File p = new File(filepath).getCanonicalFile().getParentFile();
		while (p != null) {
			if (p.equals(base)) {
				return true;
			}
			p = p.getParentFile();
		}
		return false;
	}

	/**
	 * These are the UI objects the run loop notifies. parent, camphoto and wifi_parent are called
	 * without a null check, while parent_video and parent_camsetting are checked first.
	 */
	public MainActivity parent;
	public video parent_video;
	public camsetting parent_camsetting;
	public cam_photo camphoto;
	public wifisetting wifi_parent;

	/**
	 * Static and shared across all Client instances; VideoThread resets it to 0 at each frame with
	 * frameInfo[2] equal to 1.
	 */
	static int is_frist_I = 0;
	/**
	 * Also static, so downloads on different Client instances share the one 20-wait budget.
	 */
	static int reconnectWaits = 0;

	/**
	 * isNeeding 1 asks run to keep a connection; isConnected 1 means startConnect succeeded and
	 * run is reading replies. Several threads write both fields.
	 */
	volatile int isNeeding;
	volatile int isConnected;

	/**
	 * m_videoIndex is the AV channel every command method sends on, and m_sid is its session; both
	 * are -1 while disconnected.
	 */
	int m_videoIndex = -1;
	int m_Index = -1;
	int m_speakIndex = -1;
	int m_sid = -1;
	/**
	 * Session id reserved for the connect in progress, kept apart from m_sid so that stop_conn can
	 * cancel it.
	 */
	int m_sid_lj = -1;
	volatile int connect_flag=0;
	String m_uid=null;
	String m_user=null;
	String m_passwd=null;
	/**
	 * RDT channel for downloads, -1 when none exists; downloadFile creates it on demand, and
	 * disconnects destroy it.
	 */
	int nRDTIndex = -1;
	byte sendAVCount = 0;
	int isOnline;

	byte sendRDTCount = 60;

	int Down_count = 0;
	/**
	 * 1 while the media threads should keep running. startConnect sets it, and stopClient, a
	 * failed login and the run loop's disconnect clear it.
	 */
	volatile int Running = 0;
	int Running2 = 0;
	int filenumber = 0;
	String SD_Free_Sate = "0M";
	int deviceState = 0;
	int xiazaiflag = 1;
	int down_stop = 0;
	String banben = "", conn_state="123";
	int Down_sum = 0;
	final int handle_filenumber = 7;
	final int handle_closeloading = 8;
	final int handle_guanyu = 9;
	final int handle_recording = 10;
	final int handle_gridview = 11;
	final int handle_jinru_loading = 12;
	final int handle_chulai_loading = 13;
	final int handle_dev_offline = 14;
	final int handle_gengxin_download = 15;
	final int handle_downloading = 16;
	final int handle_closeTool = 17;

	/**
	 * Receives video frames from one AV channel and passes them to JNIInterface.decodeVideo until
	 * Running is cleared or the session ends.
	 */
	public static class VideoThread implements Runnable {
		static final int FRAME_INFO_SIZE = 16;
		static final int VIDEO_BUF_SIZE = 100000;
		Client parent;
		private int avIndex;

		public VideoThread(int chId, Client p) {
			super();
			avIndex = chId;
			parent = p;
		}

		public void run() {
			System.out.printf("[%s] Start\n", Thread.currentThread().getName());

			AVAPIs av = new AVAPIs();
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			// A frame larger than VIDEO_BUF_SIZE bytes cannot be received into this buffer.
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int frameNumber[] = new int[1];
			int outBufSize[] = new int[1];
			int outFrmSize[] = new int[1];
			int outFrmInfoBufSize[] = new int[1];
			int pFrmNo[] = new int[1];

			int firstframe = 0;

			while (parent.Running == 1) {
				int ret = AVAPIs
						.avRecvFrameData2(avIndex, videoBuffer,
								VIDEO_BUF_SIZE, outBufSize, outFrmSize,
								frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize,
								pFrmNo);
				// No frame is ready yet, so the thread waits 30 ms and polls again; an interrupt
				// ends the thread.
				if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());
						break;
					}
					continue;
				}
				// After a lost or incomplete frame, firstframe drops to 0, so decoding pauses
				// until the next frame with frameInfo[2] equal to 1.
				if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
					firstframe = 0;
					System.out.printf(
							"[%s] Lost video frame number[%d]\n",
							Thread.currentThread().getName(), frameNumber[0]);
					Log.v(Thread.currentThread().getName(),
							"AV_ER_LOSED_THIS_FRAME" + ret);
					continue;
				}
				if (ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
					firstframe = 0;
					System.out
							.printf("[%s] Incomplete video frame number[%d]\n",
									Thread.currentThread().getName(),
									frameNumber[0]);
					Log.v(Thread.currentThread().getName(),
							"AV_ER_INCOMPLETE_FRAME   " + ret);
					continue;

				}

				// A remote close, a remote timeout or an invalid SID ends the thread; other
				// negative results are only logged and fall through to the frame checks.
				if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					System.out
							.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n",
									Thread.currentThread().getName());

					Log.v(Thread.currentThread().getName(),
							"AV_ER_SESSION_CLOSE_BY_REMOTE");
					break;

				} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					System.out
							.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n",
									Thread.currentThread().getName());
					Log.v(Thread.currentThread().getName(),
							"AV_ER_REMOTE_TIMEOUT_DISCONNECT");
					break;
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					System.out.printf("[%s] Session cant be used anymore\n",
							Thread.currentThread().getName());
					Log.v(Thread.currentThread().getName(), "AV_ER_INVALID_SID");
					break;
				} else if (ret < 0) {
					System.out.printf("[%s] other error = %d\n", Thread
							.currentThread().getName(), ret);
				}

				// decoding starts at the first I-frame
				if (frameInfo[2] == 1) {
					firstframe = 1;
					JNIInterface.decodeVideo(videoBuffer, outFrmSize[0]);

					Client.is_frist_I = 0;
					continue;
				}

				if (firstframe == 1)
					JNIInterface.decodeVideo(videoBuffer, outFrmSize[0]);
			}

			System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
		}

	}

	/**
	 * Pulls audio frames from the same channel while MainActivity.preview is non-zero, and idles
	 * in 300 ms steps while it is 0.
	 */
	public static class AudioThread implements Runnable {
		Client parent = null;
		static final int FRAME_INFO_SIZE = 16;
		static final int AUDIO_BUF_SIZE = 4096;
		private int avIndex;

		public AudioThread(int chId, Client p) {
			super();
			avIndex = chId;
			parent = p;
		}

		@Override
		public void run() {
			System.out.printf("[%s] Start\n", Thread.currentThread().getName());

			AVAPIs av = new AVAPIs();
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
			
			while (parent.Running == 1) {
				if(MainActivity.preview==0)
				{
					 try {
					 Thread.sleep(300);
					 } catch (InterruptedException e) {
					 System.out.println(e.getMessage());
					 break;
					 }
					 continue;
				}
				int ret = AVAPIs.avCheckAudioBuf(avIndex);

				// avCheckAudioBuf reports the buffered frame count. Above 10 the buffer is flushed
				// to drop the backlog, a negative count ends the thread, below 3 the thread waits
				// 300 ms for more, and 3 to 10 frames are received one per pass.
				if (ret > 10) {
					AVAPIs.avClientCleanAudioBuf(avIndex);
					Log.v("$$$$$$$$$$$", "audioOn  == 0");
					continue;
				}
				if (ret < 0) {
					System.out.printf("[%s] avCheckAudioBuf() failed: %d\n",
							Thread.currentThread().getName(), ret);
					break;
				}

				if (ret < 3) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());
						break;
					}
					continue;
				}

				int[] frmNo = new int[1];
				ret = AVAPIs.avRecvAudioData(avIndex, audioBuffer,
						AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, frmNo);

				if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					System.out
							.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n",
									Thread.currentThread().getName());
					break;
				} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					System.out
							.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n",
									Thread.currentThread().getName());
					break;
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					System.out.printf("[%s] Session cant be used anymore\n",
							Thread.currentThread().getName());
					break;
				} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
					continue;
				} else if (ret < 0) {
					System.out.printf("[%s] other error = %d\n", Thread
							.currentThread().getName(), ret);
				}

				JNIInterface.decodeAudio(audioBuffer, ret);
			}
			System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
		}
	}

	/**
	 * Watchdog started by run. Once a second while the client is not connected, it gives a pending
	 * connect about six more seconds before cancelling it with stop_conn.
	 */
	public static class CheckDeviceOnlineThread implements Runnable {
		int ret = 0;
		private Client client;

		public CheckDeviceOnlineThread(Client client) {
			super();
			this.client = client;
		}

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					if (client.isConnected == 1) {
						continue;
					}
					// abort a connect attempt that has not finished after 6 seconds
					for (int j = 0; j <= 6; j++) {
						// connect_flag 1 means the connect call has already returned, so there is
						// nothing to cancel.
						if (client.connect_flag == 1) {
							break;
						}
						if (j == 6) {
							client.stop_conn();
							break;
						}
						Log.v("####",
								"" + Integer.toString(j));
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

}
