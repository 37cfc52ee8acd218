/*
 * Desktop counterpart of the camera stage, using a Processing Capture that the constructor already
 * starts. Each step copies a new frame, if one is available, into a width*height int array and
 * then steps the successor. getSink exposes that array and setSource ignores its input.
 */
package ixledor.wrapper;

import ixledor.iConvertor;

import processing.core.PApplet;
import processing.core.PImage;
import processing.video.Capture;

public class CamPC implements iConvertor<int[],int[]> {
    iConvertor successor;
    Capture cam;
    PApplet pap;
    int[] pix;
    int width;
    int height;
    int fps;

    public CamPC(PApplet pap,int width,int height,int fps) {
        this.pap=pap;
        pix=new int[width*height];
        this.width=width;
        this.height=height;
        this.fps=fps;
        cam=new Capture(pap,width,height);
        cam.start();
    }
    public PImage getPImage(){
        return cam;
    }

    @Override
    public void setSource(int[] pix_in) {

    }

    @Override
    public void step() {
        // Without a new frame, pix keeps the previous frame and start is called again.
        if(cam!=null && cam.available()) {
            cam.read();
            cam.loadPixels();
            int newpix[] = cam.pixels;
            // As with the Android camera, the frame length must not exceed width*height.
            if (newpix != null) for (int i = 0; i < newpix.length; i++) pix[i] = newpix[i];
        }else if(cam!=null )cam.start();
        else if(cam==null) cam=new Capture(pap, width, height,fps);
        if(successor!=null)successor.step();
    }

    @Override
    public int[] getSink() {
        return pix;
    }

    @Override
    public void registerSuccessor(iConvertor successor) {
        this.successor=successor;
    }
}
