/*
 * Appends a class's qualified name and a suffix onto the caller's builder, returning the builder's
 * whole text.
 */
package io.trtc.tuikit.atomicxcore.api;

public abstract class ClassNameBuilder {
    public static String appendClassName(Class<?> clazz, StringBuilder stringBuilder, String suffix) {
        return stringBuilder.append(clazz.getName()).append(suffix).toString();
    }
}
