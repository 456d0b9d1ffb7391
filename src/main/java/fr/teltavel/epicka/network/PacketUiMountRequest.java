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
 * Packet sent from the client when the player presses a "Ride" button in the mount menu.
 * It carries the custom name of the chosen mount; the server summons it.
 */
public record PacketUiMountRequest(String customName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketUiMountRequest> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("epicka", "ui_mount_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketUiMountRequest> STREAM_CODEC = CustomPacketPayload.codec(
            (packet, buffer) -> packet.write(buffer),
            PacketUiMountRequest::new
    );

    public PacketUiMountRequest(FriendlyByteBuf buffer) {
        this(buffer.readUtf());
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC,
                (pkt, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> MountController.summonMount(sender, pkt.customName()));
                    }
                });
    }

    /**
     * CLIENT method to ask the server to summon the named mount.
     */
    public static void send(String customName) {
        PacketDistributor.sendToServer(new PacketUiMountRequest(customName));
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.writeUtf(customName);
    }

    @Override
    public CustomPacketPayload.@NotNull Type<PacketUiMountRequest> type() {
        return TYPE;
    }
}
