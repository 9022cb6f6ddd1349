/*
 * Static bindings to native device libraries. The class initializer loads five libraries in a
 * fixed order before any method can run. The methods cover interface setup, connecting to a device
 * by UID with a user and password, event polling, audio and video decoding and sending, frame and
 * bitmap reads, and searching for devices by count and index.
 */
package com.renvovio.Lancensapp;

public class JNIInterface {
    static{
        // Loaded in this order when the class is first used; if any library fails to load, an
        // UnsatisfiedLinkError is thrown and the class stays unusable.
        System.loadLibrary("SpeexAECM");
        System.loadLibrary("decoderLib");
        System.loadLibrary("NetLib");  
        System.loadLibrary("MP4V2");
        System.loadLibrary("ServerInterface");
    	
    }
    
public static native int initInterface();
public static native int setDevice(int HasMonitor,int isRMServer);
public static native int connectDevide(String UID,String user,String pwd);
public static native int getEvent(int[] eventtype);

public static native  int stopConnectDevide();
public static native  int setApInfo(String DID);
public static native  int decodeAudio(byte[] data,int size);
public static native  int decodeVideo(byte[] data,int size);
public static native  int sendAudioData(byte[] data,int size);
public static native  int getFrame(byte[] frame);

public static native  int getIsOnline(String DID);
public static native  int resetPasswd();
public static native  int getBitmapBuffer(int Len,byte[] data);//获取当前图片的数据流

public static native  int sendRecordTime(int[] recordEventList);
public static native  int selectEvent();
public static native  int GetAudioBuf(byte[] mDataTrans);

public static native void searchDevice();
/**
 * After searchDevice, this count bounds the index passed to getDeviceUID.
 */
public static native int getSearchedDevicesNumber();
public static native String getDeviceUID(int index);
 
}
