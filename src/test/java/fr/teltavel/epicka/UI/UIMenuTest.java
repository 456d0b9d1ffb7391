/*
 * Drives the client menu through Host. Keys, clicks, scrolling and typing go in, and what the
 * screen drew comes back as text lines such as a label with its x,y and colour, which the helpers
 * search by prefix or regex. Each test starts from TestGame.freshPlayer, adds mounts with
 * /rpgmounts commands, and opens the menu. The tests check names, positions, selection, filters,
 * sort, search, scrolling, closing, the speed bar and the list payload codec. Tests that change a
 * static Config flag restore it in finally, because every test shares the one Host.
 */
package fr.teltavel.epicka.UI;

import static org.junit.jupiter.api.Assertions.*;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.TestGame;
import fr.teltavel.epicka.network.PacketMountListResponse;
import fr.teltavel.epicka.network.PacketMountListResponse.MountInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mount menu opened by its key, driven by mouse and keyboard, read from what it draws. */
class UIMenuTest {
    /**
     * Uses find rather than matches, since the coordinates sit in the middle of the line, before
     * the colour.
     */
    private static final Pattern AT = Pattern.compile(" at (\\d+),(\\d+)");
    /** Mount names in the basic layout: white text at the slot's name column. */
    private static final Pattern NAME = Pattern.compile("text \"(.*)\" at 208,\\d+ #FFFFFF");
    /**
     * The Host is built once by TestGame and shared. The field p is set at the start of each test
     * by freshPlayer.
     */
    private final Host host = TestGame.host();
    private ServerPlayer p;

    private void run(String... commands) { for (String c : commands) host.command("/rpgmounts " + c); }

    private List<String> open() {
        // Presses the open_menu key, then returns the first frame drawn after it.
        host.key("open_menu");
        return host.screen();
    }

    private static boolean has(List<String> lines, String part) { return lines.stream().anyMatch(l -> l.contains(part)); }

    private static long count(List<String> lines, String prefix) { return lines.stream().filter(l -> l.startsWith(prefix)).count(); }

    /** Where the n-th drawn line starting with prefix was drawn. */
    private int[] pos(String prefix, int n) {
        List<String> s = host.screen();
        // skip(n) picks the n-th match in draw order. For example, n=1 with "text \"Ride\"" is the
        // second slot's button.
        String line = s.stream().filter(l -> l.startsWith(prefix)).skip(n).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + prefix + " in " + s));
        Matcher m = AT.matcher(line);
        assertTrue(m.find(), line);
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** Clicks just inside the n-th drawn thing starting with prefix (a label, a sprite, a texture). */
    private List<String> click(String prefix, int n) {
        int[] at = pos(prefix, n);
        // Clicking one pixel in from the drawn origin lands inside the widget rather than on its
        // edge.
        host.click(at[0] + 1, at[1] + 1);
        return host.screen();
    }

    private List<String> click(String prefix) { return click(prefix, 0); }

    /** The mount names the basic layout shows, top to bottom. */
    private List<String> names() {
        return host.screen().stream().map(NAME::matcher).filter(Matcher::matches).map(m -> m.group(1)).toList();
    }

    /**
     * Returns null when the player rides nothing.
     */
    private EntityType<?> ridden() { return p.getVehicle() == null ? null : p.getVehicle().getType(); }

    @Test
    void basicMenuShowsEnabledMountsAndRideSummonsThatSlotsMount() {
        p = TestGame.freshPlayer();
        // Ghost is added and then disabled, so the menu must leave it out. Bolt gets a description
        // and a cost so that those lines can be checked.
        run("addmount Dev minecraft:horse Bolt 1.5", "setdesc Dev Bolt A fast horse", "setcost Dev Bolt minecraft:diamond 2",
                "addmount Dev minecraft:pig Pip 0.5", "addmount Dev minecraft:camel Ghost 1.0", "setenabled Dev Ghost false");
        List<String> s = open();
        // Names appear in name order, and Ghost is absent.
        assertEquals(List.of("Bolt", "Pip"), names(), "enabled mounts only, by name");
        for (String part : List.of("text \"Speed: 1.50\"", "text \"Speed: 0.50\"", "text \"A fast horse\"", "text \"Cost: 2x Diamond\"",
                "entity minecraft:horse", "entity minecraft:pig", "sprite minecraft:widget/text_field", "text \"Filters & Sort\"",
                "blit epicka:textures/gui/close_button.png"))
            assertTrue(has(s, part), part + " in " + s);
        assertEquals(2, count(s, "text \"Ride\""), "one Ride button per slot");
        // A camel anywhere on screen would mean the disabled entry leaked.
        assertFalse(has(s, "missing texture") || has(s, "camel"), s.toString());
        // n=1 is the second Ride button, Pip's, so the pig being ridden shows that each button
        // summons its own slot's mount.
        click("text \"Ride\"", 1);
        assertNull(host.minecraft.screen, "Ride closes the menu");
        assertEquals(EntityType.PIG, ridden(), "the second slot's mount is summoned and ridden");
    }

    @Test
    void modernMenuSelectsTopThenClickedMountAndRidesTheSelection() {
        p = TestGame.freshPlayer();
        run("addmount Dev minecraft:horse Zed 1.5", "setdesc Dev Zed A fast horse", "addmount Dev minecraft:pig Bolt 0.5");
        // The flag is saved so that finally can put it back for the other tests.
        boolean modern = Config.enableModernUi;
        Config.enableModernUi = true;
        try {
            List<String> s = open();
            // Bolt is sorted above Zed even though Zed was added first.
            int[] bolt = pos("text \"Bolt\"", 0), zed = pos("text \"Zed\"", 0);
            assertTrue(bolt[0] == zed[0] && bolt[1] < zed[1] && bolt[0] < 320, "list on the left, by name: " + s);
            // The ">" marker shares its row with the selected name.
            assertEquals(bolt[1], pos("text \">\"", 0)[1], "top mount selected: " + s);
            // The second drawn "Bolt" is the detail pane's copy, to the right of the list.
            assertTrue(pos("text \"Bolt\"", 1)[0] > 320, "details on the right: " + s);
            assertTrue(has(s, "Speed: 0.50") && has(s, "entity minecraft:pig"), s.toString());
            assertEquals(1, count(s, "text \"Ride\""));

            s = click("text \"Zed\"");
            assertEquals(zed[1], pos("text \">\"", 0)[1], "clicked mount selected");
            assertTrue(pos("text \"Zed\"", 1)[0] > 320 && has(s, "A fast horse") && has(s, "entity minecraft:horse"), s.toString());
            // Once Zed is selected, nothing from Bolt's details stays on screen.
            assertFalse(has(s, "Speed: 0.50") || has(s, "entity minecraft:pig"), s.toString());
            click("text \"Ride\"");
            assertNull(host.minecraft.screen);
            assertEquals(EntityType.HORSE, ridden());

            // Both mounts here have no type, so turning Ground off hides them both. With nothing
            // selected, Ride and the marker disappear and the prompt shows instead.
            open();
            click("text \"Filters & Sort\"");
            s = click("text \"Ground: ON\"");
            assertTrue(has(s, "text \"Select a mount...\""), s.toString());
            assertFalse(has(s, "text \"Ride\"") || has(s, "text \">\""), s.toString());
        } finally {
            Config.enableModernUi = modern;
        }
    }

    @Test
    void filterButtonsHideTypesSortSwitchesToSpeedAndOutsideClickClosesPanel() {
        p = TestGame.freshPlayer();
        // Fin and Wing get explicit types. Bolt, given none, is treated as ground by the filters.
        run("addmount Dev minecraft:horse Bolt 1.5", "addmount Dev minecraft:dolphin Fin 0.8 AQUATIC",
                "addmount Dev minecraft:parrot Wing 2.0 FLYING");
        open();
        assertEquals(List.of("Bolt", "Fin", "Wing"), names());
        click("text \"Filters & Sort\"");
        // Clicking the sort button flips its label to Speed and reorders by speed, fastest first:
        // 2.0, 1.5, 0.8.
        assertTrue(has(click("text \"Sort: Name\""), "text \"Sort: Speed\""));
        assertEquals(List.of("Wing", "Bolt", "Fin"), names(), "fastest first");
        click("text \"Ground: ON\"");
        assertEquals(List.of("Wing", "Fin"), names());
        click("text \"Aquatic: ON\"");
        assertEquals(List.of("Wing"), names());
        click("text \"Flying: ON\"");
        assertEquals(List.of(), names());
        // Clicking the OFF label turns Ground back on and brings back Bolt, the only ground mount.
        assertTrue(has(click("text \"Ground: OFF\""), "text \"Ground: ON\""));
        assertEquals(List.of("Bolt"), names(), "turned back on");

        // A click away from the panel closes the panel but not the menu, and the filters stay as
        // they were.
        host.click(600, 300);
        List<String> s = host.screen();
        assertFalse(has(s, "Ground: ON") || has(s, "Sort: Speed"), "panel closed: " + s);
        assertNotNull(host.minecraft.screen, "menu stays open");
        assertEquals(List.of("Bolt"), names());
    }

    @Test
    void searchNarrowsByNameIgnoringCase() {
        p = TestGame.freshPlayer();
        run("addmount Dev minecraft:horse Bolt 1.5", "addmount Dev minecraft:horse Thunderbolt 1.0",
                "addmount Dev minecraft:dolphin Fin 0.8 AQUATIC");
        open();
        // Clicking the field gives it focus, so typed keys reach it.
        click("sprite minecraft:widget/text_field");
        // Upper-case BOLT still matches Bolt and Thunderbolt, so matching ignores case and finds
        // the text anywhere in the name. Fin is left out.
        host.type("BOLT");
        assertEquals(List.of("Bolt", "Thunderbolt"), names());
        // Typed text is appended, so the query becomes BOLTx and matches nothing.
        host.type("x");
        assertEquals(List.of(), names());
    }

    @Test
    void scrollMovesListAndItsRideButtonsWithinBounds() {
        p = TestGame.freshPlayer();
        run("addmount Dev minecraft:horse Amy 1.0", "addmount Dev minecraft:pig Bea 1.0",
                "addmount Dev minecraft:camel Cid 1.0", "addmount Dev minecraft:cow Dot 1.0");
        open();
        // There are four mounts but three visible rows.
        assertEquals(List.of("Amy", "Bea", "Cid"), names(), "three slots fit");
        // A negative scroll amount moves the list down one row.
        host.scroll(-1);
        assertEquals(List.of("Bea", "Cid", "Dot"), names());
        host.scroll(-1);
        // Scrolling past the last row has no effect.
        assertEquals(List.of("Bea", "Cid", "Dot"), names(), "stops at the end");
        host.scroll(1);
        assertEquals(List.of("Amy", "Bea", "Cid"), names(), "back up");
        host.scroll(-1);
        // After scrolling down, the top Ride button belongs to Bea, the pig.
        click("text \"Ride\"");
        assertEquals(EntityType.PIG, ridden(), "the top Ride button follows the scrolled list");
    }

    @Test
    void closeButtonClosesMenuWithoutSummoning() {
        p = TestGame.freshPlayer();
        run("addmount Dev minecraft:horse Bolt 1.5");
        open();
        click("blit epicka:textures/gui/close_button.png");
        assertNull(host.minecraft.screen);
        // Closing summons nothing, so the player rides no entity.
        assertNull(ridden());
    }

    @Test
    void speedBarAndTypeTagReplaceSpeedText() {
        p = TestGame.freshPlayer();
        run("addmount Dev minecraft:dolphin Fin 1.5 AQUATIC");
        // All three static settings are saved so that finally can restore them for the other
        // tests.
        boolean bar = Config.guiShowSpeedAsBar, type = Config.guiShowMountType;
        double max = Config.mountMaxSpeed;
        Config.guiShowSpeedAsBar = true;
        Config.guiShowMountType = true;
        Config.mountMaxSpeed = 3.0;
        try {
            List<String> s = open();
            assertFalse(has(s, "Speed:"), s.toString());
            // slot text column x 208, width 198; half of it filled for 1.5 of 3.0
            assertTrue(has(s, "fill 208,64 to 406,69 #FF404040") && has(s, "fill 208,64 to 307,69 #FF55FF55"), s.toString());
            // The type tag is drawn in blue after the name, with a leading space.
            assertTrue(s.stream().anyMatch(l -> l.startsWith("text \" [AQUATIC]\" at ") && l.endsWith("#5555FF")), s.toString());
            // The click at 250,66 falls inside the bar drawn from 208,64 to 406,69, and the
            // tooltip there gives the exact speed.
            host.click(250, 66);
            assertTrue(has(host.screen(), "Speed: 1.50"), "tooltip over the bar");
        } finally {
            Config.guiShowSpeedAsBar = bar;
            Config.guiShowMountType = type;
            Config.mountMaxSpeed = max;
        }
    }

    @Test
    void mountListPayloadRoundTripsWithNullFields() {
        // The first entry has a null description, cost item and NBT, and the second has none, so
        // both branches of writeNullable are exercised.
        PacketMountListResponse sent = new PacketMountListResponse(List.of(
                new MountInfo("Bolt", "minecraft:horse", "GROUND", 1.5, null, null, 0, null),
                new MountInfo("Fin", "minecraft:dolphin", "AQUATIC", 0.8, "Swims", "minecraft:diamond", 2, "{Age:1}")));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        PacketMountListResponse.STREAM_CODEC.encode(buf, sent);
        // Record equality compares every field, so any ordering mismatch between write and read
        // fails here.
        assertEquals(sent, PacketMountListResponse.STREAM_CODEC.decode(buf));
        // No leftover bytes means the decoder read exactly what the encoder wrote.
        assertEquals(0, buf.readableBytes());
    }
}
