/*
 * Registers the /rpgmounts command tree, in which every subcommand needs permission level 4, and
 * implements its handlers, which edit one player's table of mount entries or give that player an
 * unlocker item. Most editing handlers follow the same path. They read arguments from the
 * Brigadier context, fetch the target's config from PlayerConfigCache by UUID, and stop if it is
 * null or the named entry is missing. They then change the entry inside the shared mounts map and
 * write the config back and save it. Mount names are the map keys, so each name is unique per
 * player, and these keys feed the name suggestions of the later subcommands. Entity NBT copied
 * from the world or typed by the sender goes through sanitizeNbt before it is stored.
 */
package fr.teltavel.epicka.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.items.ItemRegister;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members, so no instance state exists; all shared state lives in
 * PlayerConfigCache and Config.
 */
public class CommandMount {

    /**
     * Optional trailing arguments are built by nesting, with an executes at each depth that passes
     * defaults for the arguments not yet typed: speed 1.0, type "GROUND" and, for giveunlocker,
     * empty NBT. Speed arguments have a lower bound of 0.1, so Brigadier rejects values such as 0
     * or -1 before any handler runs. mountType is a free string; the three suggested values are
     * hints only. customName uses a plain string argument, so a name with spaces must be quoted.
     * The greedy description and nbtData arguments take the rest of the line, so they must stay
     * last in their branches.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand requires OP; the root stays open because CommandUtils' credits shares it
        dispatcher.register(Commands.literal("rpgmounts")
            
            // /rpgmounts addbyview <player> <customName> [speed] [type]
            .then(Commands.literal("addbyview").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .executes(ctx -> addMountByView(ctx, 1.0, "GROUND"))
                        .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                            .executes(ctx -> addMountByView(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND"))
                            .then(Commands.argument("mountType", StringArgumentType.string())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                .executes(ctx -> addMountByView(ctx,
                                        DoubleArgumentType.getDouble(ctx, "speedModifier"),
                                        StringArgumentType.getString(ctx, "mountType")))
                            )
                        )
                    )
                )
            )
            
            // /rpgmounts addmount <player> <entity_id> <customName> [speed] [type]
            .then(Commands.literal("addmount").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("entity_id", ResourceLocationArgument.id())
                        .suggests(CommandMount::suggestEntities)
                        .then(Commands.argument("customName", StringArgumentType.string())
                            .executes(ctx -> addMount(ctx, 1.0, "GROUND"))
                            .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                .executes(ctx -> addMount(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND"))
                                .then(Commands.argument("mountType", StringArgumentType.string())
                                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                    .executes(ctx -> addMount(ctx,
                                            DoubleArgumentType.getDouble(ctx, "speedModifier"),
                                            StringArgumentType.getString(ctx, "mountType")))
                                )
                            )
                        )
                    )
                )
            )
            
            // /rpgmounts giveunlocker <player> <entity_id> <customName> [speed] [type] [nbt]
            .then(Commands.literal("giveunlocker").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("entity_id", ResourceLocationArgument.id())
                        .suggests(CommandMount::suggestEntities)
                        .then(Commands.argument("customName", StringArgumentType.string())
                            .executes(ctx -> giveUnlocker(ctx, 1.0, "GROUND", ""))
                            .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                                .executes(ctx -> giveUnlocker(ctx, DoubleArgumentType.getDouble(ctx, "speedModifier"), "GROUND", ""))
                                .then(Commands.argument("mountType", StringArgumentType.string())
                                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(List.of("GROUND", "AQUATIC", "FLYING"), builder))
                                    .executes(ctx -> giveUnlocker(ctx,
                                            DoubleArgumentType.getDouble(ctx, "speedModifier"),
                                            StringArgumentType.getString(ctx, "mountType"), ""))
                                    .then(Commands.argument("nbtData", StringArgumentType.greedyString())
                                        .executes(ctx -> giveUnlocker(ctx,
                                                DoubleArgumentType.getDouble(ctx, "speedModifier"),
                                                StringArgumentType.getString(ctx, "mountType"),
                                                StringArgumentType.getString(ctx, "nbtData")))
                                    )
                                )
                            )
                        )
                    )
                )
            )
            
            // /rpgmounts delmount <player> <customName>
            .then(Commands.literal("delmount").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .executes(CommandMount::deleteMount)
                    )
                )
            )
            
            // /rpgmounts setenabled <player> <customName> <enabled>
            .then(Commands.literal("setenabled").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                            .executes(CommandMount::setEnabled)
                        )
                    )
                )
            )
            
            // /rpgmounts setdesc <player> <customName> <description>
            .then(Commands.literal("setdesc").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .then(Commands.argument("description", StringArgumentType.greedyString())
                            .executes(CommandMount::setDescription)
                        )
                    )
                )
            )
            
            // /rpgmounts cleardesc <player> <customName>
            .then(Commands.literal("cleardesc").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .executes(CommandMount::clearDescription)
                    )
                )
            )
            
            // /rpgmounts setspeed <player> <customName> <speedModifier>
            .then(Commands.literal("setspeed").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .then(Commands.argument("speedModifier", DoubleArgumentType.doubleArg(0.1))
                            .executes(CommandMount::setSpeed)
                        )
                    )
                )
            )
            
            // /rpgmounts setcost <player> <customName> <item_id> [count]
            .then(Commands.literal("setcost").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .then(Commands.argument("item_id", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                            .executes(ctx -> setCost(ctx, 1))
                            .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(ctx -> setCost(ctx, IntegerArgumentType.getInteger(ctx, "count")))
                            )
                        )
                    )
                )
            )
            
            // /rpgmounts clearcost <player> <customName>
            .then(Commands.literal("clearcost").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .executes(CommandMount::clearCost)
                    )
                )
            )
			
			// /rpgmounts setparticle <player> <customName> <particleId> [amount]
            .then(Commands.literal("setparticle").requires(src -> src.hasPermission(4))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("customName", StringArgumentType.string())
                        .suggests(CommandMount::suggestPlayerMounts)
                        .then(Commands.argument("particleId", ResourceLocationArgument.id())
                            .suggests(CommandMount::suggestParticles)
                            // Execution sans quantité (utilise la valeur par défaut de la config)
                            .executes(ctx -> setMountParticle(ctx, Config.mountSpawnParticlesAmount)) 
                            // Execution avec quantité spécifique
                            .then(Commands.argument("amount", IntegerArgumentType.integer(1, 500))
                                .executes(ctx -> setMountParticle(ctx, IntegerArgumentType.getInteger(ctx, "amount")))
                            )
                        )
                    )
                )
            )
        );
    }

    // --- UTILITAIRE NBT ---
    private static String sanitizeNbt(String rawNbt) {
        // A null or empty input skips parsing and returns "", which addMountByView relies on when
        // the copied entity wrote no NBT.
        if (rawNbt == null || rawNbt.isEmpty()) return "";
        
        // A parse error also yields "". For a non-empty input, giveUnlocker treats "" as invalid
        // data. Input that parses but holds only removed keys, such as {Pos:[0d,0d,0d]}, returns
        // "{}" rather than "", so it is still accepted.
        try {
            // Parse le NBT
            CompoundTag tag = TagParser.parseTag(rawNbt);
            
            // Supprime les tags dangereux ou inutiles
            tag.remove("Pos");
            // Strips position, motion, rotation, both UUID layouts, riders, ground and fall state,
            // and portal cooldown. The stored copy therefore carries no location, identity or
            // passengers of the source entity, only its other saved fields.
            tag.remove("Motion");
            tag.remove("Rotation");
            tag.remove("UUID");
            tag.remove("UUIDMost"); // Anciens formats UUID
            tag.remove("UUIDLeast");
            tag.remove("Passengers");
            tag.remove("OnGround");
            tag.remove("FallDistance");
            tag.remove("PortalCooldown");
            
            // The compound is written back as an SNBT string that TagParser can read again later.
            return tag.toString();
        } catch (Exception e) {
            // En cas d'erreur, retourne une chaîne vide
            return ""; 
        }
    }

    // --- SUGGESTIONS ---

    private static CompletableFuture<Suggestions> suggestEntities(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Suggests every registered entity type id, including blacklisted ones; the blacklist is
        // only checked when addmount executes.
        return SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), builder);
    }

    /**
     * Reads the player argument that was already typed to list that player's mount names. If the
     * player can't be resolved, the CommandSyntaxException is swallowed and no suggestions are
     * shown, so a bad player name doesn't break tab completion.
     */
    private static CompletableFuture<Suggestions> suggestPlayerMounts(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
            // A null config means nothing is cached for this UUID, which also leads to empty
            // suggestions.
            JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(player.getUUID());
            if (cfg != null) {
                // The suggestions are the map keys, which are the exact names that delmount,
                // setenabled and the other edit commands look up.
                return SharedSuggestionProvider.suggest(cfg.mounts.keySet(), builder);
            }
        } catch (CommandSyntaxException ignored) {
            // Pas de joueur target, on ne suggère rien
        }
        return Suggestions.empty();
    }

    // --- COMMANDES ---

    private static int addMountByView(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType) throws CommandSyntaxException {
        // Copies the entity the executing player is looking at into the mounts of the target
        // player. The executor must be a player, because getPlayerOrException throws for the
        // console or a command block. The player who looks and the player who receives the mount
        // can differ.
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player = src.getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        // The ray reaches at most 10 blocks; see getTargetEntity.
        Entity targetEntity = getTargetEntity(player);
        
        if (targetEntity == null) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] You must be looking at an entity to copy.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The registry key of the entity's type becomes the stored id, for example
        // "minecraft:horse".
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(targetEntity.getType());
        String sId = id.toString();

        // The blacklist is matched against the full namespaced id string, so an entry must include
        // its namespace to match.
        if (Config.mountBlacklist.contains(sId)) {
            ctx.getSource().sendFailure(Component.literal("[" + Config.chatPrefixText + "] This entity is blacklisted: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        // Extraction et Nettoyage du NBT
        CompoundTag nbt = targetEntity.saveWithoutId(new CompoundTag());
        // saveWithoutId writes the entity's state without the type id, which is kept separately in
        // sId. An empty compound is mapped to "" so that sanitizeNbt returns "" instead of "{}".
        String rawNbt = nbt.isEmpty() ? "" : nbt.toString();
        String nbtData = sanitizeNbt(rawNbt); // Utilisation du nettoyage strict

        // The config is read for the target, not for the executor, so the copied mount goes to the
        // named player.
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // An existing name is refused because the later put would silently replace the old entry.
        boolean exists = cfg.mounts.containsKey(customName);
        if (exists) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] A mount with the name '" + customName + "' already exists for this player.").withStyle(ChatFormatting.RED));
            return 0;
        }
        
        // Application du cap de vitesse
        double finalSpeed = speedModifier;
        // A cap of zero or below turns clamping off. With a requested speed of 3.0 and a cap of
        // 2.0, finalSpeed becomes 2.0; with a cap of 0, it stays 3.0.
        if (Config.mountMaxSpeed > 0) {
              finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
        }

        // New entries start enabled, with no description, cost or particle. The type is
        // upper-cased, so "flying" is stored as "FLYING", but it isn't checked against the three
        // suggested values.
        JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(
            sId, 
            true, 
            customName, 
            nbtData, 
            finalSpeed, 
            mountType.toUpperCase(), 
            null, // description
            null, // costItem
            0,    // costAmount
            null,  // particleType
            0    // particleAmount
        );

        // The entry is added to the cached map first, and only then is the config written back and
        // saved, so the save includes the new mount.
        cfg.mounts.put(customName, entry);
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        // The false flag sends the feedback to the sender only, without echoing it to other
        // operators.
        src.sendSuccess(() -> Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' (" + sId + ") added to " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Unlike the other handlers this one is package-private, so other classes in the package can
     * call it. It adds a mount by entity id without copying any NBT.
     */
    static int addMount(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity_id");
        String customName = StringArgumentType.getString(ctx, "customName");
        String sId = id.toString();

        // The blacklist is checked before the registry, so a blacklisted id is reported as
        // blacklisted even if no such entity type exists.
        if (Config.mountBlacklist.contains(sId)) {
            src.sendFailure(Component.literal("This entity is blacklisted: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        // ResourceLocationArgument accepts any well-formed id, so an unknown type such as
        // "minecraft:nothing" must be caught here.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            src.sendFailure(Component.literal("Entity ID not found: " + sId).withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean exists = cfg.mounts.containsKey(customName);
        if (exists) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] A mount with the name '" + customName + "' already exists for this player.").withStyle(ChatFormatting.RED));
            return 0;
        }
        
        // Application du cap de vitesse
        double finalSpeed = speedModifier;
        if (Config.mountMaxSpeed > 0) {
              finalSpeed = Math.min(finalSpeed, Config.mountMaxSpeed);
        }

        // The NBT field is "", so this entry carries no copied entity state, unlike entries made
        // by addbyview.
        JsonPlayer.MountEntry entry = new JsonPlayer.MountEntry(
            sId, 
            true, 
            customName, 
            "", 
            finalSpeed, 
            mountType.toUpperCase(), 
            null, // description
            null, // costItem
            0,    // costAmount
			null, // particleType
			0 // particleAmount
        );

        cfg.mounts.put(customName, entry);
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' (" + sId + ") added to " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Removes a mount by name. Map.remove both looks up and deletes the entry, and a null result
     * means no entry had that name.
     */
    private static int deleteMount(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.MountEntry removed = cfg.mounts.remove(customName);
        if (removed == null) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED));
            return 0;
        }

        // The config is only saved after an actual removal; a missing name leaves nothing to
        // persist.
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' removed from " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Turns a mount on or off while keeping the entry and all its settings in the map.
     */
    private static int setEnabled(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        // Wrapping the map lookup in an Optional only turns a missing name into an empty check;
        // the entry itself is not copied.
        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        // The entry is the object held in cfg.mounts, so setting its field changes the cached
        // config directly, before it is saved.
        entryOpt.get().enable = enabled;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        // Enabling reports in green and disabling in red; both cases still return 1 as a success.
        String action = enabled ? "Enabled" : "Disabled";
        ChatFormatting color = enabled ? ChatFormatting.GREEN : ChatFormatting.RED;
        src.sendSuccess(() -> Component.literal(action + " mount '" + customName + "' for " + target.getName().getString()).withStyle(color), false);
        return 1;
    }
    
    /**
     * Sets the description from the greedy argument, so everything after the name, spaces
     * included, becomes the text.
     */
    private static int setDescription(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        String description = StringArgumentType.getString(ctx, "description");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        // Any earlier description is overwritten.
        entryOpt.get().description = description;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("Set description for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Removes the description by setting it back to null, the same value that new entries start
     * with.
     */
    private static int clearDescription(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        entryOpt.get().description = null;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("Cleared description for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }
    
    /**
     * Changes the speed of an existing mount, using the same cap rule as mount creation.
     */
    private static int setSpeed(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        double speed = DoubleArgumentType.getDouble(ctx, "speedModifier");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        // Application du cap de vitesse
        double speedToApply = speed;
        // With a cap of 2.0, a request of 5.0 is stored as 2.0; a request of 1.5 passes through
        // unchanged.
        if (Config.mountMaxSpeed > 0) {
             speedToApply = Math.min(speedToApply, Config.mountMaxSpeed);
        }
        // The lambda in sendSuccess can only capture an effectively final local, and speedToApply
        // may be reassigned, so the clamped value is copied here.
        final double effectiveSpeed = speedToApply;

        entryOpt.get().speedModifier = effectiveSpeed;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        // The message reports the clamped value, so the sender can see when the cap applied.
        src.sendSuccess(() -> Component.literal("Set speed for mount '" + customName + "' to " + effectiveSpeed + " for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }
    
    /**
     * Sets an item price for a mount. The count argument has a minimum of 1 and defaults to 1 when
     * omitted.
     */
    private static int setCost(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        ResourceLocation itemId = ResourceLocationArgument.getId(ctx, "item_id");
        
        // The item is validated before the config is touched, so an id that isn't found in the
        // item registry, or air, fails without changes.
        Optional<Item> itemOpt = BuiltInRegistries.ITEM.getOptional(itemId);
        if (itemOpt.isEmpty() || itemOpt.get() == Items.AIR) { 
             src.sendFailure(Component.literal("Invalid item ID: " + itemId).withStyle(ChatFormatting.RED));
             return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        // The cost is stored as the namespaced item id string together with the count.
        entryOpt.get().costItem = itemId.toString();
        entryOpt.get().costAmount = count;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("Set cost for mount '" + customName + "' to " + count + "x " + itemId + " for " + target.getName().getString()).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Removes the price by restoring null and 0, the same values that new entries start with.
     */
    private static int clearCost(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        if (cfg == null) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Player config not loaded.").withStyle(ChatFormatting.RED)); return 0; }

        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(customName));
        if (entryOpt.isEmpty()) { src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount '" + customName + "' not found for " + target.getName().getString()).withStyle(ChatFormatting.RED)); return 0; }

        entryOpt.get().costItem = null;
        entryOpt.get().costAmount = 0;
        PlayerConfigCache.updateConfig(target.getUUID(), cfg);
        PlayerConfigCache.savePlayer(target.getUUID());

        src.sendSuccess(() -> Component.literal("Cleared cost for mount '" + customName + "' for " + target.getName().getString()).withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }
	
	/**
	 * Finds the first pickable, non-spectating entity along the player's view within 10 blocks of
	 * the eyes. The search box is the player's own box stretched 10 blocks along the look vector,
	 * then widened by 1 block on every side. ProjectileUtil passes the player as the shooter, so
	 * the player is never picked. Only entities are tested here; no block ray is cast. For
	 * example, a horse 6 blocks ahead is returned, while one 12 blocks ahead gives null.
	 */
	private static Entity getTargetEntity(ServerPlayer player) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(10.0));

        AABB searchBox = player.getBoundingBox()
                .expandTowards(lookVec.scale(10.0))
                .inflate(1.0);

        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(
                player.level(),
                player,
                eyePos,
                endPos,
                searchBox,
                e -> !e.isSpectator() && e.isPickable()
        );

        return hitResult != null ? hitResult.getEntity() : null;
    }

    /**
     * Builds an unlock item that carries the mount's data and gives it to the target. No player
     * config is read or changed here; the data only lives on the item.
     */
    private static int giveUnlocker(CommandContext<CommandSourceStack> ctx, double speedModifier, String mountType, String nbtData) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity_id");
        String customName = StringArgumentType.getString(ctx, "customName");
        String sId = id.toString();

        // Typed NBT is cleaned first. Text that can't be parsed becomes "" and is rejected here,
        // while an argument that was never typed stays "" and is simply not stored.
        if (!nbtData.isEmpty()) {
            nbtData = sanitizeNbt(nbtData);
            if (nbtData.isEmpty()) {
                src.sendFailure(Component.literal("Invalid NBT data provided.").withStyle(ChatFormatting.RED));
                return 0;
            }
        }

        ItemStack stack = new ItemStack(ItemRegister.MOUNT_UNLOCK_ITEM.get());
        
        // The keys entity_id, customName, speed, type and the optional nbt are the names that
        // whatever reads the item must use, all nested under MountData.
        CompoundTag mountDataTag = new CompoundTag();
        mountDataTag.putString("entity_id", sId);
        mountDataTag.putString("customName", customName);
        mountDataTag.putDouble("speed", speedModifier);
        mountDataTag.putString("type", mountType.toUpperCase());
        
        if (!nbtData.isEmpty()) {
            mountDataTag.putString("nbt", nbtData);
        }

        CompoundTag mainTag = new CompoundTag();
        mainTag.put("MountData", mountDataTag);
        
        // The mount data is kept in the item's custom data component, apart from the display name
        // and lore set below.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(mainTag));
        
        Component itemName = Component.literal("Unlocker: ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(customName).withStyle(ChatFormatting.AQUA));
        stack.set(DataComponents.CUSTOM_NAME, itemName);

        List<Component> lore = new ArrayList<>();
        lore.add(Component.literal("Entity: ").withStyle(ChatFormatting.GRAY).append(Component.literal(sId)));
        // The speed is shown with two decimals in the JVM's default locale, so 1.5 appears as
        // "1.50", or as "1,50" in some locales.
        lore.add(Component.literal("Speed: ").withStyle(ChatFormatting.GRAY).append(Component.literal(String.format("%.2f", speedModifier))));
        lore.add(Component.literal("Type: ").withStyle(ChatFormatting.GRAY).append(Component.literal(mountType.toUpperCase())));
        lore.add(Component.empty());
        lore.add(Component.literal("Use this item to unlock the mount!").withStyle(ChatFormatting.GREEN));
        
        stack.set(DataComponents.LORE, new ItemLore(lore));

        // If the inventory can't take the whole stack, whatever is left is dropped as an item
        // entity near the player.
        if (!target.getInventory().add(stack)) {
            target.drop(stack, false);
        }

        // The true flag also echoes this feedback to other operators.
        src.sendSuccess(() -> Component.literal("Gave mount unlocker '" + customName + "' to " + target.getName().getString()), true);
        return 1;
    }
	
	/**
	 * Sets the particle effect of an existing mount. The amount comes from
	 * Config.mountSpawnParticlesAmount when omitted, or else from the argument, which is limited
	 * to 1 through 500.
	 */
	private static int setMountParticle(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String customName = StringArgumentType.getString(ctx, "customName");
        ResourceLocation particleId = ResourceLocationArgument.getId(ctx, "particleId");

        // The particle id is checked against the registry, since the argument accepts any
        // well-formed id.
        if (!BuiltInRegistries.PARTICLE_TYPE.containsKey(particleId)) {
             src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Invalid particle ID: " + particleId).withStyle(ChatFormatting.RED));
             return 0;
        }

        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(target.getUUID());
        // A config that isn't loaded and a missing name produce the same failure message.
        if (cfg == null || !cfg.mounts.containsKey(customName)) {
            src.sendFailure(Component.literal("[" + Config.chatPrefixText + "] Mount not found: " + customName).withStyle(ChatFormatting.RED));
            return 0;
        }

        JsonPlayer.MountEntry entry = cfg.mounts.get(customName);
        
        // The entry is changed in place inside the cached config and then saved, storing the
        // namespaced particle id as a string.
        entry.particleType = particleId.toString();
        entry.particleAmount = amount; // Sauvegarde la quantité

        PlayerConfigCache.savePlayer(target.getUUID());
        
        src.sendSuccess(() -> Component.literal("[" + Config.chatPrefixText + "] Set particle for '" + customName + "' to " + particleId + " (x" + amount + ").").withStyle(ChatFormatting.GREEN), true);
        
        return 1;
    }

    /**
     * Suggests every registered particle type id for the setparticle argument.
     */
    private static CompletableFuture<Suggestions> suggestParticles(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggestResource(BuiltInRegistries.PARTICLE_TYPE.keySet(), builder);
    }
}
