/* Stand-in for the game's living entity: health, two hands, the main arm, body yaw and running effects. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    /**
     * Starts at 20 for any entity; the game starts at the max health attribute.
     */
    protected float health = 20;
    protected class_1306 mainArm = class_1306.field_6183;
    private final Map<class_1294.Effect, class_1294.Instance> effects = new HashMap<>();

    protected class_1309(class_1937 level) {
        super(level);
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    public float health() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public abstract class_1799 method_5998(class_1268 hand);

    public abstract void method_6122(class_1268 hand, class_1799 stack);

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public void setMainArm(class_1306 arm) {
        mainArm = arm;
    }

    public boolean method_6059(class_1294.Effect effect) {
        return effects.containsKey(effect);
    }

    public class_1294.Instance method_6112(class_1294.Effect effect) {
        return effects.get(effect);
    }

    public void addEffect(class_1294.Instance effect) {
        effects.put(effect.effect(), effect);
    }

    public void copyEffects(class_1309 from) {
        effects.clear();
        effects.putAll(from.effects);
    }

    public void method_6021() {
        effects.clear();
    }

    /** One tick of the running effects: each timed one has a tick less, and ends when none is left. */
    protected void tickEffects() {
        effects.replaceAll((k, e) -> e.ticks() < 0 ? e : new class_1294.Instance(e.effect(), e.amplifier(), e.ticks() - 1));
        effects.values().removeIf(e -> e.ticks() == 0);
    }

    @Override
    protected double halfWidth() {
        return 0.3;
    }

    @Override
    protected double height() {
        return 1.8;
    }
}
