// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds.SoundEvents): the sound constants the mod plays, each a
// distinct value named after its field.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11671_ = new SoundEvent("f_11671_");
    public static final SoundEvent f_11715_ = new SoundEvent("f_11715_");
    public static final SoundEvent f_11781_ = new SoundEvent("f_11781_");
    public static final SoundEvent f_11917_ = new SoundEvent("f_11917_");
    public static final SoundEvent f_11937_ = new SoundEvent("f_11937_");
    public static final SoundEvent f_11993_ = new SoundEvent("f_11993_");
    public static final SoundEvent f_12030_ = new SoundEvent("f_12030_");
    public static final SoundEvent f_12032_ = new SoundEvent("f_12032_");
    public static final SoundEvent f_12312_ = new SoundEvent("f_12312_");

    private SoundEvents() {
    }
}
