/*
 * The two flags travel as two booleans in declaration order. The buffer constructor reads them
 * back in that same order, so write and the constructor must change together. On the server,
 * enqueueWork runs the controller call on the server thread, not on the network thread.
 */
package fr.teltavel.epicka.network;

import fr.teltavel.epicka.entity.MountController;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Packet sent from the client on each tick the jump or descend key is held while riding.
 * The server queues the presses for the player's summoned mount.
 */
public record PacketMountControl(boolean jump, boolean descend) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketMountControl> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("epicka", "mount_control"));

    /**
     * The codec pairs the instance writer with the buffer constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketMountControl> STREAM_CODEC = CustomPacketPayload.codec(
            (packet, buffer) -> packet.write(buffer),
            PacketMountControl::new
    );

    public PacketMountControl(FriendlyByteBuf buffer) {
        this(buffer.readBoolean(), buffer.readBoolean());
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC,
                (pkt, ctx) -> {
                    // A payload whose context has no server player is dropped without reply.
                    if (ctx.player() instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> MountController.handleControlPacket(sender.getUUID(), pkt.jump(), pkt.descend()));
                    }
                });
    }

    /**
     * This is a client-side helper. It is called every tick a ride key is held, so it can send up
     * to one packet per tick.
     */
    public static void send(boolean jump, boolean descend) {
        PacketDistributor.sendToServer(new PacketMountControl(jump, descend));
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.writeBoolean(jump);
        buffer.writeBoolean(descend);
    }

    @Override
    public CustomPacketPayload.@NotNull Type<PacketMountControl> type() {
        return TYPE;
    }
}
