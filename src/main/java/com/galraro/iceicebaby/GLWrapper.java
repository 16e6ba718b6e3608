/*
 * Hook that can substitute a wrapping GL object for a given one.
 */
package com.galraro.iceicebaby;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
    GL wrap(GL gl);
}
