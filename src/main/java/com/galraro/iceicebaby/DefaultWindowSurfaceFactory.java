/*
 * Wraps eglCreateWindowSurface in a retry loop that sleeps 10 ms after every attempt that yields
 * null, and hands surface destruction straight to EGL.
 */
package com.galraro.iceicebaby;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates window surfaces, or returns null when EGL throws.
 */
class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory
{
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window)
    {
        EGLSurface result = null;
        // Retry while no surface is created, waiting briefly between attempts
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, window, null);
            } catch (Throwable t) {
                // Any throwable ends the loop with null, but the finally block still runs first,
                // so this path also sleeps 10 ms before returning.
                return null;
            } finally {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
