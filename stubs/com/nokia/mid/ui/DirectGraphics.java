// Stand-in for the phone's Nokia UI API, which no registry serves: drawing with flips and turns.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	/**
	 * Only the horizontal flip is declared; Nokia's interface also has a vertical flip and
	 * rotation constants.
	 */
	int FLIP_HORIZONTAL = 0x2000;

	/**
	 * manipulation is FLIP_HORIZONTAL, or 90, 180 or 270 for a turn counter-clockwise by that many
	 * degrees; 0 draws the image as it is.
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
