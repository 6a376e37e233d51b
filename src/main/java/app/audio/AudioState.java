/*
 * Bundles the six observable holders that AudioPlayer updates and observers can watch: speed,
 * duration and current time in milliseconds, plus the playing, accessible and repeat flags. The
 * holder fields are final, so any code keeping a reference sees later changes; only the holders'
 * contents change, never the holders themselves. The mask constructor fills in defaults, and the
 * no-argument constructor uses it to create all six fresh.
 */
package app.audio;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

public final class AudioState {
    private final ObservableInt speed;
    private final ObservableInt duration;
    private final ObservableInt currentTime;
    private final ObservableBoolean playing;
    private final ObservableBoolean accessible;
    private final ObservableBoolean repeat;

    public AudioState(final ObservableInt speed, final ObservableInt duration, final ObservableInt currentTime, final ObservableBoolean playing, final ObservableBoolean accessible, final ObservableBoolean repeat) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(speed, "speed");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(duration, "duration");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(currentTime, "currentTime");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playing, "playing");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accessible, "accessible");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(repeat, "repeat");
        this.speed = speed;
        this.duration = duration;
        this.currentTime = currentTime;
        this.playing = playing;
        this.accessible = accessible;
        this.repeat = repeat;
    }

    // Kotlin default-arguments constructor: each set bit of the mask selects a fresh default value.
    public AudioState(final ObservableInt speed, final ObservableInt duration, final ObservableInt currentTime, final ObservableBoolean playing, final ObservableBoolean accessible, final ObservableBoolean repeat, final int mask, final kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits map in parameter order: 1 speed, 2 duration, 4 currentTime, 8 playing, 0x10
        // accessible, 0x20 repeat. With mask 0x05, speed and currentTime become new zero holders,
        // and the other four come from the arguments, which must then be non-null.
        this((mask & 1) != 0 ? new ObservableInt(0) : speed, (mask & 2) != 0 ? new ObservableInt(0) : duration, (mask & 4) != 0 ? new ObservableInt(0) : currentTime,
                (mask & 8) != 0 ? new ObservableBoolean(false) : playing, (mask & 0x10) != 0 ? new ObservableBoolean(false) : accessible,
                (mask & 0x20) != 0 ? new ObservableBoolean(false) : repeat);
    }

    /** All holders fresh: speed index, duration and time 0, every flag false. */
    public AudioState() {
        // 0x3f sets all six bits, so every null argument is replaced before the null checks run.
        this(null, null, null, null, null, null, 0x3f, null);
    }

    public final ObservableInt getSpeed() {
        return speed;
    }

    public final ObservableInt getDuration() {
        return duration;
    }

    public final ObservableInt getCurrentTime() {
        return currentTime;
    }

    public final ObservableBoolean getPlaying() {
        return playing;
    }

    public final ObservableBoolean getAccessible() {
        return accessible;
    }

    public final ObservableBoolean getRepeat() {
        return repeat;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioState)) {
            return false;
        }
        final AudioState other = (AudioState) o;
        // Delegates to each holder's own equals, in field order.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(speed, other.speed)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(duration, other.duration)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(currentTime, other.currentTime)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(playing, other.playing)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(accessible, other.accessible)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(repeat, other.repeat)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the six holders' hash codes with multiplier 31 in the same field order that
        // equals checks.
        return ((((speed.hashCode() * 31 + duration.hashCode()) * 31 + currentTime.hashCode()) * 31 + playing.hashCode()) * 31
                + accessible.hashCode()) * 31 + repeat.hashCode();
    }

    @Override
    public String toString() {
        // Concatenation uses each holder's toString, not its get() value.
        return "AudioState(speed=" + speed + ", duration=" + duration + ", currentTime=" + currentTime + ", playing=" + playing
                + ", accessible=" + accessible + ", repeat=" + repeat + ")";
    }
}
