package com.example.datacenter.client.sound;

import com.example.datacenter.rack.MachineSoundSource;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A running machine's sounds, played on the client from its ticker: the hum
 * of the electronics (higher for an ASIC, rising with load), the hiss of its
 * airflow, and a beep while it is faulted. Uses no client-only types.
 */
public final class MachineSounds {
    private static final int HUM_TICKS = 80;
    private static final int AIR_TICKS = 60;
    private static final int BEEP_TICKS = 20;
    /** Airflow at which the hiss is at full volume. */
    private static final float LOUD_CFM = 2000f;

    private MachineSounds() {}

    public static <T extends BlockEntity & MachineSoundSource> void tick(T be) {
        Level level = be.getLevel();
        if (level == null || !level.isClientSide) return;
        BlockPos pos = be.getBlockPos();
        long t = level.getGameTime() + Math.floorMod(pos.hashCode(), 240);
        if (be.soundFaulted() && t % BEEP_TICKS == 0) {
            level.playLocalSound(pos, SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.BLOCKS, 0.3f, 2.0f, false);
        }
        if (!be.soundRunning()) return;
        float load = Math.max(0f, Math.min(1f, be.soundLoad()));
        boolean asic = be.soundKind() == MachineSoundSource.Kind.ASIC;
        if (t % HUM_TICKS == 0) {
            level.playLocalSound(pos, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS,
                    0.15f + 0.25f * load, (asic ? 1.6f : 1.0f) + 0.2f * load, false);
        }
        float cfm = be.soundAirflowCfm();
        if (cfm > 0 && t % AIR_TICKS == 0) {
            level.playLocalSound(pos, SoundEvents.WEATHER_RAIN, SoundSource.BLOCKS,
                    0.05f + 0.25f * Math.min(1f, cfm / LOUD_CFM), asic ? 1.4f : 0.8f, false);
        }
    }
}
