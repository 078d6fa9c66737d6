/*
 * Holds world-generation and server options as static volatile fields, which are read from and
 * written to a properties file in the config directory. The static initializer runs load once when
 * the class is first used, and load creates the file from the current values if it does not exist.
 * The getters turn the integer choices 0, 1 and 2 into terrain and mob multipliers or display
 * labels. Any value other than 0 or 2 takes the middle option.
 */
package com.renlano.mesozoic.worldgen;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ArkWorldCustomizeSettings {
    public static volatile int terrainStyle = 0;       // 0 = Plains, 1 = Seamless (Equilíbrio), 2 = Mountainous
    public static volatile int mobSpawnDensity = 0;    // 0 = Low (Leve), 1 = Medium (Normal), 2 = High (Muitos)
    public static volatile int mobDifficulty = 0;      // 0 = Beginner (Fácil), 1 = Normal (Equilibrado), 2 = Hardcore (Brutal)

    // ===== CONFIGURAÇÕES DE GERENCIAMENTO DO SERVIDOR =====
    // Habilitar/desabilitar o template de servidor
    public static volatile boolean serverTemplateEnabled = true;

    // Tempo de imunidade/proteção para iniciantes em minutos
    public static volatile int beginnerGraceMinutes = 15;

    // Cooldown do baú normal (dias)
    public static volatile int regularChestCooldownDays = 30;

    // Cooldown do baú VIP (dias)
    public static volatile int vipChestCooldownDays = 7;

    static {
        load();
    }

    private ArkWorldCustomizeSettings() {}

    /**
     * An out-of-range terrainStyle such as 7 or -1 falls to the default branch and yields 0.68,
     * the same as 1.
     */
    public static double getMountainScale() {
        return switch (terrainStyle) {
            case 0 -> 0.42;  // PLAINS
            case 2 -> 1.1;   // MOUNTAINOUS
            default -> 0.68; // SEAMLESS
        };
    }

    public static double getPlainsBias() {
        return switch (terrainStyle) {
            case 0 -> 0.34;  // PLAINS
            case 2 -> 0.05;  // MOUNTAINOUS
            default -> 0.22; // SEAMLESS
        };
    }

    /**
     * Density 1 and any unlisted value give 0.6; only 2 gives the full multiplier of 1.0.
     */
    public static float getMobSpawnMultiplier() {
        return switch (mobSpawnDensity) {
            case 0 -> 0.35F; // LOW
            case 2 -> 1.0F;  // HIGH
            default -> 0.6F; // MEDIUM
        };
    }

    /**
     * Only mobDifficulty 2 leaves damage unscaled at 1.0, while 0 cuts it to 0.55.
     */
    public static float getWildMobDamageMultiplier() {
        return switch (mobDifficulty) {
            case 0 -> 0.55F; // BEGINNER
            case 2 -> 1.0F;  // HARDCORE
            default -> 0.75F; // NORMAL
        };
    }

    public static String getTerrainStyleLabel() {
        return switch (terrainStyle) {
            case 0 -> "Mais Planícies (Ideal Servidor)";
            case 2 -> "Montanhoso Alpino";
            default -> "Equilibrado";
        };
    }

    public static String getMobSpawnLabel() {
        return switch (mobSpawnDensity) {
            case 0 -> "Controlado (Sem Spam / Sem Lag)";
            case 2 -> "Intenso";
            default -> "Normal";
        };
    }

    public static String getMobDifficultyLabel() {
        return switch (mobDifficulty) {
            case 0 -> "Iniciante Amigável (Nerfado + Proteção)";
            case 2 -> "Hardcore";
            default -> "Balanceado";
        };
    }

    /**
     * If resolving the loader's config directory throws anything, the same file name is used
     * relative to the working directory instead.
     */
    private static Path getConfigPath() {
        try {
            return FMLPaths.CONFIGDIR.get().resolve("mesozoic-world-customize.properties");
        } catch (Throwable t) {
            return Path.of("mesozoic-world-customize.properties");
        }
    }

    public static synchronized void load() {
        Path p = getConfigPath();
        // A missing file is created from whatever the fields hold now, which on the first class
        // load are the declared defaults.
        if (!Files.exists(p)) {
            save(); // Generates default file if missing
            return;
        }
        Properties props = new Properties();
        // Values are not range-checked. If reading or parsing fails, no setting is changed and
        // the error is reported.
        try (InputStream in = Files.newInputStream(p)) {
            props.load(in);
            // Missing keys fall back to the same defaults the fields declare; for
            // serverTemplateEnabled, Boolean.parseBoolean reads any text other than true, in any
            // letter case, as false.
            int terrain = Integer.parseInt(props.getProperty("terrainStyle", "0"));
            int spawn = Integer.parseInt(props.getProperty("mobSpawnDensity", "0")); // Defaults to 0 (LOW density)
            int difficulty = Integer.parseInt(props.getProperty("mobDifficulty", "0"));     // Defaults to 0 (BEGINNER friendly)
            
            // Carrega configurações de servidor
            boolean templateEnabled = Boolean.parseBoolean(props.getProperty("serverTemplateEnabled", "true"));
            int grace = Integer.parseInt(props.getProperty("beginnerGraceMinutes", "15"));
            int regularCooldown = Integer.parseInt(props.getProperty("regularChestCooldownDays", "30"));
            int vipCooldown = Integer.parseInt(props.getProperty("vipChestCooldownDays", "7"));

            terrainStyle = terrain;
            mobSpawnDensity = spawn;
            mobDifficulty = difficulty;
            serverTemplateEnabled = templateEnabled;
            beginnerGraceMinutes = grace;
            regularChestCooldownDays = regularCooldown;
            vipChestCooldownDays = vipCooldown;
        } catch (Throwable t) {
            // The error is only printed to standard error, and load still returns normally.
            System.err.println("Could not load settings from " + p + ": " + t);
        }
    }

    /**
     * Shares the class lock with load, which calls it while already holding that lock; Java
     * monitors are reentrant, so this does not block.
     */
    public static synchronized void save() {
        Path p = getConfigPath();
        Properties props = new Properties();
        props.setProperty("terrainStyle", Integer.toString(terrainStyle));
        props.setProperty("mobSpawnDensity", Integer.toString(mobSpawnDensity));
        props.setProperty("mobDifficulty", Integer.toString(mobDifficulty));
        
        // Salva configurações de servidor
        props.setProperty("serverTemplateEnabled", Boolean.toString(serverTemplateEnabled));
        props.setProperty("beginnerGraceMinutes", Integer.toString(beginnerGraceMinutes));
        props.setProperty("regularChestCooldownDays", Integer.toString(regularChestCooldownDays));
        props.setProperty("vipChestCooldownDays", Integer.toString(vipChestCooldownDays));
        
        // Any I/O failure here is dropped without a message, so callers cannot tell whether the
        // file was written.
        try {
            // The relative fallback path has no parent, so no directory is created for it.
            if (p.getParent() != null) {
                Files.createDirectories(p.getParent());
            }
            // Files.newOutputStream with no options creates the file or truncates an existing one,
            // so every key is rewritten from the current field values.
            try (OutputStream out = Files.newOutputStream(p)) {
                props.store(out, "Mesozoic Evolved - World Customize & Server Template Settings");
            }
        } catch (Throwable ignored) {
        }
    }
}
