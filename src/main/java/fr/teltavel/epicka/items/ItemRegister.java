/*
 * Declares the mod's items on a deferred register under the epicka namespace and connects that
 * register to an event bus. Each constant holds a supplier, so the item objects are built when
 * registration fires rather than when this class loads. The two boost items and the unlocker are
 * always-edible food with zero nutrition, which lets the eating use start even at full hunger.
 */
package fr.teltavel.epicka.items;

import fr.teltavel.epicka.Config;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegister {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("epicka");


    public static final DeferredItem<ItemNamer> NAMER_ITEM = ITEMS.register("namer_item", () -> new ItemNamer(new Item.Properties()));
    public static final DeferredItem<Item> EPICKA_ICON_ITEM = ITEMS.register("epicka_icon_item", () -> new Item(new Item.Properties()));
    public static final DeferredItem<ItemMounter> MOUNTER_ITEM = ITEMS.register("mounter_item", () -> new ItemMounter(new Item.Properties()));

    /**
     * Both feeders share the same food setup and differ only in the boost value from Config, which
     * is read when the supplier runs.
     */
    public static final DeferredItem<ItemMountFeeder> MOUNT_BOOST_ITEM = ITEMS.register("mount_boost_item", () -> new ItemMountFeeder(new Item.Properties().food(new FoodProperties.Builder().alwaysEdible().nutrition(0).build()), Config.MOUNT_SPEED_BOOST_VALUE));

    public static final DeferredItem<ItemMountFeeder> MOUNT_SUPER_BOOST_ITEM = ITEMS.register("mount_super_boost_item", () -> new ItemMountFeeder(new Item.Properties().food(new FoodProperties.Builder().alwaysEdible().nutrition(0).build()), Config.MOUNT_SUPER_BOOST_VALUE));

    public static final DeferredItem<ItemMountUnlocker> MOUNT_UNLOCK_ITEM = ITEMS.register("mount_unlock_item", () -> new ItemMountUnlocker(new Item.Properties().food(new FoodProperties.Builder().alwaysEdible().nutrition(0).build())));


    /**
     * Must be called with the bus that fires registration, or the DeferredItem handles above are
     * never bound to real items.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
