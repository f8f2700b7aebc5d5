/*
 * Lists what can be attached to a node, NONE included, each serialised through m_7912_ as a
 * lowercase name such as interaction_extender.
 */
package com.telvenex.witherpower;

import net.minecraft.util.StringRepresentable;

public enum WpNodeAttachment implements StringRepresentable {
    NONE("none"),
    NIU("niu"),
    INTERACTION_EXTENDER("interaction_extender");

    private final String serializedName;

    WpNodeAttachment(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String m_7912_() {
        return serializedName;
    }
}
