package mobile.ads.sdk.core.timing;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

/**
 * A [TimeRecorder] that adds up the spans between start and stop, a running span included.
 */
public final class Stopwatch implements TimeRecorder {
    public final Function0<Long> clock;
    public boolean running;
    public long startTime;
    public long elapsedTime;

    /**
     * @param clock        the current time in milliseconds
     * @param defaultsMask bit 1 takes the default clock, SystemClock.elapsedRealtime
     */
    public Stopwatch(Function0<Long> clock, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            clock = SystemClock::elapsedRealtime;
        }
        this.clock = clock;
    }

    @Override
    public void start() {
        if (!this.running) {
            this.running = true;
            this.startTime = this.clock.invoke();
        }
    }

    @Override
    public void stop() {
        if (this.running) {
            this.running = false;
            this.elapsedTime += this.clock.invoke() - this.startTime;
        }
    }

    @Override
    public long getElapsedTime() {
        return this.running ? this.elapsedTime + this.clock.invoke() - this.startTime : this.elapsedTime;
    }
}
