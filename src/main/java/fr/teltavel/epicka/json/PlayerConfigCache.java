/*
 * Keeps each player's mount config in memory, keyed by UUID, and writes it back to disk on a
 * background thread. loadPlayer must run before getConfig returns anything: it ensures the file
 * exists and caches what loadConfig reads. unloadPlayer queues a save and then drops the entry.
 * savePlayer snapshots the config to JSON on the calling thread and hands the write to a single
 * daemon worker, writing inline instead if the executor refuses the task; shutdown waits up to
 * three seconds for queued writes.
 */
package fr.teltavel.epicka.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.Epicka;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerConfigCache {

    private static final Map<UUID, JsonPlayer.PlayerMountConfig> configCache = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static ExecutorService saveExecutor;

    /**
     * Builds a new executor whenever there is none or the old one is shut down, so saves after
     * shutdown still get a worker; synchronized so two threads cannot each create one.
     */
    private static synchronized ExecutorService getExecutor() {
        if (saveExecutor == null || saveExecutor.isShutdown() || saveExecutor.isTerminated()) {

            saveExecutor = Executors.newFixedThreadPool(1, THREAD_FACTORY); // one writer: saves of a file land whole and in order
        }
        return saveExecutor;
    }

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Epicka-IO-Worker-" + count.getAndIncrement());
            // Daemon workers do not keep the JVM running, which is why shutdown waits for queued
            // saves.
            t.setDaemon(true);
            return t;
        }
    };

    public static void loadPlayer(UUID playerUUID) {
        try {
            JsonPlayer.ensureConfigFile(playerUUID);
            JsonPlayer.PlayerMountConfig config = JsonPlayer.loadConfig(playerUUID);
            // On IOException nothing is cached, so getConfig returns null for this player and the
            // unlocker item does nothing for them.
            configCache.put(playerUUID, config);
        } catch (IOException e) {

            Epicka.LOGGER.error("[{}] Failed to load config for player {}", Config.chatPrefixText, playerUUID, e);
        }
    }

    public static void unloadPlayer(UUID playerUUID) {

        // Saving must come first, because savePlayer reads from the cache and returns without
        // writing once the entry is gone.
        savePlayer(playerUUID);
        configCache.remove(playerUUID);
    }

    public static void savePlayer(UUID playerUUID) {
        JsonPlayer.PlayerMountConfig config = configCache.get(playerUUID);
        if (config == null) return;
        // Serialized here, on the caller's thread, so the worker writes the config as it stands now.
        String configJson = GSON.toJson(config);

        Runnable saveTask = () -> {
            try {
                JsonPlayer.saveConfigString(playerUUID, configJson);
            } catch (Exception e) {
                Epicka.LOGGER.error("[{}] Async save failed for player {}", Config.chatPrefixText, playerUUID, e);
            }
        };

        try {
            getExecutor().submit(saveTask);
        } catch (RejectedExecutionException e) {

            Epicka.LOGGER.warn("[{}] Executor rejected save for {}, saving synchronously to prevent data loss.", Config.chatPrefixText, playerUUID);
            // Writes on the caller's thread instead, so the snapshot still reaches disk.
            saveTask.run();
        }
    }

    public static JsonPlayer.PlayerMountConfig getConfig(UUID playerUUID) {
        return configCache.get(playerUUID);
    }

    /**
     * Replaces the cached object without writing it; savePlayer must be called to persist the
     * change.
     */
    public static void updateConfig(UUID playerUUID, JsonPlayer.PlayerMountConfig config) {
        configCache.put(playerUUID, config);
    }

    public static void shutdown() {
        if (saveExecutor != null && !saveExecutor.isShutdown()) {
            saveExecutor.shutdown();
            try {

                // Saves still queued after three seconds are abandoned by shutdownNow.
                if (!saveExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                    saveExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                saveExecutor.shutdownNow();
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
