/*
 * Defines the mod's settings and keeps a plain static copy of each one. A shared ModConfigSpec
 * builder records every setting with its key, default and allowed range or validator, and the
 * finished spec is built once all of those definitions have run. The mod event bus calls onLoad on
 * configuration events. It copies each ConfigValue handle into a matching static field and turns
 * hex color strings into packed ARGB ints through parseColor. Until the first such event runs,
 * those fields hold Java defaults: 0, false or null, or the empty string for the three menu
 * textures.
 */
package fr.teltavel.epicka;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

// Event bus for receiving Configuration Events
@EventBusSubscriber(modid = "epicka", bus = EventBusSubscriber.Bus.MOD)
public class Config
{
    /**
     * Shared builder that every define call below adds to, in declaration order. Static
     * initializers run top to bottom, so each entry is recorded here before SPEC is built from it
     * further down.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    
    /**
     * Chat prefix text, default RpgMounts. The validator accepts only a non-blank String, so a
     * blank or non-text value in the file fails validation instead of becoming the prefix.
     */
    public static final ModConfigSpec.ConfigValue<String> CHAT_PREFIX_TEXT = BUILDER.define("chatPrefixText", "RpgMounts", s -> s instanceof String && !((String)s).isBlank());
    
    
    /**
     * Menu background texture, written as a namespace:path resource string. This entry and the two
     * close-button textures after it use a validator that rejects blank strings. The ride and
     * filter texture entries further down take any string.
     */
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_BACKGROUND = BUILDER.define(
            "setGuiMenuTextureBackground", 
            "epicka:textures/gui/menu_background.png",
            s -> s instanceof String && !((String)s).isBlank()
    );
    /**
     * Close-button texture in its normal state. The hovered look is a separate entry so that the
     * two images can differ.
     */
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_CLOSE_BUTTON = BUILDER.define(
            "setGuiMenuTextureCloseButton", 
            "epicka:textures/gui/close_button.png",
            s -> s instanceof String && !((String)s).isBlank()
    );
    /**
     * Hovered close-button texture, checked by the same non-blank validator as the two entries
     * above it.
     */
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_CLOSE_BUTTON_HOVERED = BUILDER.define(
            "setGuiMenuTextureCloseButtonHovered", 
            "epicka:textures/gui/close_button_hovered.png",
            s -> s instanceof String && !((String)s).isBlank()
    );
    
    // --- Close Button Position ---
    public static final ModConfigSpec.IntValue GUI_CLOSE_BUTTON_X_OFFSET_RIGHT = BUILDER
            .comment("X offset from the right screen edge for the Close button.")
            .defineInRange("guiCloseButtonXOffsetRight", 15, 0, 1000);
            
    /**
     * Both close-button offsets are bounded to 0..1000, so a negative offset can't be stored.
     * defineInRange rejects values outside that range.
     */
    public static final ModConfigSpec.IntValue GUI_CLOSE_BUTTON_Y_OFFSET_TOP = BUILDER
            .comment("Y offset from the top screen edge for the Close button.")
            .defineInRange("guiCloseButtonYOffsetTop", 15, 0, 1000);
    
    // --- Ride Button Configurations ---
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXT = BUILDER
            .comment("Text for the 'Ride' button (if not using custom textures).")
            .define("guiRideButtonText", "Ride");
            
    /**
     * Stored as text in the file. onLoad turns it into an int with parseColor, so #55FF55 becomes
     * 0xFF55FF55, and an unparsable value falls back to that same color.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXT_COLOR = BUILDER
            .comment("Hex color for the 'Ride' button text (if not using custom textures).")
            .define("guiRideButtonTextColor", "#55FF55");

    // --- Scrollbar & Layout Configurations ---
    public static final ModConfigSpec.ConfigValue<String> GUI_SCROLLBAR_COLOR = BUILDER
            .comment("Hex color for the scrollbar in the UI.")
            .define("guiScrollbarColor", "#FF00FF00");
    /**
     * Six-digit colors like this one get an opaque FF alpha byte added when parsed. Eight-digit
     * values such as the scrollbar's #FF00FF00 keep their own alpha.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_SLOT_BACKGROUND_COLOR = BUILDER
            .comment("Hex color for the background of the mount slots in the UI.")
            .define("guiSlotBackgroundColor", "#303030");

    // --- Mount Info Display Configurations ---
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_NAME_TEXT_COLOR = BUILDER
            .comment("Hex color for the mount name text.")
            .define("guiMountNameTextColor", "#FFFFFF");
    /**
     * Toggles the type label. The three type colors below are separate entries, one per type, and
     * onLoad loads them even when this flag is off.
     */
    public static final ModConfigSpec.BooleanValue GUI_SHOW_MOUNT_TYPE = BUILDER
            .comment("Show mount type [GROUND, AQUATIC, FLYING] next to the mount name.")
            .define("guiShowMountType", false);
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_GROUND_TEXT_COLOR = BUILDER
            .comment("Hex color for the GROUND mount type text.")
            .define("guiMountTypeGroundTextColor", "#AAAAAA");
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_AQUATIC_TEXT_COLOR = BUILDER
            .comment("Hex color for the AQUATIC mount type text.")
            .define("guiMountTypeAquaticTextColor", "#5555FF");
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_FLYING_TEXT_COLOR = BUILDER
            .comment("Hex color for the FLYING mount type text.")
            .define("guiMountTypeFlyingTextColor", "#FFFFFF");
    /**
     * Speed display switch. GUI_SHOW_SPEED_AS_BAR below is a second, independent flag, and onLoad
     * copies the two separately.
     */
    public static final ModConfigSpec.BooleanValue GUI_SHOW_MOUNT_SPEED = BUILDER
            .comment("Show mount speed text (or bar) under the mount name.")
            .define("guiShowMountSpeed", true);
    public static final ModConfigSpec.BooleanValue GUI_SHOW_SPEED_AS_BAR = BUILDER
            .comment("Show mount speed as a progress bar instead of text.")
            .define("guiShowSpeedAsBar", false);
    /**
     * The filled and empty bar colors both go through parseColor, so each may be written with or
     * without the leading #.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_BAR_FILLED_COLOR = BUILDER
            .comment("Hex color for the filled part of the speed bar.")
            .define("guiSpeedBarFilledColor", "#55FF55");
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_BAR_EMPTY_COLOR = BUILDER
            .comment("Hex color for the empty part (background) of the speed bar.")
            .define("guiSpeedBarEmptyColor", "#404040");
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_TEXT_COLOR = BUILDER
            .comment("Hex color for the mount speed text.")
            .define("guiSpeedTextColor", "#AAAAAA");
    public static final ModConfigSpec.ConfigValue<String> GUI_DESCRIPTION_TEXT_COLOR = BUILDER
            .comment("Hex color for the mount description text.")
            .define("guiDescriptionTextColor", "#808080");
    public static final ModConfigSpec.ConfigValue<String> GUI_COST_TEXT_COLOR = BUILDER
            .comment("Hex color for the mount cost text.")
            .define("guiCostTextColor", "#FF5555");

    // --- Ride Button (Enhanced) ---
    public static final ModConfigSpec.BooleanValue ENABLE_GUI_CUSTOM_RIDE_BUTTON = BUILDER
            .comment("Enable custom textures for the 'Ride' button.")
            .define("enableGuiCustomRideButton", false);
    /**
     * The ride button texture entries have no validator, so any string is accepted here, including
     * a blank one. onLoad copies them as they are into the guiRideButtonTexture fields.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_NORMAL = BUILDER
            .define("guiRideButtonTextureNormal", "epicka:textures/gui/ride_normal.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_HOVERED = BUILDER
            .define("guiRideButtonTextureHovered", "epicka:textures/gui/ride_hovered.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_CLICKED = BUILDER
            .define("guiRideButtonTextureClicked", "epicka:textures/gui/ride_clicked.png");
            
    
    public static final ModConfigSpec.BooleanValue GUI_SHOW_SEARCH_BOX = BUILDER
            .comment("Show the Search Box to filter mounts by name.")
            .define("guiShowSearchBox", true);
            
    public static final ModConfigSpec.ConfigValue<String> GUI_SEARCH_TEXT_COLOR = BUILDER
            .comment("Hex color for the text inside the search box.")
            .define("guiSearchTextColor", "#FFFFFF");
            
    /**
     * The range begins at -1 so that the auto value described in the comment passes the range
     * check, alongside explicit values from 0 to 10000.
     */
    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_X = BUILDER
            .comment("X position of the Search Box. Set to -1 to auto-position based on UI mode.")
            .defineInRange("guiSearchBoxX", -1, -1, 10000); // -1 = Auto

    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_Y = BUILDER
            .comment("Y position of the Search Box. Set to -1 to auto-position based on UI mode.")
            .defineInRange("guiSearchBoxY", -1, -1, 10000); // -1 = Auto

    /**
     * Width uses the same -1 sentinel as the search box position. onLoad copies the raw int, so -1
     * reaches guiSearchBoxWidth unchanged.
     */
    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_WIDTH = BUILDER
            .comment("Width of the Search Box. Set to -1 to auto-scale based on UI mode.")
            .defineInRange("guiSearchBoxWidth", -1, -1, 10000); // -1 = Auto
    
    // --- Filter Button ---
    public static final ModConfigSpec.BooleanValue GUI_SHOW_FILTER_BUTTON = BUILDER
            .comment("Show the 'Filters & Sort' button in the UI.")
            .define("guiShowFilterButton", true);
    /**
     * Also accepts -1 as its auto value. GUI_FILTER_BUTTON_Y below starts its range at 0, so it
     * has no such sentinel.
     */
    public static final ModConfigSpec.IntValue GUI_FILTER_BUTTON_X = BUILDER
            .comment("X position of the Filter button. Set to -1 to center horizontally (or align right if search is active).")
            .defineInRange("guiFilterButtonX", -1, -1, 10000); // -1 = Center/Auto
    public static final ModConfigSpec.IntValue GUI_FILTER_BUTTON_Y = BUILDER
            .comment("Y position of the Filter button.")
            .defineInRange("guiFilterButtonY", 15, 0, 10000);
    /**
     * Label of the filter button, defined with neither a comment nor a validator.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXT = BUILDER
            .define("guiFilterButtonText", "Filters & Sort");
            
    public static final ModConfigSpec.BooleanValue ENABLE_GUI_CUSTOM_FILTER_BUTTON = BUILDER
            .comment("Enable custom textures for the 'Filter' button.")
            .define("enableGuiCustomFilterButton", false);
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_NORMAL = BUILDER
            .define("guiFilterButtonTextureNormal", "epicka:textures/gui/filter_normal.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_HOVERED = BUILDER
            .define("guiFilterButtonTextureHovered", "epicka:textures/gui/filter_hovered.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_CLICKED = BUILDER
            .define("guiFilterButtonTextureClicked", "epicka:textures/gui/filter_clicked.png");
            
    /**
     * The default has eight hex digits, so parseColor keeps the leading A0 as the alpha byte
     * instead of replacing it with FF. The onLoad fallback, 0xA0202020, uses the same value.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_PANEL_COLOR = BUILDER
            .comment("Hex color for the filter dropdown panel background.")
            .define("guiFilterPanelColor", "#A0202020");
            
    
    public static final ModConfigSpec.BooleanValue ENABLE_GUI_CUSTOM_FILTER_SUB_BUTTON = BUILDER
            .comment("Enable custom textures for the 'Filter' sub-buttons (Ground, Aquatic, etc.).")
            .define("enableGuiCustomFilterSubButton", false);
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_NORMAL = BUILDER
            .define("guiFilterSubButtonTextureNormal", "epicka:textures/gui/filter_sub_normal.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_HOVERED = BUILDER
            .define("guiFilterSubButtonTextureHovered", "epicka:textures/gui/filter_sub_hovered.png");
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_CLICKED = BUILDER
            .define("guiFilterSubButtonTextureClicked", "epicka:textures/gui/filter_sub_clicked.png");
            
    public static final ModConfigSpec.BooleanValue ENABLE_TEXT_ON_CUSTOM_BUTTONS = BUILDER
            .comment("If true, renders the default text ON TOP of custom textured buttons (Ride, main Filter). Filter sub-buttons always show text if they use custom textures.")
            .define("enableTextOnCustomButtons", true);

    // --- Modern UI Configs ---
    public static final ModConfigSpec.BooleanValue ENABLE_MODERN_UI = BUILDER
            .comment("Enable the Modern UI style (List on left, Details on right) instead of the basic list.")
            .define("enableModernUi", false);
            
    /**
     * The Modern UI list colors go through parseColor like the other colors. A six-digit value
     * that parses gets an FF alpha prefix.
     */
    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_SELECTED_COLOR = BUILDER
            .comment("Hex color for the selected mount name in Modern UI.")
            .define("guiModernListSelectedColor", "#FFFF55");

    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_NORMAL_COLOR = BUILDER
            .comment("Hex color for unselected mount names in Modern UI.")
            .define("guiModernListNormalColor", "#AAAAAA");

    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_HOVER_COLOR = BUILDER
            .comment("Hex color for hovered mount name in Modern UI.")
            .define("guiModernListHoverColor", "#FFFFFF");


    /**
     * Cooldown in whole seconds, limited to 0..3600; 0 is inside the range.
     */
    public static final ModConfigSpec.IntValue MOUNT_SUMMON_COOLDOWN_SECONDS = BUILDER
            .defineInRange("mountSummonCooldownSeconds", 5, 0, 3600);

    public static final ModConfigSpec.BooleanValue ENABLE_SUMMON_INDOORS = BUILDER
            .comment("Allow players to summon mounts indoors (When there is no sky above the player).")
            .define("enableSummonIndoors", true);
            
    // --- Gameplay Configurations ---
    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_WATER = BUILDER
            .comment("Force dismount when entering water.")
            .define("enableAutoDismountInWater", true);

    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_LAVA = BUILDER
            .comment("Force dismount when entering lava.")
            .define("enableAutoDismountInLava", true);

    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_POWDER_SNOW = BUILDER
            .comment("Force dismount when entering powder snow.")
            .define("enableAutoDismountInPowderSnow", false);

    public static final ModConfigSpec.BooleanValue ENABLE_SNEAK_DISMOUNT = BUILDER
            .comment("Allow players to dismount by pressing Sneak (Shift) key.")
            .define("enableSneakDismount", true);

    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_JUMP = BUILDER
            .define("enableMountJump", true);
            
    /**
     * Boost amount for the speed boost food, limited to 0.0..10.0. The super boost below has its
     * own value with the same range.
     */
    public static final ModConfigSpec.DoubleValue MOUNT_SPEED_BOOST_VALUE = BUILDER
            .comment("Amount of speed to add when using the speed boost food.")
            .defineInRange("mountSpeedBoostValue", 0.1, 0.0, 10.0);

    public static final ModConfigSpec.DoubleValue MOUNT_SUPER_BOOST_VALUE = BUILDER
            .comment("Amount of speed to add when using the SUPER speed boost food.")
            .defineInRange("mountSuperBoostValue", 0.2, 0.0, 10.0);
            
    /**
     * The range starts at -1.0 so that the disabling values described in the comment, 0 or less,
     * can be stored. The upper bound is 100.0.
     */
    public static final ModConfigSpec.DoubleValue MOUNT_MAX_SPEED = BUILDER
            .comment("The maximum speed a mount can have. Set to 0 or less to disable the limit.")
            .defineInRange("mountMaxSpeed", 3.0, -1.0, 100.0);
            
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_CLIMB = BUILDER
            .define("enableMountClimb", true);
            
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_INVINCIBILITY = BUILDER
            .define("enableMountInvincibility", true);
    
    // --- Particle Configurations ---
    public static final ModConfigSpec.ConfigValue<String> MOUNT_SPAWN_PARTICLES_TYPE = BUILDER
            .comment("Type of particle to spawn. Valid options: \"NONE\", \"FLAME\", \"HEART\", \"PORTAL\", \"BUBBLE\", \"SMOKE\".")
            .define("mountSpawnParticlesType", "FLAME");

    /**
     * Number of spawn particles, limited to 0..300, with 0 allowed.
     */
    public static final ModConfigSpec.IntValue MOUNT_SPAWN_PARTICLES_AMOUNT = BUILDER
            .defineInRange("mountSpawnParticlesAmount", 100, 0, 300);

    // --- Flight & Physics Configurations ---
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_GRAVITY = BUILDER
            .defineInRange("multiplyMountGravity", 1, -10, 10);
            
    /**
     * The gravity, speed and climb multipliers are whole numbers in -10..10, so zero and negative
     * values pass the range check.
     */
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_SPEED = BUILDER
            .defineInRange("multiplyMountSpeed", 1, -10, 10);

    /**
     * The lava and powder snow factors are fractions in 0.0..1.0, so any value above 1.0 is out of
     * range.
     */
    public static final ModConfigSpec.DoubleValue MOUNT_LAVA_SPEED_FACTOR = BUILDER
            .comment("Speed multiplier when mount is in Lava (0.3 = 30% speed).")
            .defineInRange("mountLavaSpeedFactor", 0.3, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue MOUNT_POWDER_SNOW_SPEED_FACTOR = BUILDER
            .comment("Speed multiplier when mount is in Powder Snow (0.4 = 40% speed).")
            .defineInRange("mountPowderSnowSpeedFactor", 0.4, 0.0, 1.0);
            
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_CLIMB = BUILDER
            .defineInRange("multiplyMountClimb", 1, -10, 10);
            
    /**
     * The only multiplier stored as a double, so a fractional value like 1.5 is allowed. Its range
     * stops at 0.0 instead of going negative like the integer multipliers above.
     */
    public static final ModConfigSpec.DoubleValue MULTIPLY_MOUNT_JUMP = BUILDER
            .comment("Multiplier for mount jump height.")
            .defineInRange("multiplyMountJump", 1.0, 0.0, 10.0);

    // --- Global Configurations ---
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MOUNT_BLACKLIST = BUILDER
            .comment("Add blacklisted entities")
            .defineListAllowEmpty("mountBlacklist", List.of("minecraft:wither", "minecraft:player"), s -> s instanceof String);
            
    public static final ModConfigSpec.BooleanValue ENABLE_STARTUP_MOUNT_VALIDATION = BUILDER
            .comment("Clean inexistant world entity in player configuration when server start.")
            .define("enableStartupMountValidation", false);

    /**
     * The plain static copies start here, and onLoad overwrites each one from its handle. Before
     * the first configuration event this one is null, and the numeric and boolean copies are 0 or
     * false.
     */
    public static String chatPrefixText;
    
    /**
     * These three start as the empty string rather than null, so a read before onLoad gets an
     * empty texture path.
     */
    public static String setGuiMenuTextureBackground = "";
    public static String setGuiMenuTextureCloseButton = "";
    public static String setGuiMenuTextureCloseButtonHovered = "";
    
    public static int guiCloseButtonXOffsetRight;
    public static int guiCloseButtonYOffsetTop;
    
    public static String guiRideButtonText;
    /**
     * Each color copy is a packed ARGB int produced by parseColor, with alpha in the top byte.
     * Because of that, colors with an FF alpha read as negative ints.
     */
    public static int guiRideButtonTextColor;
    public static int guiScrollbarColor;
    public static int guiSlotBackgroundColor;

    public static int guiMountNameTextColor;
    public static boolean guiShowMountType;
    public static int guiMountTypeGroundTextColor;
    public static int guiMountTypeAquaticTextColor;
    public static int guiMountTypeFlyingTextColor;
    public static boolean guiShowMountSpeed;
    public static boolean guiShowSpeedAsBar;
    public static int guiSpeedBarFilledColor;
    public static int guiSpeedBarEmptyColor;
    public static int guiSpeedTextColor;
    public static int guiDescriptionTextColor;
    public static int guiCostTextColor;
    
    public static boolean enableGuiCustomRideButton;
    public static String guiRideButtonTextureNormal;
    public static String guiRideButtonTextureHovered;
    public static String guiRideButtonTextureClicked;
    
    public static boolean guiShowFilterButton;
    /**
     * Keeps the -1 auto value from GUI_FILTER_BUTTON_X, copied without change.
     */
    public static int guiFilterButtonX;
    public static int guiFilterButtonY;
    public static String guiFilterButtonText;
    public static boolean enableGuiCustomFilterButton;
    public static String guiFilterButtonTextureNormal;
    public static String guiFilterButtonTextureHovered;
    public static String guiFilterButtonTextureClicked;
    public static int guiFilterPanelColor;
    public static boolean enableGuiCustomFilterSubButton;
    public static String guiFilterSubButtonTextureNormal;
    public static String guiFilterSubButtonTextureHovered;
    public static String guiFilterSubButtonTextureClicked;

    public static boolean guiShowSearchBox;
    public static int guiSearchTextColor;
    
    public static int guiSearchBoxX;
    public static int guiSearchBoxY;
    public static int guiSearchBoxWidth;
    
    public static boolean enableTextOnCustomButtons;
    
    public static int mountSummonCooldownSeconds;
    public static boolean enableSummonIndoors;
    public static boolean enableAutoDismountInWater;
    public static boolean enableAutoDismountInLava;
    public static boolean enableAutoDismountInPowderSnow;
    public static double mountLavaSpeedFactor;
    public static double mountPowderSnowSpeedFactor;
    public static boolean enableSneakDismount;
    public static boolean enableMountJump;
    public static double mountSpeedBoostValue;
    public static double mountSuperBoostValue;
    /**
     * Copied raw, so a value of 0 or below from the file arrives here unchanged.
     */
    public static double mountMaxSpeed;
    public static boolean enableMountClimb;
    public static boolean enableMountInvincibility;
    
    // Particles vars
    public static String mountSpawnParticlesType;
    public static int mountSpawnParticlesAmount;
    
    public static int multiplyMountGravity;
    public static int multiplyMountSpeed;
    public static int multiplyMountClimb;
    public static double multiplyMountJump;
    /**
     * Rebuilt on each load from the spec's list, as an unmodifiable List of String.
     */
    public static List<String> mountBlacklist;
    public static boolean enableStartupMountValidation;
    
    public static boolean enableModernUi;
    public static int guiModernListSelectedColor;
    public static int guiModernListNormalColor;
    public static int guiModernListHoverColor;

    /**
     * Must stay after every define call. Static fields initialize in source order, so an entry
     * declared below this line would run after build and would not be part of the spec built here.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Turns a color string into a packed ARGB int. It drops a leading #, puts FF in front of six
     * digits for full opacity, parses the text in base 16 as a long and casts it to int. The long
     * step handles values like FFxxxxxx, which are too big for a signed int parse. Any exception
     * returns defaultColor instead.
     */
    private static int parseColor(String hex, int defaultColor) {
        try {
            // Only one leading # is removed. Everything after it must be hex digits, or parsing
            // throws.
            if (hex.startsWith("#")) hex = hex.substring(1);
            // Six digits mean RGB without alpha, and the FF prefix makes the color opaque, so
            // 55FF55 becomes FF55FF55. Other lengths are left as they are, so three digits like
            // FFF parse to 0x00000FFF, whose alpha is zero.
            if (hex.length() == 6) hex = "FF" + hex;
            // Example: FF55FF55 parses to the long 4283826005, and the int cast keeps the low 32
            // bits, giving -11141291, which is 0xFF55FF55 as a signed int. Input longer than eight
            // digits is cut to its low 32 bits, and a value too large for a signed long throws and
            // falls back.
            return (int) Long.parseLong(hex, 16);
        } catch (Exception e) {
            // The broad catch covers a NumberFormatException from bad digits and a
            // NullPointerException when hex is null.
            return defaultColor;
        }
    }

    /**
     * The parameter is the base ModConfigEvent type, so each of its subtype events runs this, such
     * as the first load and later reloads. It doesn't check which config an event belongs to and
     * re-reads every handle each time, so after each event the static copies match the spec's
     * current values. Colors go through parseColor with a fallback chosen per field, and all other
     * values are copied directly.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        chatPrefixText = CHAT_PREFIX_TEXT.get();

        setGuiMenuTextureBackground = SET_GUI_TEXTURE_BACKGROUND.get();
        setGuiMenuTextureCloseButton = SET_GUI_TEXTURE_CLOSE_BUTTON.get();
        setGuiMenuTextureCloseButtonHovered = SET_GUI_TEXTURE_CLOSE_BUTTON_HOVERED.get();
        
        guiCloseButtonXOffsetRight = GUI_CLOSE_BUTTON_X_OFFSET_RIGHT.get();
        guiCloseButtonYOffsetTop = GUI_CLOSE_BUTTON_Y_OFFSET_TOP.get();

        guiRideButtonText = GUI_RIDE_BUTTON_TEXT.get();
        // Fallback 0xFF55FF55 is used only when the string doesn't parse, for example when it
        // holds a non-hex character such as G.
        guiRideButtonTextColor = parseColor(GUI_RIDE_BUTTON_TEXT_COLOR.get(), 0xFF55FF55);
        guiScrollbarColor = parseColor(GUI_SCROLLBAR_COLOR.get(), 0xFF00FF00);
        guiSlotBackgroundColor = parseColor(GUI_SLOT_BACKGROUND_COLOR.get(), 0xFF303030);

        guiMountNameTextColor = parseColor(GUI_MOUNT_NAME_TEXT_COLOR.get(), 0xFFFFFFFF);
        guiShowMountType = GUI_SHOW_MOUNT_TYPE.get();
        guiMountTypeGroundTextColor = parseColor(GUI_MOUNT_TYPE_GROUND_TEXT_COLOR.get(), 0xFFAAAAAA);
        guiMountTypeAquaticTextColor = parseColor(GUI_MOUNT_TYPE_AQUATIC_TEXT_COLOR.get(), 0xFF5555FF);
        guiMountTypeFlyingTextColor = parseColor(GUI_MOUNT_TYPE_FLYING_TEXT_COLOR.get(), 0xFFFFFFFF);
        guiShowMountSpeed = GUI_SHOW_MOUNT_SPEED.get();
        guiShowSpeedAsBar = GUI_SHOW_SPEED_AS_BAR.get();
        guiSpeedBarFilledColor = parseColor(GUI_SPEED_BAR_FILLED_COLOR.get(), 0xFF55FF55);
        guiSpeedBarEmptyColor = parseColor(GUI_SPEED_BAR_EMPTY_COLOR.get(), 0xFF404040);
        guiSpeedTextColor = parseColor(GUI_SPEED_TEXT_COLOR.get(), 0xFFAAAAAA);
        guiDescriptionTextColor = parseColor(GUI_DESCRIPTION_TEXT_COLOR.get(), 0xFF808080);
        guiCostTextColor = parseColor(GUI_COST_TEXT_COLOR.get(), 0xFFFF5555);
        
        enableGuiCustomRideButton = ENABLE_GUI_CUSTOM_RIDE_BUTTON.get();
        guiRideButtonTextureNormal = GUI_RIDE_BUTTON_TEXTURE_NORMAL.get();
        guiRideButtonTextureHovered = GUI_RIDE_BUTTON_TEXTURE_HOVERED.get();
        guiRideButtonTextureClicked = GUI_RIDE_BUTTON_TEXTURE_CLICKED.get();

        guiShowFilterButton = GUI_SHOW_FILTER_BUTTON.get();
        guiFilterButtonX = GUI_FILTER_BUTTON_X.get();
        guiFilterButtonY = GUI_FILTER_BUTTON_Y.get();
        guiFilterButtonText = GUI_FILTER_BUTTON_TEXT.get();
        enableGuiCustomFilterButton = ENABLE_GUI_CUSTOM_FILTER_BUTTON.get();
        guiFilterButtonTextureNormal = GUI_FILTER_BUTTON_TEXTURE_NORMAL.get();
        guiFilterButtonTextureHovered = GUI_FILTER_BUTTON_TEXTURE_HOVERED.get();
        guiFilterButtonTextureClicked = GUI_FILTER_BUTTON_TEXTURE_CLICKED.get();
        // Keeps the A0 alpha from the eight-digit default, so the panel stays translucent unless
        // the configured value supplies another alpha.
        guiFilterPanelColor = parseColor(GUI_FILTER_PANEL_COLOR.get(), 0xA0202020);
        
        enableGuiCustomFilterSubButton = ENABLE_GUI_CUSTOM_FILTER_SUB_BUTTON.get();
        guiFilterSubButtonTextureNormal = GUI_FILTER_SUB_BUTTON_TEXTURE_NORMAL.get();
        guiFilterSubButtonTextureHovered = GUI_FILTER_SUB_BUTTON_TEXTURE_HOVERED.get();
        guiFilterSubButtonTextureClicked = GUI_FILTER_SUB_BUTTON_TEXTURE_CLICKED.get();

        guiShowSearchBox = GUI_SHOW_SEARCH_BOX.get();
        guiSearchTextColor = parseColor(GUI_SEARCH_TEXT_COLOR.get(), 0xFFFFFFFF);
        
        // The -1 auto values pass through as they are, and no position is worked out here.
        guiSearchBoxX = GUI_SEARCH_BOX_X.get();
        guiSearchBoxY = GUI_SEARCH_BOX_Y.get();
        guiSearchBoxWidth = GUI_SEARCH_BOX_WIDTH.get();
        
        enableTextOnCustomButtons = ENABLE_TEXT_ON_CUSTOM_BUTTONS.get();

        enableModernUi = ENABLE_MODERN_UI.get();
        guiModernListSelectedColor = parseColor(GUI_MODERN_LIST_SELECTED_COLOR.get(), 0xFFFF55);
        guiModernListNormalColor = parseColor(GUI_MODERN_LIST_NORMAL_COLOR.get(), 0xAAAAAA);
        guiModernListHoverColor = parseColor(GUI_MODERN_LIST_HOVER_COLOR.get(), 0xFFFFFF);

        mountSummonCooldownSeconds = MOUNT_SUMMON_COOLDOWN_SECONDS.get();
        enableSummonIndoors = ENABLE_SUMMON_INDOORS.get();
        enableAutoDismountInWater = ENABLE_AUTO_DISMOUNT_IN_WATER.get();
        enableAutoDismountInLava = ENABLE_AUTO_DISMOUNT_IN_LAVA.get();
        enableAutoDismountInPowderSnow = ENABLE_AUTO_DISMOUNT_IN_POWDER_SNOW.get();
        mountLavaSpeedFactor = MOUNT_LAVA_SPEED_FACTOR.get();
        mountPowderSnowSpeedFactor = MOUNT_POWDER_SNOW_SPEED_FACTOR.get();
        enableSneakDismount = ENABLE_SNEAK_DISMOUNT.get();
        enableMountJump = ENABLE_MOUNT_JUMP.get();
        mountSpeedBoostValue = MOUNT_SPEED_BOOST_VALUE.get();
        mountSuperBoostValue = MOUNT_SUPER_BOOST_VALUE.get();
        mountMaxSpeed = MOUNT_MAX_SPEED.get();
        enableMountClimb = ENABLE_MOUNT_CLIMB.get();
        enableMountInvincibility = ENABLE_MOUNT_INVINCIBILITY.get();
        
        // Load particle configs and ensure uppercase for matching
        mountSpawnParticlesType = MOUNT_SPAWN_PARTICLES_TYPE.get().toUpperCase();
        mountSpawnParticlesAmount = MOUNT_SPAWN_PARTICLES_AMOUNT.get();
        
        multiplyMountGravity = MULTIPLY_MOUNT_GRAVITY.get();
        multiplyMountSpeed = MULTIPLY_MOUNT_SPEED.get();
        multiplyMountClimb = MULTIPLY_MOUNT_CLIMB.get();
        multiplyMountJump = MULTIPLY_MOUNT_JUMP.get();
        // The spec hands back a List of ? extends String. Mapping with String::valueOf and
        // collecting with Stream.toList gives a List of String that callers can read but not
        // change. An empty list in the file stays empty, since defineListAllowEmpty permits it.
        mountBlacklist = MOUNT_BLACKLIST.get().stream().map(String::valueOf).toList();
        enableStartupMountValidation = ENABLE_STARTUP_MOUNT_VALIDATION.get();
    }
}
