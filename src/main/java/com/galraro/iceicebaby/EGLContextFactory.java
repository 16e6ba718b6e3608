/*
 * Pluggable creation and teardown of EGL contexts; DefaultContextFactory treats a version of 0 as
 * no explicit client version request.
 */
package com.galraro.iceicebaby;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig, int version);
    void destroyContext(EGL10 egl, EGLDisplay display,
            EGLContext context);
}
