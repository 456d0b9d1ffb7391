/*
 * Tests the three kinds of mount items: the unlocker, which adds a saved mount when eaten; the
 * mounter, which seats the player on the entity it is used on; and the boost foods, which raise a
 * ridden summoned mount's speed. Each test takes a fresh Host and player. Items are used through
 * the host or by calling finishUsingItem and interactLivingEntity directly. Results are read from
 * the chat, the player's saved or cached mount data, and the held stack.
 */
package fr.teltavel.epicka.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.TestGame;
import fr.teltavel.epicka.entity.MountController;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class ItemsTest {
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void freshPlayer() {
        host = TestGame.host();
        player = TestGame.freshPlayer();
    }

    /**
     * Builds an unlocker whose custom data holds the given MountData compound, or an empty
     * compound when it is null, which gives the 'corrupted' case.
     */
    private ItemStack unlocker(CompoundTag mountData) {
        ItemStack stack = new ItemStack(ItemRegister.MOUNT_UNLOCK_ITEM.get());
        CompoundTag tag = new CompoundTag();
        if (mountData != null) tag.put("MountData", mountData);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Holds only the two keys the unlocker requires; type, speed and nbt are left out.
     */
    private static CompoundTag mountData(String entityId, String name) {
        CompoundTag data = new CompoundTag();
        data.putString("entity_id", entityId);
        data.putString("customName", name);
        return data;
    }

    @Test
    void eatingAnUnlockerAddsItsMount() throws Exception {
        host.command("/rpgmounts giveunlocker Dev minecraft:pig Pinky 9 aquatic {Health:5.0f,Pos:[1.0d,2.0d,3.0d]}");
        // Starts eating the held unlocker; the mount is only added when eating finishes.
        host.hold("epicka:mount_unlock_item").use(player.level(), player, net.minecraft.world.InteractionHand.MAIN_HAND);
        // Eating takes 32 ticks, so after 31 the cache still has no mount and the 32nd tick adds
        // it.
        host.tick(31);
        assertTrue(PlayerConfigCache.getConfig(player.getUUID()).mounts.isEmpty(), "eaten over 32 ticks");
        host.tick(1);
        var entry = TestGame.saved(player.getUUID()).mounts.get("Pinky");
        assertEquals("minecraft:pig", entry.idMonture);
        // The requested speed 9 is saved as 3.0, the cap, and the NBT is saved without its Pos
        // key.
        assertEquals(3.0, entry.speedModifier);
        assertEquals("AQUATIC", entry.mountType);
        assertEquals("{Health:5.0f}", entry.nbtData);
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals("[Mounts] You have unlocked a new mount: 'Pinky'!", TestGame.lastChat(player));
    }

    @Test
    void brokenOrRefusedUnlockersAreKept() {
        host.command("/rpgmounts addmount Dev minecraft:horse Bolt");
        // A stack with no custom data at all, unlike unlocker(null), which has custom data but no
        // MountData.
        ItemStack noData = new ItemStack(ItemRegister.MOUNT_UNLOCK_ITEM.get());
        // Each refused stack must keep its single item and send the matching reply; Bolt already
        // exists, so the last case collides with it.
        Map<ItemStack, String> refusals = Map.of(
                noData, "This unlocker item has no data.",
                unlocker(null), "This unlocker item is corrupted or misconfigured.",
                unlocker(mountData("minecraft:pig", "")), "This unlocker item is missing required data (entity_id, customName).",
                unlocker(mountData("minecraft:wither", "W")), "This entity is blacklisted: minecraft:wither",
                unlocker(mountData("minecraft:unicorn", "U")), "Entity ID not found: minecraft:unicorn",
                unlocker(mountData("minecraft:pig", "Bolt")), "[Mounts] You have already unlocked a mount named 'Bolt'.");
        refusals.forEach((stack, message) -> {
            // finishUsingItem is called directly to reach the refusal checks without waiting
            // through the eating ticks.
            ItemStack result = stack.finishUsingItem(player.level(), player);
            assertEquals(message, TestGame.lastChat(player));
            assertEquals(1, result.getCount(), message);
        });
        // Unparseable stored NBT does not block unlocking; the mount is added with an empty NBT
        // string.
        CompoundTag badNbt = mountData("minecraft:pig", "Odd");
        badNbt.putString("nbt", "{oops");
        unlocker(badNbt).finishUsingItem(player.level(), player);
        assertEquals("", PlayerConfigCache.getConfig(player.getUUID()).mounts.get("Odd").nbtData);
    }

    @Test
    void mounterSeatsThePlayerOnTheLookedAtEntity() {
        // Yaw 90 and pitch 13 aim at the cow in the test world.
        player.setYRot(90);
        player.setXRot(13);
        assertEquals("SUCCESS", host.useOn("epicka:mounter_item"));
        assertSame(EntityType.COW, player.getVehicle().getType());
        // While already riding, using the mounter on another entity fails and the reply says why.
        Entity pig = TestGame.spawn(EntityType.PIG, 5, 5, null);
        assertEquals("FAIL", ItemRegister.MOUNTER_ITEM.get().interactLivingEntity(player.getMainHandItem(), player, (net.minecraft.world.entity.LivingEntity) pig, net.minecraft.world.InteractionHand.MAIN_HAND).name());
        assertEquals("[Mounts] You are already riding an entity.", TestGame.lastChat(player));
        // Ends the ride and removes the spawned pig.
        player.stopRiding();
        pig.discard();
    }

    @Test
    void boostFoodSpeedsUpTheRiddenMountUpToTheCap() throws Exception {
        // Not riding: the boost is refused and the stack keeps its one item.
        host.use("epicka:mount_boost_item");
        assertEquals("[Mounts] You must be riding your summoned mount to feed it.", TestGame.lastChat(player));
        assertEquals(1, player.getMainHandItem().getCount());

        host.command("/rpgmounts addmount Dev minecraft:horse Bolt 2.75");
        // Summoned directly through MountController rather than through the menu request.
        MountController.summonMount(player, "Bolt");
        Entity mount = player.getVehicle();
        // A normal boost adds 0.10, taking 2.75 to 2.85 both in the saved entry and on the live
        // mount's tag, and the item is used up.
        host.use("epicka:mount_boost_item");
        assertEquals(2.85, TestGame.saved(player.getUUID()).mounts.get("Bolt").speedModifier, 1e-9);
        assertEquals(2.85, mount.getPersistentData().getDouble("RpgMounts_SpeedMod"), 1e-9);
        assertTrue(player.getMainHandItem().isEmpty());
        // The super boost is clamped to mountMaxSpeed, which the reply shows as 3.00.
        host.use("epicka:mount_super_boost_item");
        assertEquals(Config.mountMaxSpeed, TestGame.saved(player.getUUID()).mounts.get("Bolt").speedModifier);
        assertEquals("[Mounts] Your mount 'Bolt' now has a speed of 3.00.", TestGame.lastChat(player));

        // After dismounting, the super boost is refused and the held stack is not consumed.
        player.stopRiding();
        host.use("epicka:mount_super_boost_item");
        assertFalse(player.getMainHandItem().isEmpty());
    }
}
