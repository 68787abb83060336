/* Stand-in for the game's entity: an id, a UUID, a level, a position, a facing and a removed flag. */
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    /** Why an entity leaves a level. */
    public enum class_5529 {
        KILLED,
        field_26999
    }

    private static final AtomicInteger IDS = new AtomicInteger(1);

    private int id = IDS.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected class_1937 level;
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;
    protected class_243 motion = new class_243(0, 0, 0);
    protected boolean noGravity;
    private boolean frozen;
    protected boolean shiftDown;
    private boolean removed;
    /** The entity's tags (summon, selectors). */
    public final java.util.Set<String> tags = new java.util.LinkedHashSet<>();

    protected class_1297(class_1937 level) {
        this.level = level;
    }

    public class_1937 level() {
        return level;
    }

    public void setLevel(class_1937 level) {
        this.level = level;
    }

    public int method_5628() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    public void method_36456(float yaw) {
        this.yRot = yaw;
    }

    public void method_36457(float pitch) {
        this.xRot = pitch;
    }

    public void setRot(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public void method_18800(double dx, double dy, double dz) {
        motion = new class_243(dx, dy, dz);
    }

    public void method_5803(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5715() {
        return shiftDown;
    }

    public void method_5660(boolean down) {
        shiftDown = down;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** The half width and height of the entity's box. */
    protected double halfWidth() {
        return 0.125;
    }

    protected double height() {
        return 0.25;
    }

    public class_238 box() {
        return new class_238(x - halfWidth(), y, z - halfWidth(), x + halfWidth(), y + height(), z + halfWidth());
    }

    public class_243 method_18798() {
        return motion;
    }

    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** A frozen entity keeps its place and speed. */
    public void method_5875(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean noGravity() {
        return noGravity;
    }

    /** One game tick of the entity: it moves by its speed, falls unless gravity is off, and lands on solid blocks. */
    public void tick() {
        if (frozen) return;
        if (!noGravity) motion = new class_243(motion.field_1352 * 0.98, motion.field_1351 * 0.98 - 0.04, motion.field_1350 * 0.98);
        double nx = x + motion.field_1352, ny = y + motion.field_1351, nz = z + motion.field_1350;
        // Landing tests only the block the new position falls in and sets the entity on its top;
        // the game collides the whole box with block shapes.
        if (level != null && motion.field_1351 < 0 && level.method_8320(class_2338.method_49637(nx, ny, nz)).solid()) {
            ny = Math.floor(ny) + 1;
            motion = new class_243(motion.field_1352, 0, motion.field_1350);
        }
        method_5814(nx, ny, nz);
    }
}
