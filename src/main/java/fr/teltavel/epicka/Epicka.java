/*
 * Mod entry point. The constructor runs once at load and wires the mod's items, its common config
 * spec and two listeners. Network payloads are registered on the mod event bus and commands on the
 * game-wide NeoForge bus, because those two events are posted on different buses. Each listener
 * only hands the registrar or the dispatcher to the classes that own the packets and commands.
 */
package fr.teltavel.epicka;

import fr.teltavel.epicka.commands.CommandMount;
import fr.teltavel.epicka.commands.CommandUtils;
import fr.teltavel.epicka.items.ItemRegister;
import fr.teltavel.epicka.network.PacketMountControl;
import fr.teltavel.epicka.network.PacketMountListRequest;
import fr.teltavel.epicka.network.PacketMountListResponse;
import fr.teltavel.epicka.network.PacketQuickMountRequest;
import fr.teltavel.epicka.network.PacketUiMountRequest;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("epicka")
public class Epicka {

    public static final Logger LOGGER = LoggerFactory.getLogger("Epicka");

    public Epicka(IEventBus modBus, ModContainer container) {
        ItemRegister.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // A method reference is enough, since the listener type is inferred from the method's
        // single event parameter.
        modBus.addListener(Epicka::registerPayloads);
        NeoForge.EVENT_BUS.addListener(Epicka::registerCommands);
        LOGGER.info("Epicka loaded");
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All five payloads share version "1". NeoForge compares it between client and server when
        // they connect, so it ties the wire format of every packet below together.
        PayloadRegistrar registrar = event.registrar("1");
        PacketQuickMountRequest.register(registrar);
        PacketUiMountRequest.register(registrar);
        PacketMountListRequest.register(registrar);
        PacketMountListResponse.register(registrar);
        PacketMountControl.register(registrar);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        // Both command trees go on the same dispatcher.
        CommandMount.register(event.getDispatcher());
        CommandUtils.register(event.getDispatcher());
    }
}
