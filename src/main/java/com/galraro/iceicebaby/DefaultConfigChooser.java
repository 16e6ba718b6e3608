package com.galraro.iceicebaby;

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
		// 4 is EGL_OPENGL_ES2_BIT and 1 EGL_OPENGL_ES_BIT.
		int[] spec = {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, version == 2 ? 4 : 1, EGL10.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(display, spec, configs, 1, new int[1]);
		return configs[0];
	}
}
