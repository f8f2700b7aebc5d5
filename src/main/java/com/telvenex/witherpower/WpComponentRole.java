/*
 * Gives each WP component role a human-readable display name; every WpComponentDefinition constant
 * is assigned one of these seven roles.
 */
package com.telvenex.witherpower;

public enum WpComponentRole {
    CONTROLLER("Controller"),
    POWER_ENTRY("Power Entry"),
    GATE("Gate"),
    RELAY("Relay"),
    INTERFACE("Interface"),
    ATTACHMENT("Attachment"),
    MACHINE("Machine");

    private final String displayName;

    WpComponentRole(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
