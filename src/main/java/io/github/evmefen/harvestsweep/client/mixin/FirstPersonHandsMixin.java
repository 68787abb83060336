/*
 * Cancels the target's hand rendering while a sweep is posed, redoes its view-lag rotations, and
 * then draws both hands itself in enum order. Each hand's equip progress comes from the shadowed
 * item and progress fields. The hand that Sweeper names is drawn with SweepPose's values, and the
 * other hand goes through the shadowed hand renderer with zero swing. SweepPose.flushHands runs
 * once, after both hands.
 */
package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.SweepPose;
import io.github.evmefen.harvestsweep.client.anim.Sweeper;

import net.minecraft.class_10442;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces first-person hand rendering while a sweep pose is active (and the player isn't scoping): the sweeping
 * hand is posed by SweepPose, the other hand renders as usual.
 */
@Mixin(value = class_759.class, priority = 400)
public abstract class FirstPersonHandsMixin {
    @Shadow private class_1799 field_4047;
    @Shadow private class_1799 field_4048;
    /**
     * Two interpolation pairs per hand, lerped by partialTicks below: field_4053 to field_4043 for
     * the main hand, and field_4051 to field_4052 for the off hand.
     */
    @Shadow private float field_4043;
    @Shadow private float field_4053;
    @Shadow private float field_4052;
    @Shadow private float field_4051;
    @Shadow @Final private class_10442 field_55548;

    @Shadow
    private void method_3228(class_742 player, float partialTicks, float interpPitch, class_1268 hand, float swingProgress, class_1799 itemStack, float equipProgress, class_4587 poseStack, class_11659 collector, int lightCoords) {
        // This body never runs, because Mixin binds shadow calls to the target's own method.
        throw new AssertionError();
    }

    @Shadow
    private void method_3224(class_4587 pose, class_1306 arm, float equipProgress) {
        throw new AssertionError();
    }

    @Shadow
    public abstract void method_3233(class_1309 entity, class_1799 itemStack, class_811 ctx, class_4587 pose, class_11659 collector, int lightCoords);

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$sweep(float partialTicks, class_4587 poseStack, class_11659 collector, class_746 player, int lightCoords, CallbackInfo ci) {
        if (player.method_31550() || !Sweeper.poseActive()) {
            return;
        }
        // Once the call is cancelled, none of the target method runs, so the lag rotations below
        // have to be applied here.
        ci.cancel();
        // Tilts by a tenth of the gap between the current angle and the lerp of the player's
        // paired lagged fields, so 30 against 20 gives 1 degree.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees((player.method_5695(partialTicks) - class_3532.method_16439(partialTicks, player.field_3914, player.field_3916)) * 0.1F));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees((player.method_5705(partialTicks) - class_3532.method_16439(partialTicks, player.field_3931, player.field_3932)) * 0.1F));

        for (class_1268 hand : class_1268.values()) {
            boolean main = hand == class_1268.field_5808;
            class_1799 item = main ? this.field_4047 : this.field_4048;
            // Scaled by one minus the lerped progress, so a lerp of 0.25 with a factor of 1 gives
            // an equip progress of 0.75.
            float equipProgress = this.field_55548.method_75483(item) * (1.0F - class_3532.method_16439(partialTicks, main ? this.field_4053 : this.field_4051, main ? this.field_4043 : this.field_4052));
            if (hand != Sweeper.hand()) {
                // the hand that isn't sweeping renders normally, without a swing
                this.method_3228(player, partialTicks, player.method_61414(partialTicks), hand, 0.0F, item, equipProgress, poseStack, collector, lightCoords);
                continue;
            }
            // The off hand uses the arm opposite the player's main arm.
            class_1306 arm = main ? player.method_6068() : player.method_6068().method_5928();
            boolean right = arm == class_1306.field_6183;
            float[] v = new float[SweepPose.N];
            SweepPose.at(Sweeper.tau(partialTicks), Sweeper.swing(), Sweeper.contact(), v);
            // The push and pop keep the equip offset and the sweep pose to this hand only.
            poseStack.method_22903();
            this.method_3224(poseStack, arm, equipProgress);
            // The sign passed is +1 for the right arm and -1 for the left.
            SweepPose.apply(poseStack, right ? 1 : -1, v);
            // The display context follows the arm: field_4322 for the right arm and field_4321 for
            // the left.
            this.method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, poseStack, collector, lightCoords);
            poseStack.method_22909();
        }

        SweepPose.flushHands();
    }
}
