/*
 * Plays interleaved 16-bit stereo PCM on Android through a streaming AudioTrack. The caller hands
 * over a short array with setSource, and each step writes its first buffsize2 shorts. There is no
 * sink or successor, so this is the end of a chain.
 */
package ixledor.wrapper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import ixledor.iConvertor;

public class SndAndroid implements iConvertor<short[],byte[]> {
    private AudioTrack audioTrack;

    /**
     * These defaults are replaced by the constructor arguments.
     */
    private int  sr             = 44100, buffsize=512, buffsize2=buffsize*2;
    private double t=0,  dt= 1.0/sr;
    private float MAX_SHORT=Short.MAX_VALUE;
    short [] source_data;


    @Override
    public void setSource(short[] source_data) {
        this.source_data=source_data;
    }

    @Override
    public void registerSuccessor(iConvertor successor) {

    }

    @Override
    public byte[] getSink() {
        return null;
    }

    public SndAndroid(int sample_rate,int buffer_size) {
        sr=sample_rate;
        buffsize=buffer_size;
        // Counts shorts across both channels, e.g. 512 frames gives 1024 samples.
        buffsize2=buffsize*2;

        t=0;
        dt= 1.0/sr;
        MAX_SHORT=Short.MAX_VALUE;
        // A failed setup is only printed; audioTrack then stays null and step writes nothing.
        try {
            // The track buffer is buffer_size*10 bytes, so 512 gives 5120 bytes, which is 1280
            // stereo frames.
            audioTrack =  new AudioTrack(  AudioManager.STREAM_MUSIC,
                 sr, AudioFormat.CHANNEL_OUT_STEREO,
                 AudioFormat.ENCODING_PCM_16BIT,
                 buffer_size*10,
                 AudioTrack.MODE_STREAM
            );

            audioTrack.setStereoVolume(1f,1f);
            audioTrack.play();


        }catch( Exception eee){   System.out.println("FEHLER: "+eee);}
    }

    @Override
    public void step() {

        // The source array must hold at least buffsize2 shorts, and a null source is not checked.
        if(audioTrack!=null)audioTrack.write(source_data, 0, buffsize2 );

     }

    }
