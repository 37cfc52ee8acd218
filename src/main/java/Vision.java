/*
 * Builds a camera vision chain in a Processing sketch and shows the live image on the left and the
 * found colour boxes on the right. The chain runs camera, resolution reduction, colour labelling,
 * smoothing, blur, segmentation into boxes per colour, and the touching relation between boxes.
 * setup must run before draw, because draw steps only the camera and reads the sinks of the later
 * stages. Those stages are reached through the successors registered in setup. draw prints the
 * touching pairs only when their text has changed since the last print.
 */
import ixledor.Blur;
import ixledor.Cam;
import ixledor.Interconnections;
import ixledor.RGBY;
import ixledor.ReduceResolution;
import ixledor.Segmentation;
import ixledor.Smooth;

import processing.core.PApplet;

/**
 * Example of the library's vision chain: the camera image on the left, the boxes of the coloured
 * regions found in it on the right. Boxes that touch are printed whenever that changes.
 */
public class Vision extends PApplet {

    int W = 320, H = 240; // Kamera
    int w = 160, h = 120; // reduzierte Aufloesung

    /**
     * Index i names row i of the interconnection sink, matching the RGBY labels 1 to 4 shifted
     * down by one, so the order must stay red, green, blue, yellow.
     */
    String[] COLNAME = {"red","green","blue","yellow"};

    Cam cam;
    ReduceResolution reduce;
    RGBY rgby;
    Smooth smooth;
    Blur blur;
    Segmentation segmentation;
    Interconnections interconnections;

    /**
     * Holds the last printed text, so a scene that stays the same prints nothing on later frames.
     */
    String touching = "";

    public void setup() {
        // Each stage takes its predecessor's sink as its source and is registered as its successor.
        cam = new Cam(this,W,H,30);
        reduce = new ReduceResolution(W,H,w,h);
        reduce.setSource(cam.getSink());
        cam.registerSuccessor(reduce);
        rgby = new RGBY(30);
        rgby.setSource(reduce.getSink());
        reduce.registerSuccessor(rgby);
        smooth = new Smooth(w,h,3);
        smooth.setSource(rgby.getSink());
        rgby.registerSuccessor(smooth);
        blur = new Blur(w,h);
        blur.setSource(smooth.getSink());
        smooth.registerSuccessor(blur);
        segmentation = new Segmentation(w,h,10,4,w*h);
        segmentation.setSource(blur.getSink());
        blur.registerSuccessor(segmentation);
        interconnections = new Interconnections(2);
        interconnections.setSource(segmentation.getSink());
        segmentation.registerSuccessor(interconnections);
    }

    public void draw() {
        cam.step();
        background(0);
        image(cam.getPImage(),0,0,W,H);
        // W/w = 2, so the segmentation, drawn in reduced coordinates, fills 320x240 pixels, and x
        // = w = 160 lands at screen x 320, the right half of the 640-wide window.
        scale((float) W/w);
        segmentation.show(this,w,0);
        // Row layout of the sink: [0] colour+1, [1] area, then (colour, box) pairs of touching boxes.
        int[][][] inter = interconnections.getSink();
        String t = "";
        for (int i=0;i<inter.length;i++) {
            // Rows of a colour are used from index 0 on; the first row whose colour+1 entry is 0
            // or less ends that colour.
            for (int k=0;k<inter[i].length && inter[i][k][0] > 0;k++) {
                // Pairs start at index 2; a negative colour ends the list, and p+1 < length keeps
                // the box index inside the row.
                for (int p=2;p+1<inter[i][k].length && inter[i][k][p] >= 0;p+=2) {
                    // Only a partner whose (colour, box) ranks after the current box is printed,
                    // so a pair listed from both of its boxes appears once; for example, red box 0
                    // and blue box 0 print from red (2 > 0) and are skipped from blue (0 < 2).
                    if (inter[i][k][p] > i || (inter[i][k][p] == i && inter[i][k][p+1] > k)) {
                        t = t + COLNAME[i] + " box " + k + " touches " + COLNAME[inter[i][k][p]] + " box " + inter[i][k][p+1] + "\n";
                    }
                }
            }
        }
        if (!t.equals(touching)) {
            print(t);
            touching = t;
        }
    }

    public void settings() {
        size(640,240);
    }

    static public void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "Vision" };
        // The sketch class name comes first, and any command-line arguments are appended after it
        // for PApplet.main.
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }

}
