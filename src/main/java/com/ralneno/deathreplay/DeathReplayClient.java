/*
 * Wires the replay recorder into the client. At the end of every client tick it compares the local
 * player's health with the previous tick's, resets the recorder on a dead-to-alive edge, and then
 * lets the recorder sample that tick. Joining a world clears both the death flag and the recorder
 * buffer. wasDead is the only state and is shared by the two event callbacks.
 */
package com.ralneno.deathreplay;

import com.ralneno.deathreplay.playback.GhostRenderer;
import com.ralneno.deathreplay.recording.ReplayRecorder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeathReplayClient implements ClientModInitializer {

    public static final String MOD_ID = "deathreplay";
    public static final Logger LOG = LoggerFactory.getLogger("ERTZ Death Replay");

    /**
     * Whether health was at or below zero on the previous tick, so a reset fires only on the tick
     * the player comes back alive.
     */
    private boolean wasDead = false;

    @Override
    public void onInitializeClient() {
        // Drive the recorder every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Track death transitions so a respawn resets the buffer only when
            // we are ACTUALLY alive again (freeze() handles the death capture).
            if (client.field_1724 != null) {
                boolean dead = client.field_1724.method_6032() <= 0.0f;
                // Resetting before the tick call below also clears the recorder's frozen flag, so
                // the first alive frame starts a fresh buffer.
                if (!dead && wasDead) {
                    ReplayRecorder.reset();
                }
                wasDead = dead;
            }
            ReplayRecorder.tick(client);
        });

        // Clears state from a previous world. reset() leaves the latest frozen replay in place.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            wasDead = false;
            ReplayRecorder.reset();
        });

        GhostRenderer.register();

        LOG.info("ERTZ Death Replay ready — die in style.");
    }
}
