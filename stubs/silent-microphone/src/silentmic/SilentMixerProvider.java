// Silent microphone stand-in: a Java Sound mixer provider offering one capture mixer for machines without a microphone.
package silentmic;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class SilentMixerProvider extends MixerProvider {
    private static final SilentMixer MIXER = new SilentMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { SilentMixer.INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(SilentMixer.INFO)) return MIXER;
        throw new IllegalArgumentException("not a mixer of this provider: " + info);
    }
}
