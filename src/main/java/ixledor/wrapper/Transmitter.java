/*
 * Sends text as OSC messages on port 12000 to the host named by the osc.host property, or to the
 * broadcast address by default. The address pattern is a number built from the last octet of the
 * local LAN IP, so receivers such as Receiver can tell senders apart.
 */
package ixledor.wrapper;

import netP5.NetAddress;
import netP5.NetInfo;

import oscP5.OscMessage;
import oscP5.OscP5;

public class Transmitter {

    OscP5 oscP5;
    NetAddress myRemoteLocation;
    OscMessage myMessage;
    int nr;

    public Transmitter(OscP5 oscP5){
        this.oscP5=oscP5;
        initialize();
    }
    public Transmitter(){
        oscP5 = new OscP5(this,12000);
        initialize();
    }
    public void initialize(){
        myRemoteLocation = new NetAddress(System.getProperty("osc.host","255.255.255.255"),12000); // 255 kommt bei jeder/allen IP-Adressen an
        String ip= NetInfo.lan();
        System.out.println("ip = "+ip);

        // sender number from the last (up to three) digits of the local IP
        char c3=ip.charAt(ip.length()-1);
        char c2=ip.charAt(ip.length()-2);
        char c1=ip.charAt(ip.length()-3);
        nr=c3-48;
        if(c2!='.'){
            nr+=10*(c2-48);
            if(c1!='.')nr+=100*(c1-48);
        }
        System.out.println("nr = "+nr);
    }
    public void send(String text){
        // The pattern is the bare number, and Receiver accepts it with or without a leading slash.
        myMessage = new OscMessage(""+nr);
        myMessage.add(text);
        oscP5.send(myMessage, myRemoteLocation);
    }
}
