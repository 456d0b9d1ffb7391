/*
 * An item with no behaviour of its own beyond the base Item class.
 */
package fr.teltavel.epicka.items;

import net.minecraft.world.item.Item;

public class ItemNamer extends Item {

    public ItemNamer(Item.Properties pProperties) { super(pProperties); }
}
