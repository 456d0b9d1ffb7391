// Stand-in for Minecraft's TagParser: reads SNBT through adventure-nbt into these tag classes.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.io.IOException;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.ShortBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class TagParser {
    private TagParser() {
    }

    /** Parses SNBT text that must be one compound, e.g. {Health:20.0f}. */
    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        try {
            return (CompoundTag) convert(TagStringIO.get().asCompound(text));
        } catch (IOException | RuntimeException e) {
            throw invalid((e.getCause() != null ? e.getCause() : e).getMessage());
        }
    }

    private static CommandSyntaxException invalid(String why) {
        return new SimpleCommandExceptionType(new LiteralMessage("Invalid NBT: " + why)).create();
    }

    private static Tag convert(BinaryTag tag) throws CommandSyntaxException {
        return switch (tag) {
            case ByteBinaryTag t -> ByteTag.valueOf(t.value());
            case ShortBinaryTag t -> ShortTag.valueOf(t.value());
            case IntBinaryTag t -> IntTag.valueOf(t.value());
            case LongBinaryTag t -> LongTag.valueOf(t.value());
            case FloatBinaryTag t -> FloatTag.valueOf(t.value());
            case DoubleBinaryTag t -> DoubleTag.valueOf(t.value());
            case StringBinaryTag t -> StringTag.valueOf(t.value());
            case IntArrayBinaryTag t -> new IntArrayTag(t.value());
            case ListBinaryTag t -> {
                ListTag list = new ListTag();
                for (BinaryTag element : t) {
                    list.add(convert(element));
                }
                yield list;
            }
            case CompoundBinaryTag t -> {
                CompoundTag compound = new CompoundTag();
                for (String key : t.keySet()) {
                    compound.put(key, convert(t.get(key)));
                }
                yield compound;
            }
            // Byte arrays, long arrays and any other tag type end here as an Invalid NBT error in
            // this stub, whereas Minecraft's TagParser reads [B;...] and [L;...] into ByteArrayTag
            // and LongArrayTag.
            default -> throw invalid("unsupported tag type " + tag.type());
        };
    }
}
