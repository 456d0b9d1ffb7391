package fr.teltavel.epicka.network;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.entity.MountController;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Packet sent from the client to the server to trigger the "Quick Mount" functionality,
 * which re-summons the player's last summoned mount.
 * The packet itself is empty (contains no data) as all necessary information (player's last mount)
 * is already stored server-side in the PlayerMountConfig.
 */
public record PacketQuickMountRequest() implements CustomPacketPayload {

    /**
     * Unique identifier for this packet type.
     */
    public static final CustomPacketPayload.Type<PacketQuickMountRequest> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("epicka", "quick_mount_request")
            );

    /**
     * Codec defining how the packet is encoded and decoded.
     * Since there is no data, it only serializes/deserializes an empty packet.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketQuickMountRequest> STREAM_CODEC = CustomPacketPayload.codec(
            (packet, buffer) -> packet.write(buffer),
            PacketQuickMountRequest::new
    );

    /**
     * Standard decoder constructor.
     * Since the packet contains no data, no field reading is required.
     *
     * @param buffer the FriendlyByteBuf to read from (unused).
     */
    public PacketQuickMountRequest(FriendlyByteBuf buffer) {
        this();
    }

    /**
     * Registers the handler to be called on the logical server when this packet is received.
     *
     * @param registrar the PayloadRegistrar instance.
     */
    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC,
                (pkt, ctx) -> {
                    Player player = ctx.player(); // Get the sender
                    if (player instanceof ServerPlayer sender) { // Confirm it's a server player
                        // Execute the logic in the server's work queue
                        ctx.enqueueWork(() -> pkt.handle(sender));
                    }
                });
    }

    /**
     * ⚡ CLIENT method to send the packet from the client to the server.
     */
    public static void send() {
        PacketDistributor.sendToServer(new PacketQuickMountRequest());
    }

    /**
     * Writes the packet data (does nothing as no data is needed).
     *
     * @param buffer the FriendlyByteBuf buffer.
     */
    public void write(FriendlyByteBuf buffer) {
        // No data to write
    }

    /**
     * Returns the unique type of this packet.
     */
    @Override
    public CustomPacketPayload.@NotNull Type<PacketQuickMountRequest> type() {
        return TYPE;
    }

    // --- Server Logic ---

    /**
     * The map storing the last quick mount request time (in milliseconds) for each player UUID.
     * Used to implement the cooldown check.
     */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * The minimum time (in milliseconds) a player must wait between two quick mount requests.
     * 300ms = 0.3 seconds.
     */
    private static final long COOLDOWN_MS = 300;

    /**
     * ⚡ SERVER FUNCTION: Executes the quick-summon action when the packet is received.
     *
     * @param player The server-side player who sent the quick mount request.
     */
    public void handle(ServerPlayer player) {

        long currentTime = System.currentTimeMillis();

        // --- Cooldown Check (against spam) ---
        long lastRequestTime = COOLDOWNS.getOrDefault(player.getUUID(), 0L);

        if (currentTime - lastRequestTime < COOLDOWN_MS) {
            // Player is too fast. Ignore the request.
            return;
        }
        // Update cooldown only AFTER the check passes.
        COOLDOWNS.put(player.getUUID(), currentTime);
        // --- End Cooldown Check ---

        // Get the player's current configuration
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        if (cfg == null) return;

        // Check if the player has a last summoned mount
        if (cfg.lastSummonedMount != null && !cfg.lastSummonedMount.isEmpty()) {
            String lastMountName = cfg.lastSummonedMount;

            // Final check to ensure the mount still exists and is enabled
            if (cfg.mounts.containsKey(lastMountName) && cfg.mounts.get(lastMountName).enable) {
                // Success: Execute the summon action (static call to the logic controller)
                MountController.summonMount(player, lastMountName);
            } else {
                // The mount has been removed or disabled since the last summon
                player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Your last summoned mount ('" + lastMountName + "') is no longer available.")
                        .withStyle(ChatFormatting.RED));
            }
        } else {
            // No mount ever recorded
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You haven't summoned a mount recently.")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
