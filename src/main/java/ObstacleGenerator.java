/*
 * Keeps two scrolling queues. Obstacles are {position, type 4-7} pairs whose position rises by 3
 * per call. Lanes are {x, kind 0-2} pairs whose x falls by 3 per call. When the lead entry passes
 * its limit, the other entries shift forward and a new random entry joins at the back.
 */
import java.util.Random;

class ObstacleGenerator {
		
	int[][] obstacles = { {79,7}, {31,6}, {-17,7}, {-65,4} };
	int[][] lanes = { {0,2}, {60,2}, {120,2} };
	int offset;
	Random random = new Random();

	public void advanceObstacles() {
		if (obstacles[0][0] > 128) {
			obstacles[0][0] = obstacles[1][0];
			obstacles[0][1] = obstacles[1][1];
			obstacles[1][0] = obstacles[2][0];
			obstacles[1][1] = obstacles[2][1];
			obstacles[2][0] = obstacles[3][0];
			obstacles[2][1] = obstacles[3][1];
			obstacles[3][0] = -63;
			// nextInt()%4 lies in -3..3, and the sign flip gives 0..3, so types run 4..7; a type 5
			// is never followed by another type 5.
			int next = random.nextInt()%4;
			if (next<0) { next = -next; }
			if (obstacles[2][1] == 5 && next == 1) {
				next = 3;
			}
			obstacles[3][1] = next+4;
		}
		for (int i=0; i<4; i++) {
			obstacles[i][0] += 3;
		}
		
		if (offset>138) {
			offset=0;
		} else {
			offset+=3;
		}
	}
	
	public boolean advanceLanes(int seed) {
		boolean alert=false;
		if (lanes[0][0] < -40) {
			alert=true;
			lanes[0][0] = lanes[1][0];
			lanes[0][1] = lanes[1][1];
			lanes[1][0] = lanes[2][0];
			lanes[1][1] = lanes[2][1];
			// After kind 0 the new lane is kind 1 or 2, and after kind 1 it is kind 0 or 2. After
			// kind 2 it is kind 0, 1 or 2, with odds of about a half, a quarter and a quarter.
			if (lanes[1][1]==0) {
				//lanes[2][1] = 1 || 2
				if (random.nextInt()<0) {
					lanes[2][1] = 1;
				} else {
					lanes[2][1] = 2;
				}
			} else if (lanes[1][1]==1) {
				//lanes[2][1] = 0 || 2
				if (random.nextInt()<0) {
					lanes[2][1]=0;
				} else {
					lanes[2][1] = 2;
				}
			} else{
				//lanes[2][1] = 0-2
				if (random.nextInt()<0) {
					lanes[2][1]=0;
				} else if (random.nextInt()>0) {
					lanes[2][1]=1;
				} else {
					lanes[2][1]=2;
				}
			}
			lanes[2][0] = lanes[1][0]+60;
		}
		for (int i=0; i<3; i++) {
			lanes[i][0] -= 3;
		}
		
		if (offset<-20) {
			offset = 128;
		} else {
			offset-=4;
		}		
		return alert;
	}


}
