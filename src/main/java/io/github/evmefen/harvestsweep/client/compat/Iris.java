package io.github.evmefen.harvestsweep.client.compat;

import io.github.evmefen.harvestsweep.platform.Platform;

import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4588;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iris (or Oculus) compatibility for crop lighting. All Iris members are looked up reflectively once; if any
 * lookup or call fails, the failure is latched and logged, and callers fall back to vanilla behaviour.
 *
 * <p>{@link #tag} stamps the shader block id of the current block state onto a block-sensitive buffer while a
 * shader pack is in use.</p>
 */
public final class Iris {
    private static final Logger LOG = LoggerFactory.getLogger("harvestsweep");
    private static final boolean PRESENT = Platform.get().isModLoaded("iris") || Platform.get().isModLoaded("oculus");

    private static MethodHandle inUse;
    private static MethodHandle stateIds;
    private static MethodHandle idOf;
    private static MethodHandle beginBlock;
    private static MethodHandle endBlock;
    private static MethodHandle separateAo;
    private static Class<?> sensitive;
    private static boolean shortIds;
    private static boolean tried;
    private static boolean failed;

    /**
     * Set by tagging and kept until replaced; tag reads them on every call.
     */
    private static class_2680 tagState;
    private static class_2338 tagPos;
    /**
     * Counts blocks begun by tag; nothing here resets it.
     */
    public static int tagged;
    private static Boolean idAsFloat;

    private Iris() {
    }

    /**
     * Binds on first call only; tried is set before the lookups, so a throwing lookup is not
     * retried.
     */
    private static boolean ready() {
        if (!PRESENT || failed) {
            return false;
        }
        if (!tried) {
            tried = true;
            try {
                MethodHandles.Lookup l = MethodHandles.publicLookup();
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                // The handles are bound to the instances found now, so later calls go to these
                // same objects.
                Object instance = l.findStatic(api, "getInstance", MethodType.methodType(api)).invoke();
                inUse = l.findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class)).bindTo(instance);

                Class<?> settingsClass = Class.forName("net.irisshaders.iris.shaderpack.materialmap.WorldRenderingSettings");
                Object settings = settingsClass.getField("INSTANCE").get(null);
                stateIds = l.findVirtual(settingsClass, "getBlockStateIds",
                        MethodType.methodType(Class.forName("it.unimi.dsi.fastutil.objects.Object2IntMap")))
                        .bindTo(settings);
                separateAo = l.findVirtual(settingsClass, "shouldUseSeparateAo", MethodType.methodType(boolean.class))
                        .bindTo(settings);
                // Left unbound: each call passes the map and the key, with -1 as the missing-key
                // default.
                idOf = l.findVirtual(Class.forName("it.unimi.dsi.fastutil.objects.Object2IntFunction"),
                        "getOrDefault", MethodType.methodType(int.class, Object.class, int.class));

                sensitive = Class.forName("net.irisshaders.iris.vertices.BlockSensitiveBufferBuilder");
                // The newer signature is tried first. If the older one is also absent, its
                // exception reaches the outer catch and latches failure.
                try {
                    beginBlock = l.findVirtual(sensitive, "beginBlock", MethodType.methodType(void.class,
                            int.class, byte.class, byte.class, int.class, int.class, int.class));
                } catch (NoSuchMethodException old) {
                    // older signature with short ids and an explicit endBlock
                    beginBlock = l.findVirtual(sensitive, "beginBlock", MethodType.methodType(void.class,
                            short.class, short.class, int.class, int.class, int.class));
                    endBlock = l.findVirtual(sensitive, "endBlock", MethodType.methodType(void.class));
                    shortIds = true;
                }
            } catch (Throwable t) {
                fail(t);
            }
        }
        return !failed;
    }

    /**
     * Latched for the session; every entry point then returns vanilla behaviour.
     */
    private static void fail(Throwable t) {
        failed = true;
        LOG.warn("Harvest Sweep: can't match this Iris version's crop lighting ({})", t.toString());
    }

    /** True when Iris is installed but its internals could not be bound. */
    public static boolean broken() {
        // Calling ready() here triggers binding, so this is also the first point where a mismatch
        // can be logged.
        return PRESENT && !ready();
    }

    /** Whether a shader pack is in use; false when Iris is absent or unbound. */
    public static boolean shaders() {
        if (!ready()) {
            return false;
        }
        try {
            return (boolean) inUse.invoke();
        } catch (Throwable t) {
            fail(t);
            return false;
        }
    }

    /**
     * Whether this Iris feeds the block id attribute as a float, detected by its vanilla transformer class no
     * longer mentioning {@code mc_Entity}. Memoised; false when Iris is absent or the check fails.
     */
    public static boolean feedsBlockIdAsFloat() {
        // Set to false before the check, so a throw leaves it false and the check never runs
        // again.
        if (idAsFloat == null) {
            idAsFloat = false;
            if (PRESENT) {
                try {
                    // Loaded without initialising, only to read its class file; the relative
                    // resource name resolves in the class's own package.
                    Class<?> c = Class.forName("net.irisshaders.iris.pipeline.transform.transformer.VanillaTransformer",
                            false, Iris.class.getClassLoader());
                    try (InputStream in = c.getResourceAsStream("VanillaTransformer.class")) {
                        // ISO_8859_1 maps each byte to one char, so an ASCII name in the raw bytes
                        // can be matched.
                        idAsFloat = in != null && !new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                                .contains("mc_Entity");
                    }
                } catch (Throwable t) {
                    LOG.warn("Harvest Sweep: can't check this Iris version's crop lighting ({})", t.toString());
                }
            }
        }
        return idAsFloat;
    }

    /* Sets the block state and position that the next tag call stamps. */
    public static void tagging(class_2680 s, class_2338 p) {
        tagState = s;
        tagPos = p;
    }

    /**
     * Begins an Iris block on the buffer with the shader id of the tagged state, when a shader pack is in use
     * and the buffer is block-sensitive. Returns an {@link AoBuffer} wrapper when Iris uses separate AO.
     */
    public static class_4588 tag(class_4588 vc) {
        // The order matters: shaders() binds the handles, and when binding fails it returns false
        // before sensitive is used.
        if (tagState == null || !Iris.shaders() || !Iris.sensitive.isInstance(vc)) {
            return vc;
        }
        try {
            Object ids = Iris.stateIds.invoke();
            if (ids == null) {
                return vc;
            }
            // -1 means the state has no shader id; the buffer is then left untouched.
            int id = (int) Iris.idOf.invoke(ids, tagState, -1);
            if (id < 0) {
                return vc;
            }
            if (Iris.shortIds) {
                // & 15 gives the position within a 16-block section, even for negatives: x = -3
                // gives 13.
                Iris.beginBlock.invoke(vc, (short) id, (short) -1,
                        tagPos.method_10263() & 15, tagPos.method_10264() & 15, tagPos.method_10260() & 15);
            } else {
                Iris.beginBlock.invoke(vc, id, (byte) 0, (byte) tagState.method_26213(),
                        tagPos.method_10263() & 15, tagPos.method_10264() & 15, tagPos.method_10260() & 15);
            }
            tagged++;
            // Callers must keep writing through the returned consumer, or the AO rewrite is lost.
            return (boolean) Iris.separateAo.invoke() ? new AoBuffer(vc) : vc;
        } catch (Throwable t) {
            fail(t);
            return vc;
        }
    }

    /**
     * Only the older signature binds endBlock; with the newer one this does nothing. Pair each tag
     * with an untag on the same buffer.
     */
    public static void untag(class_4588 vc) {
        if (endBlock == null || failed || !sensitive.isInstance(vc)) {
            return;
        }
        try {
            endBlock.invoke(vc);
        } catch (Throwable t) {
            fail(t);
        }
    }
}
