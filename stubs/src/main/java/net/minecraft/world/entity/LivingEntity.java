// Stand-in for Minecraft's LivingEntity: health, movement input, falling when riderless, climbing,
// jumping, hands and item use over the item's use duration.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class LivingEntity extends Entity {
    public float xxa;
    public float yya;
    public float zza;
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean isPickable() { return isAlive(); }

    /**
     * Only ladders count here; Minecraft's climbable tag also takes in vines, scaffolding and
     * more.
     */
    public boolean onClimbable() { return level().getBlockState(blockPosition()).is(Blocks.LADDER); }

    public void jumpFromGround() {
        // A fixed 0.42, unlike Minecraft, which scales it by the block's jump factor and Jump
        // Boost and pushes forward when sprinting.
        setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
    }

    @Override
    public void tick() {
        super.tick();
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
        // A ridden entity is driven by its rider; otherwise it walks from its input and falls.
        if (getPassengers().isEmpty() && !isPassenger()) travel();
    }

    protected void travel() {
        double yaw = Math.toRadians(getYRot()), speed = 0.2;
        double dx = (-Math.sin(yaw) * zza + Math.cos(yaw) * xxa) * speed;
        double dz = (Math.cos(yaw) * zza + Math.sin(yaw) * xxa) * speed;
        // A climber never sinks here, where Minecraft lets it slide down slowly; speed is a fixed
        // 0.2 without ground friction.
        double dy = onClimbable() ? Math.max(getDeltaMovement().y, 0.0) : isInWater() ? -0.02 : getDeltaMovement().y - 0.08;
        setDeltaMovement(dx, dy * 0.98, dz);
        move(MoverType.SELF, getDeltaMovement());
    }

    // --- hands and item use ---

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    protected void completeUsingItem() {
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem || getItemInHand(usedHand) == useItem) setItemInHand(usedHand, result);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.putFloat("Health", health);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.contains("Health", 99)) health = tag.getFloat("Health");
    }
}
