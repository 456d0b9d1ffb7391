// Stand-in for NeoForge's DeferredRegister: entries are created and put in the registry when the
// mod bus sees RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    protected final String namespace;

    protected DeferredRegister(String namespace) { this.namespace = namespace; }

    public static Items createItems(String modid) { return new Items(modid); }

    public static class Items extends DeferredRegister<Item> {
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        protected Items(String namespace) { super(namespace); }

        /**
         * Accepts a repeated name or a call after registration ran; NeoForge throws for both.
         */
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
            entries.put(holder, factory);
            return holder;
        }

        public void register(IEventBus bus) {
            bus.addListener(RegisterEvent.class, event -> entries.forEach((holder, factory) -> holder.bind(BuiltInRegistries.ITEM.register(holder.getId(), factory.get()))));
        }
    }
}
