/*
 * Stand-in for the Unity engine's player: it logs what it is handed under the tag "Unity" and clears each frame.
 * Its settings are one Bundle for the app.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UnityPlayer implements GLSurfaceView.Renderer {
	private static final String TAG = "Unity";
	private static final Bundle settings = new Bundle();
	private final Context context;

	public UnityPlayer(Context context) {
		this.context = context;
	}

	/**
	 * This stub only logs the three strings, whereas Unity's real UnitySendMessage calls the named
	 * method on the named GameObject in the running scene and passes it the message string.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + object + " " + method + " " + message);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor) {
		Log.i(TAG, "init " + glesMode);
	}

	public View getView() {
		return new View(context);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent " + event.getAction());
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown " + keyCode);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyUp " + keyCode);
		return true;
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated");
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
