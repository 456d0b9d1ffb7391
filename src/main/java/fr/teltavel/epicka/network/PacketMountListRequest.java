package fr.teltavel.epicka.network;

import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Empty packet sent by the mount menu when it opens. The server answers the sender with a
 * PacketMountListResponse listing the mounts it can summon.
 */
public record PacketMountListRequest() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketMountListRequest> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("epicka", "mount_list_request"));

    public static final StreamCodec<FriendlyByteBuf, PacketMountListRequest> STREAM_CODEC = CustomPacketPayload.codec(
            (packet, buffer) -> { },
            PacketMountListRequest::new
    );

    public PacketMountListRequest(FriendlyByteBuf buffer) {
        this();
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(TYPE, STREAM_CODEC,
                (pkt, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sender) {
                        ctx.enqueueWork(() -> pkt.handle(sender));
                    }
                });
    }

    public static void send() {
        PacketDistributor.sendToServer(new PacketMountListRequest());
    }

    // Only enabled entries are listed: a disabled one can't be summoned. They go in name order,
    // the menu's first order, so the mount it selects on arrival is the one shown on top.
    public void handle(ServerPlayer player) {
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        if (cfg == null) return;

        List<PacketMountListResponse.MountInfo> infos = cfg.mounts.values().stream()
                .filter(entry -> entry.enable)
                .sorted(Comparator.comparing(entry -> entry.customName))
                .map(entry -> new PacketMountListResponse.MountInfo(entry.customName, entry.idMonture, entry.mountType,
                        entry.speedModifier, entry.description, entry.costItem, entry.costAmount, entry.nbtData))
                .toList();
        PacketDistributor.sendToPlayer(player, new PacketMountListResponse(infos));
    }

    @Override
    public CustomPacketPayload.@NotNull Type<PacketMountListRequest> type() {
        return TYPE;
    }
}
