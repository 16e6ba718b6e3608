/*
 * Lets the GL thread create a window surface for a chosen config and destroy it again; GLEngine
 * treats a null surface from createWindowSurface as having no surface.
 */
package com.galraro.iceicebaby;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates and destroys window surfaces.
 */
interface EGLWindowSurfaceFactory {
	EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window);
	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
