/*
 * Runs when a player finishes eating the item. It finds the mount this player summoned through
 * MountController's shared map, then looks up that mount's entry in the cached player config by
 * the name stored on the entity. It raises speedModifier, writes the same value to the entity's
 * persistent data, and saves the player file. Every failure path returns the stack unchanged, so
 * nothing is consumed.
 */
package fr.teltavel.epicka.items;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.entity.MountController;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Food that raises the speed of the summoned mount its eater is riding, by the configured boost
 * value and up to mountMaxSpeed, both in the player's mount list and on the live mount.
 */
public class ItemMountFeeder extends Item {

    /**
     * The value is read at each use, so a changed setting applies to the next feeding.
     */
    private final ModConfigSpec.DoubleValue boostValue;

    public ItemMountFeeder(Item.Properties pProperties, ModConfigSpec.DoubleValue boostValue) {
        super(pProperties);
        this.boostValue = boostValue;
    }

    @NotNull
    @Override
    public ItemStack finishUsingItem(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity livingEntity) {
        // This method also runs on the client. Returning early there leaves every edit, and the
        // stack shrink, to the server.
        if (!(livingEntity instanceof ServerPlayer player)) {
            return stack;
        }

        Entity mount = MountController.controlledMounts.get(player.getUUID());
        // The check compares identity with the vehicle, so it fails both when the player rides
        // some other entity and when the player has dismounted.
        if (mount == null || player.getVehicle() != mount) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You must be riding your summoned mount to feed it.").withStyle(ChatFormatting.RED));
            return stack;
        }

        // The mount's entry is the one named at summon time.
        String configName = mount.getPersistentData().getString("RpgMounts_ConfigName");
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
        JsonPlayer.MountEntry entry = cfg != null ? cfg.mounts.get(configName) : null;
        if (entry == null) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] This mount is no longer in your mount list.").withStyle(ChatFormatting.RED));
            return stack;
        }

        // Example: speed 1.2 plus a boost of 0.5 gives 1.7, which is cut to 1.5 when mountMaxSpeed
        // is 1.5. A max of 0 or less means no cap.
        double newSpeed = entry.speedModifier + boostValue.get();
        if (Config.mountMaxSpeed > 0) {
            newSpeed = Math.min(newSpeed, Config.mountMaxSpeed);
        }

        entry.speedModifier = newSpeed;
        // Writing to both the list entry and the entity tag keeps the live mount and the saved
        // entry in step.
        mount.getPersistentData().putDouble("RpgMounts_SpeedMod", newSpeed);
        PlayerConfigCache.savePlayer(player.getUUID());

        player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Your mount '" + configName + "' now has a speed of " + String.format("%.2f", newSpeed) + ".").withStyle(ChatFormatting.GREEN));

        // Creative players keep the item.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return stack;
    }
}
