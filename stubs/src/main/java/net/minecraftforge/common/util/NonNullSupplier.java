// Stand-in for Forge 47 (NonNullSupplier): plain replacement.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
