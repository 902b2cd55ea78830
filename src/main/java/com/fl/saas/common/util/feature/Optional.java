package com.fl.saas.common.util.feature;

/** A value that may be absent (java.util.Optional is not on every Android the SDK runs on). */
public final class Optional<T> {

    public interface Consumer<T> {
        void accept(T t);
    }

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<>(value);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
