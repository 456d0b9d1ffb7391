/*
 * Keeps the per-player mount config cache in step with the server lifecycle. A login loads the
 * player's entry, a logout unloads it, and server stopping shuts down the cache's save executor.
 * On start it also sweeps every level for mounts left without a rider, then validates all stored
 * player configs if the config allows it.
 */
package fr.teltavel.epicka;

import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Handles server-level and player-level events for data cache management.
 * Also handles orphan mount cleanup on server start.
 */
@EventBusSubscriber(modid = "epicka")
public class CacheEventHandler {

    // Handle player login: Load player data into cache.

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are cached; any other player object the event carries is
        // ignored.
        if (event.getEntity() instanceof ServerPlayer) {
            // Use the cache to load the player's config
            PlayerConfigCache.loadPlayer(event.getEntity().getUUID());
        }
    }

    // Handle player logout: Remove player data from cache.

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            PlayerConfigCache.unloadPlayer(event.getEntity().getUUID());
        }
    }

    // Server started: Clean up orphaned mounts and validate all player configs.

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Log prefixed message
        Epicka.LOGGER.info("[{}] Server started, scanning for orphaned mounts...", Config.chatPrefixText);
        int cleanupCount = 0;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            // A mount is recognised by either of two markers: the RpgMounts_OwnerUUID persistent
            // tag, or a custom name that parses as a UUID. An entity with either marker and no
            // passengers counts as orphaned and is discarded.
            // Removing an entity drops it from the level's lookup, so the sweep walks a copy.
            List<Entity> entities = new ArrayList<>();
            level.getEntities().getAll().forEach(entities::add);
            for (Entity entity : entities) {
                // Clean up cosmetic mounts or old generic RPG mounts
                    if (entity.getPersistentData().contains("RpgMounts_OwnerUUID") && entity.getPassengers().isEmpty()) {
                    // The mount is orphaned if it has RpgMounts_OwnerUUID and no passengers.
                    entity.remove(Entity.RemovalReason.DISCARDED);
                    cleanupCount++;
                } else if (entity.hasCustomName() && entity.getPassengers().isEmpty()) {
                    // Fallback: check the custom name as UUID string
                    try {
                        // UUID.fromString throws IllegalArgumentException for any name that is not
                        // a UUID, and that is what separates mount names from ordinary custom
                        // names. Any riderless entity whose name does parse as a UUID is discarded
                        // here.
                        UUID.fromString(Objects.requireNonNull(entity.getCustomName()).getString());
                        entity.remove(Entity.RemovalReason.DISCARDED);
                        cleanupCount++;
                    } catch (IllegalArgumentException e) {
                        // Not a UUID mount, ignore
                    }
                }
            }
        }
        // The summary line is logged only when at least one entity was removed.
        if (cleanupCount > 0) {
            Epicka.LOGGER.info("[{}] Cleaned up {} orphaned mounts.", Config.chatPrefixText, cleanupCount);
        }

        // Run initial validation, gated by config
        if (Config.enableStartupMountValidation) {
            JsonPlayer.validateAndCleanAllConfigs();
        } else {
            Epicka.LOGGER.info("[{}] Skipping validation of player mount configs as per config.", Config.chatPrefixText);
        }
    }

    // Server stopping: Shutdown the config saving executor.

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Log prefixed message
        Epicka.LOGGER.info("[{}] Stopping Config Saver Executor...", Config.chatPrefixText);
        PlayerConfigCache.shutdown();
    }
}
