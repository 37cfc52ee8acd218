/*
 * Runs the sketch window, with four editable formulas in the top half, a keyboard band below them
 * and a piano roll at the bottom. Typing or tapping edits the active entry of formulas. Enter
 * copies that entry into formulas_sounding, the array the AOG reads on every step, so an edit only
 * sounds once it is committed. On each frame the active, committed voice is played louder and the
 * screen is redrawn.
 */
import ixledor.Utilities;
import ixledor.font.FontLoader;

import processing.core.PApplet;

public class Pap extends PApplet {

    String[] keyboard = {
            "0123456789+-∙÷≡←⏎"
    };

    String[] formulas = {
            "÷12",
            "∙3-60",
            "∙9",
            "∙24-120"
    };

    /**
     * Shared by reference with AOG, so writing a slot here changes what that voice plays from its
     * next step on.
     */
    String[] formulas_sounding = {
            "÷12",
            "∙3-60",
            "∙9",
            "∙24-120"
    };

    int BPM = 216; // beats per minute

    AOG aog;

    PianoRoll pianoroll;

    int active = 1; // 1 <= active <= 4
    int[][] COL = {{0,0,0},{255,0,0},{0,255,0},{0,0,255},{205,205,0}}; // Farben
    int[][] COLS = {{200,200,200},{255,200,200},{200,255,200},{200,200,255},{255,255,200}}; // Farben Hintergrund
    float[] xye; // Koordinaten fuer Tastatur in xye[0] und xye[1] und Schriftgroesse xye[2]

    int[] status = {2,2,2,2}; // '0' bei "null", '1' if the formula ends with operator "∙÷-+≡" and '2' if end digit
    boolean[] uptodate = {true,true,true,true}; // true, give if the formula is up to date

    boolean START = false;

    Seq seq;

    public void setup() {

        seq = new Seq(this);

        // Seq is built first because AOG keeps it for playing tones.
        aog = new AOG(formulas_sounding,BPM,seq);

        orientation(LANDSCAPE);

        FontLoader.setDejaVuSansMono(this);
        // ++++++ Tastatur Eingabe:
        // ++++ position und schriftgroesse:
        xye = Utilities.optimalGridXoffYoffEdge(keyboard.length,1,0,height/2,width,height/8);
        Utilities.setTextSize(this,xye[2]);
        strokeWeight(Utilities.getGoodStrokeWeight(xye[2]));
        // The first grid, laid over the keyboard band, only fixes the text size. Recomputing it
        // for the band at y = 0 gives the offset xye[1] that draw uses to place the formula text.
        xye = Utilities.optimalGridXoffYoffEdge(keyboard.length,1,0,0,width,height/8);
        // ++++ Piano-Roll:
        pianoroll = new PianoRoll(this);
        pianoroll.setSource(aog.getSink());
        // Until this registration AOG has no successor and skips the piano-roll step.
        aog.registerSuccessor(pianoroll);

        frameRate(30);
    }

    public void draw() {
        if (seq != null) {
            for (int i=0;i<4;i++) {
                // Volumes are rebuilt from volume_copy on every frame, so the 2.2 boost for the
                // active committed voice never compounds and drops away once that voice is edited
                // or loses focus. The rows written here are the same arrays Seq passed to its
                // instruments.
                if (i == active-1 && active >= 1 && active <= 4 && uptodate[active-1]) {
                    for (int k=0;k<seq.volume[i].length;k++) {
                        seq.volume[i][k] = 2.2*seq.volume_copy[i][k];
                    }
                } else {
                    for (int k=0;k<seq.volume[i].length;k++) {
                        seq.volume[i][k] = seq.volume_copy[i][k];
                    }
                }
            }
        }
        background(230,230,230);
        fill(150);
        noStroke();
        rect(0,0,width,height/2);
        fill(COLS[active][0],COLS[active][1],COLS[active][2]);
        rect(0,(active-1)*(height/8),width,height/8);
        fill(0);
        noStroke();
        Utilities.showStringGrid(this,keyboard,0,height/2,width,height/8);
        stroke(80);
        Utilities.showGrid(this,keyboard[0].length(),1,0,height/2,width,height/8);
        fill(0);
        for (int i=0;i<formulas.length;i++) {
            if (uptodate[i]) {
                fill(COL[i+1][0],COL[i+1][1],COL[i+1][2]);
            } else {
                fill(0);
            }
            text(formulas[i],0,(i+1)*(height/8)+xye[1]);
        }
        pianoroll.draw();
    }

    public void mousePressed() {
        if (mouseY < (height/2)) {
            // Integer division maps mouseY in the top half to rows 0 to 3; with height 480, mouseY
            // 130 gives 1 + 130/60 = 3.
            active = 1+(mouseY/(height/8));
        } else {
            int index = Utilities.indexOfOptimalGrid(keyboard[0].length(),1,0,height/2,width,height/8,mouseX,mouseY);
            if (index >= 0) {
                handleInput(index);
            }
        }
    }

    public void handleInput(int index) {
        if (index >= 0) {
            // An operator (index 10 to 14) is accepted only on an empty formula or after a digit.
            // The first digit after an operator must be 1 to 9, and any digit may follow, so every
            // typed operand is above zero. A digit typed into an empty formula matches no branch
            // and is ignored.
            if ((status[active-1] == 0 || status[active-1] == 2) && index >= 10 && index <= 14) {
                formulas[active-1] = formulas[active-1] + keyboard[0].substring(index,index+1);
                status[active-1] = 1;
                uptodate[active-1] = false;
            } else if (status[active-1] == 1 && index >= 1 && index <= 9) {
                formulas[active-1] = formulas[active-1] + keyboard[0].substring(index,index+1);
                status[active-1] = 2;
                uptodate[active-1] = false;
            } else if (status[active-1] == 2 && index >= 0 && index <= 9) {
                formulas[active-1] = formulas[active-1] + keyboard[0].substring(index,index+1);
                uptodate[active-1] = false;
            } else if (index == 15 && formulas[active-1].length() > 0) {
                formulas[active-1] = formulas[active-1].substring(0,(formulas[active-1].length())-1);
                uptodate[active-1] = false;
                if (formulas[active-1].length() == 0) {
                    status[active-1] = 0;
                } else {
                    char c = formulas[active-1].charAt(formulas[active-1].length()-1);
                    if (c >= '0' && c <= '9') {
                        status[active-1] = 2;
                    } else {
                        status[active-1] = 1;
                    }
                }
            } else if (index == 16) {
                formulas_sounding[active-1] = formulas[active-1];
                uptodate[active-1] = true;
            }
        }
    }

    public void keyPressed() {
        if (key == CODED) {
            // Up and left move to the row above, down and right to the row below, kept within 1 to
            // 4.
            if (keyCode == UP) {
                if (active > 1) {
                    active = active - 1;
                }
            } else if (keyCode == DOWN) {
                if (active < 4) {
                    active = active + 1;
                }
            } else if (keyCode == RIGHT) {
                if (active < 4) {
                    active = active + 1;
                }
            } else if (keyCode == LEFT) {
                if (active > 1) {
                    active = active - 1;
                }
            }
        } else if (key >= '0' && key <= '9') {
            handleInput(key-'0');
        } else if (key == '+') {
            handleInput(10);
        } else if (key == '-') {
            handleInput(11);
        } else if (key == '*') {
            // '*', '/' and '%' stand for the keyboard symbols ∙, ÷ and ≡ at indices 12 to 14.
            handleInput(12);
        } else if (key == '/') {
            handleInput(13);
        } else if (key == '%') {
            handleInput(14);
        } else if (key == '\n') {
            handleInput(16);
        } else if (key == '\r') {
            handleInput(16);
        } else if (key == DELETE) {
            handleInput(15);
        } else if (key == BACKSPACE) {
            handleInput(15);
        }
    }

    public void settings() {
        size(640,480);
    }

    static public void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "Pap" };
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }

}
