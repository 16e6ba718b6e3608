/*
 * Runs a Unity player as an OpenGL live wallpaper. Each engine the service creates builds a
 * UnityPlayer in its onCreate and publishes it on the service. It then calls init, which picks
 * GLES 2 or 1 from device support and the player's gles_mode setting and installs the player as
 * the renderer. Engine lifecycle callbacks for visibility, surface, offsets and pause drive the
 * player's pause and resume. Touches go to both a shared GestureDetector and the player, and a
 * preference listener forwards a checkbox value to Unity as a message.
 */
package com.galraro.iceicebaby;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.unity3d.player.UnityPlayer;

public class IceIceBaby extends GLWallpaperService {
	private static final String TAG = "IceIceBaby";
	public static final String SHARED_PREFS_NAME="my_prefs_layout";
	public UnityPlayer mUnityPlayer;
	public GestureDetector gestureDetector;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service and shared by every engine, whose onTouchEvent feeds it.
		gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
	}
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new ES2GLEngine(this, getApplicationContext());
	}
	
	/**
	 * Needs the service's mUnityPlayer set first, as ES2GLEngine.onCreate does. Example:
	 * reqGlEsVersion 0x30000 with gles_mode 2 gets a version-2 context and init(2, false); a GLES
	 * 1-only device, or any gles_mode other than 2, falls to version 1 and init(1, false).
	 */
	void init(ES2GLEngine wallpaper,Context context){
		final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means GLES 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000; 
		Log.e(TAG,"LEVEL" + mUnityPlayer.getSettings().getInt("gles_mode"));
			if (supportsEs2 && mUnityPlayer.getSettings().getInt("gles_mode") == 2) {
				// Always 2 here, because the branch condition already required gles_mode == 2.
				int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 2);
				wallpaper.setEGLContextClientVersion(2);
					Log.i(TAG, "unity2");
					mUnityPlayer.init(glesMode, false);
					wallpaper.setRenderer(mUnityPlayer);
					// Only this branch marks the renderer as set, so onVisibilityChanged acts only
					// after a GLES 2 init.
					wallpaper.rendererHasBeenSet = true;
					Log.i(TAG, "Render_2_Ok");
			} else {
				wallpaper.setEGLContextClientVersion(1);
				Log.i(TAG, "unity1");
				mUnityPlayer.init(1, false);
				wallpaper.setRenderer(mUnityPlayer);
				Log.i(TAG, "Render_1_Ok");
			}
	}


	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		
		// Stays false, leaving the key unhandled, until an engine has created the player.
		boolean res  = false;
		if(mUnityPlayer != null)
		{
			Log.d("KeyDown","DoneMan");
			res = mUnityPlayer.onKeyDown(keyCode, event);
		}
		return res;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event)
		{
		return mUnityPlayer.onKeyUp(keyCode, event);
		
	}

	/**
	 * Wallpaper engine that owns one UnityPlayer and maps wallpaper lifecycle, input and
	 * preference changes onto it.
	 */
	class ES2GLEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		/**
		 * Set by init on the GLES 2 path and cleared by every onVisibilityChanged call.
		 */
		private boolean rendererHasBeenSet;
		private UnityPlayer mUnityPlayer;
		private SharedPreferences mPrefs;
	
		/**
		 * Both arguments are ignored; the engine reaches the service through IceIceBaby.this.
		 */
		public ES2GLEngine(IceIceBaby service,Context context) {
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The service field must be assigned before init, which reads
			// IceIceBaby.this.mUnityPlayer; each newer engine overwrites it.
			mUnityPlayer = IceIceBaby.this.mUnityPlayer = new UnityPlayer(getApplication());
			Log.i(TAG, "onCreate");
			init(this, getApplicationContext());
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Called once with a null key to push the stored checkbox value to Unity at start,
			// since the listener fires only on later changes.
			onSharedPreferenceChanged(mPrefs,null);
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Ignores the key and always re-reads myCheckBox, defaulting to true when unset,
				// then sends it as the string "true" or "false".
				boolean drawStars = sharedPreferences.getBoolean("myCheckBox", true);
				UnityPlayer.UnitySendMessage("BubbleScript", "SetCheckBoxValue", String.valueOf(drawStars));
		}
	
	    @Override
	    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
	    {
	    	return super.onCommand(action, x, y, z, extras, resultRequested);
	    	
	    	
	    }
		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			super.onDesiredSizeChanged(desiredWidth, desiredHeight);
				Log.i(TAG, "onDesiredSizeChanged");
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering stops the preferences from calling back into this destroyed engine.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			Log.i(TAG, "onDestroy");
		}
		
		@Override
		public void onPause() {
			super.onPause();
			Log.i(TAG, "onPause");
			 mUnityPlayer.pause();
				Log.i(TAG, "Pauseesss");
		}
		
		@Override
		public void onResume() {
			super.onResume();
			mUnityPlayer.getView();
			mUnityPlayer.resume();
			Log.i(TAG, "onResume");
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
			// Offset and surface changes also resume the player, so scrolling or resizing restarts
			// it even after onPause.
			mUnityPlayer.resume();
			Log.i(TAG, "onOffsetsChanged");
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mUnityPlayer.resume();
			Log.i(TAG, "onSurfaceChanged");
		}

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

      public void onWindowFocusChanged(boolean hasFocus) {
          super.onWindowFocusChanged(hasFocus);
          mUnityPlayer.windowFocusChanged(hasFocus);
      }
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			Log.i(TAG, "onSurfaceCreated");
			
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
				Log.i(TAG, "onSurfaceDestroyed");
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// The detector's result is discarded, so both it and the player see every event.
			gestureDetector.onTouchEvent(event);
			mUnityPlayer.onTouchEvent(event);
				Log.i(TAG, "onTouchEvent");
		}
	
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Because the flag is cleared after every call, only the first visibility change after
			// a GLES 2 init resumes or pauses the player, and hiding never pauses it in preview
			// mode.
			if(rendererHasBeenSet){
				if (visible) {
					Log.i(TAG, "IsVisible");
				    mUnityPlayer.resume();
		    	} else {
		    		if(!isPreview()) {
		    			Log.i(TAG, "IsNotVisible");
		    			 mUnityPlayer.pause();
		    		}
		    	}	
			}
			rendererHasBeenSet = false;
		}
	
	}


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Claims every down event, so the detector reports it as handled.
         */
        @Override
        public boolean onDown(MotionEvent e) {

        		return true;
        }
    }

}
