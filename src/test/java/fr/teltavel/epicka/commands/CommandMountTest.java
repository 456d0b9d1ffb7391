/*
 * Drives the rpgmounts command tree end to end through the Host. Each test runs commands as they
 * would be typed in chat, then checks the last chat line sent to the player and the mount entries
 * saved for that player's UUID. The commands name the target player Dev, and the saved lookups by
 * UUID show that this is the fresh player. The tests cover adding a mount directly, by looking at
 * an entity, or as an unlocker item; editing and deleting entries; refusals that must leave saved
 * data and inventory unchanged; operator-only access; and tab completion.
 */
package fr.teltavel.epicka.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.teltavel.epicka.TestGame;
import fr.teltavel.epicka.items.ItemRegister;
import fr.teltavel.epicka.json.JsonPlayer;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import standin.Host;

class CommandMountTest {
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void freshPlayer() {
        host = TestGame.host();
        player = TestGame.freshPlayer();
    }

    /**
     * Sends the command through the host and returns the last chat line the player received, which
     * the tests treat as the command's reply.
     */
    private String run(String command) {
        host.command(command);
        return TestGame.lastChat(player);
    }

    /**
     * Looks up the mount by name in the data saved for the player's UUID; Map.get gives null once
     * the entry has been deleted.
     */
    private JsonPlayer.MountEntry saved(String name) throws Exception {
        return TestGame.saved(player.getUUID()).mounts.get(name);
    }

    @Test
    void addmountWritesACappedUpperCasedEntry() throws Exception {
        // The requested speed 7.5 is stored as 3.0, so speed is capped, and the type argument
        // 'flying' is stored upper-cased as FLYING; a new entry starts enabled.
        assertEquals("[Mounts] Mount 'Bolt' (minecraft:horse) added to Dev", run("/rpgmounts addmount Dev minecraft:horse Bolt 7.5 flying"));
        JsonPlayer.MountEntry entry = saved("Bolt");
        assertEquals(3.0, entry.speedModifier);
        assertEquals("FLYING", entry.mountType);
        assertTrue(entry.enable);
    }

    @Test
    void addbyviewCopiesTheLookedAtEntityWithoutItsPlace() throws Exception {
        // With no target in view the command only replies; turning the player to yaw 90 and pitch
        // 13 then brings a cow in the test world into view.
        assertEquals("[Mounts] You must be looking at an entity to copy.", run("/rpgmounts addbyview Dev Cowy"));
        player.setYRot(90);
        player.setXRot(13);
        // The trailing 2 is the speed modifier, stored as 2.0.
        run("/rpgmounts addbyview Dev Cowy 2");
        JsonPlayer.MountEntry entry = saved("Cowy");
        assertEquals("minecraft:cow", entry.idMonture);
        assertEquals(2.0, entry.speedModifier);
        assertTrue(entry.nbtData.contains("Health:20.0f"), entry.nbtData);
        // Matching the name plus a colon checks for the SNBT key itself, so the copied tag keeps
        // state such as Health but drops position, motion, identity, rotation and timing keys.
        for (String dropped : List.of("Pos", "Motion", "UUID", "Rotation", "OnGround", "FallDistance", "PortalCooldown")) {
            assertFalse(entry.nbtData.contains(dropped + ":"), dropped);
        }
    }

    @Test
    void giveunlockerPutsTheStackInTheInventoryOrOnTheGround() {
        // Speed 1.5, type aquatic and an NBT string are optional arguments after the name; the Pos
        // key in that NBT is expected to be stripped from the item's data.
        run("/rpgmounts giveunlocker Dev minecraft:pig Pinky 1.5 aquatic {Health:5.0f,Pos:[1.0d,2.0d,3.0d]}");
        ItemStack stack = player.getInventory().getItem(0);
        assertTrue(stack.is(ItemRegister.MOUNT_UNLOCK_ITEM.get()));
        // The mount settings live in a MountData compound inside the stack's custom data
        // component.
        CompoundTag data = stack.get(DataComponents.CUSTOM_DATA).copyTag().getCompound("MountData");
        assertEquals("minecraft:pig", data.getString("entity_id"));
        assertEquals("AQUATIC", data.getString("type"));
        assertEquals("{Health:5.0f}", data.getString("nbt"));
        assertEquals("Unlocker: Pinky", stack.getHoverName().getString());
        // Lore line index 1 holds the speed with two decimals.
        assertEquals("Speed: 1.50", stack.get(DataComponents.LORE).lines().get(1).getString());

        // Filling all 36 main inventory slots with full diamond stacks leaves no room, so the
        // second unlocker must be dropped as an item entity within 3 blocks of the player.
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
        // Name only: speed, type and NBT can all be left out.
        run("/rpgmounts giveunlocker Dev minecraft:pig Piggy");
        assertTrue(player.level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, player.getBoundingBox().inflate(3))
                .stream().anyMatch(e -> e.getItem().is(ItemRegister.MOUNT_UNLOCK_ITEM.get())));
    }

    @Test
    void entryEditingCommandsSaveTheEntry() throws Exception {
        run("/rpgmounts addmount Dev minecraft:horse Bolt");
        run("/rpgmounts setenabled Dev Bolt false");
        // Everything after the mount name becomes the description, with its quotes kept.
        run("/rpgmounts setdesc Dev Bolt A \"fast\" horse");
        // Speed 50 is capped to 3.0, the same as with addmount.
        run("/rpgmounts setspeed Dev Bolt 50");
        run("/rpgmounts setcost Dev Bolt minecraft:diamond 3");
        run("/rpgmounts setparticle Dev Bolt minecraft:heart 7");
        JsonPlayer.MountEntry entry = saved("Bolt");
        assertFalse(entry.enable);
        assertEquals("A \"fast\" horse", entry.description);
        assertEquals(3.0, entry.speedModifier);
        assertEquals("minecraft:diamond", entry.costItem);
        assertEquals(3, entry.costAmount);
        assertEquals("minecraft:heart", entry.particleType);
        assertEquals(7, entry.particleAmount);

        // cleardesc sets the description to null; setcost and setparticle without an amount
        // default to 1 item and 100 particles.
        run("/rpgmounts cleardesc Dev Bolt");
        run("/rpgmounts clearcost Dev Bolt");
        run("/rpgmounts setcost Dev Bolt minecraft:emerald");
        run("/rpgmounts setparticle Dev Bolt minecraft:flame");
        entry = saved("Bolt");
        assertNull(entry.description);
        assertEquals(1, entry.costAmount);
        assertEquals(100, entry.particleAmount);

        // delmount replies and removes the key from the saved map.
        assertEquals("[Mounts] Mount 'Bolt' removed from Dev", run("/rpgmounts delmount Dev Bolt"));
        assertNull(saved("Bolt"));
    }

    @Test
    void refusalsLeaveTheFileAlone() throws Exception {
        // Bolt is the one entry that should survive; every refused command below must leave the
        // saved file and the inventory unchanged.
        run("/rpgmounts addmount Dev minecraft:horse Bolt");
        // Maps each command to its expected reply: blacklisted and unknown entity IDs, a duplicate
        // name, bad NBT, items rejected as cost (stick and air), an unknown particle, and missing
        // mount names.
        Map<String, String> refusals = Map.ofEntries(
                Map.entry("/rpgmounts addmount Dev minecraft:wither W", "This entity is blacklisted: minecraft:wither"),
                Map.entry("/rpgmounts addmount Dev minecraft:unicorn U", "Entity ID not found: minecraft:unicorn"),
                Map.entry("/rpgmounts addmount Dev minecraft:pig Bolt", "[Mounts] A mount with the name 'Bolt' already exists for this player."),
                Map.entry("/rpgmounts giveunlocker Dev minecraft:pig X 1 ground {broken", "Invalid NBT data provided."),
                Map.entry("/rpgmounts setcost Dev Bolt minecraft:stick", "Invalid item ID: minecraft:stick"),
                Map.entry("/rpgmounts setcost Dev Bolt minecraft:air", "Invalid item ID: minecraft:air"),
                Map.entry("/rpgmounts setparticle Dev Bolt minecraft:sparkles", "[Mounts] Invalid particle ID: minecraft:sparkles"),
                Map.entry("/rpgmounts setparticle Dev Nope minecraft:heart", "[Mounts] Mount not found: Nope"),
                Map.entry("/rpgmounts delmount Dev Nope", "[Mounts] Mount 'Nope' not found for Dev"),
                Map.entry("/rpgmounts setspeed Dev Nope 2", "[Mounts] Mount 'Nope' not found for Dev"),
                Map.entry("/rpgmounts setdesc Dev Nope text", "[Mounts] Mount 'Nope' not found for Dev"));
        // Each command is passed as the assertion message so a failing case names itself;
        // Map.ofEntries has no set order, and none of the cases depends on another.
        refusals.forEach((command, answer) -> assertEquals(answer, run(command), command));
        player.setYRot(90);
        player.setXRot(13);
        // Spawns a wither in the line of sight so that addbyview meets a blacklisted entity; it is
        // discarded afterwards.
        var wither = TestGame.spawn(net.minecraft.world.entity.EntityType.WITHER, -2.0, 0.5, null);
        assertEquals("[Mounts] This entity is blacklisted: minecraft:wither", run("/rpgmounts addbyview Dev Boss"));
        wither.discard();
        // Bolt is still the only saved entry, and the empty slot 0 shows that the refused
        // giveunlocker handed out nothing.
        assertEquals(java.util.Set.of("Bolt"), TestGame.saved(player.getUUID()).mounts.keySet());
        assertTrue(player.getInventory().getItem(0).isEmpty());
    }

    @Test
    void creditsForEveryoneAndTheRestForOperators() throws Exception {
        // A source at permission level 0 acts as a player who is not an operator.
        CommandSourceStack guest = new CommandSourceStack(player, 0, host.server);
        var dispatcher = host.server.getCommands().getDispatcher();
        // Dispatching directly returns the command's result, which is 1 for credits.
        assertEquals(1, dispatcher.execute("rpgmounts credits", guest));
        assertTrue(TestGame.lastChat(player).endsWith("Mod by Sample Author of Sample Team"));
        // Every other subcommand is unavailable at level 0, so Brigadier rejects it with a syntax
        // exception instead of running it.
        for (String command : List.of("rpgmounts addmount Dev minecraft:pig P", "rpgmounts listmounts", "rpgmounts delmount Dev P")) {
            Executable attempt = () -> dispatcher.execute(command, guest);
            org.junit.jupiter.api.Assertions.assertThrows(CommandSyntaxException.class, attempt, command);
        }
        // Completion after 'rpgmounts ' lists only the subcommands the guest may use.
        assertEquals(List.of("credits"), host.server.getCommands().getDispatcher()
                .getCompletionSuggestions(dispatcher.parse("rpgmounts ", guest)).join().getList().stream().map(s -> s.getText()).toList());
        // Run through the host, listmounts is allowed and replies that the list went to the server
        // console.
        assertEquals("List of summonable mounts printed to server console.", run("/rpgmounts listmounts"));
    }

    @Test
    void completionsFollowWhatWasTyped() {
        // Two saved mounts give the name completions something to list.
        run("/rpgmounts addmount Dev minecraft:horse Bolt");
        run("/rpgmounts addmount Dev minecraft:pig Bacon");
        assertEquals(List.of("minecraft:horse"), host.complete("/rpgmounts addmount Dev minecraft:ho"));
        // Mount names are offered in sorted order, and a partial name narrows the list.
        assertEquals(List.of("Bacon", "Bolt"), host.complete("/rpgmounts setspeed Dev "));
        assertEquals(List.of("Bolt"), host.complete("/rpgmounts delmount Dev Bo"));
        // A bare path fragment such as dia completes to the namespaced ID; particle IDs complete
        // the same way.
        assertEquals(List.of("minecraft:diamond"), host.complete("/rpgmounts setcost Dev Bolt dia"));
        assertEquals(List.of("minecraft:heart"), host.complete("/rpgmounts setparticle Dev Bolt he"));
        // After the speed argument the mount types are offered upper-cased and sorted; for
        // addbyview a lower-case f still matches FLYING.
        assertEquals(List.of("AQUATIC", "FLYING", "GROUND"), host.complete("/rpgmounts addmount Dev minecraft:pig P 1 "));
        assertEquals(List.of("FLYING"), host.complete("/rpgmounts addbyview Dev P 1 f"));
    }
}
