/*
 * Stand-in for the game's interaction result: pass, fail, or a success that says who swings the arm.
 */
package net.minecraft;

public sealed interface class_1269 {
    class_1269 field_5811 = new Pass();
    class_1269 field_5814 = new Fail();
    class_1269 field_5812 = new class_9860(class_9861.CLIENT);
    class_1269 field_21466 = new class_9860(class_9861.NONE);
    class_1269 field_52422 = new class_9860(class_9861.field_52428);

    /** Whether the action was taken up (success or fail), so nothing else handles the click. */
    default boolean method_23665() {
        return !(this instanceof Pass);
    }

    record Pass() implements class_1269 {}

    record Fail() implements class_1269 {}

    record class_9860(class_9861 comp_2909) implements class_1269 {}

    enum class_9861 {
        NONE,
        CLIENT,
        field_52428
    }
}
