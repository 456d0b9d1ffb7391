// Stand-in for NeoForge's RegisterCommandsEvent: hands out the server's dispatcher.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's event, this one carries no command build context.
 */
public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;
    private final Commands.CommandSelection selection;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection) {
        this.dispatcher = dispatcher;
        this.selection = selection;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public Commands.CommandSelection getCommandSelection() { return selection; }
}
