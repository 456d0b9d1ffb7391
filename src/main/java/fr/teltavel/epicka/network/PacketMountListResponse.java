/*
 * The list is written as a count followed by each MountInfo. Each MountInfo writes its eight
 * fields in a fixed order, strings with a presence flag, and its buffer constructor reads them
 * back in the same order. On the client, the handler defers to the main thread and passes the list
 * only to an open UIMenu. If the menu was closed or replaced before the answer arrived, the list
 * is dropped.
 */
package fr.teltavel.epicka.network;

import fr.teltavel.epicka.UI.UIMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Packet sent from the server to the client with the mounts the player can summon. The client
 * hands the list to the mount menu if it is open.
 */
public record PacketMountListResponse(List<MountInfo> mounts) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketMountListResponse> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("epicka", "mount_list_response"));

    /**
     * writeCollection writes the size before the elements. readList uses that size to know how
     * many MountInfo records to read.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketMountListResponse> STREAM_CODEC = CustomPacketPayload.codec(
            (packet, buffer) -> buffer.writeCollection(packet.mounts(), (buf, info) -> info.write(buf)),
            buffer -> new PacketMountListResponse(buffer.readList(MountInfo::new))
    );

    public static void register(PayloadRegistrar registrar) {
        // The payload is registered as play-to-client, so the server never accepts it.
        registrar.playToClient(TYPE, STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    if (Minecraft.getInstance().screen instanceof UIMenu menu) {
                        menu.onReceiveMountList(pkt.mounts());
                    }
                }));
    }

    @Override
    public CustomPacketPayload.@NotNull Type<PacketMountListResponse> type() {
        return TYPE;
    }

    /**
     * What the menu shows of one mount entry. Any of the strings may be null.
     */
    public record MountInfo(String customName, String entityId, String mountType, double speedModifier,
                            String description, String costItem, int costAmount, String nbtData) {

        /**
         * Fields are read in the same order write uses: name, entity id, type, speed, description,
         * cost item, cost amount, NBT text. A mismatch would shift every later field.
         */
        public MountInfo(FriendlyByteBuf buffer) {
            this(buffer.readNullable(FriendlyByteBuf::readUtf), buffer.readNullable(FriendlyByteBuf::readUtf),
                    buffer.readNullable(FriendlyByteBuf::readUtf), buffer.readDouble(),
                    buffer.readNullable(FriendlyByteBuf::readUtf), buffer.readNullable(FriendlyByteBuf::readUtf),
                    buffer.readInt(), buffer.readNullable(FriendlyByteBuf::readUtf));
        }

        public void write(FriendlyByteBuf buffer) {
            // writeNullable puts a boolean before each string, so a null field costs one byte and
            // comes back as null.
            buffer.writeNullable(customName, FriendlyByteBuf::writeUtf);
            buffer.writeNullable(entityId, FriendlyByteBuf::writeUtf);
            buffer.writeNullable(mountType, FriendlyByteBuf::writeUtf);
            buffer.writeDouble(speedModifier);
            buffer.writeNullable(description, FriendlyByteBuf::writeUtf);
            buffer.writeNullable(costItem, FriendlyByteBuf::writeUtf);
            // The cost amount is a plain int, so it is never null. It always takes four bytes.
            buffer.writeInt(costAmount);
            buffer.writeNullable(nbtData, FriendlyByteBuf::writeUtf);
        }
    }
}
