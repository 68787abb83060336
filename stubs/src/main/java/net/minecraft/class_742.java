/* Stand-in for the game's client-side player: view angles eased over partial ticks, the bob lag and the swing. */
package net.minecraft;

public class class_742 extends class_1657 {
    /** Lagged view pitch and yaw (current, previous) the hand sways by. */
    public float field_3914;
    public float field_3916;
    public float field_3931;
    public float field_3932;
    protected float xRotO;
    protected float yRotO;
    /** The hand swinging now, and the ticks left of its swing. */
    public int swingTicks;
    /** Whether the arm is swinging now. */
    public boolean field_6252;

    public class_742(class_638 level) {
        super(level);
    }

    public boolean method_31550() {
        return false;
    }

    public float method_5695(float pt) {
        return class_3532.method_16439(pt, xRotO, xRot);
    }

    public float method_5705(float pt) {
        return class_3532.method_16439(pt, yRotO, yRot);
    }

    public float method_61414(float pt) {
        return method_5695(pt);
    }

    public void method_23667(class_1268 hand, boolean fromServer) {
        swingTicks = 0;
        field_6252 = true;
    }

    /** How far the arm is through its six-tick swing, 0 to 1. */
    public float method_6055(float pt) {
        return field_6252 ? Math.min(1, (swingTicks + pt) / 6) : 0;
    }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
    }

    @Override
    public void tick() {
        xRotO = xRot;
        yRotO = yRot;
        field_3916 = field_3914;
        field_3932 = field_3931;
        field_3914 += (xRot - field_3914) * 0.5f;
        field_3931 += (yRot - field_3931) * 0.5f;
        if (field_6252 && ++swingTicks > 6) {
            field_6252 = false;
            swingTicks = 0;
        }
    }
}
