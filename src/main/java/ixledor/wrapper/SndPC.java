package ixledor.wrapper;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import ixledor.iConvertor;

/**
 * Output stage: turns interleaved 16-bit samples for 2, 4, 6 or 8 channels into little-endian
 * bytes and writes them to a Java Sound line.
 */
public class SndPC implements iConvertor< short[],byte[]> {
    SourceDataLine line;
    DataLine.Info info;
    AudioFormat format;
    private int  sr=44100, buffsize=512, BYTEPUFFERGROESSE;
    private byte [] bytepuffer;
    int number_of_channels;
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
        // The same byte array is reused and overwritten on every step.
        return bytepuffer;
    }

    public SndPC(int sample_rate,int buffer_size,int number_of_channels) {
        this.number_of_channels=number_of_channels;
        sr=sample_rate;
        buffsize=buffer_size;
        // Bytes per block = frames * 2 bytes * channels; 512 frames in stereo give 2048 bytes.
        BYTEPUFFERGROESSE =buffsize*2*number_of_channels;
        bytepuffer = new byte[BYTEPUFFERGROESSE]; // buffer initialisieren
        // The final false selects little-endian, which is why each low byte goes to the even index
        // and the high byte follows it.
        format = new AudioFormat( AudioFormat.Encoding.PCM_SIGNED, /*sample rate*/sr, /*bits per sample*/ 16, /*channels*/number_of_channels, /*wie viele bytes innerhalb eines frames*/2*number_of_channels, /*frame rate*/ sr, false );
        info = new DataLine.Info(SourceDataLine.class, format);
        // An unsupported format is only reported; getLine below then fails and is caught, and step
        // then writes nothing.
        if (!AudioSystem.isLineSupported(info)) {
            System.out.println( "Line matching " + info + " is not supported.");
        }
        try{ // create and open the source data line
            line = (SourceDataLine) AudioSystem.getLine(info);
            // The line buffer holds exactly one block, so each write blocks until the previous
            // block has mostly played. At 512 frames and 44100 Hz, step paces its caller to about
            // 11.6 ms.
            line.open(format, BYTEPUFFERGROESSE);
            line.start();
         } catch( Exception ee){
            System.out.println("ERROR in SndPC: "+ee);
            System.out.println("The configuration requested is not supported by the hardware which is used respectively which is activated.");

        }
    }
    @Override
    public void step() {
        // Any channel count other than 2, 4, 6 or 8, or a line that could not be opened, makes step
        // do nothing.
        if(line==null)return;
        if(number_of_channels==2)writeStereo(source_data);
        if(number_of_channels==4)write4(source_data);
        if(number_of_channels==6)write6(source_data);
        if(number_of_channels==8)write8(source_data);
    }

    /**
     * source must hold buffsize*2 shorts ordered L,R,L,R. Sample i of channel c goes to bytes
     * i*4+2c (low) and i*4+2c+1 (high). For example, -2 (0xFFFE) becomes 0xFE then 0xFF, because
     * the cast keeps only the low 8 bits of the sign-extended shift.
     */
    public void writeStereo(short [] shortpuffer){
      for( int i = 0; i<buffsize; i++) { // copy short samples to byte array
      bytepuffer[i * 4 + 1] = (byte)(shortpuffer[i * 2 + 0] >> 8); // head  byte
      bytepuffer[i * 4 + 0] = (byte)(shortpuffer[i * 2 + 0] & 0xFF); // tail byte

      bytepuffer[i * 4 + 3] = (byte)( shortpuffer[i * 2 + 1] >> 8); // head  byte
      bytepuffer[i * 4 + 2] = (byte) (shortpuffer[i * 2 + 1] & 0xFF); // tail byte

    }
    line.write(bytepuffer, 0,  BYTEPUFFERGROESSE); // write to line

    }
    /**
     * Same layout with four channels: shortpuffer needs buffsize*4 values, and frame i occupies
     * bytes i*8 to i*8+7.
     */
    public void write4(short [] shortpuffer){
        for( int i = 0; i<buffsize; i++) { // copy short samples to byte array
        bytepuffer[i * 8 + 1] = (byte)(shortpuffer[i * 4 + 0] >> 8); // head  byte
        bytepuffer[i * 8 + 0] = (byte)(shortpuffer[i * 4 + 0] & 0xFF); // tail byte

        bytepuffer[i * 8 + 3] = (byte)( shortpuffer[i * 4 + 1] >> 8); // head  byte
        bytepuffer[i * 8 + 2] = (byte) (shortpuffer[i * 4 + 1] & 0xFF); // tail byte

        bytepuffer[i * 8 + 5] = (byte) (shortpuffer[i * 4 + 2] >> 8 ); // head  byte
        bytepuffer[i * 8 + 4] = (byte) (shortpuffer[i * 4 + 2] & 0xFF); // tail byte

        bytepuffer[i * 8 + 7] = (byte)( shortpuffer[i * 4 + 3] >> 8); // head  byte
        bytepuffer[i * 8 + 6] = (byte) (shortpuffer[i * 4 + 3] & 0xFF); // tail byte
 }
    line.write(bytepuffer, 0,  BYTEPUFFERGROESSE); // write to line
 }
    /**
     * Six channels: shortpuffer needs buffsize*6 values, and frame i occupies bytes i*12 to
     * i*12+11.
     */
    public void write6(short [] shortpuffer){
        for( int i = 0; i<buffsize; i++) { // copy short samples to byte array
        bytepuffer[i * 12 + 1] = (byte)(shortpuffer[i * 6 + 0] >> 8); // head  byte
        bytepuffer[i * 12 + 0] = (byte)(shortpuffer[i * 6 + 0] & 0xFF); // tail byte

        bytepuffer[i * 12 + 3] = (byte)( shortpuffer[i * 6 + 1] >> 8); // head  byte
        bytepuffer[i * 12 + 2] = (byte) (shortpuffer[i * 6 + 1] & 0xFF); // tail byte

        bytepuffer[i * 12 + 5] = (byte) (shortpuffer[i * 6 + 2] >> 8 ); // head  byte
        bytepuffer[i * 12 + 4] = (byte) (shortpuffer[i * 6 + 2] & 0xFF); // tail byte

        bytepuffer[i * 12 + 7] = (byte)( shortpuffer[i * 6 + 3] >> 8); // head  byte
        bytepuffer[i * 12 + 6] = (byte) (shortpuffer[i * 6 + 3] & 0xFF); // tail byte

        bytepuffer[i * 12 + 9] =  (byte)( shortpuffer[i * 6 + 4] >> 8); // head  byte
        bytepuffer[i * 12 + 8] = (byte) (shortpuffer[i * 6 + 4] & 0xFF); // tail byte

        bytepuffer[i * 12 + 11] = (byte)( shortpuffer[i * 6 + 5] >> 8); // head  byte
        bytepuffer[i * 12 + 10] = (byte) (shortpuffer[i * 6 + 5] & 0xFF); // tail byte
    }
    line.write(bytepuffer, 0,  BYTEPUFFERGROESSE); // write to line
}
   /**
    * Eight channels: shortpuffer needs buffsize*8 values, and frame i occupies bytes i*16 to
    * i*16+15.
    */
   public void write8(short [] shortpuffer){
    for( int i = 0; i<buffsize; i++) { // copy short samples to byte array
          bytepuffer[i * 16 + 1] = (byte)(shortpuffer[i * 8 + 0] >> 8); // head  byte
          bytepuffer[i * 16 + 0] = (byte)(shortpuffer[i * 8 + 0] & 0xFF); // tail byte

          bytepuffer[i * 16 + 3] = (byte)( shortpuffer[i * 8 + 1] >> 8); // head  byte
          bytepuffer[i * 16 + 2] = (byte) (shortpuffer[i * 8 + 1] & 0xFF); // tail byte

          bytepuffer[i * 16 + 5] = (byte) (shortpuffer[i * 8 + 2] >> 8 ); // head  byte
          bytepuffer[i * 16 + 4] = (byte) (shortpuffer[i * 8 + 2] & 0xFF); // tail byte

          bytepuffer[i * 16 + 7] = (byte)( shortpuffer[i * 8 + 3] >> 8); // head  byte
          bytepuffer[i * 16 + 6] = (byte) (shortpuffer[i * 8 + 3] & 0xFF); // tail byte

          bytepuffer[i * 16 + 9] =  (byte)( shortpuffer[i * 8 + 4] >> 8); // head  byte
          bytepuffer[i * 16 + 8] = (byte) (shortpuffer[i * 8 + 4] & 0xFF); // tail byte

          bytepuffer[i * 16 + 11] = (byte)( shortpuffer[i * 8 + 5] >> 8); // head  byte
          bytepuffer[i * 16 + 10] = (byte) (shortpuffer[i * 8 + 5] & 0xFF); // tail byte

          bytepuffer[i * 16 + 13] = (byte)( shortpuffer[i * 8 + 6] >> 8); // head  byte
          bytepuffer[i * 16 + 12] = (byte) (shortpuffer[i * 8 + 6] & 0xFF); // tail byte

          bytepuffer[i * 16 + 15] = (byte)( shortpuffer[i * 8  + 7] >> 8); // head  byte
          bytepuffer[i * 16 + 14] = (byte) (shortpuffer[i * 8  + 7] & 0xFF); // tail byte
    }
    line.write(bytepuffer, 0,  BYTEPUFFERGROESSE); // write to line

 }
}
