/**
 * Holds the player's position, pose and shot for three per-tick update methods: one against rising
 * obstacles, one on the scrolling lane track, and one for free movement clamped to a box. The
 * collision updates report a death by setting POSE_DIE rather than returning a value, so the
 * caller must check pose after each tick. Each update also moves an active shot and ends it once
 * the shot is off screen.
 */
class Player {

	static final int POSE_STAND=0;
	static final int POSE_WALK_A=1;
	static final int POSE_STRIKE=2;
	static final int POSE_JUMP=3;
	static final int POSE_STEP=4;
	static final int POSE_SLIDE=5;
	static final int POSE_JUMP_RIGHT=6;
	static final int POSE_JUMP_LEFT=7;
	static final int POSE_HIT=8;
	static final int POSE_LAND=9;
	static final int POSE_DIE=10;
	static final int POSE_ROW_UP=14;
	static final int POSE_ROW_DOWN=13;

	int x;
	int y;
	int poseOffset;
	int stepIndex;
	int shurikenCount;
	boolean shotActive;
	int shotSpawnX;
	int shotSpawnY;
	int pose;
	int velocityX;
	int velocityY;
	
	public Player(int phase) {
		if (phase==0) {
			x=106;
			y=65;
			pose=POSE_JUMP;
		} else if (phase==1) {
			x=60;
			y=44;
			pose=POSE_STAND;
		} else if (phase==2) {
			x=20;
			y=54;
		}
		shurikenCount=20;
	}

	public void updateAgainstObstacles(ObstacleGenerator og) {
		if (shotActive) {
			if (shotSpawnY < -10) {
				shotActive = false;
			} else {
				shotSpawnY-=7;
			}
		}
		// JUMP_RIGHT moves right 25 and JUMP_LEFT left 25, each returning to JUMP when x reaches
		// 31 or 81.
		if (pose==POSE_JUMP_RIGHT) {
			// A right jump from x 56 goes to 81; on the next tick, seeing 81, it switches back to
			// JUMP and ends at 106. Each jump therefore takes two 25-pixel steps between the
			// columns 6, 56 and 106.
			if (x==31 || x==81) {
				pose=POSE_JUMP;
			}
			x+=25;
			y-=poseOffset;
		} else if (pose==POSE_JUMP_LEFT) {
			if (x==31 || x==81) {
				pose=POSE_JUMP;
			}
			x-=25;
			y-=poseOffset;
		} else if (pose==POSE_JUMP) {
			pose=POSE_LAND;
		} else if (pose==POSE_LAND) {
			pose=POSE_JUMP;
		}
		y+=3;
		// To survive, one of the first three obstacles must lie within y-20..y+18 and allow the
		// current column: type 4 refuses x 106, type 5 refuses 56, type 6 refuses 6, and type 7
		// allows any column. If no obstacle qualifies, the player dies.
		if (pose==POSE_JUMP || pose==POSE_LAND) {
			for (int i=0; i<3; i++) {
				if ((og.obstacles[i][0]<=y+18) && (og.obstacles[i][0]>=y-20)) {					
					if ((og.obstacles[i][1] == 4 && x!=106) || 
							(og.obstacles[i][1] == 5 && x!=56) || 
							(og.obstacles[i][1] == 6 && x!=6) ||
							(og.obstacles[i][1] == 7)) {
						return;
					}
				}
			}
			pose=POSE_DIE;
			return;
		}
	}

	public void moveOnTrack(ObstacleGenerator og) {
		if (shotActive) {
			if (shotSpawnX>128) {
				shotActive=false;
			} else {
				shotSpawnX+=10;
			}
		}
		// A row change advances only once stepIndex is set to 1. ROW_UP walks y through 54, 46,
		// 40, 36, 40 and ends at 44; ROW_DOWN walks through 40, 36, 40, 46, 54 and ends at 64.
		// Both then reset to STAND.
		if (pose>10) {
			if (pose==POSE_ROW_UP) {
				if (stepIndex==1) {
					y=54;
				} else if (stepIndex==2) {
					y=46;
				} else if (stepIndex==3 || stepIndex==5) {
					y=40;
				} else if (stepIndex==4) {
					y=36;
				} else {
					y=44;
				}
				x+=poseOffset;
			} else if (pose==POSE_ROW_DOWN) {
				if (stepIndex==1 || stepIndex==3) {
					y=40;
				} else if (stepIndex==2) {
					y=36;
				} else if (stepIndex==4) {
					y=46;
				} else if (stepIndex==5) {
					y=54;
				} else {
					y=64;
				}
				x+=poseOffset;
			}
			if (stepIndex==6) {
				stepIndex=0;
				pose=POSE_STAND;
				poseOffset=0;
			} else if (stepIndex>0) {
				stepIndex++;
			}
		}
		x-=3;
		// Checked only when no row change is in progress. A lane within x-33..x+15 must match the
		// row: kind 0 the y 44 row, kind 1 the y 64 row, kind 2 either. The y 44 row also needs
		// the lane at x-29 or later.
		if (stepIndex==0) {
			for (int i=0; i<3; i++) {
				if (og.lanes[i][0]<=x+15 && og.lanes[i][0]>=x-33) {
					if (og.lanes[i][1]==0 && y==44 && og.lanes[i][0]>=x-29 ||
							og.lanes[i][1]==1 && y==64 ||
							og.lanes[i][1]==2 && y==44 && og.lanes[i][0]>=x-29 ||
							og.lanes[i][1]==2 && y==64) {
						return;
					}
				}
			}
			pose=POSE_DIE;
			return;
		}
	}

	/**
	 * shotSpawnX counts up by 10 from x until past 128, shotSpawnY down by 7 until below -10.
	 */
	public void startShot() {
		shotActive = true;
		shotSpawnX = x;
		shotSpawnY = y;
	}

	public void applyVelocity(PlayerMotion pm) {
		if (shotActive) {
			if (shotSpawnX>128) {
				shotActive=false;
			} else {
				shotSpawnX+=10;
			}
		}
		x+=velocityX;
		if (x<0) {
			x=0;
		} else if (x>90) {
			x=90;
		}
		y+=velocityY;
		if (y<40) {
			y=40;
		} else if (y>70) {
			y=70;
		}
	}
}
