/*
 * Polls keys once per client tick, after the tick has run, and turns presses into actions. Opening
 * the menu happens locally, while quick-mount and ride controls go to the server as packets. A
 * nested class registers the three key mappings on the mod bus, where RegisterKeyMappingsEvent is
 * posted. The outer class listens on the game bus for ticks.
 */
package fr.teltavel.epicka.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.teltavel.epicka.UI.UIMenu;
import fr.teltavel.epicka.network.PacketMountControl;
import fr.teltavel.epicka.network.PacketQuickMountRequest;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client keys: one opens the mount menu, one re-summons the last mount, and while riding the
 * game's jump key and the mod's descend key are sent to the server on every tick they are held.
 */
@EventBusSubscriber(modid = "epicka", value = Dist.CLIENT)
public class ClientEvents {

    private static final String CATEGORY = "key.categories.epicka";
    /**
     * The defaults are M, N and V. Players can rebind them in the controls screen, under the mod's
     * category.
     */
    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping("key.epicka.open_menu", InputConstants.KEY_M, CATEGORY);
    public static final KeyMapping QUICK_MOUNT_KEY = new KeyMapping("key.epicka.quick_mount", InputConstants.KEY_N, CATEGORY);
    public static final KeyMapping DESCEND_KEY = new KeyMapping("key.epicka.descend", InputConstants.KEY_V, CATEGORY);

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player there is no world to ride in and no server to send to, so key state is
        // ignored until one exists.
        if (minecraft.player == null) return;

        // Draining every queued click stops presses made between ticks from firing later. The menu
        // only opens when no other screen is up, so extra presses while it is showing do nothing.
        while (OPEN_MENU_KEY.consumeClick()) {
            if (minecraft.screen == null) minecraft.setScreen(new UIMenu());
        }
        while (QUICK_MOUNT_KEY.consumeClick()) {
            PacketQuickMountRequest.send();
        }

        // Held keys are read with isDown, not consumeClick, so holding a key sends one packet per
        // tick. When neither key is held nothing is sent, so the server never receives a release
        // message.
        if (minecraft.player.isPassenger()) {
            boolean jump = minecraft.options.keyJump.isDown();
            boolean descend = DESCEND_KEY.isDown();
            if (jump || descend) PacketMountControl.send(jump, descend);
        }
    }

    @EventBusSubscriber(modid = "epicka", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_MENU_KEY);
            event.register(QUICK_MOUNT_KEY);
            event.register(DESCEND_KEY);
        }
    }
}
