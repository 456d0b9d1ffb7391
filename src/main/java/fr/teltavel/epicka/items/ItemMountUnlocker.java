/*
 * Defines an edible item that, once its timed eating use completes on the server, reads a mount
 * description from the stack's custom data and adds it to the holder's cached mount config. use
 * only starts the eating animation, and finishUsingItem does the work. It checks in turn for
 * custom data, a MountData compound, a non-empty entity_id and customName, an entity that is
 * neither blacklisted nor unregistered, and a name not already taken. It then cleans the stored
 * NBT, caps the speed, saves through PlayerConfigCache and consumes one item unless the player has
 * instant-build abilities.
 */
package fr.teltavel.epicka.items;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class ItemMountUnlocker extends Item {

    public ItemMountUnlocker(Item.Properties pProperties) { super(pProperties); }

    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> use(@NotNull Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Starting the use and returning consume keeps the item in use until getUseDuration
        // elapses, at which point finishUsingItem runs.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @NotNull
    @Override
    public ItemStack finishUsingItem(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity livingEntity) {
        // Client-side and non-player users get the stack back unchanged, so unlocking only happens
        // against the server player's data.
        if (!(livingEntity instanceof ServerPlayer player)) {
            return stack;
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            player.sendSystemMessage(Component.literal("This unlocker item has no data.").withStyle(ChatFormatting.RED));
            return stack;
        }

        CompoundTag nbt = customData.copyTag();
        if (!nbt.contains("MountData", Tag.TAG_COMPOUND)) {
            player.sendSystemMessage(Component.literal("This unlocker item is corrupted or misconfigured.").withStyle(ChatFormatting.RED));
            return stack;
        }

        CompoundTag mountData = nbt.getCompound("MountData");
        // Missing keys read as an empty string or 0.0, so absent speed, type or nbt fall through
        // as defaults; only entity_id and customName are required below.
        String entityId = mountData.getString("entity_id");
        String customName = mountData.getString("customName");
        double speed = mountData.getDouble("speed");
        String type = mountData.getString("type");
        String nbtData = mountData.getString("nbt");

        if (entityId.isEmpty() || customName.isEmpty()) {
            player.sendSystemMessage(Component.literal("This unlocker item is missing required data (entity_id, customName).").withStyle(ChatFormatting.RED));
            return stack;
        }

        // The blacklist is checked against the raw string before it is parsed, so it must hold ids
        // in exactly the form written on the item.
        if (Config.mountBlacklist.contains(entityId)) {
            player.sendSystemMessage(Component.literal("This entity is blacklisted: " + entityId).withStyle(ChatFormatting.RED));
            return stack;
        }
        // tryParse gives null for a malformed id, and a well-formed id that the entity registry
        // lacks is rejected the same way.
        ResourceLocation entityLocation = ResourceLocation.tryParse(entityId);
        if (entityLocation == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(entityLocation)) {
            player.sendSystemMessage(Component.literal("Entity ID not found: " + entityId).withStyle(ChatFormatting.RED));
            return stack;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        // With no cached config, the item is kept and no message is sent.
        if (cfg == null) return stack;

        // Mounts are keyed by custom name, so a duplicate name blocks the unlock and the item is
        // not consumed.
        if (cfg.mounts.containsKey(customName)) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You have already unlocked a mount named '" + customName + "'.").withStyle(ChatFormatting.RED));
            return stack;
        }

        if (!nbtData.isEmpty()) {
            try {
                // The parsed tag is written back with toString, so the entry stores normalized
                // SNBT text rather than the original string.
                CompoundTag parsedTag = TagParser.parseTag(nbtData);

                // Drop position, motion, identity and riders so the stored mount spawns fresh
                parsedTag.remove("Pos");
                parsedTag.remove("Motion");
                parsedTag.remove("UUID");
                parsedTag.remove("Passengers");

                nbtData = parsedTag.toString();
            } catch (Exception e) {

                // Unparseable NBT does not stop the unlock; the mount is stored with empty NBT and
                // the player is warned.
                nbtData = "";
                player.sendSystemMessage(Component.literal("Warning: Invalid NBT data in unlocker, mount will be default.").withStyle(ChatFormatting.YELLOW));
            }
        }

        double finalSpeed = speed;
        // A non-positive maximum disables the cap; with a maximum of 0.3, a stored 0.5 becomes 0.3
        // while 0.2 stays 0.2.
        if (Config.mountMaxSpeed > 0) {
            finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
        }

        // Unlocked entries start enabled and carry no description, cost item, cost amount or
        // particles.
        JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(
                entityId, true, customName, nbtData, finalSpeed,
                type, null, null, 0, null, 0
        );

        // The entry goes into the cached map before savePlayer, which serializes that cached
        // object, so the new mount is in the written file.
        cfg.mounts.put(customName, entry);
        PlayerConfigCache.savePlayer(player.getUUID());

        player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You have unlocked a new mount: '" + customName + "'!").withStyle(ChatFormatting.GREEN));

        // Players with instant-build abilities keep the item, so it can be reused.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return stack;
    }

    /**
     * The eating use must run this many ticks before finishUsingItem is called.
     */
    @Override
    public int getUseDuration(@NotNull ItemStack stack, @NotNull LivingEntity entity) { return 32; }

    @NotNull
    @Override
    public UseAnim getUseAnimation(@NotNull ItemStack stack) { return UseAnim.EAT; }
}
