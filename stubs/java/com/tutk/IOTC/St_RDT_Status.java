/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): passed to RDT_Status_Check, which
 * only reports through its return value whether the channel is usable; the app reads no field.
 */
package com.tutk.IOTC;

public class St_RDT_Status {
}
