/*
 * Appends a replay button to the death screen after its init runs, but only when the recorder
 * holds a frozen replay or at least two live frames. Pressing the button freezes the recording and
 * switches to DeathReplayScreen, handing it mc.field_1755. Through ScreenInvoker, the button
 * becomes a child of the screen.
 */
package com.ralneno.deathreplay.mixin;

import com.ralneno.deathreplay.recording.ReplayRecorder;
import com.ralneno.deathreplay.ui.DeathReplayScreen;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a "Death Replay" button to the vanilla death screen when a recording
 * exists; pressing it freezes the recording and opens the replay screen.
 */
@Mixin(class_418.class)
public abstract class DeathScreenMixin extends class_437 {

    /**
     * Required only so the class can extend class_437 and compile; Mixin never calls it.
     */
    private DeathScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void deathreplay$addReplayButton(CallbackInfo ci) {
        class_310 mc = class_310.method_1551();

        if (!ReplayRecorder.hasRecording()) return;

        // Offsetting by half the 200-wide button centers it on field_22789 / 2; for example, 854
        // gives x = 327.
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 120;

        class_4185 button = class_4185
                .method_46430(class_2561.method_43470("\u25B6 Death Replay").method_27692(class_124.field_1065),
                        press -> {
                            // freeze() snapshots the live buffer as the latest replay, so one
                            // exists even before the 25-tick post-death window ends; it does
                            // nothing if already frozen.
                            ReplayRecorder.freeze(mc);
                            mc.method_1507(new DeathReplayScreen(mc.field_1755));
                        })
                .method_46434(x, y, 200, 20)
                .method_46431();

        // Add the button through the invoker.
        ((ScreenInvoker) this).deathreplay$addChild(button);
    }
}
