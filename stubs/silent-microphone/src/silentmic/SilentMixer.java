// Silent microphone stand-in: a capture-only mixer whose target data lines deliver silence.
package silentmic;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import java.util.ArrayList;
import java.util.List;

final class SilentMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Silent microphone", "stubs/silent-microphone",
            "Capture mixer that records silence", "1.0") { };

    /** PCM of 8 or 16 bits, signed or unsigned, either byte order, any rate and channel count. */
    static final AudioFormat[] FORMATS = formats();
    static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class, FORMATS,
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private final List<SilentTargetDataLine> lines = new ArrayList<>();
    private boolean open;

    private static AudioFormat[] formats() {
        List<AudioFormat> list = new ArrayList<>();
        for (AudioFormat.Encoding enc : new AudioFormat.Encoding[] { AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED }) {
            list.add(new AudioFormat(enc, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));
            for (boolean bigEndian : new boolean[] { false, true }) {
                list.add(new AudioFormat(enc, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, bigEndian));
            }
        }
        return list.toArray(new AudioFormat[0]);
    }

    @Override public Mixer.Info getMixerInfo() { return INFO; }
    @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
    @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[] { LINE_INFO }; }
    @Override public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return isLineSupported(info) ? new Line.Info[] { LINE_INFO } : new Line.Info[0];
    }

    @Override public boolean isLineSupported(Line.Info info) { return info != null && info.matches(LINE_INFO); }

    @Override
    public synchronized Line getLine(Line.Info info) throws LineUnavailableException {
        if (!isLineSupported(info)) throw new IllegalArgumentException("line not supported: " + info);
        SilentTargetDataLine line = new SilentTargetDataLine(this);
        // As the JDK's own mixers do, a line asked for with formats starts out in the last of them.
        AudioFormat[] asked = info instanceof DataLine.Info ? ((DataLine.Info) info).getFormats() : new AudioFormat[0];
        if (asked.length > 0) line.setDefaultFormat(asked[asked.length - 1]);
        lines.add(line);
        return line;
    }

    synchronized void closed(SilentTargetDataLine line) { lines.remove(line); }

    @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    @Override public Line[] getSourceLines() { return new Line[0]; }

    @Override
    public synchronized Line[] getTargetLines() {
        List<Line> open = new ArrayList<>();
        for (SilentTargetDataLine l : lines) if (l.isOpen()) open.add(l);
        return open.toArray(new Line[0]);
    }

    @Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("synchronization not supported"); }
    @Override public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("synchronization not supported"); }
    @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    /**
     * Opening and closing only set a flag here, with no device reserved and no line events sent,
     * unlike hardware mixers, which reserve system resources when opened.
     */
    @Override public synchronized void open() { open = true; }
    @Override public synchronized void close() { open = false; }
    @Override public synchronized boolean isOpen() { return open; }
    @Override public Control[] getControls() { return new Control[0]; }
    @Override public boolean isControlSupported(Control.Type control) { return false; }
    @Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls: " + control); }
    /**
     * Listeners are dropped, so nobody hears OPEN or CLOSE events, whereas the Line contract calls
     * each added listener's update method when the status changes.
     */
    @Override public void addLineListener(LineListener listener) { }
    @Override public void removeLineListener(LineListener listener) { }
}
