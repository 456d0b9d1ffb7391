/*
 * Registers the /rpgmounts command tree with Brigadier. The credits subcommand is open to
 * permission level 0 and sends a prefixed attribution line to the caller. The listmounts
 * subcommand is limited to level 4; it writes every summonable entity ID to the server log and
 * only sends a confirmation to the caller.
 */
package fr.teltavel.epicka.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.Epicka;

import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class CommandUtils {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("rpgmounts")
                // /rpgmounts credits
                .then(Commands.literal("credits")
                    .requires(source -> source.hasPermission(0))
                    .executes(CommandUtils::showCredits)
                )
                // /rpgmounts listmounts
                .then(Commands.literal("listmounts")
                    .requires(source -> source.hasPermission(4)) // Requires OP level 4
                    .executes(CommandUtils::listMounts)
                )
        );
    }

    // Lists all entities marked as canSummon to the server console.
    private static int listMounts(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Collects every registered entity type whose canSummon flag is set, sorts their IDs by
        // ResourceLocation's natural order, and joins them with ", ", e.g. "minecraft:cow,
        // minecraft:horse".
        String mountList = BuiltInRegistries.ENTITY_TYPE.stream()
            .filter(EntityType::canSummon)
            .map(BuiltInRegistries.ENTITY_TYPE::getKey)
            .sorted()
            .map(ResourceLocation::toString)
            .collect(Collectors.joining(", "));
            
        Epicka.LOGGER.info("[{}] Summonable entities: {}", 
            Config.chatPrefixText, mountList);
        
        // The false argument keeps this feedback from being broadcast to other operators, and the
        // long list itself stays in the log rather than in chat.
        source.sendSuccess(() -> Component.literal("List of summonable mounts printed to server console.")
            .withStyle(ChatFormatting.GREEN), false);

        // Brigadier treats the returned int as the result count, so 1 reports one success.
        return 1; // Command executed successfully
    }

    // Shows mod credits to the player.
    private static int showCredits(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // The component is built once here; the supplier passed to sendSuccess just hands back
        // this same instance.
        Component message = Component.literal("[" + Config.chatPrefixText + "] Mod by Sample Author of Sample Team")
            .withStyle(ChatFormatting.BLUE);

        // Send the final prefixed message
        source.sendSuccess(() -> message, false);

        return 1; // Command executed successfully
    }
}
