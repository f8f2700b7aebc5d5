/*
 * Catalogues each WP component type as an enum constant with its id, display name, role,
 * connection limit, default beam tier, shape and machine flags, plus profile text and a
 * slash-separated mode list for machines. The query methods derive per-type behaviour from these
 * fields or from switches on the constant itself. They cover beam socket offsets per face, which
 * machine inventory slots are shown and in what order, fluid and catalyst capabilities, and mode
 * labels parsed from the mode text. byId maps a plain or colon-containing id string back to a
 * constant.
 */
package com.telvenex.witherpower;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public enum WpComponentDefinition {
    CORE("core", "WP Core", WpComponentRole.CONTROLLER, 6, 1, false, false),
    COMPLEX("complex", "WP Complex", WpComponentRole.POWER_ENTRY, 8, 1, false, false),
    SKY_GATE("sky_gate", "WP Sky Gate", WpComponentRole.GATE, 6, 2, false, false),
    NODE("node", "WP Node", WpComponentRole.RELAY, 8, 1, true, false),
    FORCED_INTERFACE("forced_interface", "WP Forced Interface", WpComponentRole.INTERFACE, 4, 1, false, false),
    NIU("niu", "WP NIU", WpComponentRole.ATTACHMENT, 1, 1, true, false),
    INTERACTION_EXTENDER("interaction_extender", "WP Interaction Extender", WpComponentRole.ATTACHMENT, 1, 1, true, false),
    OBLITERATOR("obliterator", "WP Obliterator", WpComponentRole.MACHINE, 2, 1, false, true, "Crushes and cooks", "Auto / Destroy / Cook"),
    SIFTER("sifter", "WP Sifter", WpComponentRole.MACHINE, 2, 1, false, true, "Sifts dry bulk", "Grit / Dust / Fiber"),
    SEPARATOR("separator", "WP Separator", WpComponentRole.MACHINE, 2, 1, false, true, "Splits mixed material", "Wash / Centrifuge / Grade"),
    EXTRACTOR("extractor", "WP Extractor", WpComponentRole.MACHINE, 2, 1, false, true, "Pulls useful fractions", "Press / Render / Leach"),
    CONDENSER("condenser", "WP Condenser", WpComponentRole.MACHINE, 2, 1, false, true, "Condenses sky fluids", "Water / Vapor"),
    COMPACTOR("compactor", "WP Compactor", WpComponentRole.MACHINE, 2, 1, false, true, "Packs dense batches", "Block / Plate"),
    CRUCIBLE("crucible", "WP Crucible", WpComponentRole.MACHINE, 2, 1, false, true, "Melts and casts", "Melt / Cast");

    private final String id;
    private final String displayName;
    private final WpComponentRole role;
    private final int maxConnections;
    private final int defaultBeamTier;
    private final boolean compactShape;
    private final boolean machineLike;
    private final String machineProfile;
    private final String machineModes;

    /**
     * Non-machine form: delegates with empty profile and mode text, which getMachineModeLabels
     * turns into the single label Default.
     */
    WpComponentDefinition(String id, String displayName, WpComponentRole role, int maxConnections,
            int defaultBeamTier, boolean compactShape, boolean machineLike) {
        this(id, displayName, role, maxConnections, defaultBeamTier, compactShape, machineLike, "", "");
    }

    WpComponentDefinition(String id, String displayName, WpComponentRole role, int maxConnections,
            int defaultBeamTier, boolean compactShape, boolean machineLike, String machineProfile,
            String machineModes) {
        this.id = id;
        this.displayName = displayName;
        this.role = role;
        this.maxConnections = maxConnections;
        this.defaultBeamTier = defaultBeamTier;
        this.compactShape = compactShape;
        this.machineLike = machineLike;
        this.machineProfile = machineProfile;
        this.machineModes = machineModes;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public WpComponentRole getRole() {
        return role;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getDefaultBeamTier() {
        return defaultBeamTier;
    }

    public boolean hasCompactShape() {
        return compactShape;
    }

    public boolean isMachineLike() {
        return machineLike;
    }

    public String getMachineProfile() {
        return machineProfile;
    }

    public String getMachineModes() {
        return machineModes;
    }

    /**
     * Counts parsed labels, so OBLITERATOR with "Auto / Destroy / Cook" reports 3 and any type
     * with empty mode text reports 1.
     */
    public int getMachineModeCount() {
        return getMachineModeLabels().length;
    }

    public boolean hasActiveModel() {
        return machineLike || switch (this) {
            case COMPLEX, SKY_GATE, NODE, FORCED_INTERFACE, OBLITERATOR, SIFTER, SEPARATOR, EXTRACTOR -> true;
            default -> false;
        };
    }

    /**
     * Returns a per-type offset for the beam socket on the given local face; types not listed,
     * such as CORE, use 0.5. For SKY_GATE a DOWN face gives 0.50 and every other face 0.25.
     */
    public double getBeamSocketOffset(Direction localFace) {
        return switch (this) {
            case COMPLEX -> 0.5;
            case SKY_GATE -> localFace == Direction.UP ? 0.25 : localFace == Direction.DOWN ? 0.50 : 0.25;
            case NODE -> 0.2625;
            case FORCED_INTERFACE -> 0.375;
            case OBLITERATOR -> localFace == Direction.UP ? 0.25 : 0.50;
            case SIFTER -> 0.5;
            case SEPARATOR -> 0.5;
            // Lists all six directions, so this inner switch needs no default; EXTRACTOR's NORTH
            // face gives 0.50 and SOUTH 0.4375.
            case EXTRACTOR -> switch (localFace) {
                case UP -> 0.25;
                case NORTH, DOWN -> 0.50;
                case SOUTH, EAST, WEST -> 0.4375;
            };
            case NIU -> localFace == Direction.UP ? 0.125 : localFace == Direction.DOWN ? 0.11875 : 0.25;
            case INTERACTION_EXTENDER -> localFace == Direction.UP ? 0.50 : localFace == Direction.DOWN ? 0.49375 : 0.1875;
            default -> 0.5;
        };
    }

    /**
     * Array position is the display position and the value is the item-handler slot index.
     * EXTRACTOR shows handler 2 before handler 1, SEPARATOR skips handler 2, other machines show 0
     * and 1, and non-machines show none. WpComponentMenu builds its slots and layout from this
     * order.
     */
    public int[] getVisibleMachineSlots() {
        return switch (this) {
            case EXTRACTOR -> new int[] {0, 2, 1};
            case SEPARATOR -> new int[] {0, 1, 3};
            default -> isMachineLike() ? new int[] {0, 1} : new int[0];
        };
    }

    public boolean hasCatalystSlot() {
        return this == EXTRACTOR;
    }

    public boolean hasFluidInput() {
        return this == SEPARATOR;
    }

    public boolean hasFluidOutput() {
        return this == EXTRACTOR;
    }

    /**
     * floorMod wraps any index, including negatives, into the label range: with three labels, 4
     * gives the second and -1 the third.
     */
    public String getMachineModeLabel(int index) {
        String[] labels = getMachineModeLabels();
        return labels[Math.floorMod(index, labels.length)];
    }

    /**
     * Linear search over values() after normalisation; an id matching no constant throws
     * IllegalArgumentException instead of returning null.
     */
    public static WpComponentDefinition byId(String id) {
        String normalized = normalizeId(id);
        for (WpComponentDefinition definition : values()) {
            if (definition.id.equals(normalized)) {
                return definition;
            }
        }
        throw new IllegalArgumentException("Unknown WP component: " + id);
    }

    private String[] getMachineModeLabels() {
        if (machineModes == null || machineModes.isBlank()) {
            return new String[] {"Default"};
        }
        // The regex absorbs whitespace around each slash, so "Water / Vapor" yields Water and
        // Vapor with no padding.
        return machineModes.split("\\s*/\\s*");
    }

    private static String normalizeId(String id) {
        // Only ids containing a colon are parsed as a ResourceLocation and replaced by m_135815_;
        // plain ids are compared exactly as given.
        if (id.indexOf(':') >= 0) {
            return new ResourceLocation(id).m_135815_();
        }
        return id;
    }
}
