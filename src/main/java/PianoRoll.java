/*
 * Keeps a scrolling record of the notes played in the last 12 seconds and paints it. Each time the
 * AOG steps, step snapshots the note array if any slot is non-zero and drops snapshots older than
 * the window. draw places each snapshot by its age, with the newest at the right edge, and colors
 * each note by the voice number stored in it.
 */
import java.util.ArrayList;

import ixledor.ConvertorII;
import ixledor.iConvertor;

import processing.core.PApplet;

public class PianoRoll extends ConvertorII {

    int[][] COL = {{0,0,0},{255,0,0},{0,255,0},{0,0,255},{205,205,0}}; // Farben
    int[][] COLS = {{200,200,200},{255,200,200},{200,255,200},{200,200,255},{255,255,200}}; // Farben Hintergrund

    int[] MIDIPLAYED;

    ArrayList<int[]> roll = new ArrayList<int[]>();
    ArrayList<long[]> timestamp = new ArrayList<long[]>();

    float edge;
    float yoff;
    float h;

    long start_time;
    long t_min;
    long t_max;
    long t_view = 12000; //ms

    PApplet pap;

    public PianoRoll(PApplet pap_in) {
        pap = pap_in;
        h = ((float) pap.height)/8.0f*3.0f;
        edge = h/128.0f;
        yoff = (float) pap.height/2 + (float) pap.height/8;
        start_time = System.currentTimeMillis();
        t_max = start_time;
        t_min = start_time - t_view;
    }

    public void step() {
        boolean voll = false;
        for (int i=0;i<MIDIPLAYED.length;i++) {
            if (MIDIPLAYED[i] > 0) {
                voll = true;
                break;
            }
        }
        if (voll) {
            long t_akt = System.currentTimeMillis();
            // A copy is needed because AOG clears and refills the same array on every step.
            int[] mm = new int[128];
            for (int i=0;i<MIDIPLAYED.length;i++) {
                mm[i] = MIDIPLAYED[i];
            }
            roll.add(mm);
            timestamp.add(new long[]{t_akt});
            t_max = t_akt;
            t_min = t_max - t_view;
        }
        boolean found = true;
        // One expired entry is removed per pass before the scan restarts, which keeps both lists
        // index-aligned.
        while (found == true) {
            found = false;
            for (int i=0; i < roll.size(); i++) {
                if (timestamp.get(i)[0] < t_min) {
                    timestamp.remove(i);
                    roll.remove(i);
                    found = true;
                    break;
                }
            }
        }
    }

    public void setSource(int[] MIDIPLAYED) {
        this.MIDIPLAYED = MIDIPLAYED;
    }

    public void registerSuccessor(iConvertor conv) {

    }

    public int[] getSink() {
        return null;
    }

    public void draw() {
        // ++++ Jetzt Spalten zaehlen und zeichnen
        long t_akt = System.currentTimeMillis();
        t_max = t_akt;
        t_min = t_max - t_view;
        pap.noStroke();
        pap.fill(70);
        pap.rect(0,yoff,pap.width,h);
        for (int i=0; i < roll.size();i++) {
            // The drawn x is width - xx = width*(time since t_min)/(t_view+1). With width 640, a
            // snapshot 6000 ms after t_min lands near x 320.
            float xx = ((float) pap.width) - ((float) pap.width)*(timestamp.get(i)[0]-t_min)/(t_max-t_min+1);
            int[] mi = roll.get(i);
            pap.noStroke();
            for (int k=0; k < mi.length; k++) {
                if (mi[k] > 0) {
                    pap.fill(COL[mi[k]][0],COL[mi[k]][1],COL[mi[k]][2]);
                    // Note k sits h*k/128 above the bottom edge, one cell of height h/128 per MIDI
                    // note, so higher notes are drawn higher.
                    pap.rect(pap.width - xx,pap.height - (h*k/128),edge,edge);
                }
            }
        }
    }

}
