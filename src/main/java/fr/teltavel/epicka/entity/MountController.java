/*
 * Lets a player summon a configured entity as a mount, ride it and steer it from the server tick.
 * summonMount checks the cooldown, the cached player config, the blacklist and the item cost, then
 * spawns and tags the entity, seats the player and records the mount in controlledMounts. On every
 * server tick, onPlayerTick looks the player up in that map and either drives the mount through
 * processMountMovement or tears it down with cleanupMount. processMountMovement also reads
 * one-shot jump and descend flags that handleControlPacket queues. Mount behaviour comes from
 * Config and from persistent tags (RpgMounts_Type, RpgMounts_SpeedMod, RpgMounts_OwnerUUID)
 * written at summon time.
 */
package fr.teltavel.epicka.entity;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.Epicka;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "epicka")
public class MountController {

    /**
     * Maps a player's UUID to the mount they summoned. An entry exists from summonMount until
     * cleanupMount, and a missing entry means the player has no mount.
     */
    public static final Map<UUID, Entity> controlledMounts = new ConcurrentHashMap<>();
    
    /**
     * One-shot input flags keyed by player UUID. handleControlPacket adds them and
     * processMountMovement removes them, so each received press acts on exactly one tick;
     * cleanupMount clears any that are left over.
     */
    public static final Set<UUID> jumpRequests = ConcurrentHashMap.newKeySet();
    public static final Set<UUID> descendRequests = ConcurrentHashMap.newKeySet();

    /**
     * Wall-clock time in milliseconds of each player's last successful summon. It is written only
     * at the very end of summonMount, so a refused or failed summon does not start a cooldown.
     */
    private static final Map<UUID, Long> summonCooldowns = new ConcurrentHashMap<>();

    // Handles jump/descend control packets from the client.

    public static void handleControlPacket(UUID playerId, boolean jump, boolean descend) {
        Entity mount = controlledMounts.get(playerId);
        // Input for a player without a live controlled mount is dropped rather than queued.
        if (mount == null || !mount.isAlive()) return;
        
        if (jump) jumpRequests.add(playerId);
        if (descend) descendRequests.add(playerId);
    }

    // Main tick handler for player movement and mount control.

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the logical server drives mounts, which is also what makes the cast to ServerPlayer
        // hold.
        if (event.getEntity().level().isClientSide()) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerUUID = player.getUUID();

        Entity mount = controlledMounts.get(playerUUID);
        
        if (mount == null) return;

        if (mount instanceof LivingEntity livingMount) {
            // Riding is checked by identity against the recorded mount, so riding any other
            // vehicle counts as not riding it.
            if (player.getVehicle() == livingMount) {
                processMountMovement(player, livingMount);
            } else {
                // Auto-dismount if underwater and configured.
                if (Config.enableAutoDismountInWater && livingMount.isInWater()) {
                    // Same default as processMountMovement: an untagged mount counts as GROUND.
                    // Only AQUATIC or other types stay when left unridden in water.
                    String mountType = livingMount.getPersistentData().getString("RpgMounts_Type");
                    if (mountType.isEmpty()) mountType = "GROUND";
                    
                    if (mountType.equals("GROUND") || mountType.equals("FLYING")) {
                        cleanupMount(playerUUID, mount);
                        return; 
                    }
                }

                // Handle case where player is no longer riding the mount.
                if (!Config.enableSneakDismount) {
                    // With sneak dismount off, leaving the mount is undone every tick: the player
                    // is forced back on while the mount lives, and otherwise the link is dropped.
                    // With sneak dismount on, any dismount discards the mount.
                    if (livingMount.isAlive() && !livingMount.isRemoved()) {
                        player.startRiding(livingMount, true);
                    } else {
                        cleanupMount(playerUUID, mount);
                    }
                } else {
                    cleanupMount(playerUUID, mount);
                }
            }
        } else {
            // A controlled mount that is not a LivingEntity cannot be steered, so it is released.
            cleanupMount(playerUUID, mount);
        }
    }

    /**
     * Processes movement, jumping, and state logic for a player riding their mount.
     */
    private static void processMountMovement(ServerPlayer player, LivingEntity mount) {
        UUID playerId = player.getUUID();
        
        // --- Force NoAI so mounts don't wander off on their own ---
        if (mount instanceof Mob mob) {
            // Set NoAI if not already set (safety check for all mount types)
            if (!mob.isNoAi()) {
                // With no AI, the mob's own goals stop moving it, so its motion comes from the
                // velocity set at the end of this method. Stopping navigation also drops any path
                // already in progress.
                mob.setNoAi(true);
            }
            mob.getNavigation().stop();
        }

        // Synchronize rotation and get movement inputs.
        mount.setYRot(player.getYRot());
        // The mount faces where the player looks, and the same yaw orients the input vector below.
        mount.setXRot(player.getXRot());

        float forward = player.zza;
        float sideways = player.xxa;
        float yawRad = (float) Math.toRadians(player.getYRot());

        double speedMod = mount.getPersistentData().getDouble("RpgMounts_SpeedMod");
        String mountType = mount.getPersistentData().getString("RpgMounts_Type");
        
        // getDouble and getString return 0.0 and an empty string for absent tags, so an untagged
        // mount gets a speed modifier of 1.0 and the GROUND type.
        if (speedMod == 0.0) speedMod = 1.0;
        if (mountType.isEmpty()) mountType = "GROUND";

        // Auto-dismount checks based on environment (Water, Lava, Powder Snow).
        if (Config.enableAutoDismountInWater && mount.isInWater() && 
           (mountType.equals("GROUND") || mountType.equals("FLYING"))) {
            // Dismounting is enough here; on the next tick, onPlayerTick sees the player off the
            // mount and applies its unridden handling.
            player.stopRiding();
            return;
        }
        
        if (Config.enableAutoDismountInLava && mount.isInLava()) {
            player.stopRiding();
            cleanupMount(player.getUUID(), mount);
            return;
        }

        boolean inPowderSnow = mount.level().getBlockState(mount.blockPosition()).is(Blocks.POWDER_SNOW);
        if (Config.enableAutoDismountInPowderSnow && inPowderSnow) {
            player.stopRiding();
            cleanupMount(player.getUUID(), mount);
            return;
        }

        // Determine movement speed based on environment modifiers.
        double speed = 0.3 * Config.multiplyMountSpeed * speedMod;

        // Speed is 0.3 blocks per tick times the global multiplier times the mount's modifier,
        // e.g. 0.3 × 1.0 × 1.5 = 0.45. A lava factor of 0.5 would then give 0.225. Lava takes
        // precedence over powder snow.
        if (mount.isInLava()) {
            speed *= Config.mountLavaSpeedFactor; 
        } else if (inPowderSnow) {
            speed *= Config.mountPowderSnowSpeedFactor;
        }

        // Calculate horizontal movement vector based on player input and rotation.
        double dx = (-Math.sin(yawRad) * forward + Math.cos(yawRad) * sideways) * speed;
        // Rotates the input by yaw. With yaw 0 and forward 1, dx is 0 and dz equals speed (toward
        // +Z). With yaw 90 and forward 1, dx is -speed (toward -X). Strafe input adds the
        // perpendicular component.
        double dz = ( Math.cos(yawRad) * forward + Math.sin(yawRad) * sideways) * speed;
        // Vertical velocity carries over from the last tick, so jumps and falls continue unless a
        // branch below replaces it.
        double dy = mount.getDeltaMovement().y; 

        // Check control packets for jump/descend states.
        boolean jumpPressed = jumpRequests.remove(playerId);
        // Both flags are consumed on every tick, even by mount types that ignore one of them, so a
        // press is never held for a later tick.
        boolean descendPressed = descendRequests.remove(playerId);

        // Apply type-specific vertical movement logic (flying, swimming, ground movement).
        switch (mountType) {
            case "FLYING" -> {
                if (mount.onGround()) {
                    dy = applyGroundMovement(player, mount, dx, dz, dy, forward, jumpPressed);
                } else {
                    // Airborne flyers rise on jump and sink on descend at 0.4 times the speed
                    // modifier per tick. With neither pressed, holding forward glides.
                    if (jumpPressed) dy = 0.4 * speedMod;
                    else if (descendPressed) dy = -0.4 * speedMod;
                    else {
                        if (forward > 0) {
                            // Each gliding tick keeps 95% of the vertical speed and subtracts
                            // 0.01. Starting from 0 this gives -0.01, -0.0195, -0.0285 and so on
                            // toward -0.2, but the value is clamped at -0.15. Without forward
                            // input the mount sinks at a fixed -0.03.
                            dy = (dy * 0.95) - 0.01;
                            dy = Math.max(-0.15, dy);
                        } else { 
                            dy = -0.03; 
                        }
                    }
                }
            }
            case "AQUATIC" -> {
                if (mount.isInWater()) {
                    // In water an aquatic mount holds its depth unless jump (+0.3) or descend
                    // (-0.3) is pressed. Out of water it moves like a ground mount.
                    dy = 0.0;
                    if (jumpPressed) dy = 0.3;
                    else if (descendPressed) dy = -0.3;
                } else {
                    dy = applyGroundMovement(player, mount, dx, dz, dy, forward, jumpPressed);
                }
            }
            case "GROUND" -> {
                dy = applyGroundMovement(player, mount, dx, dz, dy, forward, jumpPressed);
            }
            // Unknown type strings get the same ground movement as GROUND.
            default -> {
                dy = applyGroundMovement(player, mount, dx, dz, dy, forward, jumpPressed);
            }
        }

        // Apply final movement calculation for the mount.
        mount.setDeltaMovement(dx, dy, dz);
        // MoverType.SELF movement applies block collision and refreshes onGround, which the next
        // tick's checks rely on.
        mount.move(MoverType.SELF, mount.getDeltaMovement());
    }

    /**
     * Applies simplified ground movement and jumping logic for climbing and gravity.
     */
    private static double applyGroundMovement(ServerPlayer player, LivingEntity mount, double dx, double dz, double dy, float forward, boolean jumpPressed) {
        // Returns the vertical velocity for this tick; dx and dz are only used for the obstacle
        // probe.
        double newY = dy; 
        
        // Auto-jump for simple obstacles if moving forward.
        if (mount.onGround() && forward > 0) {
            // The probe is the mount's box stretched by this tick's horizontal step and one block
            // upward. Any collision inside it triggers a jump, even when enableMountJump is off.
            AABB probe = mount.getBoundingBox().expandTowards(dx, 1.0, dz); 
            if (!mount.level().noCollision(mount, probe)) {
                performJump(mount); 
                newY = mount.getDeltaMovement().y; 
            }
        }

        // Process player-initiated jump.
        if (Config.enableMountJump && jumpPressed && mount.onGround()) {
            // onGround still reflects the previous move, so a jump is only accepted while
            // standing. If the auto-jump already fired this tick, this sets the same value again.
            performJump(mount);
            newY = mount.getDeltaMovement().y;
        }

        // Apply gravity if not on ground or in water.
        if (!mount.onGround() && !mount.isInWater()) {
            // onGround has not changed yet on the tick of a jump, so gravity starts on the next
            // airborne tick. There the carried velocity loses 0.08 times the multiplier, e.g. 0.5
            // becomes 0.42 at a multiplier of 1.
            newY -= 0.08 * Config.multiplyMountGravity; 
        }

        // Climb on climbable blocks.
        if (Config.enableMountClimb && mount.onClimbable()) {
            // On a climbable block the mount rises at least 0.2 times the climb multiplier per
            // tick, overriding any fall.
            newY = Math.max(newY, 0.2 * Config.multiplyMountClimb);
        }
        
        return newY;
    }

    // Cleanup and Control Management

    public static void cleanupMount(UUID playerId, Entity mount) {
        if (mount != null && !mount.isRemoved()) {
            String ownerUUID = mount.getPersistentData().getString("RpgMounts_OwnerUUID");
            // Only a mount owned by this player is discarded, identified either by its tag or by
            // the UUID custom name set at summon. Any other entity just loses its link. The
            // player's map and flag entries are cleared in every case, including a null or already
            // removed mount.
            if (ownerUUID.equals(playerId.toString())) {
                mount.remove(Entity.RemovalReason.DISCARDED);
            } else if (mount.hasCustomName() && Objects.requireNonNull(mount.getCustomName()).getString().equals(playerId.toString())) {
                mount.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        controlledMounts.remove(playerId);
        jumpRequests.remove(playerId);
        descendRequests.remove(playerId);
    }

    /**
     * The vertical speed from jumpFromGround is replaced with 0.5 times the jump multiplier,
     * keeping the horizontal part; callers read back only the y value.
     */
    private static void performJump(LivingEntity mount) {
        mount.jumpFromGround();
        double jumpStrength = 0.5 * Config.multiplyMountJump;
        mount.setDeltaMovement(mount.getDeltaMovement().x, jumpStrength, mount.getDeltaMovement().z);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerUUID = event.getEntity().getUUID();
        Entity mount = controlledMounts.get(playerUUID);
        // A player's mount is discarded on logout, so nothing carries over to the next login.
        if (mount != null) cleanupMount(playerUUID, mount);
    }

    // Summoning Logic

    public static void summonMount(ServerPlayer player, String mountCustomName) {
        long currentTime = System.currentTimeMillis();
        long lastSummonTime = summonCooldowns.getOrDefault(player.getUUID(), 0L);
        // For example, a 5-second setting gives 5000 ms, so a summon at time t blocks further
        // summons until t + 5000. A player with no recorded summon defaults to 0 and passes.
        long cooldownMillis = Config.mountSummonCooldownSeconds * 1000L;
        
        if (currentTime - lastSummonTime < cooldownMillis) return;

        // Dismount and remove any previous controlled mount of this player.
        if (player.getVehicle() != null) {
            Entity currentMount = controlledMounts.get(player.getUUID());
            // The ridden vehicle is cleaned up only if it is the mount this class recorded.
            if (currentMount != null && currentMount == player.getVehicle()) cleanupMount(player.getUUID(), currentMount);
        }
        
        // Every entity within 10 blocks tagged as this player's mount is discarded. This runs
        // before the indoor, config and cost checks, so a summon refused by those checks still
        // removes the old mount.
        AABB searchBox = player.getBoundingBox().inflate(10.0);
        List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, searchBox);
        for (LivingEntity e : nearbyEntities) {
            if (e.getPersistentData().contains("RpgMounts_OwnerUUID")) {
                String ownerUUID = e.getPersistentData().getString("RpgMounts_OwnerUUID");
                if (ownerUUID.equals(player.getUUID().toString())) e.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        
        // Check if summoning is allowed indoors.
        if (!Config.enableSummonIndoors && !player.level().canSeeSky(player.blockPosition())) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You cannot summon your mount indoors!").withStyle(ChatFormatting.RED));
            return;
        }
        
        // Retrieve player configuration and validate mount entry.
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        if (cfg == null) return; 

        // The entry is looked up by its custom name and must also be enabled; a missing or
        // disabled entry is logged as unauthorized.
        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(mountCustomName))
            .filter(e -> e.enable);
        
        if (entryOpt.isEmpty()) {
            Epicka.LOGGER.warn("[{}] Player {} tried to spawn unauthorized mount: {}", Config.chatPrefixText, player.getName().getString(), mountCustomName);
            return;
        }
        
        JsonPlayer.MountEntry entry = entryOpt.get();
        
        if (Config.mountBlacklist.contains(entry.idMonture)) {
            Epicka.LOGGER.warn("[{}] Player {} tried to spawn blacklisted mount: {}", Config.chatPrefixText, player.getName().getString(), entry.idMonture);
            return;
        }

        // Convert the String ID to a ResourceLocation
        @SuppressWarnings("deprecation") 
        ResourceLocation id = ResourceLocation.tryParse(entry.idMonture);
        // An ID that does not parse, or that names no entity type, ends the summon silently.
        if (id == null) return;
        
        EntityType<?> type = EntityType.byString(entry.idMonture).orElse(null); 
        if (type == null) return;

        // --- Start Cost Verification and Deduction ---
        // Apply cost if configured.
        if (entry.costItem != null && !entry.costItem.isEmpty() && entry.costAmount > 0) {
            // Parse the cost item ID
            ResourceLocation itemRL = ResourceLocation.tryParse(entry.costItem);
            if (itemRL == null) {
                Epicka.LOGGER.warn("[{}] Player {} tried to spawn mount {} with invalid cost item ID: {}", Config.chatPrefixText, player.getName().getString(), entry.customName, entry.costItem);
                return;
            }
            
            // Cost item retrieval
            @SuppressWarnings("deprecation")
            Item item = BuiltInRegistries.ITEM.getOptional(itemRL).orElse(Items.AIR);

            // An ID that parses but is not registered resolves to air, and air is refused as a
            // cost item.
            if (item == Items.AIR) {
                Epicka.LOGGER.warn("[{}] Player {} tried to spawn mount {} with unknown cost item ID: {}", Config.chatPrefixText, player.getName().getString(), entry.customName, entry.costItem);
                return;
            }
            
            int itemsInInventory = player.getInventory().countItem(item);
            
            // Items are removed only after the full amount has been counted, and the removal also
            // searches the player's crafting grid. For example, a cost of 5 with 2 held reports
            // "(3 more)".
            if (itemsInInventory < entry.costAmount) {
                player.sendSystemMessage(
                    Component.literal("[" + Config.chatPrefixText + "] You need " + entry.costAmount + "x " + item.getDescription().getString() + " (" + (entry.costAmount - itemsInInventory) + " more) to summon this mount.")
                    .withStyle(ChatFormatting.RED)
                );
                return;
            }
            
            // Deduct item count
            player.getInventory().clearOrCountMatchingItems(s -> s.is(item), entry.costAmount, player.inventoryMenu.getCraftSlots());
        }
        // --- End Cost Verification and Deduction ---

        ServerLevel level = player.serverLevel();

        Entity ent = type.create(level);
        if (ent == null) return;

        // Apply custom NBT data if provided.
        if (entry.nbtData != null && !entry.nbtData.isEmpty()) {
            try {
                CompoundTag tag = TagParser.parseTag(entry.nbtData);
                // The NBT is loaded before positioning, so any position it contains is replaced by
                // moveTo. A parse or load failure is logged and the mount still spawns.
                ent.load(tag);
            } catch (Exception e) {
                Epicka.LOGGER.error("[{}] Failed to parse NBT for mount {}", Config.chatPrefixText, entry.customName, e);
            }
        }

        // Position the mount and set persistent data.
        ent.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);

        if (ent instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(player.blockPosition()), MobSpawnType.COMMAND, null);
        }
        
        // These tags are written after the NBT load, so they take precedence. They are what the
        // tick logic, cleanupMount and the startup sweep read back.
        ent.getPersistentData().putDouble("RpgMounts_SpeedMod", entry.speedModifier);
        ent.getPersistentData().putString("RpgMounts_Type", entry.mountType);
        ent.getPersistentData().putString("RpgMounts_ConfigName", entry.customName); 
        ent.getPersistentData().putString("RpgMounts_OwnerUUID", player.getUUID().toString());

        // Spawn particles at the player's location before adding the mount.
        double px = player.getX();
        double py = player.getY() + 0.5;
        double pz = player.getZ();
        boolean customParticleSpawned = false;

        // Check for custom particle type in the mount entry.
        if (entry.particleType != null && !entry.particleType.isEmpty() && !entry.particleType.equalsIgnoreCase("NONE")) {
            // Parse the particle type ID
            ResourceLocation particleRL = ResourceLocation.tryParse(entry.particleType);
            if (particleRL != null) {
                @SuppressWarnings("deprecation")
                ParticleType<?> pType = BuiltInRegistries.PARTICLE_TYPE.get(particleRL);
                
                // Only simple particle types are their own options and can be sent directly
                if (pType instanceof ParticleOptions) {
                    // Only particle types that are themselves ParticleOptions are sent. A particle
                    // amount of 0 or less falls back to the configured default.
                    ParticleOptions particleOptions = (ParticleOptions) pType;
                    // Determine particle count: use entry's amount if set, otherwise use default from Config
                    int amount = (entry.particleAmount > 0) ? entry.particleAmount : Config.mountSpawnParticlesAmount;
                    
                    // Send custom particle
                    level.sendParticles(particleOptions, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                    customParticleSpawned = true;
                } else {
                    Epicka.LOGGER.warn("[{}] Invalid or complex particle type for mount {}: {}", Config.chatPrefixText, entry.customName, entry.particleType);
                }
            }
        }

        // If no valid custom particle was spawned, fall back to the global default particle type
        if (!customParticleSpawned) {
            // The global fallback also runs when the custom ID fails to parse. A type string
            // outside the listed cases spawns nothing, the same as NONE.
            int amount = Config.mountSpawnParticlesAmount;
            
            switch(Config.mountSpawnParticlesType) {
                case "HEART" -> 
                    level.sendParticles(ParticleTypes.HEART, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                case "PORTAL" -> 
                    level.sendParticles(ParticleTypes.PORTAL, px, py, pz, amount, 0.5, 0.5, 0.5, 0.1);
                case "FLAME" -> 
                    level.sendParticles(ParticleTypes.FLAME, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                case "BUBBLE" -> 
                    level.sendParticles(ParticleTypes.BUBBLE, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05); 
                case "SMOKE" -> 
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05); 
                case "NONE" -> { }
            }
        }

        level.addFreshEntity(ent);
        if (Config.enableMountInvincibility) ent.setInvulnerable(true);
        // The player's UUID as a hidden custom name is the second ownership marker, which
        // cleanupMount and the startup sweep match on.
        ent.setCustomName(Component.literal(player.getUUID().toString()));
        ent.setCustomNameVisible(false);

        // Forced riding seats the player on the mount; recording it in controlledMounts is what
        // hands control to onPlayerTick.
        player.startRiding(ent, true);
        controlledMounts.put(player.getUUID(), ent);

        // Update the cache and save the player's config.
        cfg.lastSummonedMount = entry.customName;
        // The last summoned entry name is stored in the cached config and saved immediately.
        PlayerConfigCache.updateConfig(player.getUUID(), cfg);
        PlayerConfigCache.savePlayer(player.getUUID());
        
        summonCooldowns.put(player.getUUID(), currentTime);
    }
}
