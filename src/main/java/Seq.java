/*
 * Builds the audio path once: four wave instruments feed an Instruments2Channel stage, which
 * passes through a channel mapper and a buffer stage to the sound card. Each stage is registered
 * as the successor of the one before it. play turns a frequency into a MIDI note and starts it on
 * one instrument if the note lies within that instrument's range.
 */
import ixledor.Channel2Buffer;
import ixledor.ChannelMapper;
import ixledor.Instruments2Channel;
import ixledor.Soundcard;
import ixledor.Utilities;
import ixledor.WavInstrument;

import processing.core.PApplet;

public class Seq {

    WavInstrument[] inst;
    Instruments2Channel inst2chan;
    ChannelMapper channelmapper;
    Channel2Buffer channel2buffer;
    Soundcard soundcard;

    /**
     * Each row is the volume source of the instrument with the same index, so writing into it in
     * place changes that instrument's level. volume_copy holds the base values the rows are
     * rebuilt from.
     */
    public double[][] volume = {{0.07,0.03},{0.01,0.02},{0.11,0.17},{0.14,0.15}};
    public double[][] volume_copy = {{0.07,0.03},{0.01,0.02},{0.11,0.17},{0.14,0.15}};

    public Seq(PApplet pap) {
        int number_of_channels = 2;
        int sample_rate = 44100;
        int buffer_size = 512;

        int max_poly = 100;

        inst = new WavInstrument[4];

        inst[0] = new WavInstrument(pap,number_of_channels,sample_rate,0,1,
                max_poly,12,4000,2000,0.0);

        inst[1] = new WavInstrument(pap,number_of_channels,sample_rate,0,1,
                max_poly,33);

        inst[2] = new WavInstrument(pap,number_of_channels,sample_rate,0,1,
                max_poly,7);

        inst[3] = new WavInstrument(pap,number_of_channels,sample_rate,0,1,
                max_poly,30,100,41,-10.0);
        // The fourth voice is limited to MIDI notes 55 to 79, and play rejects any others.
        inst[3].setMidimin(55);
        inst[3].setMidimax(79);


        for (int i=0; i<inst.length; i++) {
            inst[i].setSource(volume[i]);
        }

        inst2chan = new Instruments2Channel(sample_rate,buffer_size,number_of_channels);
        inst2chan.setSource(inst);

        channelmapper = new ChannelMapper(new int[]{0,1});
        channelmapper.setSource(inst2chan.getSink());
        inst2chan.registerSuccessor(channelmapper);

        channel2buffer = new Channel2Buffer(sample_rate,buffer_size,number_of_channels);
        channel2buffer.setSource(channelmapper.getSink());
        channelmapper.registerSuccessor(channel2buffer);

        soundcard = new Soundcard(sample_rate,buffer_size,number_of_channels);
        soundcard.setSource(channel2buffer.getSink());
        channel2buffer.registerSuccessor(soundcard);
    }

    public boolean play(int voice, int frequency) {
        int midi = Utilities.freq2mid(frequency);
        if (midi >= inst[voice].getMidimin() && midi <= inst[voice].getMidimax()) {
            // The fourth voice calls stop before every new note. voice must be 0 to 3, or indexing
            // inst fails.
            if (voice == 3) {
                inst[voice].stop(200);
            }
            inst[voice].play(midi);
            return true;
        } else {
            return false;
        }
    }

}
