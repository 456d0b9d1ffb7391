/*
 * Defines an item that, used on a living entity on the server, makes the player ride that entity.
 * interactLivingEntity refuses when the player already rides something, or when the target is the
 * player or already carries them. It reports in chat when startRiding fails.
 */
package fr.teltavel.epicka.items;

import fr.teltavel.epicka.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class ItemMounter extends Item {

    public ItemMounter(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {

        Level level = player.level();

        // Passing on the client leaves the mount to happen once, on the server.
        if (level.isClientSide) return InteractionResult.PASS;

        if (player.getVehicle() != null) {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You are already riding an entity.").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // Guards against riding oneself and against re-mounting the same entity, which would
        // otherwise just fail or rearrange passengers.
        if (target.getUUID().equals(player.getUUID()) || target.hasPassenger(player)) {
            return InteractionResult.FAIL;
        }

        // Passing true forces the ride, skipping the target's usual rider checks, so entities that
        // normally refuse riders can be mounted.
        boolean success = player.startRiding(target, true);

        if (success) {

            return InteractionResult.SUCCESS;
        } else {
            player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Could not mount this entity.").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
    }
}
