/*
 * Drives IceIceBaby under Robolectric with the stub EGL and Unity player: start plays the host's
 * part and makes an engine, and showSurface gives it a size and waits for frames. Tests check the
 * EGL call names gathered in EGLContext.calls and the messages logged under Unity. The GL thread
 * really runs, so checks on it poll through await, and the @After method stops it.
 */
package com.galraro.iceicebaby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IceIceBabyTest {
	private final IceIceBaby service = Robolectric.setupService(IceIceBaby.class);
	/**
	 * A bare platform engine wrapper put into each engine; its mIsPreview field is what the
	 * preview test flips.
	 */
	private final Object host = Shadow.newInstanceOf("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
	/**
	 * One static list shared by every engine, hence the clear in start.
	 */
	private final List<String> calls = EGLContext.calls;
	private IceIceBaby.ES2GLEngine engine;

	/** Does the host's part: the device's GLES level and Unity's gles_mode, then a new engine. */
	private void start(int reqGlEsVersion, int glesMode) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = reqGlEsVersion;
		// reqGlEsVersion keeps the major version in the high 16 bits: 0x20000 is ES 2.0 and
		// 0x10000 is ES 1.0.
		shadowOf(service.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
		// The stub's settings Bundle is static, so this reaches the player that the engine creates
		// next.
		new UnityPlayer(service).getSettings().putInt("gles_mode", glesMode);
		calls.clear();
		engine = (IceIceBaby.ES2GLEngine) service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", host);
		engine.onCreate(engine.getSurfaceHolder());
	}

	private void start() {
		start(0x20000, 2);
	}

	/** Gives the engine a 320x480 surface and waits for a second frame. */
	private void showSurface() throws InterruptedException {
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 480);
		// A swap later than the first shows the draw loop has gone round at least twice.
		await(() -> calls.lastIndexOf("eglSwapBuffers") > calls.indexOf("eglSwapBuffers"));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 polls of 10 ms, about five seconds; the final assert turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	@After
	public void destroy() {
		// Tests that call destroy themselves leave engine null, so the @After run then does
		// nothing.
		if (engine != null) {
			engine.onDestroy();
		}
		engine = null;
	}

	@Test
	public void startsWithGles2AndRendersUntilDestroyed() throws Exception {
		start();
		assertTrue(log("IceIceBaby").contains("Render_2_Ok"));
		engine.onVisibilityChanged(true);
		showSurface();
		List<String> unity = log("Unity");
		assertEquals("init 2", unity.get(0));
		assertTrue(unity.indexOf("onSurfaceCreated") < unity.indexOf("onSurfaceChanged 320x480"));
		destroy();
		// The teardown order of draw: surface, then context, then display.
		assertEquals(List.of("eglDestroySurface", "eglDestroyContext", "eglTerminate"), calls.subList(calls.size() - 3, calls.size()));
	}

	@Test
	public void fallsBackToGles1BelowEs2OrWithoutGlesMode2() {
		start(0x10000, 2);
		assertEquals("init 1", log("Unity").get(0));
		destroy();
		ShadowLog.clear();
		start(0x20000, 1);
		assertTrue(log("IceIceBaby").contains("unity1"));
	}

	@Test
	public void checkBoxValueReachesTheSceneAtStartAndOnChange() {
		start();
		// Exactly one message per value: true from start, then false for this write.
		service.getSharedPreferences(IceIceBaby.SHARED_PREFS_NAME, 0).edit().putBoolean("myCheckBox", false).commit();
		assertEquals(List.of("init 2", "UnitySendMessage BubbleScript SetCheckBoxValue true",
				"UnitySendMessage BubbleScript SetCheckBoxValue false"), log("Unity"));
	}

	@Test
	public void settingsScreenUntickingTheCheckBoxSendsFalse() {
		start();
		// setup runs onCreate, so the screen writes to the wallpaper's preferences file.
		IceIceBabySettings settings = Robolectric.buildActivity(IceIceBabySettings.class).setup().get();
		CheckBoxPreference checkBox = (CheckBoxPreference) settings.findPreference("myCheckBox");
		assertTrue(checkBox.isChecked());
		checkBox.setChecked(false);
		List<String> unity = log("Unity");
		assertEquals("UnitySendMessage BubbleScript SetCheckBoxValue false", unity.get(unity.size() - 1));
	}

	@Test
	public void hidingPausesAndShowingResumesTheThreadAndThePlayer() throws Exception {
		start();
		showSurface();
		ShadowLog.clear();
		engine.onVisibilityChanged(false);
		// One hide logs two pauses here, while a preview engine's first hide logs only one.
		assertEquals(List.of("pause", "pause"), log("Unity"));
		// The GL thread releases the surface in its own time, hence await.
		await(() -> calls.contains("eglDestroySurface"));
		engine.onVisibilityChanged(true);
		assertEquals(1, Collections.frequency(log("Unity"), "resume"));
		await(() -> calls.lastIndexOf("eglCreateWindowSurface") > calls.indexOf("eglDestroySurface"));
	}

	@Test
	public void firstHidingInPreviewAddsNoPause() {
		start();
		IceIceBaby.ES2GLEngine live = engine;
		ReflectionHelpers.setField(host, "mIsPreview", true);
		start();
		assertNotSame(service.mUnityPlayer, ReflectionHelpers.getField(live, "mUnityPlayer"));
		// Destroyed by hand, since the @After method only reaches the latest engine.
		live.onDestroy();
		ShadowLog.clear();
		engine.onVisibilityChanged(false);
		assertEquals(List.of("pause"), log("Unity"));
	}

	@Test
	public void touchReachesThePlayer() {
		start();
		// ACTION_DOWN is 0, the value the stub logs.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(log("Unity").contains("onTouchEvent 0"));
	}

	@Test
	public void keysReachThePlayerOnceItExists() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(service.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		start();
		assertTrue(service.onKeyDown(KeyEvent.KEYCODE_BACK, back) && service.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		// KEYCODE_BACK is 4.
		assertTrue(log("Unity").containsAll(List.of("onKeyDown 4", "onKeyUp 4")));
	}

	@Test
	public void surfaceChangesResumeThePlayerAndDestroyingWaitsForTheThread() throws Exception {
		start();
		showSurface();
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 100, 0);
		assertEquals(2, Collections.frequency(log("Unity"), "resume"));
		// No await is needed, because GLEngine's onSurfaceDestroyed returns only after the GL
		// thread has released the surface.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertTrue(calls.contains("eglDestroySurface"));
	}

	@Test
	public void configurationReachesLiveEnginesAndFocusThePlayer() {
		start();
		Configuration config = new Configuration();
		// ORIENTATION_LANDSCAPE is 2, as logged.
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		service.onConfigurationChanged(config);
		engine.onWindowFocusChanged(true);
		assertTrue(log("Unity").containsAll(List.of("configurationChanged 2", "windowFocusChanged true")));
		destroy();
		ShadowLog.clear();
		// The destroyed engine has left the service's list, so nothing is logged.
		service.onConfigurationChanged(config);
		assertTrue(log("Unity").isEmpty());
	}
}
