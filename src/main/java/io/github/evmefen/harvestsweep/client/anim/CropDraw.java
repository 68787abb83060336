package io.github.evmefen.harvestsweep.client.anim;

/**
 * Draws a falling crop. Under shaders, for tall crops and for one further block type it renders the real block model; otherwise it
 * paints the model's quads as cutout with their tint colours and the given light. A state without quads is submitted as a plain block.
 */
public final class CropDraw {
    /** A fetched model, flattened: its quads as one list and the tint colour resolved for each tint index. Computed once per state. */
    private static final class Model {
        final java.util.List<net.minecraft.class_777> quads = new java.util.ArrayList<>();
        int[] tints;
    }

    /**
     * Keyed by identity: a state's cached quads and tints are found only for that same state
     * object.
     */
    private static final java.util.Map<net.minecraft.class_2680, Model> MODELS = new java.util.IdentityHashMap<>();
    private static final org.joml.Vector3f V = new org.joml.Vector3f();
    /** A reference model compared each time; when a resource reload replaces it, the cached models are discarded. */
    private static Object modelSet;

    /** Whether a state is drawn through the block renderer: always under shaders, and otherwise for tall crops and one more block. */
    private static boolean asBlock(net.minecraft.class_2680 state) {
        return io.github.evmefen.harvestsweep.client.compat.Iris.shaders()
                || io.github.evmefen.harvestsweep.harvest.CropKind.isTall(state)
                || state.method_27852(net.minecraft.class_2246.field_56564);
    }

    /** Cutout render type over the block atlas. */
    private static final net.minecraft.class_1921 CUTOUT = net.minecraft.class_12249.method_75990(net.minecraft.class_1059.field_5275);

    private final net.minecraft.class_11659 out;

    public CropDraw(net.minecraft.class_11659 out) { this.out = out; }

    /** The packed light the world draws a block at. */
    static int light(net.minecraft.class_638 level, net.minecraft.class_2338 pos) {
        return net.minecraft.class_761.method_23794(level, pos);
    }

    /** Nothing to flush; everything is submitted as it is drawn. */
    public void flush() {}

    private static Model model(net.minecraft.class_2680 state, net.minecraft.class_638 level, net.minecraft.class_2338 at) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // This model is fetched only as a marker. A different object here means the models were
        // reloaded, so every cached entry is stale.
        Object set = mc.method_1541().method_3349(net.minecraft.class_2246.field_10293.method_9564());
        if (set != modelSet) {
            MODELS.clear();
            modelSet = set;
        }
        Model m = MODELS.get(state);
        if (m != null) return m;
        m = new Model();
        // Fixed seed 42, so a state with random variants always caches the same variant. The block
        // path below seeds by position instead.
        for (net.minecraft.class_10889 part : mc.method_1541().method_3349(state)
                .method_68512(net.minecraft.class_5819.method_43049(42L))) {
            // Quads for each of the six faces, then the unculled ones under the null direction.
            for (net.minecraft.class_2350 d : net.minecraft.class_2350.values()) m.quads.addAll(part.method_68509(d));
            m.quads.addAll(part.method_68509(null));
        }
        // max stays -1 when no quad is tinted, which gives an empty tint table; tint indices 0 and
        // 2 give a table of length 3.
        int max = -1;
        for (net.minecraft.class_777 q : m.quads) max = Math.max(max, q.comp_3722());
        m.tints = new int[max + 1];
        // Tints are resolved at the first position this state is cached at and reused for later
        // positions. The alpha byte is forced to 0xFF.
        for (int i = 0; i <= max; i++) m.tints[i] = mc.method_1505().method_1697(state, level, at, i) | 0xFF000000;
        MODELS.put(state, m);
        return m;
    }

    void crop(net.minecraft.class_638 level, net.minecraft.class_2680 state, net.minecraft.class_2338 at,
            net.minecraft.class_4587 ps, int light) {
        Model m = model(state, level, at);
        // A state with no quads never takes the block path, even when asBlock is true; it is
        // submitted as a plain block below.
        if (!m.quads.isEmpty() && asBlock(state)) {
            // Render the real block model, tagged for Iris so shaders treat it like the block in the world.
            Moving moving = new Moving(level, state, at);
            out.method_73483(ps, net.minecraft.class_4696.method_29359(state), (pose, vc) -> {
                net.minecraft.class_776 blocks = net.minecraft.class_310.method_1551().method_1541();
                // The submitted pose is copied into a fresh stack for the block renderer.
                net.minecraft.class_4587 local = new net.minecraft.class_4587();
                local.method_23760().method_66521(pose);
                // The Iris tag must bracket exactly this render call; it is cleared right after,
                // then the consumer is untagged.
                io.github.evmefen.harvestsweep.client.compat.Iris.tagging(state, at);
                blocks.method_3350().method_3374(moving,
                        blocks.method_3349(state).method_68512(
                                net.minecraft.class_5819.method_43049(state.method_26190(at))),
                        state, at, local, io.github.evmefen.harvestsweep.client.compat.Iris.tag(vc), false,
                        net.minecraft.class_4608.field_21444);
                io.github.evmefen.harvestsweep.client.compat.Iris.tagging(null, null);
                io.github.evmefen.harvestsweep.client.compat.Iris.untag(vc);
            });
            return;
        }
        if (m.quads.isEmpty()) {
            out.method_73481(ps, state, light, net.minecraft.class_4608.field_21444, 0);
            return;
        }
        out.method_73483(ps, CUTOUT, (pose, vc) -> {
            org.joml.Matrix4f mat = pose.method_23761();
            for (net.minecraft.class_777 q : m.quads) {
                int ti = q.comp_3722();
                // Untinted quads (index -1) and indices outside the table get -1, which is opaque
                // white.
                int color = ti >= 0 && ti < m.tints.length ? m.tints[ti] : -1;
                for (int v = 0; v < 4; v++) {
                    org.joml.Vector3fc p = q.method_76648(v);
                    long uv = q.method_76649(v);
                    mat.transformPosition(p.x(), p.y(), p.z(), V);
                    // Every vertex uses the same upward normal (0, 1, 0).
                    vc.method_23919(V.x, V.y, V.z, color,
                            net.minecraft.class_5611.method_76641(uv), net.minecraft.class_5611.method_76642(uv),
                            net.minecraft.class_4608.field_21444, light, 0f, 1f, 0f);
                }
            }
        });
    }

    /** The render state the block path draws: the block state, its position, biome and level. */
    public static final class Moving extends net.minecraft.class_11791 {
        Moving(net.minecraft.class_638 level, net.minecraft.class_2680 state, net.minecraft.class_2338 at) {
            // Both position fields hold the crop's position.
            field_62246 = at;
            field_62245 = at;
            field_62247 = state;
            field_62248 = level.method_23753(at);
            field_62249 = level;
        }
    }
}
