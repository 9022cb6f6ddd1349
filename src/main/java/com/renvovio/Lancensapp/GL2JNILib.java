/*
 * Native bindings from the GL2JNILib library: set the size, render frame buffers, step.
 */
package com.renvovio.Lancensapp;

public class GL2JNILib {

   static {
		System.loadLibrary("GL2JNILib");
	}

   public static native void init(int width, int height);
   public static native void renderFrame(byte[] buf,int width);
   public static native void step();
}
