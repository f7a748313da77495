/*
 * Runs at the tail of the camera update, so the values set here replace whatever that update
 * computed for the frame. While a session is active, it reads the interpolated yaw, pitch and
 * position from the session's ReplayPlayer. It then pushes them onto the camera through the
 * CameraAccessor invokers.
 */
package com.ralneno.deathreplay.mixin;

import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.playback.ReplaySession;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the camera directly from the replay playhead at the end of every
 * camera update while a replay session is active.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void deathreplay$drive(class_1937 area, class_1297 focusedEntity,
                                   boolean thirdPerson, boolean inverseView,
                                   float tickProgress, CallbackInfo ci) {
        // isActive() checks for a player, but player() is a separate read of a volatile field that
        // stop() can clear in between, hence the second null check.
        if (!ReplaySession.isActive()) return;
        ReplayPlayer p = ReplaySession.player();
        if (p == null) return;

        // The cast succeeds because CameraAccessor is mixed into the same camera class.
        CameraAccessor acc = (CameraAccessor) this;
        acc.deathreplay$setRotation(p.cameraYaw(), p.cameraPitch());
        class_243 pos = p.cameraPos();
        acc.deathreplay$setPos(pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
