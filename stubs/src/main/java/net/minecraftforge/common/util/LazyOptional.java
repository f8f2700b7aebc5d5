// Stand-in for Forge 47 (LazyOptional): a lazily resolved, invalidatable handler reference.
package net.minecraftforge.common.util;

import java.util.Optional;
import org.jetbrains.annotations.Nullable;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable
    private NonNullSupplier<T> supplier;
    @Nullable
    private T resolved;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public Optional<T> resolve() {
        if (supplier == null) {
            return Optional.empty();
        }
        if (resolved == null) {
            // A supplier that returns null makes Optional.of throw NullPointerException here;
            // Forge throws IllegalStateException.
            resolved = supplier.get();
        }
        return Optional.of(resolved);
    }

    public void invalidate() {
        if (this != EMPTY) {
            supplier = null;
            resolved = null;
        }
    }
}
