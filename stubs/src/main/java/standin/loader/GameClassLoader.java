/*
 * Stand-in for Fabric Loader's class loading: defines the game's and the mods' classes itself and runs each
 * through the Mixin transformer first. Library and loader classes come from the parent, so they stay shared.
 */
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends URLClassLoader {
    /** Packages that are never transformed: the JDK, the libraries and this loader's own API. */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.llamalad7.mixinextras.", "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.",
        "org.joml.", "it.unimi.dsi.", "io.netty.", "org.lwjgl.", "org.jspecify.",
        "net.fabricmc.loader.", "net.fabricmc.api.", "standin.loader."
    };

    static {
        registerAsParallelCapable();
    }

    private final ClassLoader parent;
    IMixinTransformer transformer;

    public GameClassLoader(URL[] urls, ClassLoader parent) {
        super("game", urls, null);
        this.parent = parent;
    }

    static boolean parentFirst(String name) {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return parent.loadClass(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // Classes on this loader's own path are defined here before the parent is asked,
                // unlike a plain URLClassLoader, which asks its parent first. A class the parent
                // also has is a separate class here unless its package is in PARENT_FIRST.
                byte[] bytes = rawBytes(name);
                if (bytes == null) return parent.loadClass(name);
                if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** The untransformed class file, or null when the class is not on this loader's path. */
    byte[] rawBytes(String name) {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
