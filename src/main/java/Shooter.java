/**
 * Enemy state with two uses. Built from the newest obstacle, it fires aimed projectiles in phase
 * 0; built from a seed, it walks left through phases 1 to 3. Each call to update moves it one
 * step, and in phase 0 it reads the player's position to aim.
 */
class Shooter {
	public Shooter(ObstacleGenerator og) {
		
		if (og.obstacles[3][1]==5 || og.obstacles[3][1]==4) {
			shotX=5;
		} else if (og.obstacles[3][1]==7 || og.obstacles[3][1]==6) {
			shotX = 106;
		}
		shotY = og.obstacles[3][0]-5;
	}
	
	public Shooter(int seed) {
		if (seed%2==0) {
			active = false;
		} else {
			active = true;
		}
		phase = 1;
		shotX=128;
		shotY=95;
	}
	
	int shotX;
	int shotY;
	int[][] projectiles = new int[8][4];
	int phase;
	boolean active;

	public void update(Player p) {
		switch (phase) {
		case 0:
			shotY+=3;
			if (shotY>=0) {
				for (int i=0; i<8; i++) {
					if (projectiles[i][1]==0) {
						if (shotY%21 == 1) {
							projectiles[i][0]=shotX+3;
							projectiles[i][1]=shotY+5;
							int dx = p.x - shotX;
							int dy = p.y - shotY;
							if (dx<0) {
								dx = -dx;
							}
							if (dy<0) {
								dy=-dy;
							}
							// The same-column and same-row cases are handled first, so the later
							// divisions by dx and dy never see zero. When dx>dy, the x speed is
							// the sign of the offset times 6; otherwise it scales with the offset,
							// e.g. dx 10 and dy 20 give 3.
							if (p.x==shotX) {
								projectiles[i][2] = 0;
								if (p.y>shotY) {
									projectiles[i][3] = 8;
								} else {
									projectiles[i][3] = -4;
								}
								return;
							}
							if (p.y==shotY) {
								if (p.x>shotX) {
									projectiles[i][2] = 6;
								} else {
									projectiles[i][2] = -6;
								}
								projectiles[i][3] = 2;
								return;
							} else if (dx>dy) {
								if (p.y>shotY) {
									projectiles[i][3] = 4;
								} else {
									projectiles[i][3] = 0;
								}
								projectiles[i][2] = ((p.x-shotX)/dx)*6;
								return;
							} else {
								if (p.y>shotY) {
									projectiles[i][3] = 6;
								} else {
									projectiles[i][3] = -2;
								}
								projectiles[i][2] = ((p.x-shotX)*6)/dy;
							}
						}
						break;
					} else {
						projectiles[i][0] += projectiles[i][2];
						projectiles[i][1] += projectiles[i][3];
					}
				}
				break;
			}
			break;
		case 1:
			// Phases 1 and 2 alternate, each moving 5 left. An inactive shooter starting at x 128
			// reaches 68 after 12 steps, then jumps to (50,70) and phase 3.
			if (shotX>70 || active) {
				shotX-=5;
				phase=2;
				break;
			}
			if (!active) {
				phase=3;
				shotX=50;
				shotY=70;
			}
			break;
		case 2:
			if (shotX>70 || active) {
				shotX-=5;	
				phase=1;
			} else if (!active) {
				phase=3;
				shotX=50;
				shotY=70;
			}
			break;
		default:
			phase++;
			shotX-=10;
			if (shotY>45) {
				shotY-=5;
			}
			break;
		}
	}
}
