/*
 * Client screen that lists the mounts the server reports for the player and sends a ride request
 * for the one the player picks. init resets all state, builds widgets from Config switches and
 * asks the server for the list. onReceiveMountList stores the reply, and applyFiltersAndSort
 * derives the displayed list from the search text, the type toggles and the sort order. Two
 * layouts share that list: the basic one draws full-width slots with one ride button each,
 * repositioned on scroll, while the modern one draws a 256×256 panel with a name list, a details
 * view of the selected mount and a single ride button. Entity previews are built lazily from each
 * mount's entity id and NBT and cached by mount name until the list is replaced.
 */
package fr.teltavel.epicka.UI;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.network.PacketMountListRequest;
import fr.teltavel.epicka.network.PacketMountListResponse;
import fr.teltavel.epicka.network.PacketUiMountRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Marked client-only, so the class is only available on the client distribution.
 */
@OnlyIn(Dist.CLIENT)
public class UIMenu extends Screen {

    // --- Constantes ---
    private static final int MIN_BUTTON_WIDTH = 60, MIN_BUTTON_HEIGHT = 20, MIN_SLOT_HEIGHT = 60, SLOT_GAP = 8, MAX_SLOT_WIDTH = 400;
    /**
     * Size in pixels of the centred modern panel and of its background texture.
     */
    private static final int MODERN_UI_WIDTH = 256, MODERN_UI_HEIGHT = 256;
    /**
     * Resolved once when the class loads; tryParse yields null for an invalid id, and render then
     * skips the background.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.tryParse(Config.setGuiMenuTextureBackground);

    // --- Données ---
    private final List<PacketMountListResponse.MountInfo> originalMountInfos = new ArrayList<>();
    /**
     * Filtered and sorted view of originalMountInfos, rebuilt by applyFiltersAndSort; every index
     * used for drawing, clicking and scrolling refers to this list.
     */
    private final List<PacketMountListResponse.MountInfo> displayedMountInfos = new ArrayList<>();
    /**
     * Preview entities keyed by customName, so mounts that share a name share one entity; a null
     * value records that no entity could be built for that name.
     */
    private final Map<String, Entity> entityCache = new HashMap<>();

    // --- Widgets ---
    private final List<AbstractWidget> mountWidgets = new ArrayList<>();
    /**
     * Ground, Aquatic, Flying and Sort buttons of the filter panel. They stay hidden until the
     * panel opens and are drawn apart from other renderables so they sit over the panel fill.
     */
    private final List<AbstractWidget> filterWidgets = new ArrayList<>();
    /**
     * Assigned only when Config.guiShowFilterButton is set; the filter panel takes its position
     * from this widget.
     */
    private AbstractWidget filterButton;
    private Button filterGroundButton, filterAquaticButton, filterFlyingButton, sortButton;
    /**
     * Null whenever the search box is disabled; applyFiltersAndSort and createStaticWidgets check
     * for that.
     */
    private EditBox searchBox;

    // --- États ---
    private PacketMountListResponse.MountInfo selectedMount = null;
    /**
     * Single ride button of the modern layout; its visibility follows whether a mount is selected
     * and is set on each frame.
     */
    private Button modernSummonButton;
    /**
     * scrollOffset is the index in displayedMountInfos of the first row shown; visibleSlots is how
     * many rows show at once, slots in the basic layout and text lines in the modern one.
     */
    private int scrollOffset = 0, buttonWidth, buttonHeight, slotWidth, slotHeight, visibleSlots;
    /**
     * Bounds of the open filter panel, used both to fill its background and to detect clicks
     * outside it.
     */
    private int filterPanelX, filterPanelY, filterPanelWidth, filterPanelHeight;
    private boolean showFilterMenu = false;
    /**
     * Each toggle keeps its mount type visible while true; all start on, so the first list is
     * unfiltered.
     */
    private boolean filterGround = true, filterAquatic = true, filterFlying = true;
    private SortType sortType = SortType.BY_NAME;

    public UIMenu() { super(Component.empty()); }

    /**
     * Runs when the screen opens and again whenever it is resized, so it tears down everything
     * from any earlier run before rebuilding.
     */
    @Override
    protected void init() {
        super.init();
        originalMountInfos.clear(); displayedMountInfos.clear();
        // Cached preview entities are removed before the cache is dropped, so none survive the
        // rebuild.
        entityCache.values().forEach(entity -> { if (entity != null) entity.remove(Entity.RemovalReason.DISCARDED); });
        entityCache.clear(); mountWidgets.clear(); filterWidgets.clear();
        scrollOffset = 0; showFilterMenu = false; selectedMount = null; searchBox = null;

        // Must run before the widget builders, which read slotWidth, buttonWidth and visibleSlots.
        calculateLayout();

        // La barre de recherche n'est créée que si elle est activée
        if (Config.guiShowSearchBox) {
            createSearchWidget();
        }
        // Runs after the search box exists, because the filter button's basic-layout position
        // depends on whether searchBox is set.
        createStaticWidgets();

        if (Config.enableModernUi) createModernWidgets();

        // Les sous-widgets du filtre ne sont créés que si le bouton principal existe
        if (Config.guiShowFilterButton) {
            // Needs filterButton from createStaticWidgets, whose position and height anchor the
            // panel.
            createFilterSubWidgets();
        }

        // The list was cleared above, so this check holds on every init and each run asks the
        // server for a fresh list; the answer arrives later through onReceiveMountList.
        if (originalMountInfos.isEmpty()) {
            PacketMountListRequest.send();
        }
    }

    /**
     * Example for an 800×480 screen: slotWidth is min(480, 400) = 400, buttonWidth is max(60, 100)
     * = 100, availableHeight is 480 - 40 - 100 = 340, and a slot with its gap takes 68 pixels, so
     * 5 slots fit. On a 300-wide screen slotWidth is 180 and the button falls back to 60.
     */
    private void calculateLayout() {
        slotWidth = Math.min((int)(this.width * 0.6), MAX_SLOT_WIDTH);
        buttonWidth = Math.max(MIN_BUTTON_WIDTH, (int)(slotWidth * 0.25));
        buttonHeight = MIN_BUTTON_HEIGHT;
        slotHeight = MIN_SLOT_HEIGHT;
        int startY = 40, availableHeight = this.height - startY - 100, slotFullHeight = slotHeight + SLOT_GAP;

        // The modern list uses fixed 15-pixel lines, so 14 rows fill 210 pixels of the 256-pixel
        // panel; the basic layout never shows fewer than 3 slots, even on short screens.
        if (Config.enableModernUi) visibleSlots = 14;
        else visibleSlots = Math.max(3, availableHeight / slotFullHeight);
    }

    /**
     * Each coordinate and the width take their Config value unless it is -1, which selects a
     * computed default for the active layout.
     */
    private void createSearchWidget() {
        int boxHeight = 20, boxWidth, boxX, boxY;
        if (Config.enableModernUi) {
            int leftPos = (this.width - MODERN_UI_WIDTH) / 2, topPos = (this.height - MODERN_UI_HEIGHT) / 2;
            // The defaults place the box at the top left of the modern panel, above the name list,
            // which starts 35 pixels down.
            boxWidth = (Config.guiSearchBoxWidth == -1) ? 85 : Config.guiSearchBoxWidth;
            boxX = (Config.guiSearchBoxX == -1) ? leftPos + 15 : Config.guiSearchBoxX;
            boxY = (Config.guiSearchBoxY == -1) ? topPos + 10 : Config.guiSearchBoxY;
        } else {
            // With the filter button shown, the box takes the right half of the slot column minus
            // a 4-pixel gap: for slotWidth 400 it is 196 wide and starts 204 pixels right of the
            // column's left edge, beside the filter button at that edge.
            int startX = (this.width - slotWidth) / 2, gap = 4, availableWidth = slotWidth;
            int defaultWidth = (Config.guiShowFilterButton) ? ((availableWidth / 2) - gap) : availableWidth;
            boxWidth = (Config.guiSearchBoxWidth == -1) ? defaultWidth : Config.guiSearchBoxWidth;
            boxX = (Config.guiSearchBoxX == -1) ? startX + availableWidth - boxWidth : Config.guiSearchBoxX;
            // Defaults to the filter button's Y, so both sit on one row.
            boxY = (Config.guiSearchBoxY == -1) ? Config.guiFilterButtonY : Config.guiSearchBoxY;
        }
        this.searchBox = new EditBox(this.font, boxX, boxY, boxWidth, boxHeight, Component.literal("Search"));
        this.searchBox.setMaxLength(50); this.searchBox.setBordered(true); this.searchBox.setVisible(true);
        // Application de la couleur du texte
        this.searchBox.setTextColor(Config.guiSearchTextColor);
        // Every edit refilters, so the displayed list follows the text as it is typed.
        this.searchBox.setResponder(value -> applyFiltersAndSort());
        this.addRenderableWidget(searchBox);
    }

    /**
     * Takes the server's mount list, replacing any earlier one, and refreshes the view.
     */
    public void onReceiveMountList(List<PacketMountListResponse.MountInfo> infos) {
        this.originalMountInfos.clear(); this.originalMountInfos.addAll(infos);
        // New data may describe different entities or NBT under the same names, so all cached
        // previews are discarded and rebuilt on demand.
        entityCache.values().forEach(entity -> { if (entity != null) entity.remove(Entity.RemovalReason.DISCARDED); });
        entityCache.clear();
        // Picks the first mount as received; applyFiltersAndSort below swaps it for the first
        // displayed one if the filters hide it.
        if (Config.enableModernUi && !infos.isEmpty()) this.selectedMount = infos.getFirst();
        applyFiltersAndSort();
    }

    /**
     * Builds displayedMountInfos from originalMountInfos in order: name search, type filter, sort.
     * It then fixes the modern selection and, in the basic layout, rebuilds the ride buttons.
     */
    private void applyFiltersAndSort() {
        Stream<PacketMountListResponse.MountInfo> stream = originalMountInfos.stream();

        // Case-insensitive substring match: "hor" keeps "White Horse".
        if (searchBox != null && !searchBox.getValue().isEmpty()) {
            String query = searchBox.getValue().toLowerCase();
            stream = stream.filter(info -> info.customName().toLowerCase().contains(query));
        }

        // Le filtre et le tri ne s'appliquent que si le bouton est actif
        if (Config.guiShowFilterButton) {
            // A null type counts as GROUND; types other than the three known ones pass regardless
            // of the toggles.
            stream = stream.filter(info -> {
                String type = info.mountType() != null ? info.mountType().toUpperCase() : "GROUND";
                if (filterGround && "GROUND".equals(type)) return true;
                if (filterAquatic && "AQUATIC".equals(type)) return true;
                if (filterFlying && "FLYING".equals(type)) return true;
                // Un type de monture inconnu est toujours affiché
                return !type.equals("GROUND") && !type.equals("AQUATIC") && !type.equals("FLYING");
            });
        }

        // Speed sort is descending, so a mount with speed 2.0 comes before one with 1.5. Without
        // the filter button the order is always by name, using String's case-sensitive ordering.
        if (Config.guiShowFilterButton && sortType != SortType.BY_NAME) stream = stream.sorted(Comparator.comparingDouble(PacketMountListResponse.MountInfo::speedModifier).reversed());
        else stream = stream.sorted(Comparator.comparing(PacketMountListResponse.MountInfo::customName));

        displayedMountInfos.clear(); stream.forEach(displayedMountInfos::add);

        // Keeps the current selection if it is still displayed; otherwise moves to the first
        // displayed mount, or to null when nothing is left.
        if (Config.enableModernUi) {
            if (selectedMount != null && !displayedMountInfos.contains(selectedMount))
                selectedMount = !displayedMountInfos.isEmpty() ? displayedMountInfos.getFirst() : null;
            else if (selectedMount == null && !displayedMountInfos.isEmpty())
                selectedMount = displayedMountInfos.getFirst();
        }
        // Resets to the top, since the old offset may exceed the new list's length.
        this.scrollOffset = 0;
        // The basic layout has one ride button per displayed mount, so the buttons are rebuilt to
        // match the new list and then placed for offset 0.
        if (!Config.enableModernUi) { clearMountWidgets(); createMountWidgets(); updateMountWidgetPositions(); }
    }

    /**
     * Adds the filter toggle button, when enabled, and the close button, choosing positions by
     * layout.
     */
    private void createStaticWidgets() {
        int filterX = 0, filterY = 0;
        int filterWidth = 100;
        int filterHeight = 20;

        if (Config.guiShowFilterButton) {
            if (Config.enableModernUi) {
                // Logique de positionnement pour l'UI moderne
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                // Centres the 100-wide button on x = leftPos + 178, the same column as the modern
                // details view and ride button; for leftPos 272 it starts at 400.
                filterX = leftPos + 178 - (filterWidth / 2); // Centré
                filterY = topPos + 10;
            } else {
                // Logique de positionnement pour l'UI de base
                // Si la searchbox est présente, le bouton de filtre s'aligne sur le bord gauche de la liste
                if (Config.guiShowSearchBox && Config.guiSearchBoxX == -1 && searchBox != null) {
                    // Aligned with the left edge of the slot column, facing the default-placed
                    // search box on the same row.
                    filterX = (this.width - slotWidth) / 2;
                } else {
                    filterX = (Config.guiFilterButtonX == -1) ? (this.width - filterWidth) / 2 : Config.guiFilterButtonX;
                }
                filterY = Config.guiFilterButtonY;
            }

            // Opening or closing the panel only toggles sub-button visibility; the filters
            // themselves stay as they were.
            Button.OnPress onFilterPress = btn -> { this.showFilterMenu = !this.showFilterMenu; updateFilterWidgetsVisibility(); };
            Component msg = Component.literal(Config.guiFilterButtonText);
            if (Config.enableGuiCustomFilterButton)
                this.filterButton = new ImageButton(filterX, filterY, filterWidth, filterHeight, msg, Config.enableTextOnCustomButtons, ResourceLocation.tryParse(Config.guiFilterButtonTextureNormal), ResourceLocation.tryParse(Config.guiFilterButtonTextureHovered), ResourceLocation.tryParse(Config.guiFilterButtonTextureClicked), onFilterPress);
            else
                this.filterButton = Button.builder(msg, onFilterPress).bounds(filterX, filterY, filterWidth, filterHeight).build();
            this.addRenderableWidget(this.filterButton);
        }

        // --- Logique du Bouton de Fermeture ---
        ResourceLocation closeTex = ResourceLocation.tryParse(Config.setGuiMenuTextureCloseButton);
        ResourceLocation closeHoverTex = ResourceLocation.tryParse(Config.setGuiMenuTextureCloseButtonHovered);
        int closeSize = 20;
        int closeX, closeY;

        // In the modern layout the close button sits 5 pixels right of the filter button on its
        // row, or in the panel's top-right corner when there is no filter button.
        if (Config.enableModernUi) {
            if (Config.guiShowFilterButton) {
                closeX = filterX + filterWidth + 5;
                closeY = filterY;
            } else {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                closeX = leftPos + MODERN_UI_WIDTH - closeSize - 10;
                closeY = topPos + 10;
            }
        } else {
            // The basic layout anchors the close button to the screen's top-right corner by the
            // configured offsets.
            closeX = this.width - closeSize - Config.guiCloseButtonXOffsetRight;
            closeY = Config.guiCloseButtonYOffsetTop;
        }

        // Texture-only close button; setting the screen to null closes this menu.
        this.addRenderableWidget(new AbstractButton(closeX, closeY, closeSize, closeSize, Component.empty()) {
            @Override public void onPress() { if (minecraft != null) minecraft.setScreen(null); }
            @Override public void renderWidget(@NotNull GuiGraphics gui, int mx, int my, float pt) {
                // Draws nothing when the chosen texture id did not parse.
                RenderSystem.enableBlend(); ResourceLocation tex = isHoveredOrFocused() ? closeHoverTex : closeTex;
                if (tex != null) gui.blit(tex, getX(), getY(), 0, 0, width, height, width, height);
                RenderSystem.disableBlend();
            }
            @Override protected void updateWidgetNarration(@NotNull NarrationElementOutput o) { defaultButtonNarrationText(o); }
        });
    }

    /**
     * Builds the modern layout's single ride button, centred under the details column at topPos +
     * 210.
     */
    private void createModernWidgets() {
        int btnWidth = 100, btnHeight = 20, leftPos = (this.width - MODERN_UI_WIDTH) / 2, topPos = (this.height - MODERN_UI_HEIGHT) / 2;
        int btnX = leftPos + 178 - (btnWidth / 2), btnY = topPos + 210;
        Component rideMsg = Component.literal(Config.guiRideButtonText).withStyle(Style.EMPTY.withColor(Config.guiRideButtonTextColor));
        // Sends the name of the mount selected at press time and closes the screen; a press with
        // nothing selected does nothing.
        Button.OnPress onPress = btn -> { if (this.selectedMount != null) { PacketUiMountRequest.send(this.selectedMount.customName()); Minecraft.getInstance().setScreen(null); } };
        if (Config.enableGuiCustomRideButton) this.modernSummonButton = new ImageButton(btnX, btnY, btnWidth, btnHeight, rideMsg, Config.enableTextOnCustomButtons, ResourceLocation.tryParse(Config.guiRideButtonTextureNormal), ResourceLocation.tryParse(Config.guiRideButtonTextureHovered), ResourceLocation.tryParse(Config.guiRideButtonTextureClicked), onPress);
        else this.modernSummonButton = Button.builder(rideMsg, onPress).bounds(btnX, btnY, btnWidth, btnHeight).build();
        this.addRenderableWidget(this.modernSummonButton);
    }

    /**
     * Stacks the four panel buttons directly below the filter button, starting 2 pixels down, each
     * 20 pixels high with no gap.
     */
    private void createFilterSubWidgets() {
        int filterWidgetWidth = 100, filterWidgetHeight = 20;
        this.filterPanelX = filterButton.getX(); this.filterPanelY = filterButton.getY() + filterButton.getHeight() + 2;
        int currentY = this.filterPanelY;
        Component groundMsg = Component.literal("Ground: ON");
        Button.OnPress groundPress = btn -> { filterGround = !filterGround; applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterGroundButton = createFilterSubButton(groundMsg, groundPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterGroundButton); currentY += filterWidgetHeight;
        Component aquaticMsg = Component.literal("Aquatic: ON");
        Button.OnPress aquaticPress = btn -> { filterAquatic = !filterAquatic; applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterAquaticButton = createFilterSubButton(aquaticMsg, aquaticPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterAquaticButton); currentY += filterWidgetHeight;
        Component flyingMsg = Component.literal("Flying: ON");
        Button.OnPress flyingPress = btn -> { filterFlying = !filterFlying; applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterFlyingButton = createFilterSubButton(flyingMsg, flyingPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterFlyingButton); currentY += filterWidgetHeight;
        Component sortMsg = Component.literal("Sort: Name");
        Button.OnPress sortPress = btn -> { sortType = (sortType == SortType.BY_NAME) ? SortType.BY_SPEED : SortType.BY_NAME; applyFiltersAndSort(); updateFilterButtonText(); };
        this.sortButton = createFilterSubButton(sortMsg, sortPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.sortButton);
        // Example: four 20-pixel buttons leave currentY at filterPanelY + 60, so the panel is 80
        // pixels high.
        this.filterPanelWidth = filterWidgetWidth; this.filterPanelHeight = (currentY + filterWidgetHeight) - this.filterPanelY;
        // Registered so they take clicks and narration, but hidden until the filter button opens
        // the panel.
        this.filterWidgets.forEach(w -> { w.visible = false; this.addRenderableWidget(w); });
    }

    /**
     * Custom sub-buttons always draw their label over the texture, whatever
     * enableTextOnCustomButtons says.
     */
    private Button createFilterSubButton(Component msg, Button.OnPress press, int y, int w, int h) {
        if (Config.enableGuiCustomFilterSubButton)
            return new ImageButton(this.filterPanelX, y, w, h, msg, true, ResourceLocation.tryParse(Config.guiFilterSubButtonTextureNormal), ResourceLocation.tryParse(Config.guiFilterSubButtonTextureHovered), ResourceLocation.tryParse(Config.guiFilterSubButtonTextureClicked), press);
        return Button.builder(msg, press).bounds(this.filterPanelX, y, w, h).build();
    }

    private void updateFilterWidgetsVisibility() {
        if (!Config.guiShowFilterButton) return;
        this.filterWidgets.forEach(w -> w.visible = this.showFilterMenu);
    }

    /**
     * The sub-button fields are only assigned when the filter button is enabled, hence the early
     * return.
     */
    private void updateFilterButtonText() {
        if (!Config.guiShowFilterButton) return;
        filterGroundButton.setMessage(Component.literal("Ground: " + (filterGround ? "ON" : "OFF")));
        filterAquaticButton.setMessage(Component.literal("Aquatic: " + (filterAquatic ? "ON" : "OFF")));
        filterFlyingButton.setMessage(Component.literal("Flying: " + (filterFlying ? "ON" : "OFF")));
        sortButton.setMessage(Component.literal("Sort: " + (sortType == SortType.BY_NAME ? "Name" : "Speed")));
    }

    /**
     * Removed from both renderables and children, so stale buttons neither draw nor take clicks.
     */
    private void clearMountWidgets() { this.renderables.removeAll(this.mountWidgets); this.children().removeAll(this.mountWidgets); this.mountWidgets.clear(); }

    private void createMountWidgets() {
        for (PacketMountListResponse.MountInfo info : this.displayedMountInfos) {
            // Each handler captures its own info, so a button sends the name of the mount it was
            // made for, wherever it is currently placed.
            Button.OnPress onPress = btn -> { PacketUiMountRequest.send(info.customName()); Minecraft.getInstance().setScreen(null); };
            AbstractWidget button;
            Component rideMsg = Component.literal(Config.guiRideButtonText).withStyle(Style.EMPTY.withColor(Config.guiRideButtonTextColor));
            if (Config.enableGuiCustomRideButton)
                button = new ImageButton(0, 0, this.buttonWidth, this.buttonHeight, rideMsg, Config.enableTextOnCustomButtons, ResourceLocation.tryParse(Config.guiRideButtonTextureNormal), ResourceLocation.tryParse(Config.guiRideButtonTextureHovered), ResourceLocation.tryParse(Config.guiRideButtonTextureClicked), onPress);
            else button = Button.builder(rideMsg, onPress).bounds(0, 0, this.buttonWidth, this.buttonHeight).build();
            // Starts hidden at 0,0; updateMountWidgetPositions gives it its slot.
            button.visible = false; this.addRenderableWidget(button); this.mountWidgets.add(button);
        }
    }

    /**
     * Shows only the buttons whose index falls inside the scrolled window and places each at the
     * right end of its slot, vertically centred.
     */
    private void updateMountWidgetPositions() {
        int startX = (this.width - this.slotWidth) / 2, startY = 40;
        for (int i = 0; i < this.mountWidgets.size(); i++) {
            AbstractWidget widget = this.mountWidgets.get(i);
            int slotIndex = i - this.scrollOffset;
            if (slotIndex >= 0 && slotIndex < this.visibleSlots) {
                widget.setX(startX + this.slotWidth - this.buttonWidth);
                // Example: slotIndex 2 gives y = 40 + 2 × 68 + (60 - 20) / 2 = 196.
                widget.setY(startY + slotIndex * (this.slotHeight + SLOT_GAP) + (this.slotHeight - this.buttonHeight) / 2);
                widget.visible = true;
            } else widget.visible = false;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Le scroll de la liste est désactivé si le panneau de filtre est visible
        if (Config.guiShowFilterButton && this.showFilterMenu) return false;
        // Example: 10 displayed mounts and 5 visible slots allow offsets 0 to 5; with fewer mounts
        // than slots the offset stays 0.
        int maxScroll = Math.max(0, this.displayedMountInfos.size() - this.visibleSlots);
        // Scrolling down (negative deltaY) moves the window one entry down; the event is consumed
        // even at either limit.
        if (deltaY < 0 && this.scrollOffset < maxScroll) { this.scrollOffset++; if (!Config.enableModernUi) updateMountWidgetPositions(); }
        else if (deltaY > 0 && this.scrollOffset > 0) { this.scrollOffset--; if (!Config.enableModernUi) updateMountWidgetPositions(); }
        return true;
    }

    /**
     * Widgets get the click first. After that, a click outside the open filter panel closes it,
     * and in the modern layout a click on a list row selects that mount.
     */
    @Override
    public boolean mouseClicked(double pMouseX, double pMouseY, int pButton) {
        if (super.mouseClicked(pMouseX, pMouseY, pButton)) return true;

        if (Config.guiShowFilterButton && this.showFilterMenu) {
            // The panel's edges count as inside; any other point closes the panel and consumes the
            // click.
            if (pMouseX < this.filterPanelX || pMouseX > this.filterPanelX + this.filterPanelWidth || pMouseY < this.filterPanelY || pMouseY > this.filterPanelY + this.filterPanelHeight) {
                this.showFilterMenu = false; updateFilterWidgetsVisibility();
                return true;
            }
        }

        if (Config.enableModernUi) {
            int leftPos = (this.width - MODERN_UI_WIDTH) / 2, topPos = (this.height - MODERN_UI_HEIGHT) / 2;
            // Rows are 15 pixels high from topPos + 35 and clickable between leftPos + 15 and
            // leftPos + 100. For topPos 100 the rows begin at y 135, so a click at y 155 selects
            // the entry at scrollOffset + 1.
            int listXStart = leftPos + 15, listXEnd = leftPos + 100, startY = topPos + 35, lineHeight = 15;
            for (int i = 0; i < this.visibleSlots; i++) {
                int idx = this.scrollOffset + i;
                if (idx >= this.displayedMountInfos.size()) break;
                int itemY = startY + i * lineHeight;
                if (pMouseX >= listXStart && pMouseX <= listXEnd && pMouseY >= itemY && pMouseY < itemY + lineHeight) {
                    this.selectedMount = this.displayedMountInfos.get(idx);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws in layers: the screen background, the configured texture, the layout contents, the
     * widgets outside the filter panel, and finally the open panel fill with its buttons over
     * everything else.
     */
    @Override
    public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float pt) {
        this.renderBackground(gui, mouseX, mouseY, pt);
        // The basic layout stretches the texture over the whole screen; the modern one draws it at
        // 256×256 in the centred panel.
        if (BACKGROUND_TEXTURE != null) {
            if (Config.enableModernUi) {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2, topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                gui.blit(BACKGROUND_TEXTURE, leftPos, topPos, 0, 0, MODERN_UI_WIDTH, MODERN_UI_HEIGHT, MODERN_UI_WIDTH, MODERN_UI_HEIGHT);
            } else gui.blit(BACKGROUND_TEXTURE, 0, 0, 0, 0, this.width, this.height, this.width, this.height);
        }
        if (Config.enableModernUi) renderModernInterface(gui, mouseX, mouseY);
        else renderBasicInterface(gui, mouseX, mouseY, pt);

        // Filter sub-buttons are skipped here and drawn after the panel fill, otherwise the fill
        // would cover them.
        for (Renderable renderable : this.renderables) { if (!this.filterWidgets.contains(renderable)) renderable.render(gui, mouseX, mouseY, pt); }

        if (Config.guiShowFilterButton && this.showFilterMenu) {
            gui.fill(this.filterPanelX, this.filterPanelY, this.filterPanelX + this.filterPanelWidth, this.filterPanelY + this.filterPanelHeight, Config.guiFilterPanelColor);
            for (AbstractWidget widget : this.filterWidgets) widget.render(gui, mouseX, mouseY, pt);
        }
    }

    /**
     * Draws one slot per visible entry: a background fill, an entity preview 40 pixels in, name
     * and details from 80 pixels in, and the optional type tag after the name. The ride buttons
     * are separate widgets.
     */
    private void renderBasicInterface(GuiGraphics gui, int mouseX, int mouseY, float pt) {
        int startX = (this.width - this.slotWidth) / 2, startY = 40;
        for (int i = 0; i < this.visibleSlots; i++) {
            int idx = this.scrollOffset + i;
            if (idx >= this.displayedMountInfos.size()) break;
            PacketMountListResponse.MountInfo info = this.displayedMountInfos.get(idx);
            int y = startY + i * (this.slotHeight + SLOT_GAP);
            gui.fill(startX, y, startX + this.slotWidth, y + this.slotHeight, Config.guiSlotBackgroundColor);
            Entity entityToRender = getOrCreateCachedEntity(info);
            // slotHeight 60 gives a preview scale of 20.
            int entityScale = this.slotHeight / 3;
            // Offsets from the preview's anchor make the model turn toward the cursor.
            float relativeMouseX = mouseX - (startX + 40), relativeMouseY = mouseY - (y + this.slotHeight / 2.0f + 5);
            drawEntityOnScreen(gui, startX + 40, y + this.slotHeight / 2 + 5, entityScale, relativeMouseX, relativeMouseY, entityToRender);
            Component nameComponent = Component.literal(info.customName());
            gui.drawString(this.font, nameComponent, startX + 80, y + 10, Config.guiMountNameTextColor);
            // Details get the slot width left between the text start and the ride button: 400 - 80
            // - 100 - 10 = 210 pixels for a 400-wide slot.
            renderMountDetailsCommon(gui, info, startX + 80, y + 22, this.slotWidth - 80 - this.buttonWidth - 10, mouseX, mouseY);
            if (Config.guiShowMountType) {
                int nameWidth = this.font.width(nameComponent);
                // A null type is shown as GROUND, and types other than AQUATIC and FLYING also use
                // the ground colour.
                String typeString = info.mountType() != null ? info.mountType().toUpperCase() : "GROUND";
                int color = "AQUATIC".equals(typeString) ? Config.guiMountTypeAquaticTextColor : "FLYING".equals(typeString) ? Config.guiMountTypeFlyingTextColor : Config.guiMountTypeGroundTextColor;
                gui.drawString(this.font, Component.literal(" [" + typeString + "]"), startX + 80 + nameWidth, y + 10, color);
            }
        }
        renderScrollbar(gui, startX + this.slotWidth + 4, startY);
    }

    /**
     * Draws the left name list and, for the selected mount, the details column centred at leftPos
     * + 178; it also switches the ride button's visibility for this frame.
     */
    private void renderModernInterface(GuiGraphics gui, int mouseX, int mouseY) {
        int leftPos = (this.width - MODERN_UI_WIDTH) / 2, topPos = (this.height - MODERN_UI_HEIGHT) / 2;
        int listX = leftPos + 15, listY = topPos + 35, lineHeight = 15;
        for (int i = 0; i < this.visibleSlots; i++) {
            int idx = this.scrollOffset + i;
            if (idx >= this.displayedMountInfos.size()) break;
            PacketMountListResponse.MountInfo info = this.displayedMountInfos.get(idx);
            boolean isSelected = (this.selectedMount == info);
            int color = isSelected ? Config.guiModernListSelectedColor : Config.guiModernListNormalColor;
            // The selection colour wins over the hover colour.
            if (!isSelected && (mouseX >= listX && mouseX <= listX + 80 && mouseY >= listY && mouseY < listY + lineHeight)) color = Config.guiModernListHoverColor;
            if (isSelected) gui.drawString(this.font, ">", listX - 8, listY, Config.guiModernListSelectedColor);
            // Names are cut to 85 pixels to stay left of the scrollbar at leftPos + 105.
            String name = this.font.plainSubstrByWidth(info.customName(), 85);
            gui.drawString(this.font, name, listX, listY, color);
            listY += lineHeight;
        }
        if (this.displayedMountInfos.size() > this.visibleSlots) renderScrollbar(gui, leftPos + 105, topPos + 35);
        if (this.selectedMount != null) {
            int centerX = leftPos + 178, headerY = topPos + 35;
            gui.drawCenteredString(this.font, this.selectedMount.customName(), centerX, headerY, Config.guiMountNameTextColor);
            String typeStr = this.selectedMount.mountType() != null ? this.selectedMount.mountType().toUpperCase() : "GROUND";
            int typeColor = "AQUATIC".equals(typeStr) ? Config.guiMountTypeAquaticTextColor : "FLYING".equals(typeStr) ? Config.guiMountTypeFlyingTextColor : Config.guiMountTypeGroundTextColor;
            gui.drawCenteredString(this.font, typeStr, centerX, headerY + 12, typeColor);
            // Stats start at topPos + 175, 30 pixels above the anchor at topPos + 205 near the
            // ride button, and move down 10 pixels per line shown.
            int bottomAnchorY = topPos + 205, maxTextWidth = 100, statsY = bottomAnchorY - 30;
            renderMountDetailsCommon(gui, this.selectedMount, centerX - 50, statsY, maxTextWidth, mouseX, mouseY);
            int entityY = statsY - 10;
            Entity entity = getOrCreateCachedEntity(this.selectedMount);
            // The model is anchored 10 pixels above the stats at scale 45; its look offsets are
            // measured from a point 40 pixels above that anchor.
            drawEntityOnScreen(gui, centerX, entityY, 45, (float)centerX - mouseX, (float)(entityY - 40) - mouseY, entity);
            if (this.modernSummonButton != null) this.modernSummonButton.visible = true;
        } else {
            if (this.modernSummonButton != null) this.modernSummonButton.visible = false;
            gui.drawCenteredString(this.font, "Select a mount...", leftPos + 178, topPos + 120, 0x808080);
        }
    }

    /**
     * Draws up to three lines, each 10 pixels below the last, and skips any whose setting or data
     * is absent: speed as text or bar, description, and cost.
     */
    private void renderMountDetailsCommon(GuiGraphics gui, PacketMountListResponse.MountInfo info, int x, int y, int maxWidth, int mouseX, int mouseY) {
        int currentY = y;
        if (Config.guiShowMountSpeed) {
            if (Config.guiShowSpeedAsBar) {
                // A missing or non-positive configured maximum falls back to 3.0.
                double maxSpeed = (Config.mountMaxSpeed > 0) ? Config.mountMaxSpeed : 3.0;
                double currentSpeed = Math.min(info.speedModifier(), maxSpeed);
                float ratio = (float) (currentSpeed / maxSpeed);
                int barHeight = 5;
                gui.fill(x, currentY + 2, x + maxWidth, currentY + 2 + barHeight, Config.guiSpeedBarEmptyColor);
                // Example: speed 1.5 against a maximum of 3.0 fills half of a 100-pixel bar, 50
                // pixels. Faster mounts are clamped to a full bar, and the tooltip below still
                // shows the true value.
                gui.fill(x, currentY + 2, x + (int) (maxWidth * ratio), currentY + 2 + barHeight, Config.guiSpeedBarFilledColor);
                if (mouseX >= x && mouseX <= x + maxWidth && mouseY >= currentY + 2 && mouseY <= currentY + 2 + barHeight) {
                    Component tooltip = Component.literal("Speed: " + String.format("%.2f", info.speedModifier()));
                    gui.renderTooltip(this.font, tooltip, mouseX, mouseY);
                }
            } else gui.drawString(this.font, String.format("Speed: %.2f", info.speedModifier()), x, currentY, Config.guiSpeedTextColor);
            currentY += 10;
        }
        String description = info.description();
        if (description != null && !description.isEmpty()) {
            String truncatedDesc = this.font.plainSubstrByWidth(description, maxWidth);
            // An ellipsis marks descriptions that were cut to maxWidth.
            if (!truncatedDesc.equals(description)) truncatedDesc = truncatedDesc + "...";
            gui.drawString(this.font, truncatedDesc, x, currentY, Config.guiDescriptionTextColor);
            currentY += 10;
        }
        String costItem = info.costItem();
        int costAmount = info.costAmount();
        if (costItem != null && !costItem.isEmpty() && costAmount > 0) {
            // Shows the item's display name when the id resolves to a registered item, otherwise
            // the raw id string.
            Optional<Item> item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(costItem));
            String itemName = item.map(it -> it.getDescription().getString()).orElse(costItem);
            String costText = "Cost: " + costAmount + "x " + itemName;
            gui.drawString(this.font, this.font.plainSubstrByWidth(costText, maxWidth), x, currentY, Config.guiCostTextColor);
        }
    }

    /**
     * Drawn only when the list is longer than the visible rows; the cursor's size and position are
     * proportional to the visible share and to the scroll offset.
     */
    private void renderScrollbar(GuiGraphics gui, int x, int y) {
        if (this.displayedMountInfos.size() > this.visibleSlots) {
            int itemHeight = Config.enableModernUi ? 15 : (this.slotHeight + SLOT_GAP);
            int barHeight = this.visibleSlots * itemHeight;
            if(!Config.enableModernUi) barHeight -= SLOT_GAP;
            gui.fill(x, y, x + 4, y + barHeight, 0xFF202020);
            // Example for the basic layout: 5 slots give a track of 5 × 68 - 8 = 332 pixels; with
            // 10 mounts the cursor is 332 × 5 / 10 = 166 high, never less than 10.
            int cursorHeight = Math.max((barHeight * this.visibleSlots) / this.displayedMountInfos.size(), 10);
            int maxOffset = this.displayedMountInfos.size() - this.visibleSlots;
            int cursorY = y;
            // With offset 2 of a maximum 5, the cursor sits (332 - 166) × 2 / 5 = 66 pixels down,
            // and it reaches the bottom at the last offset.
            if (maxOffset > 0) cursorY = y + (barHeight - cursorHeight) * this.scrollOffset / maxOffset;
            gui.fill(x, cursorY, x + 4, cursorY + cursorHeight, Config.guiScrollbarColor);
        }
    }

    /**
     * Renders the entity as a small GUI model at x,y, turning it gradually toward a look offset
     * given by mouseX and mouseY; a null entity draws nothing.
     */
    public void drawEntityOnScreen(GuiGraphics guiGraphics, int x, int y, int scale, float mouseX, float mouseY, Entity entity) {
        if (entity == null) return;
        // atan bounds the target angle: an offset of 40 pixels gives about 15.7 degrees, and no
        // offset can exceed about 31.4.
        float targetRotY = (float)Math.atan((mouseX / 40.0F)) * 20.0F, targetRotX = (float)Math.atan((mouseY / 40.0F)) * 20.0F;
        // Each preview eases from its own last rotation, so several previews in one frame don't share one state.
        float currentRotY = entity.getYRot() + (targetRotY - entity.getYRot()) * 0.1F, currentRotX = entity.getXRot() + (targetRotX - entity.getXRot()) * 0.1F;
        PoseStack pose = guiGraphics.pose(); pose.pushPose();
        // The 180-degree turn about Z brings the model upright in GUI space, where y grows
        // downward; the z of 100 lifts it in front of the flat layers drawn earlier.
        pose.translate(x, y, 100.0F); pose.scale(scale, scale, scale); pose.mulPose(Axis.ZP.rotationDegrees(180.0F));
        // Storing the eased angles on the entity carries the easing into the next frame. Each call
        // moves 10% of the remaining way: from 0 toward 20 degrees it reaches 2, then 3.8.
        entity.setYRot(currentRotY); entity.setXRot(currentRotX);
        // Shadow rendering is a shared dispatcher setting, so it is turned off for this draw and
        // restored once the buffered geometry has been flushed and the pose popped.
        EntityRenderDispatcher disp = Minecraft.getInstance().getEntityRenderDispatcher(); disp.setRenderShadow(false);
        MultiBufferSource.BufferSource buf = Minecraft.getInstance().renderBuffers().bufferSource();
        disp.render(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, pose, buf, LightTexture.FULL_BRIGHT); buf.endBatch(); pose.popPose(); disp.setRenderShadow(true);
    }

    /**
     * Order chosen by the sort sub-button; BY_SPEED only takes effect while the filter button is
     * enabled.
     */
    private enum SortType { BY_NAME, BY_SPEED }
    /**
     * Keeps the game running while the menu is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Returns the cached preview for the mount's name, or builds one from its entity id and NBT.
     * Without a loaded level it returns null without caching, so a later frame can try again.
     */
    private Entity getOrCreateCachedEntity(PacketMountListResponse.MountInfo info) {
        if (entityCache.containsKey(info.customName())) return entityCache.get(info.customName());
        if (minecraft != null && minecraft.level != null) {
            // An unknown entity id gives no type; the null stored below then stops the lookup from
            // repeating every frame.
            EntityType<?> type = EntityType.byString(info.entityId()).orElse(null);
            if (type != null) {
                Entity e = type.create(minecraft.level);
                if (e != null) {
                    if (info.nbtData() != null && !info.nbtData().isEmpty()) {
                        // NBT that fails to parse or load is ignored, leaving the entity as
                        // freshly created.
                        try { CompoundTag tag = TagParser.parseTag(info.nbtData()); e.load(tag); } catch (Exception ignored) {}
                    }
                    // Placed at the origin because drawEntityOnScreen renders it at zero offset
                    // and positions it with the pose alone.
                    e.setPos(0, 0, 0);
                    entityCache.put(info.customName(), e);
                    return e;
                }
            }
            entityCache.put(info.customName(), null);
            return null;
        }
        return null;
    }

    /**
     * Button drawn from three textures, normal, hovered and pressed, with an optional centred
     * label.
     */
    private static class ImageButton extends Button {
        private final ResourceLocation textureNormal, textureHovered, textureClicked;
        private final boolean showText; private boolean isPressed;
        public ImageButton(int x, int y, int w, int h, Component msg, boolean txt, ResourceLocation n, ResourceLocation ho, ResourceLocation c, OnPress p) {
            super(x, y, w, h, msg, p, DEFAULT_NARRATION); textureNormal = n; textureHovered = ho; textureClicked = c; showText = txt;
        }
        /**
         * isPressed covers the time between click and release; the pressed texture is shown only
         * while the button is also hovered or focused.
         */
        @Override public void onClick(double mx, double my) { isPressed = true; super.onClick(mx, my); }
        @Override public void onRelease(double mx, double my) { super.onRelease(mx, my); isPressed = false; }
        @Override public void renderWidget(@NotNull GuiGraphics gui, int mx, int my, float pt) {
            ResourceLocation tex = isPressed && isHoveredOrFocused() ? textureClicked : (isHoveredOrFocused() ? textureHovered : textureNormal);
            if (tex != null) { RenderSystem.enableBlend(); gui.blit(tex, getX(), getY(), 0, 0, width, height, width, height); RenderSystem.disableBlend(); }
            // The label is centred vertically for an 8-pixel line, 6 pixels down in a 20-pixel
            // button, and its colour carries the widget's alpha in the top byte.
            if (showText) gui.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, getFGColor() | (int)(alpha * 255.0f) << 24);
        }
        @Override public void updateWidgetNarration(@NotNull NarrationElementOutput o) { defaultButtonNarrationText(o); }
    }
}
