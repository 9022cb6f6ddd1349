package com.example.newlancensapp;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.renvovio.Lancensapp.GL2JNILib;
import com.renvovio.Lancensapp.JNIInterface;

/**
 * Shows the camera video in an OpenGL ES 2 context: each frame takes the latest decoded frame
 * from JNIInterface.getFrame and hands it to the native renderer in GL2JNILib. The frames come
 * at the size the view shows, so the width from the last size change is the video width.
 */
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private byte[] frame = new byte[100000];
	private int width;

	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		width = w;
		GL2JNILib.init(w, h);
	}

	public void onDrawFrame(GL10 gl) {
		if (JNIInterface.getFrame(frame) > 0)
			GL2JNILib.renderFrame(frame, width);
		GL2JNILib.step();
	}
}
