/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): session information filled by
 * IOTC_Session_Check; Mode 0 P2P, 1 relay, 2 LAN, as the camera reports it.
 */
package com.tutk.IOTC;

public class St_SInfo {
	public int Mode;
}
