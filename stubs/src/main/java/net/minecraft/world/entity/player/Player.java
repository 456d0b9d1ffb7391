// Stand-in for Minecraft's Player: a named living entity with an inventory, abilities and the
// game's sneak-to-dismount.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final String profileName;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu();

    public Player(Level level, String profileName) {
        super(EntityType.PLAYER, level);
        this.profileName = profileName;
    }

    @Override
    public Component getName() { return Component.literal(profileName); }

    @Override
    public float getEyeHeight() { return 1.62F; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public boolean isCreative() { return abilities.instabuild; }

    /**
     * With no hunger here, a hungry player cannot eat, unlike Minecraft.
     */
    public boolean canEat(boolean alwaysEdible) { return alwaysEdible || abilities.invulnerable; }

    @Override
    public void tick() {
        if (isShiftKeyDown() && isPassenger()) stopRiding();
        super.tick();
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // throwRandomly is ignored and the drop gets no motion or pickup delay, unlike Minecraft.
        if (stack.isEmpty()) return null;
        ItemEntity item = EntityType.ITEM.create(level());
        item.setItem(stack.copy());
        item.setPos(getX(), getEyePosition().y - 0.3, getZ());
        stack.setCount(0);
        level().addFreshEntity(item);
        return item;
    }
}
