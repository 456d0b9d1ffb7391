/*
 * Exercises the server-side mount flow: summoning through the same Ride request the menu sends,
 * the quick mount key, per-tick steering and vertical movement for ground, flying and aquatic
 * mounts, and the ways a rider leaves a mount. Each test takes a fresh player and adds mount
 * entries through the addmount command. It then checks the vehicle, its position after a set
 * number of host ticks, its persistent tags and the chat replies. Config fields are static and
 * shared, so each test that changes one saves it first and restores it in a finally block.
 * Coordinates point at fixed features of the test world: a water pool, lava, powder snow, a step,
 * a ladder and a roofed area.
 */
package fr.teltavel.epicka.entity;

import static org.junit.jupiter.api.Assertions.*;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.TestGame;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;
import fr.teltavel.epicka.network.PacketUiMountRequest;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Summon, quick mount, steering, jump/descend keys, dismount. */
class MountControllerTest {
    /**
     * Tolerance for position checks, because positions are sums of doubles and exact equality
     * would fail.
     */
    private static final double E = 1e-9;
    private final Host host = TestGame.host();
    private ServerPlayer p;

    /**
     * Adds a mount entry for the player through the command; args are the entity ID and name, then
     * an optional speed and type.
     */
    private void add(String args) { host.command("/rpgmounts addmount Dev " + args); }

    /** A Ride request as the menu sends it; returns what the player rides. */
    private LivingEntity ride(String name) {
        // Sends the request as the client would; when the summon is refused the player rides
        // nothing, and this returns null.
        PacketUiMountRequest.send(name);
        return (LivingEntity) p.getVehicle();
    }

    private void quickMount() throws InterruptedException {
        Thread.sleep(350); // PacketQuickMountRequest drops requests within 300 ms of the last one
        host.key("quick_mount");
    }

    private String chat() { return TestGame.lastChat(p); }

    @Test
    void rideRequestSummonsTaggedMountAndSeatsPlayer() throws Exception {
        p = TestGame.freshPlayer();
        ServerLevel level = p.serverLevel();
        add("minecraft:horse Bolt 1.5");
        // Records how many particles were already sent so that only those from this summon are
        // compared.
        int sent = level.sentParticles.size();
        LivingEntity m = ride("Bolt");
        assertNotNull(m, "player seated");
        assertEquals(EntityType.HORSE, m.getType());
        // The mount is placed at the player's spot (x 0.5, y 1.0, z 0.5) and added to the level,
        // where a box query finds it.
        assertEquals(List.of(0.5, 1.0, 0.5), List.of(m.getX(), m.getY(), m.getZ()));
        assertTrue(level.getEntitiesOfClass(Mob.class, m.getBoundingBox()).contains(m));
        String id = p.getUUID().toString();
        // Owner, type, speed and config name are written to the entity's tags; the type is GROUND
        // when addmount gives none.
        CompoundTag tag = TestGame.tag(m);
        assertEquals(id, tag.getString("RpgMounts_OwnerUUID"));
        assertEquals("GROUND", tag.getString("RpgMounts_Type"));
        assertEquals(1.5, tag.getDouble("RpgMounts_SpeedMod"));
        assertEquals("Bolt", tag.getString("RpgMounts_ConfigName"));
        // The custom name holds the owner's UUID but is hidden, and the mount is made
        // invulnerable.
        assertEquals(id, m.getCustomName().getString());
        assertFalse(m.isCustomNameVisible());
        assertTrue(m.isInvulnerable());
        assertSame(m, MountController.controlledMounts.get(p.getUUID()));
        // With no particle set, summoning sends 100 flame particles 0.5 above the mount.
        assertEquals(List.of("100x minecraft:flame at 0.5 1.5 0.5"), level.sentParticles.subList(sent, level.sentParticles.size()));
        // The saved lastSummonedMount is what the quick mount key later summons.
        assertEquals("Bolt", TestGame.saved(p.getUUID()).lastSummonedMount);
    }

    @Test
    void quickMountKeyResummonsLastMountOrSaysWhyNot() throws Exception {
        p = TestGame.freshPlayer();
        // With nothing summoned yet, quick mount only explains why and the player rides nothing.
        quickMount();
        assertEquals("[Mounts] You haven't summoned a mount recently.", chat());
        assertNull(p.getVehicle());
        add("minecraft:horse Bolt 1.5");
        LivingEntity first = ride("Bolt");
        // Quick mount summons a new entity for Bolt and removes the old one instead of reusing it.
        quickMount();
        LivingEntity second = (LivingEntity) p.getVehicle();
        assertNotNull(second);
        assertNotSame(first, second);
        assertTrue(first.isRemoved(), "the previous mount is replaced");
        assertEquals("Bolt", TestGame.tag(second).getString("RpgMounts_ConfigName"));
        String gone = "[Mounts] Your last summoned mount ('Bolt') is no longer available.";
        // A disabled entry and a deleted one give the same reply, and the mount being ridden is
        // kept.
        host.command("/rpgmounts setenabled Dev Bolt false");
        quickMount();
        assertEquals(gone, chat());
        assertSame(second, p.getVehicle(), "nothing summoned");
        host.command("/rpgmounts delmount Dev Bolt");
        quickMount();
        assertEquals(gone, chat());
    }

    @Test
    void tickSteersMountInLookDirectionAtItsSpeed() {
        p = TestGame.freshPlayer();
        // The config value 99 is out of range, so the default 1 applies and the speeds below carry
        // no extra factor.
        assertEquals(1, Config.multiplyMountSpeed, "out-of-range 99 falls back to the default");
        add("minecraft:horse Bolt 1.5");
        LivingEntity m = ride("Bolt");
        p.setYRot(90);
        // zza 1 is full forward input, which the controller reads on each tick.
        p.zza = 1;
        host.tick(4);
        // Each tick moves 0.3 x speed 1.5 = 0.45, so four ticks take x from 0.5 to -1.3.
        assertEquals(0.5 - 4 * 0.3 * 1.5, m.getX(), E); // yaw 90 looks toward -X
        assertEquals(0.5, m.getZ(), 1e-6); // float yaw
        assertEquals(1.0, m.getY(), E, "no hop on flat ground");
        assertEquals(90, m.getYRot());
        // The controller turns the mount to the rider's yaw and switches off its AI, and the rider
        // is carried along with it.
        assertTrue(((Mob) m).isNoAi());
        assertEquals(m.getX(), p.getX(), E);
    }

    @Test
    void jumpAndDescendKeysLiftAndSinkTheMount() {
        p = TestGame.freshPlayer();
        add("minecraft:parrot Wings 1.5 FLYING");
        LivingEntity m = ride("Wings");
        // One tick lets the flyer settle so that it counts as on the ground.
        host.tick(1);
        assertTrue(m.onGround());
        // On the ground, jump lifts the mount by 0.5 x multiplyMountJump, here 1.0 to 1.5 with the
        // default of 1.
        host.key("jump");
        assertEquals(1.5, m.getY(), E, "grounded: 0.5 x multiplyMountJump");
        // In the air a flyer's jump raises it by 0.4 x its speed, 0.6 here, and descend lowers it
        // by the same amount.
        host.key("jump");
        assertEquals(1.5 + 0.4 * 1.5, m.getY(), E, "airborne flyer rises 0.4 x speed");
        host.key("descend");
        assertEquals(1.5, m.getY(), E, "and sinks as much");
    }

    @Test
    void sneakDismountsAndRemovesTheMount() {
        p = TestGame.freshPlayer();
        add("minecraft:horse Bolt");
        LivingEntity m = ride("Bolt");
        host.sneak();
        assertNull(p.getVehicle());
        assertTrue(m.isRemoved());
        assertNull(MountController.controlledMounts.get(p.getUUID()));
    }

    @Test
    void summonRefusesShortCostDisabledUnknownBlacklistedIndoorsAndCooldown() {
        p = TestGame.freshPlayer();
        // The two config values changed below are saved here and restored in finally.
        int cooldown = Config.mountSummonCooldownSeconds;
        boolean indoors = Config.enableSummonIndoors;
        try {
            add("minecraft:pig Pricey");
            // A cost of 3 diamonds with 2 held: the summon is refused, the reply names the 1
            // missing, and nothing is taken.
            host.command("/rpgmounts setcost Dev Pricey minecraft:diamond 3");
            p.getInventory().add(new ItemStack(Items.DIAMOND, 2));
            assertNull(ride("Pricey"));
            assertTrue(chat().startsWith("[Mounts] You need 3x ") && chat().endsWith(" (1 more) to summon this mount."), chat());
            assertEquals(2, p.getInventory().countItem(Items.DIAMOND), "nothing taken");
            // With 4 held the summon goes ahead and takes 3, leaving 1.
            p.getInventory().add(new ItemStack(Items.DIAMOND, 2));
            assertNotNull(ride("Pricey"));
            assertEquals(1, p.getInventory().countItem(Items.DIAMOND), "cost taken");

            add("minecraft:horse Bolt");
            host.command("/rpgmounts setenabled Dev Bolt false");
            assertNull(ride("Bolt"), "disabled");
            host.command("/rpgmounts setenabled Dev Bolt true");
            assertNull(ride("Nope"), "unknown");
            // These entries are put into the cache directly because addmount would reject their
            // IDs; summoning must still refuse them.
            PlayerConfigCache.getConfig(p.getUUID()).mounts.put("Boss",
                    new JsonPlayer.MountEntry("minecraft:wither", true, "Boss", "", 1.0, "GROUND", null, "minecraft:diamond", 1, null, 0));
            assertNull(ride("Boss"), "blacklisted");
            PlayerConfigCache.getConfig(p.getUUID()).mounts.put("Ghost",
                    new JsonPlayer.MountEntry("minecraft:unicorn", true, "Ghost", "", 1.0, "GROUND", null, "minecraft:diamond", 1, null, 0));
            assertNull(ride("Ghost"), "unknown entity");
            // Both refused entries cost a diamond, yet the count stays at 1, so nothing is charged
            // when the entity is refused.
            assertEquals(1, p.getInventory().countItem(Items.DIAMOND), "no cost taken for a refused entity");

            // With indoor summoning off, a spot under the roof is refused and a spot in the open
            // is not.
            Config.enableSummonIndoors = false;
            p.moveTo(-9.5, 1, -9.5, 0, 0); // under the roof
            assertNull(ride("Bolt"));
            assertEquals("[Mounts] You cannot summon your mount indoors!", chat());
            p.moveTo(0.5, 1, 0.5, 0, 0);
            LivingEntity first = ride("Bolt");
            assertNotNull(first, "outdoors is fine");

            // A 60-second cooldown turns the next summon, made right after the previous one, into
            // a no-op that keeps the current mount.
            Config.mountSummonCooldownSeconds = 60;
            ride("Bolt");
            assertSame(first, p.getVehicle(), "second summon inside the cooldown ignored");
        } finally {
            Config.mountSummonCooldownSeconds = cooldown;
            Config.enableSummonIndoors = indoors;
        }
    }

    @Test
    void summonLoadsStoredNbtAndFallsBackFromComplexParticles() {
        p = TestGame.freshPlayer();
        List<String> particles = p.serverLevel().sentParticles;
        add("minecraft:horse Bolt");
        JsonPlayer.MountEntry entry = PlayerConfigCache.getConfig(p.getUUID()).mounts.get("Bolt");
        // Changes the stored NBT in the cached entry; its Health is applied, but its Pos is
        // overwritten by the summon point.
        entry.nbtData = "{Health:7.0f,Pos:[9.0d,9.0d,9.0d]}";
        host.command("/rpgmounts setparticle Dev Bolt minecraft:heart 20");
        LivingEntity m = ride("Bolt");
        assertEquals(7.0f, m.getHealth());
        assertEquals(List.of(0.5, 1.0, 0.5), List.of(m.getX(), m.getY(), m.getZ()), "stored position replaced");
        // A simple particle with an amount is sent as set: 20 hearts 0.5 above the mount.
        assertEquals("20x minecraft:heart at 0.5 1.5 0.5", particles.getLast());

        // Unparseable NBT is ignored, which leaves the default health of 20, and dust, which needs
        // extra options, falls back to 100 flame particles.
        entry.nbtData = "{Health:";
        host.command("/rpgmounts setparticle Dev Bolt minecraft:dust 20");
        m = ride("Bolt");
        assertNotNull(m, "broken NBT still spawns");
        assertEquals(20.0f, m.getHealth());
        assertTrue(particles.getLast().startsWith("100x minecraft:flame at "), particles.getLast());
    }

    @Test
    void groundMountFallsJumpsHopsTheStepAndClimbs() {
        p = TestGame.freshPlayer();
        boolean jumpOn = Config.enableMountJump;
        double jump = Config.multiplyMountJump;
        try {
            add("minecraft:horse Bolt");
            LivingEntity m = ride("Bolt");
            // Starts 2 blocks above the ground; fall speed grows by 0.08 each tick, so two ticks
            // drop 0.08 + 0.16 to 2.76.
            m.setPos(0.5, 3, 0.5);
            host.tick(2);
            assertEquals(3 - 0.08 - 0.16, m.getY(), E, "gravity");
            // Ten more ticks are enough to land on the ground at y 1.0.
            host.tick(10);
            assertEquals(1.0, m.getY(), E, "landed");

            Config.enableMountJump = false;
            // Jump only counts on the ground, so one more tick is run first if the mount has not
            // settled.
            if (!m.onGround()) host.tick(1);
            host.key("jump");
            assertEquals(1.0, m.getY(), E, "jump disabled");
            Config.enableMountJump = true;
            Config.multiplyMountJump = 1.5;
            if (!m.onGround()) host.tick(1);
            // With multiplyMountJump at 1.5, a jump lifts the mount 0.5 x 1.5 = 0.75, to 1.75.
            host.key("jump");
            assertEquals(1.75, m.getY(), E, "0.5 x multiplyMountJump");
            Config.multiplyMountJump = jump;
            // Twenty ticks let the mount come back down before the step test.
            host.tick(20);

            // Yaw 0 faces +Z, so forward input drives the mount toward the step; the loop stops
            // once it passes z 8.5 or after 20 ticks.
            m.setPos(0.5, 1, 6.5); // the step is at z 8
            p.setYRot(0);
            p.zza = 1;
            for (int i = 0; i < 20 && m.getZ() < 8.5; i++) host.tick(1);
            p.zza = 0;
            // After input stops, the mount should rest on top of the one-block step at y 2.0, just
            // past its edge.
            host.tick(20);
            assertEquals(2.0, m.getY(), E, "hopped onto the step");
            assertTrue(m.getZ() > 8.5 && m.getZ() < 9, "z " + m.getZ());

            m.setPos(0.5, 1, -3.5); // in the ladder
            // Three ticks in the ladder climb 0.2 each, from 1.0 to 1.6.
            host.tick(3);
            assertEquals(1.6, m.getY(), E, "climbs 0.2 a tick");
        } finally {
            Config.enableMountJump = jumpOn;
            Config.multiplyMountJump = jump;
        }
    }

    @Test
    void flyingMountGlidesOrSinksAndAquaticMountHoldsRisesAndSinksInWater() {
        p = TestGame.freshPlayer();
        add("minecraft:parrot Wings 1.0 FLYING");
        LivingEntity m = ride("Wings");
        // High in the air with forward input the flyer glides: it sinks 0.01 on the first tick and
        // 0.0195 on the second, because the sink grows each tick.
        m.setPos(0.5, 20, 0.5);
        p.setYRot(90);
        p.zza = 1;
        host.tick(2);
        assertEquals(20 - 0.01 - 0.0195, m.getY(), E, "glide");
        // After 40 ticks the per-tick sink has reached its limit of 0.15.
        host.tick(40);
        double y = m.getY();
        host.tick(1);
        assertEquals(y - 0.15, m.getY(), E, "glide sink capped");
        // Without forward input it sinks a steady 0.03 a tick.
        p.zza = 0;
        y = m.getY();
        host.tick(1);
        assertEquals(y - 0.03, m.getY(), E, "no input");

        add("minecraft:dolphin Flipper 1.0 AQUATIC");
        m = ride("Flipper");
        m.setPos(5.5, -1, 0.5); // in the water pool
        // In water, jump and descend move an aquatic mount 0.3 up or down, and with no input it
        // keeps its depth.
        host.key("jump");
        assertEquals(-0.7, m.getY(), E);
        host.key("descend");
        assertEquals(-1.0, m.getY(), E);
        host.tick(2);
        assertEquals(-1.0, m.getY(), E, "holds its depth");
        // The aquatic mount is kept in water, whereas ground and flying mounts are removed there.
        assertSame(m, p.getVehicle(), "not thrown off");
        // Out of water it falls like a ground mount, 0.08 on the first tick, from 3 to 2.92.
        m.setPos(0.5, 3, 0.5);
        host.tick(1);
        assertEquals(2.92, m.getY(), E, "out of water it falls as a ground mount");
    }

    @Test
    void lavaAndPowderSnowSlowTheMount() {
        p = TestGame.freshPlayer();
        boolean lava = Config.enableAutoDismountInLava;
        try {
            // Lava auto-dismount is turned off so the mount stays in the lava long enough to
            // measure its speed.
            Config.enableAutoDismountInLava = false;
            add("minecraft:horse Bolt");
            LivingEntity m = ride("Bolt");
            p.setYRot(90);
            p.zza = 1;
            // Forward movement is 0.3 per tick; lava multiplies it by 0.3 (0.09) and powder snow
            // by 0.4 (0.12).
            m.setPos(-7, 0, 5);
            host.tick(1);
            assertEquals(-7 - 0.3 * 0.3, m.getX(), E, "lava factor 0.3");
            m.setPos(5.5, 0, 5.5);
            host.tick(1);
            assertEquals(5.5 - 0.3 * 0.4, m.getX(), E, "powder snow factor 0.4");
            assertSame(m, p.getVehicle());
        } finally {
            Config.enableAutoDismountInLava = lava;
        }
    }

    @Test
    void waterLavaAndEnabledPowderSnowThrowTheRiderOff() {
        p = TestGame.freshPlayer();
        boolean snow = Config.enableAutoDismountInPowderSnow, sneak = Config.enableSneakDismount;
        try {
            add("minecraft:horse Bolt");
            add("minecraft:parrot Wings 1.0 FLYING");
            Config.enableSneakDismount = false; // removed in water, lava and powder snow even so
            // Both a ground mount and a flying mount are removed after two ticks in the water
            // pool.
            for (String name : List.of("Bolt", "Wings")) {
                LivingEntity m = ride(name);
                m.setPos(5.5, -1, 0.5);
                host.tick(2);
                assertNull(p.getVehicle(), name);
                assertTrue(m.isRemoved(), name);
            }
            LivingEntity m = ride("Bolt");
            m.setPos(-7, 0, 5);
            host.tick(2);
            assertNull(p.getVehicle(), "lava");
            assertTrue(m.isRemoved(), "lava");
            m = ride("Bolt");
            m.setPos(5.5, 0, 5.5);
            // Powder snow only dismounts while enableAutoDismountInPowderSnow is on; switched on
            // mid-ride, it takes effect within two ticks.
            host.tick(3);
            assertSame(m, p.getVehicle(), "powder snow dismount is off by default");
            Config.enableAutoDismountInPowderSnow = true;
            host.tick(2);
            assertNull(p.getVehicle(), "powder snow");
            assertTrue(m.isRemoved(), "powder snow");
        } finally {
            Config.enableAutoDismountInPowderSnow = snow;
            Config.enableSneakDismount = sneak;
        }
    }

    @Test
    void sneakWithDismountOffReseatsRiderAndLogoutRemovesMount() {
        p = TestGame.freshPlayer();
        UUID id = p.getUUID();
        boolean sneak = Config.enableSneakDismount;
        LivingEntity m;
        try {
            // With sneak dismount off, sneaking puts the rider straight back on the same mount.
            Config.enableSneakDismount = false;
            add("minecraft:horse Bolt");
            m = ride("Bolt");
            host.sneak();
            assertSame(m, p.getVehicle(), "put back on");
            assertFalse(m.isRemoved());
        } finally {
            Config.enableSneakDismount = sneak;
        }
        // Logging out removes the mount and clears its controlledMounts entry, even for the mount
        // that was kept after sneaking.
        host.logout();
        assertTrue(m.isRemoved());
        assertNull(MountController.controlledMounts.get(id));
        // Takes a new player after the logout; the return value is not used.
        TestGame.freshPlayer();
    }
}
