/**
 * Sways sideways, reversing when x falls below 10 or rises above 98. Every 12 ticks it drops a
 * point from its offset plus (9,15); the point falls 10 per step and is reset to 0 once it passes
 * y 120.
 */
class Sway {
	public Sway() {
		offsetX=128;
		offsetY=5;
	}

	int offsetX;
	int offsetY;
	int pointX;
	int pointY;
	int velocityX;
	int velocityY;

	public void step(int ticks) {
		if (ticks%12==0) {
			pointX = offsetX+9;
			pointY = offsetY+15;
		}

		if (offsetX<10) {
			velocityX = 7;
		} else if (offsetX>98) {
			velocityX = -7;
		}
		if (offsetY<3) {
			velocityY = 2;
		} else if (offsetY>10) {
			velocityY = -2;
		}
		offsetX += velocityX;
		offsetY+=velocityY;
		if (pointY>120) {
			pointY = 0;
			pointX = 0;
		} else if (pointY>0) {
			pointY+=10;
		}
	}
}
