// Stand-in for Minecraft's Inventory: 36 slots, the selected one held in the main hand.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * Only the 36 main slots, unlike Minecraft's inventory, which also holds four armour slots and
     * the offhand, 41 in all.
     */
    private final ItemStack[] items = new ItemStack[36];
    private final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return slot == selected ? player.getItemInHand(InteractionHand.MAIN_HAND) : items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot == selected) player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        else items[slot] = stack;
    }

    /** Merges into matching stacks, then fills empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = getItem(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < items.length; i++) if (getItem(i).is(item)) count += getItem(i).getCount();
        return count;
    }

    /** Removes up to max matching items from here and the other container; returns how many. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> matches, int max, Container other) {
        // Minecraft treats max 0 as count-only and -1 as remove-all; here both take and return 0,
        // as the loops stop at once.
        int taken = takeFrom(this, matches, max);
        return taken + takeFrom(other, matches, max - taken);
    }

    private static int takeFrom(Container container, Predicate<ItemStack> matches, int max) {
        int taken = 0;
        for (int i = 0; i < container.getContainerSize() && taken < max; i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty() && matches.test(stack)) {
                int n = Math.min(max - taken, stack.getCount());
                stack.shrink(n);
                taken += n;
            }
        }
        return taken;
    }
}
