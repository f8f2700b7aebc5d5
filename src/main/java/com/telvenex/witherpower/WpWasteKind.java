/*
 * Names the four waste kinds; declaration order fixes each kind's menu data index, and getNbtKey
 * prefixes Waste, giving WasteFire.
 */
package com.telvenex.witherpower;

public enum WpWasteKind {
    EARTH("Earth"),
    FIRE("Fire"),
    AETHER("Aether"),
    CHAOS("Chaos");

    private final String displayName;

    WpWasteKind(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNbtKey() {
        return "Waste" + displayName;
    }
}
