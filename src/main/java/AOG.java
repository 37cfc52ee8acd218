/*
 * Turns each voice's formula into tones once per step by applying every operator-number pair to a
 * shared step counter t and reducing the result against the fixed base 2520, whose leftover factor
 * becomes a frequency. Tones in range go to the sequencer, and each tone it accepts is marked in a
 * 128-slot array indexed by MIDI note, holding voice number plus one. The counter then advances,
 * and the registered successor is stepped so it can read the freshly filled array.
 */
import ixledor.ConvertorLI;
import ixledor.Pulse;
import ixledor.Utilities;
import ixledor.iConvertor;

public class AOG extends ConvertorLI {

    private int[] MIDIPLAYED;

    private iConvertor pianoroll;

    private Pulse pulse;
    private String[] formula;

    private long[] t_dt_tick;
    private long[] period_ms = {1000};

    Seq seq;

    /**
     * The period comes from the tempo: at 216 BPM it is round(60000/216) = 278 ms. The one-element
     * period array is handed to the pulse as its source, so setTempo can change it in place later.
     */
    public AOG(String[] formulas_sounding, int BPM, Seq seq) {
        MIDIPLAYED = new int[128];
        this.seq = seq;
        formula = formulas_sounding;
        period_ms[0] = Math.round(60000.0 / BPM);
        pulse = new Pulse(period_ms[0]); // 1000 mean 1 second and therefore 1 Hertz
        pulse.registerSuccessor(this);
        setSource(pulse.getSink());
        pulse.setSource(period_ms);
    }

    public void setTempo(int BPM) {
        period_ms[0] = Math.round(60000.0 / BPM);
    }

    long t = 0;
    /**
     * 2520 = 2^3 * 3^2 * 5 * 7. The loops below divide it by the factors it shares with tt, so
     * only divisors of 2520 can come out as frequencies.
     */
    long BASENUMBER = 2*2*2*3*3*5*7;

    public void step() {
        // The array is cleared every step, so the sink only shows tones accepted in this step.
        for (int i=0;i<MIDIPLAYED.length;i++) {
            MIDIPLAYED[i] = 0;
        }
        for (int i=0;i<formula.length;i++) {
            if (formula[i] != null) {
                if (formula[i].length() >= 2) {
                    // Each pair is applied to t on its own rather than chained, so "∙3-60" gives
                    // one tone from 3t and another from t-60. A leading character other than the
                    // five operators leaves tt equal to t, and a zero operand is skipped.
                    for (int ii=0;ii<formula[i].length();ii++) {
                        char operator = formula[i].charAt(ii);
                        long operand = 0;
                        while (ii+1 < formula[i].length() && formula[i].charAt(ii+1) >= '0' && formula[i].charAt(ii+1) <= '9') {
                            ii = ii + 1;
                            operand = 10*operand;
                            operand = operand + (formula[i].charAt(ii) - '0');
                        }
                        if (operand > 0) {
                            long tt = t;
                            long frequency = BASENUMBER;
                            if (operator == '+') {
                                tt = tt + operand;
                            } else if (operator == '-') {
                                tt = tt - operand;
                            } else if (operator == '∙') {
                                tt = tt*operand;
                            } else if (operator == '÷') {
                                tt = tt/operand;
                            } else if (operator == '≡') {
                                tt = tt%operand;
                            }
                            // cancel common prime factors of tt and the base number
                            while ((tt >= 2) && ((tt%2) == 0) && (frequency >= 2 && (frequency%2) == 0)) {
                                tt = tt/2;
                                frequency = frequency/2;
                            }
                            while ((tt >= 3) && ((tt%3) == 0) && (frequency >= 3 && (frequency%3) == 0)) {
                                tt = tt/3;
                                frequency = frequency/3;
                            }
                            while ((tt >= 5) && ((tt%5) == 0) && (frequency >= 5 && (frequency%5) == 0)) {
                                tt = tt/5;
                                frequency = frequency/5;
                            }
                            while ((tt >= 7) && ((tt%7) == 0) && (frequency >= 7 && (frequency%7) == 0)) {
                                tt = tt/7;
                                frequency = frequency/7;
                            }
                            // play tone
                            if (frequency >= 220/4 && frequency <= 7040/4) {
                                boolean does_play = play(i,(int) frequency);
                                if (does_play) {
                                    int mm = Utilities.freq2mid((int) frequency);
                                    if (mm >= 0 && mm <= 127) {
                                        MIDIPLAYED[mm] = i+1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        t = t + 1;
        if (pianoroll != null) {
            pianoroll.step();
        }
    }

    public boolean play(int voice, int frequency) {
        if (seq != null) {
            return seq.play(voice,frequency);
        } else {
            return false;
        }
    }

    public int[] getSink() {
        return MIDIPLAYED;
    }

    public void setSource(long[] t_dt_tick) {
        this.t_dt_tick = t_dt_tick;
    }

    public void registerSuccessor(iConvertor conv) {
        pianoroll = conv;
    }

}
