/*
 * Asks EGL for one config with a 16-bit depth buffer that the requested ES version can render; the
 * GL thread in GLWallpaperService uses it for both its context and its surface.
 */
package com.galraro.iceicebaby;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config with a 16-bit depth buffer that the client version can render to.
 */
class DefaultConfigChooser implements EGLConfigChooser {
	private final int version;

	DefaultConfigChooser(int version) {
		this.version = version;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Only version 2 asks for ES 2; any other value, including the default 0, asks for ES 1.
		int[] spec = {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, version == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT, EGL10.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(display, spec, configs, 1, new int[1]);
		return configs[0];
	}
}
