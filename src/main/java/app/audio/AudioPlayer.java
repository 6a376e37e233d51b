/*
 * Wraps one MediaPlayer for speech playback and mirrors its status into a shared AudioState that
 * other code can observe. loadFile prepares asynchronously. onPrepared then marks the state
 * accessible, records the duration, registers completion handling and starts playback. Until that
 * happens, every control that checks accessible does nothing. While playing, a main-thread
 * Runnable copies the position into the state about once a second, and pausing, stopping and
 * seeking cancel or restart it. release stops playback, clears the state and frees the player,
 * after which the instance must not be used.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public final class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final AudioState state;
    private boolean pauseOnStart;
    private android.media.MediaPlayer player;
    /**
     * Bound to the main looper, so progress ticks and the state writes they make run on the UI
     * thread.
     */
    private final Handler handler;
    private final Runnable progressUpdater;

    public AudioPlayer(final AudioState state, final boolean pauseOnStart) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
        this.pauseOnStart = pauseOnStart;
        player = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        final MediaPlayer mediaPlayer = player;
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        mediaPlayer.setAudioAttributes(audioAttributes);
        mediaPlayer.setOnPreparedListener(this);
        // Each tick writes the position in milliseconds and, while playing, reschedules itself for
        // the next whole second. At 2350 ms the delay is 1000 - 350 = 650, so the next tick lands
        // near 3000.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                state.getCurrentTime().set(getPosition());
                if (isPlaying()) {
                    handler.postDelayed(this, 1000 - getPosition() % 1000);
                }
            }
        };
    }

    private int getPosition() {
        return player.getCurrentPosition();
    }

    private int getDuration() {
        // MediaPlayer reports -1 when no duration is known, and that case is returned as 0.
        if (player.getDuration() >= 0) {
            return player.getDuration();
        }
        return 0;
    }

    private boolean isPlaying() {
        return player.isPlaying();
    }

    private void pausePlayback() {
        if (!state.getAccessible().get()) {
            return;
        }
        player.pause();
        handler.removeCallbacks(progressUpdater);
        state.getPlaying().set(false);
    }

    /**
     * Returns every holder to its initial value, including accessible, so controls stay inert
     * until the next onPrepared.
     */
    private void resetState() {
        final AudioState it = state;
        it.getSpeed().set(0);
        it.getDuration().set(0);
        it.getCurrentTime().set(0);
        it.getPlaying().set(false);
        it.getAccessible().set(false);
        it.getRepeat().set(false);
    }

    private void startPlayback() {
        if (!state.getAccessible().get()) {
            return;
        }
        player.start();
        // post rather than postDelayed gives an immediate first update, and the runnable then
        // keeps itself going.
        handler.post(progressUpdater);
        state.getPlaying().set(true);
        // Unless the flag was set, the first start is paused right away.
        if (!pauseOnStart) {
            pauseOnStart = true;
            pausePlayback();
        }
    }

    public final int getPositionSeconds() {
        return getPosition() / 1000;
    }

    public final boolean isAccessible() {
        return state.getAccessible().get();
    }

    public final void seekRelative(final int offset) {
        // offset is in milliseconds and may be negative; the sum is passed to seekTo as it is.
        seekTo(getPosition() + offset);
    }

    public final void loadFile(final File file) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(file, "file");
        final MediaPlayer mediaPlayer = player;
        try {
            // reset returns the player to the idle state that setDataSource requires, even when a
            // file is already loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // Returns at once; onPrepared carries on when preparation finishes.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // sneakyThrow never returns, so this throw only satisfies the compiler while the
            // IOException itself propagates unchecked.
            throw sneakyThrow(e);
        }
    }

    public final void togglePlayback() {
        if (!state.getAccessible().get()) {
            return;
        }
        if (isPlaying()) {
            pausePlayback();
            return;
        }
        startPlayback();
    }

    public final void toggleRepeat() {
        if (!state.getAccessible().get()) {
            return;
        }
        final AudioState it = state;
        it.getRepeat().set(!it.getRepeat().get());
    }

    public final void release() {
        stopPlayback();
        player.release();
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        // In repeat mode the completed player is started again, which plays from the beginning.
        if (state.getRepeat().get()) {
            startPlayback();
            return;
        }
        pausePlayback();
        // Pins the shown time to the end, since the last tick may have landed short of it.
        state.getCurrentTime().set(getDuration());
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (player == null) {
            player = null;
        }
        if (player != null) {
            final AudioState it = state;
            it.getAccessible().set(true);
            it.getDuration().set(getDuration());
            player.setOnCompletionListener(this);
            startPlayback();
        } else {
            release();
        }
    }

    public final void stopPlayback() {
        player.stop();
        resetState();
        handler.removeCallbacks(progressUpdater);
    }

    public final void seekTo(final int position) {
        if (!state.getAccessible().get()) {
            return;
        }
        player.seekTo(position);
        // While playing, the runnable is restarted so the new position shows at once rather than
        // at the next tick. When paused, no tick runs, so the target is written directly.
        if (isPlaying()) {
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        } else {
            state.getCurrentTime().set(position);
        }
    }

    public final void setPlaybackSpeed(final int speed, final float rate) {
        // PlaybackParams needs API 23, so on older devices neither the player nor the stored speed
        // changes.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        state.getSpeed().set(speed);
        final boolean wasPlaying = player.isPlaying();
        final MediaPlayer mediaPlayer = player;
        final PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(rate);
        mediaPlayer.setPlaybackParams(params);
        // Setting params with a nonzero speed starts a paused player, so the earlier paused state
        // is restored here. The playing flag is left alone because it was already false.
        if (!wasPlaying) {
            player.pause();
        }
    }

    /**
     * Stops the ticks without pausing, so currentTime keeps its last value until playback starts
     * again or a seek writes it.
     */
    public final void cancelProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    public final void pauseIfPlaying() {
        if (state.getAccessible().get()) {
            if (isPlaying()) {
                pausePlayback();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
