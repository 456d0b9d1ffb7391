// Stand-in for NeoForge's DeferredItem: a handle filled when the item is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> implements Supplier<T>, ItemLike {
    private final ResourceLocation id;
    private Item value;

    DeferredItem(ResourceLocation id) { this.id = id; }

    void bind(Item item) { this.value = item; }

    public ResourceLocation getId() { return id; }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return (T) value;
    }

    @Override
    public Item asItem() { return get(); }
}
