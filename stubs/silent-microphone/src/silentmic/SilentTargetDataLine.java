// Silent microphone stand-in: a TargetDataLine that delivers silent samples at the real-time rate of its format.
package silentmic;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.TargetDataLine;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paces a capture line by the clock instead of by hardware. open fills in the frame size and rate,
 * then rounds the buffer down to whole frames, defaulting to about half a second. start records a
 * frame count and a nanoTime, from which pendingFrames works out how many frames are due, dropping
 * any beyond one buffer. read waits under the object's lock, in sleeps sized to the missing
 * frames, until enough are due or the line stops, then fills the bytes with the encoding's zero
 * level. Listener events are sent after the lock is released, carrying the frame position.
 */
final class SilentTargetDataLine implements TargetDataLine {
    private final SilentMixer mixer;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
    private AudioFormat format = new AudioFormat(44_100f, 16, 2, true, false);
    private int bufferSize;
    private boolean open;
    private boolean running;
    /** Frames handed out (or dropped) so far. */
    private long frames;
    /** Frames that had fallen due when the line last started, and when that was. */
    private long dueAtStart;
    private long startNanos;

    SilentTargetDataLine(SilentMixer mixer) {
        this.mixer = mixer;
    }

    /** Takes [format] as the format [open] uses, when it names a rate and a channel count. */
    synchronized void setDefaultFormat(AudioFormat format) {
        if (format.getSampleRate() > 0 && format.getChannels() > 0) this.format = complete(format);
    }

    @Override
    public void open(AudioFormat format, int bufferSize) {
        AudioFormat f = complete(format);
        if (!SilentMixer.LINE_INFO.isFormatSupported(f) || f.getSampleRate() <= 0 || f.getChannels() <= 0) {
            throw new IllegalArgumentException("unsupported format: " + format);
        }
        boolean fire;
        synchronized (this) {
            fire = !open;
            this.format = f;
            int frameSize = f.getFrameSize();
            int size = bufferSize > 0 ? bufferSize : (int) (f.getFrameRate() / 2) * frameSize;
            this.bufferSize = Math.max(frameSize, size - size % frameSize);
            open = true;
            frames = 0;
            dueAtStart = 0;
        }
        if (fire) fire(LineEvent.Type.OPEN);
    }

    @Override public void open(AudioFormat format) { open(format, AudioSystem.NOT_SPECIFIED); }
    @Override public void open() { open(format, AudioSystem.NOT_SPECIFIED); }

    /** The format with its frame size and frame rate filled in from the sample size and rate. */
    private static AudioFormat complete(AudioFormat f) {
        int frameSize = f.getFrameSize() > 0 ? f.getFrameSize()
                : (f.getSampleSizeInBits() + 7) / 8 * Math.max(1, f.getChannels());
        float frameRate = f.getFrameRate() > 0 ? f.getFrameRate() : f.getSampleRate();
        return new AudioFormat(f.getEncoding(), f.getSampleRate(), f.getSampleSizeInBits(), f.getChannels(),
                frameSize, frameRate, f.isBigEndian());
    }

    @Override
    public void close() {
        synchronized (this) {
            if (!open) return;
            running = false;
            open = false;
            notifyAll();
        }
        mixer.closed(this);
        fire(LineEvent.Type.STOP);
        fire(LineEvent.Type.CLOSE);
    }

    @Override
    public void start() {
        synchronized (this) {
            if (!open || running) return;
            dueAtStart = frames;
            startNanos = System.nanoTime();
            running = true;
        }
        fire(LineEvent.Type.START);
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (!running) return;
            running = false;
            notifyAll();
        }
        fire(LineEvent.Type.STOP);
    }

    /** Frames that have fallen due and not been read, at most a buffer's worth (older ones are dropped). */
    private long pendingFrames() {
        if (!running) return 0;
        long due = dueAtStart + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
        long max = bufferSize / format.getFrameSize();
        if (due - frames > max) frames = due - max;
        return due - frames;
    }

    /** Blocks until [len] bytes of silence are due or the line stops; the bytes delivered (0 once stopped or closed). */
    @Override
    public int read(byte[] b, int off, int len) {
        int frameSize = format.getFrameSize();
        if (len % frameSize != 0) throw new IllegalArgumentException("not a whole number of frames: " + len);
        if (off < 0 || len < 0 || off + len > b.length) throw new ArrayIndexOutOfBoundsException(off + len);
        long wanted = len / frameSize;
        long got;
        synchronized (this) {
            while (running && pendingFrames() < wanted) {
                long missing = wanted - pendingFrames();
                long millis = Math.max(1, (long) (missing * 1000 / format.getFrameRate()));
                try {
                    wait(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            got = Math.min(wanted, pendingFrames());
            frames += got;
        }
        int bytes = (int) (got * frameSize);
        fillSilence(b, off, bytes);
        return bytes;
    }

    private void fillSilence(byte[] b, int off, int len) {
        if (AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding())) {
            Arrays.fill(b, off, off + len, (byte) 0);
        } else if (format.getSampleSizeInBits() == 8) {
            Arrays.fill(b, off, off + len, (byte) 0x80);
        } else {
            int hi = format.isBigEndian() ? 0 : 1;
            for (int i = 0; i < len; i++) b[off + i] = (byte) (i % 2 == hi ? 0x80 : 0);
        }
    }

    @Override
    public synchronized void drain() {
        while (running && pendingFrames() > 0) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override public synchronized void flush() { frames += pendingFrames(); }
    @Override public synchronized boolean isRunning() { return running; }
    @Override public synchronized boolean isActive() { return running; }
    @Override public synchronized AudioFormat getFormat() { return format; }
    @Override public synchronized int getBufferSize() { return bufferSize; }
    @Override public synchronized int available() { return (int) (pendingFrames() * format.getFrameSize()); }
    @Override public int getFramePosition() { return (int) getLongFramePosition(); }
    @Override public synchronized long getLongFramePosition() { return frames; }
    @Override public synchronized long getMicrosecondPosition() { return (long) (frames * 1_000_000L / format.getFrameRate()); }
    @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    @Override public Line.Info getLineInfo() { return SilentMixer.LINE_INFO; }
    @Override public synchronized boolean isOpen() { return open; }
    @Override public Control[] getControls() { return new Control[0]; }
    @Override public boolean isControlSupported(Control.Type control) { return false; }
    @Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls: " + control); }
    @Override public void addLineListener(LineListener listener) { if (listener != null) listeners.add(listener); }
    @Override public void removeLineListener(LineListener listener) { listeners.remove(listener); }

    private void fire(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, getLongFramePosition());
        for (LineListener l : listeners) l.update(event);
    }
}
