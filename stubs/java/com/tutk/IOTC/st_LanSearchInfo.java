/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): one camera found by IOTC_Lan_Search,
 * UID holding exactly the UID's bytes.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
	public byte[] UID;
}
