/*
 * Shows a full-screen table of the controller's five high scores, drawn fresh on every paint, and
 * returns to the main menu when the right soft key is pressed.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreCanvas extends FullCanvas {
	Font font;
	int selectedRank;
	Image image;
	GameController controller;
	
	public HighScoreCanvas(GameController controller) {
		this.controller=controller;

		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		
		try {
			image = Image.createImage("/img/menu/command.png");
		} catch (IOException e) {
		}
	}
	
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		// The right soft key returns to the main menu, reusing the menu if it still exists.
		case SoundPlayer.KEY_RIGHT_SOFT:
			// Cleared before switching screens, so the controller no longer refers to this canvas.
			controller.highScoreCanvas = null;
			if (controller.menu == null) {
				controller.menu  = new MainMenuCanvas(controller);
			}
			controller.display.setCurrent(controller.menu.mainMenu);
			break;
		}
	}
	
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(image, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);		
		g.setColor(254,174,22);
		g.setFont(font);
		g.drawString("High Scores", 64, 1, Graphics.HCENTER | Graphics.TOP);
		g.setColor(255,0,255);
		g.setFont(font);
		g.drawString("Ranking      Score", 64, 16, Graphics.HCENTER | Graphics.TOP);
		g.setColor(254,255,255);
		// Rows start at y 34 and are 16 apart; rank numbers are right-aligned at x 30 and scores
		// at x 100.
		for (int i=0; i<5; i++) {
			g.drawString((i+1)+"", 30, 34+i*16, Graphics.TOP | Graphics.RIGHT );
			g.drawString(controller.highScores[i]+"", 100, 34+i*16, Graphics.TOP | Graphics.RIGHT );
		}
		
			
		// selectedRank is 1-based, and 18+selectedRank*16 equals the y of row selectedRank-1. Rank
		// 3, for example, redraws the y 66 row in red over the white text. A value of zero draws
		// no highlight.
		if (selectedRank>0) {
			g.setColor(255,0,0);
			g.drawString(selectedRank+"", 30, 18+selectedRank*16, Graphics.TOP | Graphics.RIGHT );
			g.drawString(controller.highScores[selectedRank-1]+"", 100, 18+selectedRank*16, Graphics.TOP | Graphics.RIGHT );
		}				
	}
}
