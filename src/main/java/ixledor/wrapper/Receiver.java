package ixledor.wrapper;

import oscP5.OscMessage;
import oscP5.OscP5;

public class Receiver{
    OscP5 oscP5;
    String[] mat;

    public Receiver(int maximum_number_of_senders){
        mat = new String[maximum_number_of_senders]; // initialisiert alle Einträge mit null
        // Starting every slot at "" means getString returns an empty string, not null, before a
        // sender has sent.
        for(int i=0;i<mat.length;i++)mat[i]="";
        oscP5 = new OscP5(this, 12000); // startet OscP5, der auf dem Port 12000 horcht
    }
    void oscEvent(OscMessage theOscMessage) {
        String pattern = theOscMessage.addrPattern();
        if (pattern == null) return;
        int sender_index;
        try {
            // The address pattern is the sender number, with or without OSC's leading slash; e.g.
            // "17" or "/17" with 10 slots lands in slot 7. A negative number gives a negative
            // remainder, rejected below.
            sender_index = (int)Double.parseDouble(pattern.substring(pattern.startsWith("/")?1:0))%mat.length;
        } catch (NumberFormatException e) {
            return;
        }
        if (sender_index < 0 || sender_index >= mat.length) return;
        String typetag = theOscMessage.typetag();
        // Only messages whose first argument is a string are stored.
        if (typetag == null || !typetag.startsWith("s")) return;
        mat[sender_index]=theOscMessage.get(0).stringValue();
    }
    public String getString(int nr){
        return mat[nr];
    }
    public OscP5 getOscP5(){
        return oscP5;
    }
}
