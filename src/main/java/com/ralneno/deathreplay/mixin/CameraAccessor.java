package com.ralneno.deathreplay.mixin;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the protected position/rotation setters on the camera so the
 * replay player can drive the camera.
 */
@Mixin(class_4184.class)
public interface CameraAccessor {

    /**
     * Invoker names must match the target method names exactly, or the mixin fails when applied.
     */
    @Invoker("method_19327")
    void deathreplay$setPos(double x, double y, double z);

    @Invoker("method_19325")
    void deathreplay$setRotation(float yaw, float pitch);
}
