/*
 * Makes the DejaVuSansMono.ttf resource from this class's package the sketch's smoothed text font;
 * any exception is only printed and leaves the current font in place.
 */
package ixledor.font;

import java.awt.Font;
import java.io.InputStream;

import processing.core.PApplet;
import processing.core.PFont;

public class FontLoader {
	
	public static void setDejaVuSansMono(PApplet pap){
		
		try (InputStream ins = FontLoader.class.getResourceAsStream("DejaVuSansMono.ttf")) {
			Font font = Font.createFont(Font.TRUETYPE_FONT, ins);
			PFont pfont= new PFont(font,true);
			pap.textFont(pfont);
			
		} catch (Exception e) {
			System.out.println("ERROR in class FontLoader: "+e);
		} 
	}
}
