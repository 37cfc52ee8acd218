/*
 * Wraps a Ketai camera as the first stage of a convertor chain. Each step copies the newest frame
 * into a fixed width*height int array and then steps the registered successor, which can read that
 * array through getSink. setSource does nothing because the camera is the source.
 */
package ixledor.wrapper;

import ketai.camera.KetaiCamera;

import ixledor.iConvertor;

import processing.core.PApplet;
import processing.core.PImage;

public class CamAndroid implements iConvertor<int[],int[]> {
    iConvertor successor;
    KetaiCamera cam;
    PApplet pap;
    int[] pix;
    int width;
    int height;
    int fps;
    public CamAndroid(PApplet pap,int width,int height,int fps) {
        this.pap=pap;
        pix=new int[width*height];
        this.width=width;
        this.height=height;
        this.fps=fps;
        cam=new KetaiCamera(pap, width, height, fps);
    }
    public PImage getPImage(){
        return cam;
    }

    @Override
    public void setSource(int[] pix_in) {

    }

    @Override
    public void step() {
        // A missing or stopped camera is created or started here instead, so frames appear only on
        // a later step.
        if(cam!=null && cam.isStarted()) {
            cam.read();
            cam.updatePixels();
            cam.loadPixels();
            int newpix[] = cam.pixels;
            // The frame must not hold more than width*height pixels, or the copy overruns pix.
            if (newpix != null) for (int i = 0; i < newpix.length; i++) pix[i] = newpix[i];
        }else if(cam!=null && !cam.isStarted()) cam.start();
        else if(cam==null) cam=new KetaiCamera(pap, width, height, fps);
        try {
            // Sleeps about 30 ms on every step, even when no frame was read.
            Thread.sleep(30);
        }catch (Exception e){}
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
