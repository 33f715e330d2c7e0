class Sway {
	public Sway() {
		offsetX=128;
		speed=5;
	}

	int offsetX;
	int speed;
	int pointX;
	int pointY;
	int velocity;
	int acceleration;

	public void step(int ticks) {
		// Every 12th tick the point is placed below the swaying offset; it then falls 10 per step
		// and resets to 0 past 120.
		if (ticks%12==0) {
			pointX = offsetX+9;
			pointY = speed+15;
		}

		// offsetX bounces between the limits 10 and 98 at 7 pixels per step.
		if (offsetX<10) {
			velocity = 7;
		} else if (offsetX>98) {
			velocity = -7;
		}
		if (speed<3) {
			acceleration = 2;
		} else if (speed>10) {
			acceleration = -2;
		}
		offsetX += velocity;
		speed+=acceleration;
		if (pointY>120) {
			pointY = 0;
			pointX = 0;
		} else if (pointY>0) {
			pointY+=10;
		}
	}
}
