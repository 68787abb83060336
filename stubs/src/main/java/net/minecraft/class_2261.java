/* Stand-in for the game's plant block: it stands only on ground its rule accepts (farmland or the plant soil tag). */
package net.minecraft;

public abstract class class_2261 extends class_2248 {
    protected class_2261(class_4970.class_2251 settings) {
        super(settings);
    }

    protected boolean method_9695(class_2680 ground, class_1922 level, class_2338 pos) {
        return ground.method_26204() instanceof class_2344 || ground.method_26164(class_3481.field_29822);
    }

    @Override
    protected boolean canSurvive(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        return method_9695(level.method_8320(below), level, below);
    }
}
