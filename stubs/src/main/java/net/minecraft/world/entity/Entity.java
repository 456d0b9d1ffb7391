// Stand-in for Minecraft's Entity: position, box, motion with block collision, riding, custom
// name, NeoForge's persistent data, and NBT save/load of those.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    @Nullable
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    private CompoundTag persistentData = new CompoundTag();
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public CompoundTag getPersistentData() { return persistentData; }

    // --- position and motion ---

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        for (Entity passenger : passengers) passenger.setPos(x, y + type.getHeight() * 0.75, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public boolean onGround() { return onGround; }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getEyeHeight() { return type.getHeight() * 0.85F; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Moves by the motion, stopped by solid blocks axis by axis (Y, X, Z); sets onGround. */
    public void move(MoverType mover, Vec3 motion) {
        // The mover argument is ignored, and unlike Minecraft's move there is no step-up onto
        // blocks and no fall-distance tracking; motion is cut only against block boxes.
        AABB box = getBoundingBox();
        List<AABB> solids = level.getBlockCollisions(box.expandTowards(motion));
        double dy = motion.y, dx = motion.x, dz = motion.z;
        for (AABB b : solids) dy = clip(dy, box.minY, box.maxY, b.minY, b.maxY, overlaps(box.minX, box.maxX, b.minX, b.maxX) && overlaps(box.minZ, box.maxZ, b.minZ, b.maxZ));
        box = box.move(0, dy, 0);
        for (AABB b : solids) dx = clip(dx, box.minX, box.maxX, b.minX, b.maxX, overlaps(box.minY, box.maxY, b.minY, b.maxY) && overlaps(box.minZ, box.maxZ, b.minZ, b.maxZ));
        box = box.move(dx, 0, 0);
        for (AABB b : solids) dz = clip(dz, box.minZ, box.maxZ, b.minZ, b.maxZ, overlaps(box.minY, box.maxY, b.minY, b.maxY) && overlaps(box.minX, box.maxX, b.minX, b.maxX));
        setPos(x + dx, y + dy, z + dz);
        onGround = dy != motion.y && motion.y < 0;
        setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, dy != motion.y ? 0 : deltaMovement.y, dz != motion.z ? 0 : deltaMovement.z);
    }

    private static boolean overlaps(double min, double max, double otherMin, double otherMax) {
        return min < otherMax - 1e-7 && max > otherMin + 1e-7;
    }

    private static double clip(double d, double min, double max, double otherMin, double otherMax, boolean facing) {
        if (!facing) return d;
        if (d > 0 && max <= otherMin + 1e-7) return Math.min(d, otherMin - max);
        if (d < 0 && min >= otherMax - 1e-7) return Math.max(d, otherMax - min);
        return d;
    }

    protected boolean isInBlock(Block block) {
        AABB box = getBoundingBox().inflate(-0.001);
        for (int bx = (int) Math.floor(box.minX); bx <= Math.floor(box.maxX); bx++)
            for (int by = (int) Math.floor(box.minY); by <= Math.floor(box.maxY); by++)
                for (int bz = (int) Math.floor(box.minZ); bz <= Math.floor(box.maxZ); bz++)
                    if (level.getBlockState(new BlockPos(bx, by, bz)).is(block)) return true;
        return false;
    }

    public boolean isInWater() { return isInBlock(Blocks.WATER); }

    public boolean isInLava() { return isInBlock(Blocks.LAVA); }

    /**
     * Minecraft's tick also runs baseTick for fire, fluids and portals, while here it only counts
     * ticks and follows the vehicle.
     */
    public void tick() {
        tickCount++;
        if (vehicle != null) setPos(vehicle.x, vehicle.y + vehicle.type.getHeight() * 0.75, vehicle.z);
    }

    // --- riding ---

    public boolean startRiding(Entity newVehicle, boolean force) {
        // The force flag is ignored, while Minecraft, when force is false, also checks canRide and
        // canAddPassenger.
        if (newVehicle == this || newVehicle == vehicle || newVehicle.isRemoved()) return false;
        if (vehicle != null) stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.setPos(newVehicle.x, newVehicle.y, newVehicle.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
        // This puts the rider beside the vehicle, half its width plus 0.5 along X, while Minecraft
        // asks the vehicle for a dismount location.
        setPos(old.x + old.type.getWidth() / 2 + 0.5, old.y, old.z);
    }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    public boolean isPassenger() { return getVehicle() != null; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }

    // --- life ---

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.onEntityRemoved(this);
        stopRiding();
        getPassengers().forEach(Entity::stopRiding);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean isRemoved() { return removalReason != null; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    // --- names and messages ---

    public boolean hasCustomName() { return customName != null; }

    @Nullable
    public Component getCustomName() { return customName; }

    public void setCustomName(@Nullable Component name) { this.customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public void sendSystemMessage(Component message) { }

    // --- NBT ---

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only these fields are written, while Minecraft also saves fire, air, silence, gravity,
        // glowing and tags, among others.
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        // FallDistance and PortalCooldown are fixed at zero here, while Minecraft saves the
        // entity's real values.
        tag.putFloat("FallDistance", 0);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putInt("PortalCooldown", 0);
        tag.putUUID("UUID", uuid);
        // The plain text is stored as a JSON string, so style and siblings are lost, while
        // Minecraft saves the full component JSON.
        if (customName != null) tag.putString("CustomName", new JsonPrimitive(customName.getString()).toString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (!persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        return tag;
    }

    /**
     * Unlike Minecraft's load, this reads no Rotation, so a loaded entity keeps its current yaw
     * and pitch.
     */
    public void load(CompoundTag tag) {
        if (tag.contains("Pos", Tag.TAG_LIST)) {
            ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        if (tag.contains("Motion", Tag.TAG_LIST)) {
            ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.contains("CustomName", Tag.TAG_STRING)) {
            JsonElement json = JsonParser.parseString(tag.getString("CustomName"));
            customName = Component.literal(json.isJsonObject() ? json.getAsJsonObject().get("text").getAsString() : json.getAsString());
        }
        customNameVisible = tag.getBoolean("CustomNameVisible");
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData").copy();
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
