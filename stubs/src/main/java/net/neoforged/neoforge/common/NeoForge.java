// Stand-in for NeoForge's NeoForge class: the game event bus, which refuses mod-bus events as
// NeoForge's does.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException("This bus only accepts events that are not IModBusEvent, got " + type.getName());
                }
            })
            .build();

    private NeoForge() { }
}
