package com.ralneno.deathreplay.mixin;

import net.minecraft.class_364;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the protected child-adding helper on the screen. */
@Mixin(class_437.class)
public interface ScreenInvoker {
    /**
     * The name must match the target method exactly; the added child is returned.
     */
    @Invoker("method_37063")
    class_364 deathreplay$addChild(class_364 child);
}
