/*
 * Runs play on a 128 by 128 canvas as one state machine: keyPressed turns keys into moves, throws,
 * pauses and menu choices, and each paint call advances and draws one frame for the current state,
 * then draws the HUD. Odd stages play in lane mode (statePlayA) and even stages on a
 * side-scrolling track (statePlayB). At progress 20, 30 and 40 the track hands over to a boss
 * sequence of approach, fight and knock-back walk, and a story intro comes before stages 1, 3, 5
 * and 7. The shared timer midlet.tickTask.ticks paces every phase: transitions set it, Ready and
 * bonus screens wait for it to pass 5, and hit and fall animations count it negative. Collisions
 * are resolved inside drawPlayer while the player is drawn, so lives, respawns and state can
 * change mid-frame, and a lost life replaces the player, obstacles and enemy wave with new objects
 * or none.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * FullCanvas supplies the whole display, and all drawing here assumes a 128 by 128 screen with the
 * play field above y 115 and the HUD strip below it. The helpers mostly finish by putting the clip
 * back to that full area, because later drawing in the same frame relies on it.
 */
public class GameScreen extends FullCanvas {
    /**
     * Set at the start of each non-paused paint and read by the draw helpers, so those helpers
     * only work when called from inside paint. directGraphics wraps the same Graphics to draw
     * rotated and mirrored frames.
     */
    private Graphics graphics;
    private DirectGraphics directGraphics;
    /**
     * Shared game context: the display, the tick task whose ticks field times every phase, the
     * splash object holding images and frame rectangles, and the score fields written at stage
     * end, continue and exit.
     */
    private GameController midlet;
    private SoundPlayer sound;
    /**
     * Replaced with a new Player on each respawn and stage change. The constructor argument is 0
     * in lane states, 1 in track states and 2 in the boss fight, as the respawn code in drawPlayer
     * shows.
     */
    private Player player;
    /**
     * Supplies obstacles, lanes and offset to both modes. A new one is made after every lost life,
     * so the obstacles restart with the player.
     */
    private ObstacleGenerator scroller;
    /**
     * Null when no wave is on screen. Lane stages build it from scroller at each multiple of 20
     * progress, and track stages from a random seed when timeLeft % 4 is 3. It is dropped once off
     * screen, on contact with the player, or when the player's shot hits its body.
     */
    private Shooter enemyWave;
    /**
     * Exists only in lane stages after stage 2. It is dropped when its shot touches the player or
     * the player's shot touches it, and it is created again at the next qualifying progress value.
     */
    private Sway companion;
    /**
     * Boss for the even stages. It is created at the first encounter at progress 20 and kept
     * through the encounters at 30 and 40, so its health carries over; it is set to null on defeat
     * and on continue.
     */
    private PlayerMotion boss;
    private Random random = new Random();

    /**
     * Holds one of the constants below. keyPressed and paint both branch on it and both change it.
     */
    int state;

    /**
     * Ready screens hold the scene still under a Ready box until ticks passes 5, then hand over: A
     * to statePlayA, B to statePlayB.
     */
    static final int stateReadyA = 0;
    static final int stateReadyB = 1;

    /**
     * statePlayA is the lane mode of the odd stages and statePlayB the side-scrolling track of the
     * even stages. The time-over restart picks between them by stage parity.
     */
    static final int statePlayA = 11;
    static final int statePlayB = 12;

    /**
     * Boss sequence on even stages: approach slides the arena in for 20 ticks, fight runs until
     * health reaches the current step, and walk plays the knock-back and slides the arena out
     * before returning to statePlayB.
     */
    static final int stateBossApproach = 13;
    static final int stateBossWalk = 14;
    static final int stateBossFight = 15;

    static final int stateUnused = 99;
    static final int stateStageIntro = 77;
    /**
     * stateExitToMenu comes from the stage 7 intro or the quit key and ends the game inside paint.
     * drawHud sets stateGameOver when lives drop below 0 and stateTimeOver when timeLeft drops
     * below 0.
     */
    static final int stateExitToMenu = 55;
    static final int stateGameOver = 44;
    static final int stateTimeOver = 33;
    /**
     * Bonus screens: stateLifeUpOne follows a finished lane stage and adds one life before
     * stateReadyB. stateLifeUpTwo follows a beaten boss and adds two lives before the next stage
     * intro.
     */
    static final int stateLifeUpOne = 22;
    static final int stateLifeUpTwo = 23;

    /**
     * True while the game is frozen. paint then draws at most the Pause box, and keyPressed
     * swallows every key except the right soft key.
     */
    boolean paused;
    boolean spare;
    /**
     * Milestone counter. statePlayB adds one each time advanceLanes returns true and starts boss
     * encounters at 20, 30 and 40, while statePlayA ends the stage at 50 and spawns waves,
     * companions and falling shurikens at its multiples. It is added to newScore at stage end,
     * continue and exit, and a fall takes one point off.
     */
    int progress;
    /**
     * Set to 300 at each stage start, continue and time-over restart. drawHud shows it as minutes
     * and seconds and switches to stateTimeOver once it drops below 0.
     */
    int timeLeft;
    /**
     * Shown by drawHud as a single digit. A value below 0 is clamped to 0 there and turns the
     * state into stateGameOver.
     */
    int lives;

    int stage;

    /**
     * Falling shuriken hazard in lane stages. shurikenY 0 means none is falling, and shurikenX is
     * 31 or 81, x values drawPlayer also checks for the player, so a hit needs an exact x match.
     */
    int shurikenX;
    int shurikenY;

    /**
     * HUD power gauge. drawHud draws it and then steps it 0, 9, 18, 27, 36 and back to 0. A move
     * key reads its current value to set poseOffset, so the moment of the press chooses the
     * strength.
     */
    int gauge;

    /**
     * Player position saved when a boss encounter starts and restored when the walk sequence
     * returns to the track.
     */
    int resumeY;
    int resumeX;

    /**
     * Starts a new run at stage 1 with 2 lives and score 0 on the intro screen. ticks is not reset
     * here, so the intro text starts from the timer's current value.
     */
    public GameScreen(GameController midlet) {
        this.midlet = midlet;
        sound = midlet.soundPlayer;
        player = new Player(0);
        scroller = new ObstacleGenerator();

        lives = 2;
        stage = 1;

        midlet.splash.loadStageImages(3);

        state = stateStageIntro;
        midlet.newScore = 0;
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void keyReleased(int keyCode) {
    }

    /**
     * Keys are handled in a fixed order: the pause toggle, then the menu soft key, then a dispatch
     * on state. Moves accept both the arrow codes defined in SoundPlayer and the matching number
     * keys, and each press triggers at most one branch.
     */
    protected void keyPressed(int keyCode) {
        // Pausing is refused on the intro and game-over screens, which use keys of their own.
        if (!paused && keyCode == SoundPlayer.KEY_RIGHT_SOFT && state != stateStageIntro && state != stateGameOver) {
            paused = true;
            return;
        }

        // While paused, every key but the right soft key is swallowed, including the menu soft key.
        if (paused) {
            if (keyCode == SoundPlayer.KEY_RIGHT_SOFT) {
                paused = false;
            }
            return;
        }

        // Leaving for the menu also pauses, so on return the game stays frozen until the right soft
        // key is pressed. STATE_PAUSED makes paint draw nothing meanwhile. The menu canvas is
        // created once and reused.
        if (keyCode == SoundPlayer.KEY_LEFT_SOFT && state != stateStageIntro && state != stateGameOver) {
            midlet.dirty = true;
            paused = true;
            midlet.phase = GameController.STATE_PAUSED;
            if (midlet.menu == null) {
                midlet.menu = new MainMenuCanvas(midlet);
            }
            midlet.display.setCurrent(midlet.menu.mainMenu);
            return;
        }

        // Lane mode: sideways moves start only from pose 3 or 9 and stay inside x 6 to 106.
        // poseOffset is half the gauge with integer division, so a press when the gauge is 27
        // gives 13 and one at 0 gives 0.
        if (state == statePlayA) {
            if ((keyCode == SoundPlayer.KEY_LEFT || keyCode == KEY_NUM4)	//left
                    && (player.pose == 3 || player.pose == 9) && player.x > 6) {
                if (gauge > 0) {
                    player.poseOffset = gauge / 2;
                } else {
                    player.poseOffset = 0;
                }
                // Pose 7 is the leftward move. drawPlayer draws poses 7 and 9 flipped and adds an
                // effect beside the lane being left.
                player.pose = 7;

                sound.playSound(0);
            } else if ((keyCode == SoundPlayer.KEY_RIGHT || keyCode == KEY_NUM6)	//right
                    && (player.pose == 3 || player.pose == 9) && player.x < 106) {
                if (gauge > 0) {
                    player.poseOffset = gauge / 2;
                } else {
                    player.poseOffset = 0;
                }
                player.pose = 6;

                sound.playSound(0);
            } else if ((keyCode == SoundPlayer.KEY_UP || keyCode == KEY_NUM2)	//up
                    && (player.pose == 3 || player.pose == 9)) {
                // Moves the player up 4 pixels at once, with no change of pose.
                player.y -= 4;
            } else if (keyCode == KEY_NUM5
                    && !player.shotActive
                    && player.pose != 8 && player.pose != 10
                    && player.shurikenCount > 0) {
                // A throw needs no shot in flight, no hit (8) or fall (10) pose, and a shuriken
                // left. shurikenCount is the remaining throw count shown on the HUD.
                player.startShot();
                player.shurikenCount -= 1;

                sound.playSound(4);
            }
        } else if (state == statePlayB) {
            // Track mode has two rows, y 44 and 64. Up is taken only from 64 and down only from
            // 44, both from pose 0, and poseOffset is a third of the gauge, so 36 gives 12.
            // stepIndex 1 marks the first step, on which drawPlayer draws an effect at the
            // starting row; paint returns the pose to 0 once stepIndex is 0 again.
            if ((keyCode == SoundPlayer.KEY_UP || keyCode == KEY_NUM2)	//up
                    && player.pose == 0 && player.y == 64) {
                if (gauge > 0) {
                    player.poseOffset = gauge / 3;
                } else {
                    player.poseOffset = gauge;
                }
                player.pose = 14;
                player.stepIndex = 1;

                sound.playSound(0);
            } else if ((keyCode == SoundPlayer.KEY_DOWN || keyCode == KEY_NUM8)	//down
                    && player.pose == 0 && player.y == 44) {
                if (gauge > 0) {
                    player.poseOffset = gauge / 3;
                } else {
                    player.poseOffset = gauge;
                }
                player.pose = 13;
                player.stepIndex = 1;

                sound.playSound(0);
            } else if ((keyCode == SoundPlayer.KEY_RIGHT || keyCode == KEY_NUM6) && player.pose == 0) {	//right
                player.pose = 4;
                player.x += 4;
            } else if (keyCode == KEY_NUM5
                    && !player.shotActive
                    && player.pose != 8 && player.pose != 10
                    && player.shurikenCount > 0) {
                player.startShot();
                player.shurikenCount -= 1;

                sound.playSound(4);
            }
        } else if (state == stateBossFight) {
            // Boss fight: a press only sets a velocity of 4 on one axis. paint applies it once
            // through applyVelocity and then zeroes both velocities and the pose, so each press
            // moves one step.
            if ((keyCode == SoundPlayer.KEY_RIGHT || keyCode == KEY_NUM6) && player.pose == 0) {	//right
                player.pose = 4;
                player.velocityX = 4;
            } else if ((keyCode == SoundPlayer.KEY_LEFT || keyCode == KEY_NUM4) && player.pose == 0) {	//left
                player.pose = 4;
                player.velocityX = -4;
            } else if ((keyCode == SoundPlayer.KEY_UP || keyCode == KEY_NUM2) && player.pose == 0) {	//up
                player.pose = 4;
                player.velocityY = -4;
            } else if ((keyCode == SoundPlayer.KEY_DOWN || keyCode == KEY_NUM8) && player.pose == 0) {	//down
                player.pose = 4;
                player.velocityY = 4;
            } else if (keyCode == KEY_NUM5 && player.pose == 0
                    && player.pose != 8 && player.pose != 10) {
                if (player.x < 70) {
                    if (!player.shotActive && player.shurikenCount > 0) {
                        player.startShot();
                        player.shurikenCount -= 1;
                        sound.playSound(4);
                    }
                } else {
                    // close to the boss: melee strike instead of a throw
                    player.pose = 2;
                    sound.playSound(11);
                }
            }
        } else if (state == stateStageIntro) {
            if (stage == 7) {
                state = stateExitToMenu;
            } else {
                state = stateReadyA;
                midlet.tickTask.ticks = 0;
                timeLeft = 300;
                if (stage > 2) {
                    midlet.newScore += 50;
                }
                progress = 0;
            }
        } else if (state == stateGameOver) {
            // Continue banks progress into newScore and records it, then scores again from 0 with
            // 2 lives and a new Player. An even stage steps back one and swaps its images, so a
            // game over in stage 4 replays from the stage 3 intro and lanes.
            if (keyCode == KEY_NUM1) {	//continue
                timeLeft = 300;
                midlet.newScore += progress;
                midlet.recordScore();
                midlet.newScore = 0;
                progress = 0;
                lives = 2;
                state = stateStageIntro;
                midlet.tickTask.ticks = 0;
                boss = null;
                player = null;
                enemyWave = null;
                companion = null;
                shurikenY = 0;
                shurikenX = 0;

                player = new Player(0);
                if (stage % 2 == 0) {
                    midlet.splash.releaseStageImages(stage);
                    stage = stage - 1;
                    midlet.splash.loadStageImages(stage);
                }
            } else if (keyCode == KEY_NUM2) {	//quit
                // Quit only sets the state; the stateExitToMenu branch in paint does the teardown
                // on the next frame.
                state = stateExitToMenu;
            }
        }
    }

    /**
     * Each call runs one frame: the branch for the current state moves objects, checks collisions
     * through drawPlayer, changes state when its condition holds, and draws. Branches that return
     * early skip drawHud, and drawHud itself can switch to stateTimeOver or stateGameOver.
     */
    public void paint(Graphics graphics) {
        // A paused frame runs no game logic. While the menu is showing (phase STATE_PAUSED)
        // nothing is drawn; after returning, only the Pause box is drawn, without repainting the
        // scene under it.
        if (paused) {
            if (midlet.phase == GameController.STATE_PAUSED) {
                return;
            }
            graphics.setColor(0);
            graphics.fillRect(40, 50, 48, 20);
            graphics.setColor(0xff, 0, 0);
            graphics.drawRect(40, 50, 48, 20);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Pause", 64, 54, Graphics.TOP | Graphics.HCENTER);

            return;
        }
        // Cached for the helpers, which draw through these fields rather than through a parameter.
        this.graphics = graphics;
        directGraphics = DirectUtils.getDirectGraphics(graphics);

        // Story text for the intro before stages 1, 3, 5 and 7. Lines sit 14 pixels apart and rise
        // one pixel per tick, so with ticks at 30 the line placed at 52 is drawn at 22. Stage 7
        // adds closing lines that reach the screen later, the last placed at 700.
        if (state == stateStageIntro) {
            graphics.setColor(0, 0, 50);
            graphics.fillRect(0, 0, 128, 128);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0xff, 0xff, 0xff);
            if (stage == 1) {
                graphics.drawString("Tokugawa shogunate", 2, 10 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("prohibits people", 2, 24 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("from cutting down", 2, 38 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("trees in the forest.", 2, 52 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("However, there", 2, 66 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("were some people", 2, 80 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("who violate the", 2, 94 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("regulation.", 2, 108 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("As reports come in", 2, 122 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("regarding cut-down", 2, 136 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("trees which are", 2, 150 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("found at the", 2, 164 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("downstream of", 2, 178 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Sinano River, the", 2, 192 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("shogunate orders", 2, 206 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("to investigate", 2, 220 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Gobusiga mountain", 2, 234 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("at the upstream of", 2, 248 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the river.", 2, 262 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
            } else if (stage == 3) {
                graphics.drawString("\"This is the first", 2, 10 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("report from Ninja", 2, 24 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("who have invaded", 2, 38 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the villains to", 2, 52 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("investigate the", 2, 66 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("incident.\"", 2, 80 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\"As Ninja have", 2, 94 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("moved along the", 2, 108 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("upstream of the", 2, 122 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("river by following", 2, 136 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the traces of", 2, 150 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("cut-down trees,", 2, 164 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("they finally", 2, 178 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("witnessed a scene", 2, 192 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("of cutting down", 2, 206 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("trees by a ", 2, 220 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("clandestine group.", 2, 234 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Ninja encountered", 2, 248 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the chief of", 2, 262 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("enemies, but they", 2, 276 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("failed to capture", 2, 290 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("him, and now they", 2, 304 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("are advancing", 2, 318 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("upward to", 2, 332 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("investigate", 2, 346 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("accurately.\"", 2, 360 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
            } else if (stage == 5) {
                graphics.drawString("'Near the upstream", 2, 10 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("of the river,", 2, 24 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("there was a", 2, 38 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("decisive battle", 2, 52 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("with the followers", 2, 66 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("of the enemy chief.", 2, 80 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("We killed all of", 2, 94 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the followers, but", 2, 108 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the chief ran away", 2, 122 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("toward the", 2, 136 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("upstream again.", 2, 150 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("We are chasing", 2, 164 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("after him.'", 2, 178 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\"Well, I heard the", 2, 192 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("black art of the", 2, 206 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("clandestine group", 2, 220 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("is outstanding\u2026\"", 2, 234 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
            } else if (stage == 7) {
                graphics.drawString("'We destroyed the", 2, 10 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("base of the", 2, 24 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("clandestine group.", 2, 38 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("We assume that", 2, 52 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("they can no longer", 2, 66 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("commit illegal", 2, 80 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("acts. The chief of", 2, 94 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("the enemies fought", 2, 108 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("back with a black", 2, 122 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("art, but we stabbed", 2, 136 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("him to death.'", 2, 150 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\"Excellent job!", 2, 164 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("I want to reward", 2, 178 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("him for his", 2, 192 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("achievements. Who", 2, 206 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("is this person?\"", 2, 220 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\"If you can't tell", 2, 234 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("me, that's ok.\"", 2, 248 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\"When we have", 2, 262 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("difficulties again,", 2, 276 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("we will ask him", 2, 290 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("to help us.\"", 2, 304 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);

                graphics.drawString("designed by", 2, 440 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Alex Doe", 126, 454 - midlet.tickTask.ticks, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("programmed by", 2, 468 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Sam Roe", 126, 482 - midlet.tickTask.ticks, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("director", 2, 496 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Chris Poe", 126, 510 - midlet.tickTask.ticks, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString("Copyrights", 2, 524 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("all reserved,", 2, 538 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Example Games Inc.", 2, 552 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Thanx to play", 2, 566 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Legend of Ninja II", 2, 580 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("bye...", 42, 700 - midlet.tickTask.ticks, Graphics.TOP | Graphics.LEFT);
            }

            // Returns before drawHud, so the intro screen has no HUD.
            return;
        } else if (state == stateExitToMenu) {
            // Ends the game: it banks progress and records the score before insertIndex is read
            // for the highlighted rank, then stops the tick task and drops the game objects and
            // images. Finally it shows the high score canvas, which is built on first use and
            // reused after.
            graphics = null;
            directGraphics = null;
            sound = null;

            player = null;
            scroller = null;
            enemyWave = null;
            companion = null;
            boss = null;
            random = null;
            midlet.newScore += progress;
            midlet.recordScore();
            midlet.splash = null;
            midlet.tickTask.cancel();
            midlet.tickTask = null;
            midlet.gameCanvas = null;
            if (midlet.highScoreCanvas == null) {
                midlet.highScoreCanvas = new HighScoreCanvas(midlet);
            }
            midlet.highScoreCanvas.selectedRank = midlet.insertIndex;
            midlet.display.setCurrent(midlet.highScoreCanvas);

            return;
        } else if (state == stateGameOver) {
            // Static screen; choices 1 and 2 are read in keyPressed.
            graphics.setColor(0);
            graphics.fillRect(0, 0, 128, 128);
            graphics.setColor(0xff, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            graphics.drawString("Game Over", 64, 40, Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0xff, 0xff, 0);
            graphics.drawString("1. Continue", 38, 70, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("2. Quit", 38, 85, Graphics.TOP | Graphics.LEFT);
            return;
        } else if (state == stateTimeOver) {
            // The box shows until ticks passes 5; drawHud set ticks to 0 on entry. Then the
            // current stage restarts with a new player and obstacles, one life less and 300 time,
            // going to stateReadyB on even stages and stateReadyA on odd ones. Losing the last
            // life this way leaves lives at -1, which the next drawHud turns into game over.
            graphics.setColor(0);
            graphics.fillRect(30, 40, 68, 20);
            graphics.setColor(0, 0, 0xff);
            graphics.drawRect(30, 40, 68, 20);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Time over!", 64, 44, Graphics.TOP | Graphics.HCENTER);

            if (midlet.tickTask.ticks > 5) {
                player = null;
                scroller = null;
                enemyWave = null;
                companion = null;
                shurikenY = 0;
                shurikenX = 0;

                scroller = new ObstacleGenerator();

                lives -= 1;
                timeLeft = 300;
                if (stage % 2 == 0) {
                    state = stateReadyB;
                    player = new Player(1);
                } else {
                    state = stateReadyA;
                    player = new Player(0);
                }
            }
            return;
        } else if (state == statePlayA) {
            // Lane mode frame. Obstacles advance and the player is checked against them before
            // anything is drawn, so the picture shows the updated positions.
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 0, 128, 128);

            scroller.advanceObstacles();
            player.updateAgainstObstacles(scroller);

            // A wave spawns at progress 20, 40 and later multiples of 20, but only if none is
            // alive.
            if (progress >= 20 && progress % 20 == 0) {
                if (enemyWave == null) {
                    enemyWave = new Shooter(scroller);
                }
            }
            // From stage 3 on, a companion appears at progress 10, 30, 50 and so on, again only if
            // none exists.
            if (stage > 2 && progress % 20 == 10) {
                if (companion == null) {
                    companion = new Sway();
                }
            }
            drawLanes(scroller.obstacles);
            // drawPlayer also runs collisions and may respawn the player, renew the obstacles and
            // clear enemyWave, which is why enemyWave is tested again right after.
            drawPlayer(player.x, player.y);
            if (enemyWave != null) {
                enemyWave.update(player);
                drawEnemyWave(enemyWave);
                // The wave has left the 128 pixel screen once shotY passes 140.
                if (enemyWave.shotY > 140) {
                    enemyWave = null;
                }
            }
            if (companion != null) {
                companion.step(midlet.tickTask.ticks);
                drawCompanion(companion);
            }
            drawShuriken();

            // At progress 50 the lane stage ends, but only on a frame where the pose is 3 or 9,
            // the poses from which sideways moves start. The next stage's images replace the
            // current ones, progress goes into the score, and a track-mode Player waits behind the
            // Life +1 box, which ticks 0 starts timing.
            if (progress >= 50) {
                if (player.pose == 3 || player.pose == 9) {
                    midlet.splash.releaseStageImages(stage);
                    stage = stage + 1;
                    midlet.splash.loadStageImages(stage);

                    state = stateLifeUpOne;
                    midlet.newScore += progress;
                    progress = 0;
                    timeLeft = 300;
                    player = null;
                    player = new Player(1);
                    enemyWave = null;

                    midlet.tickTask.ticks = 0;
                }
            }
        } else if (state == stateLifeUpOne) {
            // Life +1 shows until ticks passes 5; then one life is added and stateReadyB follows.
            if (midlet.tickTask.ticks > 5) {
                lives += 1;
                state = stateReadyB;
            }
            graphics.setColor(0);
            graphics.fillRect(40, 50, 48, 20);

            graphics.setColor(0xff, 205, 155);

            graphics.drawRect(40, 50, 48, 20);

            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Life +1", 65, 53, Graphics.TOP | Graphics.HCENTER);
        } else if (state == stateLifeUpTwo) {
            // After a beaten boss: two lives, then the next stage's story intro.
            if (midlet.tickTask.ticks > 5) {
                lives += 2;
                state = stateStageIntro;
            }
            graphics.setColor(0);
            graphics.fillRect(40, 50, 48, 20);

            graphics.setColor(0xff, 205, 155);

            graphics.drawRect(40, 50, 48, 20);

            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Life +2", 65, 53, Graphics.TOP | Graphics.HCENTER);
        } else if (state == stateReadyA) {
            // Draws the lane scene without advancing it, so obstacles and player hold still under
            // the Ready box.
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 0, 128, 128);

            drawLanes(scroller.obstacles);
            drawPlayer(player.x, player.y);

            graphics.setColor(0);
            graphics.fillRect(40, 50, 48, 20);

            graphics.setColor(0xff, 205, 155);

            graphics.drawRect(40, 50, 48, 20);

            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Ready", 65, 53, Graphics.TOP | Graphics.HCENTER);
            if (midlet.tickTask.ticks > 5) {
                state = statePlayA;
            }
        } else if (state == statePlayB) {
            // Track mode frame: background at the top, sky strip from y 17, and water filled from
            // y 41 to the bottom.
            graphics.drawImage(midlet.splash.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(midlet.splash.skyImage, 0, 17, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 41, 128, 87);

            // Here progress counts track advances.
            if (scroller.advanceLanes(player.poseOffset)) {
                progress += 1;
            }
            // The first encounter at progress 20 creates the boss, with stages 4 and 6 swapping in
            // their own part-offset tables and stage 2 keeping the default. It waits until the
            // player is back in pose 0, and the gauge restarts at 0.
            if (progress == 20 && boss == null && player.pose == 0) {
                resumeY = player.y;
                resumeX = player.x;
                state = stateBossApproach;
                midlet.tickTask.ticks = 0;

                boss = new PlayerMotion();
                if (stage == 4) {
                    boss.currentTable = boss.stage4Table;
                } else if (stage == 6) {
                    boss.currentTable = boss.stage6Table;
                }

                gauge = 0;
            } else if ((progress == 30 && boss.health == 72 || progress == 40 && boss.health == 36)
                    && player.pose == 0) {
                resumeY = player.y;
                resumeX = player.x;
                state = stateBossApproach;
                midlet.tickTask.ticks = 0;
                gauge = 0;
            }
            player.moveOnTrack(scroller);
            drawObstacles();
            drawPlayer(player.x, player.y);

            // A new wave is seeded from random whenever timeLeft % 4 is 3 and no wave is alive.
            // Waves here leave to the left and are dropped once shotX is below -10.
            if (timeLeft % 4 == 3 && enemyWave == null) {
                enemyWave = new Shooter(random.nextInt());
            }
            if (enemyWave != null) {
                enemyWave.update(player);
                drawEnemyWave(enemyWave);
                if (enemyWave.shotX < -10) {
                    enemyWave = null;
                }
            }

            // Once the row-change steps are done (stepIndex 0), pose and poseOffset return to 0,
            // unless the player is hit or falling, whose animations keep their poses.
            if (player.stepIndex == 0 && player.pose != 8 && player.pose != 10) {
                player.poseOffset = 0;
                player.pose = 0;
            }
        } else if (state == stateReadyB) {
            graphics.drawImage(midlet.splash.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.skyImage, 0, 17, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 41, 128, 87);

            drawObstacles();
            drawPlayer(player.x, player.y);

            graphics.setColor(0);
            graphics.fillRect(40, 50, 48, 20);

            graphics.setColor(0xff, 205, 155);

            graphics.drawRect(40, 50, 48, 20);

            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("Ready", 65, 53, Graphics.TOP | Graphics.HCENTER);
            if (midlet.tickTask.ticks > 5) {
                state = statePlayB;
            }
        } else if (state == stateBossApproach) {
            // Approach runs 20 ticks while drawBossEntrance slides the trees and the boss in. Then
            // the fight starts with the player at x 20, y 54.
            graphics.drawImage(midlet.splash.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.skyImage, 0, 17, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 41, 128, 87);

            drawBossEntrance();
            if (midlet.tickTask.ticks >= 20) {
                state = stateBossFight;
                player.x = 20;
                player.y = 54;
            }
        } else if (state == stateBossWalk) {
            // Walk begins with ticks at -10, set by the fight branch. drawBossWalk plays the
            // knock-back while ticks is 0 or below and slides the arena out above 0.
            graphics.drawImage(midlet.splash.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.skyImage, 0, 17, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 41, 128, 87);

            drawBossWalk();
            // Back to the track: the player returns to where the encounter began, and the
            // knocked-off part's x offset is set to 60. At health 0 or below the boss is beaten, so
            // the next stage's images load and stateLifeUpTwo follows.
            if (midlet.tickTask.ticks >= 20) {
                state = statePlayB;
                boss.reset(250);

                player.x = resumeX;
                player.y = resumeY;
                boss.blinkPhase = 0;

                if (boss.health == 72) {
                    boss.currentTable[4] = 60;
                } else if (boss.health == 36) {
                    boss.currentTable[2] = 60;
                } else if (boss.health <= 0) {
                    midlet.splash.releaseStageImages(stage);
                    stage = stage + 1;
                    midlet.splash.loadStageImages(stage);

                    player = null;
                    player = new Player(0);

                    state = stateLifeUpTwo;
                    boss = null;
                    enemyWave = null;
                    midlet.tickTask.ticks = 0;
                }
            }
        } else if (state == stateBossFight) {
            // Arena frame: the same background and water, then four trees at fixed x, clipped to
            // the band from y 60 to 102.
            graphics.drawImage(midlet.splash.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.skyImage, 0, 17, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 73, 255);
            graphics.fillRect(0, 41, 128, 87);

            graphics.setClip(0, 60, 128, 42);
            graphics.drawImage(midlet.splash.treeImage, 82, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 44, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 6, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, -32, 45, Graphics.TOP | Graphics.LEFT);

            // boss.update moves the boss and its shots before the player moves, so the collisions
            // in drawPlayer use this frame's positions.
            boss.update(midlet.tickTask.ticks);
            player.applyVelocity(boss);
            // whoever stands lower on screen is drawn last
            if (player.y < boss.playerY + 10) {
                drawPlayer(player.x, player.y);
                drawBoss();
            } else {
                drawBoss();
                drawPlayer(player.x, player.y);
            }
            drawBossShots();

            // Each encounter ends at a fixed health step. The first ends when health drops to 72 or
            // below while progress is 20, the second at 36 with progress 30, and the last at 0
            // with progress 40. Health is clamped to the step, so damage past it is lost: at 75,
            // a 6-point strike gives 69, which is set back to 72. Setting ticks to -10 starts the
            // knock-back sequence in drawBossWalk.
            if (boss.health <= 72 && progress == 20) {
                boss.health = 72;
                state = stateBossWalk;
                midlet.tickTask.ticks = -10;
            } else if (boss.health <= 36 && progress == 30) {
                boss.health = 36;
                state = stateBossWalk;
                midlet.tickTask.ticks = -10;
            }
            if (boss.health <= 0 && progress == 40) {
                state = stateBossWalk;
                midlet.tickTask.ticks = -10;
            }

            // The pose is cleared at the end of every fight frame unless the player is hit, so
            // poses 2 and 4 last one frame.
            if (player.pose != 8) {
                player.pose = 0;
            }
            player.velocityY = 0;
            player.velocityX = 0;
        }
        drawHud();
    }

    /**
     * Trees start at x 128, 166, 204 and 242 and move 8 pixels left per tick, so at ticks 20 they
     * stand at -32, 6, 44 and 82, where the fight branch draws them. The boss moves 8 pixels left
     * per call, not per tick.
     */
    private void drawBossEntrance() {
        drawObstacles();

        graphics.setClip(0, 60, 128, 42);
        graphics.drawImage(midlet.splash.treeImage, 242 - midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(midlet.splash.treeImage, 204 - midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(midlet.splash.treeImage, 166 - midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(midlet.splash.treeImage, 128 - midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
        // The player is drawn with frame 0 whatever the pose, clipped to that frame's size, and
        // the pose is set to 0 after the boss is drawn.
        graphics.setClip(player.x, player.y, midlet.splash.frameRects[0][2], midlet.splash.frameRects[0][3]);
        graphics.drawImage(midlet.splash.ninjaImage, player.x, player.y, Graphics.TOP | Graphics.LEFT);

        boss.playerX -= 8;
        drawBoss();
        player.pose = 0;

        graphics.setClip(0, 0, 128, 128);
        graphics.setColor(0);
        graphics.fillRect(30, 50, 68, 20);
        graphics.setColor(0xff, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        graphics.drawString("Warning!", 64, 54, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRect(30, 50, 68, 20);
    }

    private void drawBossWalk() {
        drawObstacles();

        graphics.setClip(0, 60, 128, 42);
        // Above 0 the arena slides right 8 pixels per tick, the reverse of the entry: at ticks 5
        // the trees stand at 122, 84, 46 and 8. The boss moves 8 pixels right per call.
        if (midlet.tickTask.ticks > 0) {
            graphics.drawImage(midlet.splash.treeImage, 82 + midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 44 + midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 6 + midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, -32 + midlet.tickTask.ticks * 8, 45, Graphics.TOP | Graphics.LEFT);

            boss.playerX += 8;
        } else {
            graphics.drawImage(midlet.splash.treeImage, 82, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 44, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, 6, 45, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(midlet.splash.treeImage, -32, 45, Graphics.TOP | Graphics.LEFT);

            // At 0 or below, the part that was hit is knocked back: part 4,5 at the first
            // encounter, 2,3 at the second and 0,1 at the last. Its x offset drifts 1 left per
            // frame (3 right for part 0), and its y offset follows the tick value: -10 at -9, -5
            // at -8, -2 at -7, +2 at -6, and +5 per frame from -5 on. At -10 nothing moves in y.
            int tableIndex;
            if (progress == 20) {
                boss.currentTable[4] -= 1;
                tableIndex = 5;
            } else if (progress == 30) {
                boss.currentTable[2] -= 1;
                tableIndex = 3;
            } else {
                boss.currentTable[0] += 3;
                tableIndex = 1;
            }

            if (midlet.tickTask.ticks == -9) {
                boss.currentTable[tableIndex] -= 10;
            } else if (midlet.tickTask.ticks == -8) {
                boss.currentTable[tableIndex] -= 5;
            } else if (midlet.tickTask.ticks == -7) {
                boss.currentTable[tableIndex] -= 2;
            } else if (midlet.tickTask.ticks == -6) {
                boss.currentTable[tableIndex] += 2;
            } else if (midlet.tickTask.ticks >= -5) {
                boss.currentTable[tableIndex] += 5;
            }

            // blinkPhase alternates between 1 and 2 every frame, so drawBoss flashes its two
            // overlays during the knock-back.
            if (boss.blinkPhase == 1) {
                boss.blinkPhase = 2;
            } else {
                boss.blinkPhase = 1;
            }
        }
        // The player is drawn with frame 0, as in the entry, and the pose is reset.
        graphics.setClip(player.x, player.y, midlet.splash.frameRects[0][2], midlet.splash.frameRects[0][3]);
        graphics.drawImage(midlet.splash.ninjaImage, player.x, player.y, Graphics.TOP | Graphics.LEFT);
        drawBoss();
        player.pose = 0;
    }

    /**
     * Each boss is built from parts cut out of one sheet by a clip and an offset. currentTable
     * holds x, y offset pairs for three parts: 0 and 1, 2 and 3, 4 and 5. A black shadow sits 20
     * pixels below each shot whose y is not 0.
     */
    private void drawBoss() {
        // Stage 2: while a shot sits at its launch point, 10 pixels left of its part, the part
        // switches to a frame shifted 2 pixels with an extra 5 by 11 piece; otherwise the plain 24
        // by 19 frame is used. The body is 43 by 42.
        if (stage == 2) {
            if (boss.kickX + 10 == boss.playerX + boss.currentTable[2]) {
                graphics.setClip(boss.playerX + boss.currentTable[2] + 2, boss.playerY + boss.currentTable[3], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 41, boss.playerY + boss.currentTable[3] - 15, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(boss.playerX + boss.currentTable[2] + 1, boss.playerY + boss.currentTable[3] + 4, 5, 11);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 49, boss.playerY + boss.currentTable[3] - 30, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.playerX + boss.currentTable[2], boss.playerY + boss.currentTable[3], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 43, boss.playerY + boss.currentTable[3] - 15, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(boss.playerX, boss.playerY, 43, 42);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX, boss.playerY, Graphics.TOP | Graphics.LEFT);
            // Extra piece on the body while the shuriken shot sits 10 pixels left of it.
            if (boss.shurikenX + 10 == boss.playerX) {
                graphics.setClip(boss.playerX + 3, boss.playerY + 6, 6, 17);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX - 40, boss.playerY - 28, Graphics.TOP | Graphics.LEFT);
            }
            if (boss.slashX + 10 == boss.playerX + boss.currentTable[4]) {
                graphics.setClip(boss.playerX + boss.currentTable[4] + 2, boss.playerY + boss.currentTable[5], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 41, boss.playerY + boss.currentTable[5] - 15, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(boss.playerX + boss.currentTable[4] + 1, boss.playerY + boss.currentTable[5] + 4, 5, 11);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 49, boss.playerY + boss.currentTable[5] - 30, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.playerX + boss.currentTable[4], boss.playerY + boss.currentTable[5], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 43, boss.playerY + boss.currentTable[5] - 15, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(boss.playerX + boss.currentTable[0], boss.playerY + boss.currentTable[1], 14, 15);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[0] - 43, boss.playerY + boss.currentTable[1], Graphics.TOP | Graphics.LEFT);
            // Extra overlay on the part at offsets 0,1 once health is 0 or below.
            if (boss.health <= 0) {
                graphics.setClip(boss.playerX + boss.currentTable[0], boss.playerY + boss.currentTable[1], 12, 10);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[0] - 55, boss.playerY + boss.currentTable[1] - 34, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setColor(0);
            graphics.setClip(0, 0, 128, 128);
            // Stage 2 draws shot shadows only during the fight, while stages 4 and 6 draw them in
            // every boss state.
            if (state == stateBossFight) {
                if (boss.slashY != 0) {
                    graphics.fillRoundRect(boss.slashX, boss.slashY + 20, 12, 5, 11, 11);
                }
                if (boss.kickY != 0) {
                    graphics.fillRoundRect(boss.kickX, boss.kickY + 20, 12, 5, 11, 11);
                }
                if (boss.shurikenY != 0) {
                    graphics.fillRoundRect(boss.shurikenX, boss.shurikenY + 20, 12, 5, 11, 11);
                }
            }
            // blinkPhase 1 and 2 pick two different hit overlays, and 0 draws none. Melee and shot
            // hits set 1, and the walk sequence alternates the two.
            if (boss.blinkPhase == 1) {
                graphics.setClip(boss.playerX + 3, boss.playerY + 3, 18, 18);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 52, boss.playerY + 3, Graphics.TOP | Graphics.LEFT);
            } else if (boss.blinkPhase == 2) {
                graphics.setClip(boss.playerX + 6, boss.playerY + 2, 20, 20);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 29, boss.playerY + 2, Graphics.TOP | Graphics.LEFT);
            }
        } else if (stage == 4) {
            // Stage 4: the shifted frame is used while the shot is at its launch point. The body
            // is 49 by 46, with a separate 24 by 19 piece 14 pixels above it.
            if (boss.kickX + 10 == boss.playerX + boss.currentTable[2]) {
                graphics.setClip(boss.playerX + boss.currentTable[2] + 2, boss.playerY + boss.currentTable[3], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 47, boss.playerY + boss.currentTable[3] - 25, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.playerX + boss.currentTable[2], boss.playerY + boss.currentTable[3], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 49, boss.playerY + boss.currentTable[3] - 25, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(boss.playerX, boss.playerY, 49, 46);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX, boss.playerY, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(boss.playerX + 13, boss.playerY - 14, 24, 19);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX - 36, boss.playerY - 39, Graphics.TOP | Graphics.LEFT);
            if (boss.slashX + 10 == boss.playerX + boss.currentTable[4]) {
                graphics.setClip(boss.playerX + boss.currentTable[4] + 2, boss.playerY + boss.currentTable[5], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 47, boss.playerY + boss.currentTable[5] - 25, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.playerX + boss.currentTable[4], boss.playerY + boss.currentTable[5], 24, 19);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 49, boss.playerY + boss.currentTable[5] - 25, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(boss.playerX + boss.currentTable[0], boss.playerY + boss.currentTable[1], 14, 25);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[0] - 49, boss.playerY + boss.currentTable[1], Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0);
            graphics.setClip(0, 0, 128, 128);
            if (boss.slashY != 0) {
                graphics.fillRoundRect(boss.slashX, boss.slashY + 20, 12, 5, 11, 11);
            }
            if (boss.kickY != 0) {
                graphics.fillRoundRect(boss.kickX, boss.kickY + 20, 12, 5, 11, 11);
            }
            if (boss.shurikenY != 0) {
                // The stage 4 shuriken casts three shadow pieces whose height depends on x: y + 45
                // - 3 * (10 - x / 10). With shurikenX 100 the offset is 45 and with 40 it is 27,
                // so the shadow closes on the shot as x falls. drawPlayer tests hits on the same
                // adjusted height.
                graphics.fillRoundRect(boss.shurikenX, boss.shurikenY + 45 - 3 * (10 - boss.shurikenX / 10), 9, 5, 11, 11);
                graphics.fillRoundRect(boss.shurikenX + 9, boss.shurikenY + 45 - 3 * (10 - boss.shurikenX / 10), 7, 5, 11, 11);
                graphics.fillRoundRect(boss.shurikenX + 16, boss.shurikenY + 45 - 3 * (10 - boss.shurikenX / 10), 5, 5, 11, 11);
            }
            if (boss.blinkPhase == 1) {
                graphics.setClip(boss.playerX + 3, boss.playerY + 3, 18, 18);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 52, boss.playerY + 3, Graphics.TOP | Graphics.LEFT);
            } else if (boss.blinkPhase == 2) {
                graphics.setClip(boss.playerX + 6, boss.playerY + 2, 20, 20);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 29, boss.playerY + 2, Graphics.TOP | Graphics.LEFT);
            }
        } else if (stage == 6) {
            // Stage 6: a part is drawn from weapon0Image while its shot is at the launch point and
            // is hidden while the shot is in flight, because drawBossShots then draws that same 19
            // by 17 frame at the shot's position.
            if (boss.kickX + 10 == boss.playerX + boss.currentTable[2]) {
                graphics.setClip(boss.playerX + boss.currentTable[2], boss.playerY + boss.currentTable[3], 15, 15);
                graphics.drawImage(midlet.splash.weapon0Image, boss.playerX + boss.currentTable[2], boss.playerY + boss.currentTable[3] - 22, Graphics.TOP | Graphics.LEFT);
            } else if (boss.kickY == 0) {
                graphics.setClip(boss.playerX + boss.currentTable[2], boss.playerY + boss.currentTable[3], 19, 17);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[2] - 64, boss.playerY + boss.currentTable[3], Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(boss.playerX, boss.playerY, 64, 50);
            graphics.drawImage(midlet.splash.bossImage, boss.playerX, boss.playerY, Graphics.TOP | Graphics.LEFT);
            if (boss.slashX + 10 == boss.playerX + boss.currentTable[4]) {
                graphics.setClip(boss.playerX + boss.currentTable[4], boss.playerY + boss.currentTable[5], 15, 15);
                graphics.drawImage(midlet.splash.weapon0Image, boss.playerX + boss.currentTable[4], boss.playerY + boss.currentTable[5] - 22, Graphics.TOP | Graphics.LEFT);
            } else if (boss.slashY == 0) {
                graphics.setClip(boss.playerX + boss.currentTable[4], boss.playerY + boss.currentTable[5], 19, 17);
                graphics.drawImage(midlet.splash.bossImage, boss.playerX + boss.currentTable[4] - 64, boss.playerY + boss.currentTable[5], Graphics.TOP | Graphics.LEFT);
            }
            graphics.setColor(0);
            graphics.setClip(0, 0, 128, 128);
            if (boss.slashY != 0) {
                // Stage 6 shadows sit 2 pixels further right than in the other stages.
                graphics.fillRoundRect(boss.slashX + 2, boss.slashY + 20, 12, 5, 11, 11);
            }
            if (boss.kickY != 0) {
                graphics.fillRoundRect(boss.kickX + 2, boss.kickY + 20, 12, 5, 11, 11);
            }
            if (boss.shurikenY != 0) {
                graphics.fillRoundRect(boss.shurikenX + 2, boss.shurikenY + 20, 12, 5, 11, 11);
            }
            if (boss.blinkPhase == 1) {
                graphics.setClip(boss.playerX + 3, boss.playerY + 3, 18, 18);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 52, boss.playerY + 3, Graphics.TOP | Graphics.LEFT);
            } else if (boss.blinkPhase == 2) {
                graphics.setClip(boss.playerX + 6, boss.playerY + 2, 20, 20);
                graphics.drawImage(midlet.splash.stoneImage, boss.playerX - 29, boss.playerY + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * A shot with y 0 is not in flight and is skipped. Stage 6 throws its own parts, while the
     * other stages draw a weapon frame rotated by 270 degrees through directGraphics, clipped to
     * 12 by 9.
     */
    private void drawBossShots() {
        if (boss.slashY != 0) {
            if (stage == 6) {
                graphics.setClip(boss.slashX, boss.slashY, 19, 17);
                graphics.drawImage(midlet.splash.bossImage, boss.slashX - 64, boss.slashY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.slashX, boss.slashY, 12, 9);
                directGraphics.drawImage(midlet.splash.weapon0Image, boss.slashX - 5, boss.slashY - 34, Graphics.TOP | Graphics.LEFT, 270);
            }
        }
        if (boss.kickY != 0) {
            if (stage == 6) {
                graphics.setClip(boss.kickX, boss.kickY, 19, 17);
                graphics.drawImage(midlet.splash.bossImage, boss.kickX - 64, boss.kickY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(boss.kickX, boss.kickY, 12, 9);
                directGraphics.drawImage(midlet.splash.weapon0Image, boss.kickX - 5, boss.kickY - 34, Graphics.TOP | Graphics.LEFT, 270);
            }
        }
        if (boss.shurikenY != 0) {
            // The stage 4 shuriken is a trail of three filled circles, 9, 7 and 5 pixels wide, at
            // x +0, +9 and +16, in yellow, orange and red. The wider hit box in drawPlayer covers
            // this 21 pixel trail.
            if (stage == 4) {
                graphics.setClip(0, 0, 128, 128);
                graphics.setColor(0xff, 0xff, 0);
                graphics.fillRoundRect(boss.shurikenX, boss.shurikenY, 9, 9, 9, 9);
                graphics.setColor(0xff, 133, 0);
                graphics.fillRoundRect(boss.shurikenX + 9, boss.shurikenY, 7, 7, 7, 7);
                graphics.setColor(0xff, 33, 0);
                graphics.fillRoundRect(boss.shurikenX + 16, boss.shurikenY, 5, 5, 5, 5);
            } else {
                graphics.setClip(boss.shurikenX, boss.shurikenY, 12, 9);
                directGraphics.drawImage(midlet.splash.weapon0Image, boss.shurikenX - 5, boss.shurikenY - 34, Graphics.TOP | Graphics.LEFT, 270);
            }
        }
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * lanes[i] holds x and a type: 0 draws the stone, 1 the tree, 2 both. Entries at x 128 or
     * beyond are off screen and skipped.
     */
    private void drawObstacles() {
        for (int i = 0; i < 3; i += 1) {
            if (scroller.lanes[i][0] < 128) {
                // Type 1 shows the 40 by 9 strip that starts 57 rows into the tree image, placed
                // at y 82. Type 2 draws type 0 and then type 1 at the same x.
                if (scroller.lanes[i][1] == 0) {
                    graphics.setClip(scroller.lanes[i][0], 55, 35, 17);
                    graphics.drawImage(midlet.splash.stoneImage, scroller.lanes[i][0], 55, Graphics.TOP | Graphics.LEFT);
                } else if (scroller.lanes[i][1] == 1) {
                    graphics.setClip(scroller.lanes[i][0], 82, 40, 9);
                    graphics.drawImage(midlet.splash.treeImage, scroller.lanes[i][0], 25, Graphics.TOP | Graphics.LEFT);
                } else if (scroller.lanes[i][1] == 2) {
                    graphics.setClip(scroller.lanes[i][0], 55, 35, 17);
                    graphics.drawImage(midlet.splash.stoneImage, scroller.lanes[i][0], 55, Graphics.TOP | Graphics.LEFT);

                    graphics.setClip(scroller.lanes[i][0], 82, 40, 9);
                    graphics.drawImage(midlet.splash.treeImage, scroller.lanes[i][0], 25, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // A ripple at y 110 follows scroller.offset and alternates between two frames, 12 and 15
        // pixels wide, on even and odd ticks.
        if (midlet.tickTask.ticks % 2 == 0) {
            graphics.setClip(scroller.offset, 110, 12, 5);
            graphics.drawImage(midlet.splash.treeImage, scroller.offset - 54, 110, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setClip(scroller.offset, 110, 15, 5);
            graphics.drawImage(midlet.splash.treeImage, scroller.offset - 52, 102, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, 128, 128);
    }

    private void drawShuriken() {
        // Appears at progress 10, 20, 30 and so on. While progress stays on such a value, the
        // shuriken is put back to y -25 every frame, so it begins falling only after progress
        // moves on.
        if (progress >= 10 && progress % 10 == 0) {
            // random.nextInt() can be negative, and % 3 then gives -2 to 2, but only 0 picks x 31;
            // about one time in three it is 31, otherwise 81.
            if (random.nextInt() % 3 == 0) {
                shurikenX = 31;
            } else {
                shurikenX = 81;
            }
            shurikenY = -25;
        }
        if (shurikenY != 0) {
            // Falls 10 pixels per frame and is cleared once below y 120, with both x and y going
            // back to 0.
            if (shurikenY > 120) {
                shurikenX = 0;
                shurikenY = 0;
            } else {
                shurikenY += 10;
                // spin through four rotations
                if (midlet.tickTask.ticks % 4 == 0) {
                    graphics.setClip(shurikenX, shurikenY, 14, 15);
                    graphics.drawImage(midlet.splash.ninjaImage, shurikenX - 71, shurikenY - 21, Graphics.TOP | Graphics.LEFT);
                } else if (midlet.tickTask.ticks % 4 == 1) {
                    // The rotated frames swap the clip to 15 by 14 to fit the turned sprite.
                    graphics.setClip(shurikenX, shurikenY, 15, 14);
                    directGraphics.drawImage(midlet.splash.ninjaImage, shurikenX - 10, shurikenY - 71,
                            Graphics.TOP | Graphics.LEFT, 270);
                } else if (midlet.tickTask.ticks % 4 == 2) {
                    graphics.setClip(shurikenX, shurikenY, 14, 15);
                    directGraphics.drawImage(midlet.splash.ninjaImage, shurikenX - 6, shurikenY - 10,
                            Graphics.TOP | Graphics.LEFT, 180);
                } else if (midlet.tickTask.ticks % 4 == 3) {
                    graphics.setClip(shurikenX, shurikenY, 15, 14);
                    directGraphics.drawImage(midlet.splash.ninjaImage, shurikenX - 21, shurikenY - 6,
                            Graphics.TOP | Graphics.LEFT, 90);
                }

                graphics.setClip(0, 0, 128, 128);
            }
        }
    }

    private void drawEnemyWave(Shooter wave) {
        // phase chooses the look: 0 is the body with up to eight projectiles, 1 and 2 are small
        // frames, and 3 and above use a 31 by 22 frame, with 3 and 4 adding a piece at the fixed
        // height 93 or 95.
        if (wave.phase == 0) {
            graphics.setClip(wave.shotX, wave.shotY, 19, 20);
            graphics.drawImage(midlet.splash.weapon0Image, wave.shotX, wave.shotY, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < 8; i += 1) {
                // A projectile with y 0 is spent and skipped; live ones alternate two frames on
                // even and odd ticks.
                if (wave.projectiles[i][1] != 0) {
                    if (midlet.tickTask.ticks % 2 == 0) {
                        graphics.setClip(wave.projectiles[i][0], wave.projectiles[i][1], 13, 13);
                        graphics.drawImage(midlet.splash.weapon1Image, wave.projectiles[i][0], wave.projectiles[i][1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setClip(wave.projectiles[i][0] + 1, wave.projectiles[i][1] + 1, 11, 11);
                        graphics.drawImage(midlet.splash.weapon1Image, wave.projectiles[i][0] - 12, wave.projectiles[i][1], Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else if (wave.phase == 1) {
            graphics.setClip(wave.shotX, wave.shotY, 11, 5);
            graphics.drawImage(midlet.splash.treeImage, wave.shotX - 39, wave.shotY, Graphics.TOP | Graphics.LEFT);
        } else if (wave.phase == 2) {
            graphics.setClip(wave.shotX, wave.shotY, 12, 5);
            graphics.drawImage(midlet.splash.treeImage, wave.shotX - 39, wave.shotY - 10, Graphics.TOP | Graphics.LEFT);
        } else if (wave.phase >= 3) {
            graphics.setClip(wave.shotX, wave.shotY, 31, 22);
            graphics.drawImage(midlet.splash.weapon0Image, wave.shotX - 41, wave.shotY, Graphics.TOP | Graphics.LEFT);

            if (wave.phase == 3) {
                graphics.setClip(wave.shotX + 20, 93, 19, 15);
                graphics.drawImage(midlet.splash.treeImage, wave.shotX + 20, 93, Graphics.TOP | Graphics.LEFT);
            } else if (wave.phase == 4) {
                graphics.setClip(wave.shotX + 25, 95, 16, 12);
                graphics.drawImage(midlet.splash.treeImage, wave.shotX + 4, 95, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, 128, 128);
    }

    private void drawCompanion(Sway sway) {
        if (stage == 3) {
            if (midlet.tickTask.ticks % 2 == 0) {
                // The body is placed at offsetX, offsetY, and only stages 3 and 5 draw it. Its shot
                // shows while pointY is above 0.
                graphics.setClip(sway.offsetX, sway.offsetY, 23, 24);
                graphics.drawImage(midlet.splash.enemyImage, sway.offsetX, sway.offsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setClip(sway.offsetX, sway.offsetY, 23, 24);
                graphics.drawImage(midlet.splash.enemyImage, sway.offsetX - 24, sway.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (stage == 5) {
            if (midlet.tickTask.ticks % 2 == 0) {
                graphics.setClip(sway.offsetX, sway.offsetY, 23, 24);
                graphics.drawImage(midlet.splash.enemyImage, sway.offsetX, sway.offsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                // Stage 5's second frame uses a narrower clip, 17 pixels wide and starting 3
                // pixels in.
                graphics.setClip(sway.offsetX + 3, sway.offsetY, 17, 24);
                graphics.drawImage(midlet.splash.enemyImage, sway.offsetX - 20, sway.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (sway.pointY > 0) {
            graphics.setClip(sway.pointX, sway.pointY, 9, 12);
            graphics.drawImage(midlet.splash.weapon0Image, sway.pointX - 34, sway.pointY - 22, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Four rows of lane obstacles. lanes[i][0] is the row's y, and lanes[i][1] is a code for the
     * columns at x 3, 54 and 105: 1, 2 and 3 are single columns, 4 is left and middle, 5 left and
     * right, 6 middle and right, and 7 all three. With code 5 the row is drawn at x 3 and 105.
     */
    private void drawLanes(int[][] lanes) {
        for (int i = 0; i < 4; i += 1) {
            // Rows 2 and 3 are shifted right by 2 and 4 pixels. Row i uses frame sheetRects[i],
            // but only its x and size, so the frame is read from the top rows of the sheet.
            int dx_offset = 0;
            if (i == 0 || i == 1) {
                dx_offset = 0;
            } else if (i == 2) {
                dx_offset = 2;
            } else {
                dx_offset = 4;
            }
            if (lanes[i][1] == 1 || lanes[i][1] == 4 || lanes[i][1] == 5 || lanes[i][1] == 7) {
                graphics.setClip(3 + dx_offset, lanes[i][0], midlet.splash.sheetRects[i][2], midlet.splash.sheetRects[i][3]);
                graphics.drawImage(midlet.splash.treeImage, 3 + dx_offset - midlet.splash.sheetRects[i][0], lanes[i][0], Graphics.TOP | Graphics.LEFT);
            }
            if (lanes[i][1] == 2 || lanes[i][1] == 4 || lanes[i][1] == 6 || lanes[i][1] == 7) {
                graphics.setClip(54 + dx_offset, lanes[i][0], midlet.splash.sheetRects[i][2], midlet.splash.sheetRects[i][3]);
                graphics.drawImage(midlet.splash.treeImage, 54 + dx_offset - midlet.splash.sheetRects[i][0], lanes[i][0], Graphics.TOP | Graphics.LEFT);
            }
            if (lanes[i][1] == 3 || lanes[i][1] == 5 || lanes[i][1] == 6 || lanes[i][1] == 7) {
                graphics.setClip(105 + dx_offset, lanes[i][0], midlet.splash.sheetRects[i][2], midlet.splash.sheetRects[i][3]);
                graphics.drawImage(midlet.splash.treeImage, 105 + dx_offset - midlet.splash.sheetRects[i][0], lanes[i][0], Graphics.TOP | Graphics.LEFT);
            }
        }
        // Two more sprites move with scroller.offset at x 35 and 83, the second 10 pixels higher,
        // using frames 4 and 5 with their full x and y.
        graphics.setClip(35, scroller.offset, midlet.splash.sheetRects[4][2], midlet.splash.sheetRects[4][3]);
        graphics.drawImage(midlet.splash.treeImage, 35 - midlet.splash.sheetRects[4][0], scroller.offset - midlet.splash.sheetRects[4][1], Graphics.TOP | Graphics.LEFT);

        graphics.setClip(83, scroller.offset - 10, midlet.splash.sheetRects[5][2], midlet.splash.sheetRects[5][3]);
        graphics.drawImage(midlet.splash.treeImage, 83 - midlet.splash.sheetRects[5][0], scroller.offset - 10 - midlet.splash.sheetRects[5][1], Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Draws the player and also resolves every collision: hazards against the player, the melee
     * strike on the boss, and the player's shot against hazards and the boss. Hit and fall
     * animations count ticks downward and respawn the player from here, so callers must expect
     * player, scroller, enemyWave and state to change during the call.
     */
    private void drawPlayer(int x, int y) {
        if (player.pose == 10) {	// falling off
            // The fall uses ticks as a negative countdown. A positive value is replaced by -2 and
            // the first frame plays with sound 8, -1 goes to -3 with the second frame, any other
            // value loses 2, and the player respawns on the frame ticks equals exactly -9.
            if (midlet.tickTask.ticks > 0) {
                midlet.tickTask.ticks = -2;
                if (state == statePlayA) {
                    graphics.setClip(x, y + 10, 19, 15);
                    graphics.drawImage(midlet.splash.treeImage, x - 21, y - 3, Graphics.TOP | Graphics.LEFT);
                } else if (state == statePlayB) {
                    graphics.setClip(x, y + 20, 19, 15);
                    graphics.drawImage(midlet.splash.treeImage, x, y + 20, Graphics.TOP | Graphics.LEFT);
                }
                sound.playSound(8);
            } else if (midlet.tickTask.ticks == -1) {
                midlet.tickTask.ticks = -3;
                if (state == statePlayA) {
                    graphics.setClip(x, y + 10, 16, 12);
                    graphics.drawImage(midlet.splash.treeImage, x - 21, y - 18, Graphics.TOP | Graphics.LEFT);
                } else if (state == statePlayB) {
                    graphics.setClip(x, y + 20, 16, 12);
                    graphics.drawImage(midlet.splash.treeImage, x - 21, y + 20, Graphics.TOP | Graphics.LEFT);
                }
            } else if (midlet.tickTask.ticks == -9) {
                // Respawn after a fall: a new Player for the current mode (the fight also resets
                // the boss with 90), new obstacles and no wave. One progress point and one life
                // are lost, and the lane and track modes go back to Ready while the fight carries
                // on.
                player = null;
                if (state == statePlayA) {
                    player = new Player(0);
                } else if (state == statePlayB) {
                    player = new Player(1);
                } else if (state == stateBossFight) {
                    player = new Player(2);
                    boss.reset(90);
                }
                scroller = null;
                scroller = new ObstacleGenerator();
                enemyWave = null;

                progress -= 1;
                if (state == statePlayA) {
                    state = stateReadyA;
                } else if (state == statePlayB) {
                    state = stateReadyB;
                }
                lives -= 1;
            } else {
                midlet.tickTask.ticks += -2;
            }
        } else {
            // Collisions against the player. The falling shuriken must share the exact x and be
            // within 14 pixels in y; projectiles and the wave body use a box of 13 pixels each
            // way, and the companion's shot 12. Each hit sets pose 8 and removes what hit, except
            // boss shots, which stay.
            if (shurikenY != 0 && shurikenX == x && shurikenY - y < 15 && shurikenY - y > -15) {
                shurikenX = 0;
                shurikenY = 0;
                player.pose = 8;
            }
            if (enemyWave != null) {
                for (int i = 0; i < 8; i += 1) {
                    if (enemyWave.projectiles[i][1] > 0 && enemyWave.projectiles[i][0] - x < 14
                            && enemyWave.projectiles[i][0] - x > -14 && enemyWave.projectiles[i][1] - y < 14
                            && enemyWave.projectiles[i][1] - y > -14) {
                        enemyWave.projectiles[i][1] = 0;
                        player.pose = 8;
                    }
                }
                if (enemyWave.shotX - x < 14 && enemyWave.shotX - x > -14
                        && enemyWave.shotY - y < 14 && enemyWave.shotY - y > -14) {
                    player.pose = 8;
                    enemyWave = null;
                    player.poseOffset = 0;
                }
            }
            if (companion != null && companion.pointX - x < 13 && companion.pointX - x > -13
                    && companion.pointY - y < 13 && companion.pointY - y > -13) {
                companion = null;
                player.pose = 8;
            }
            if (boss != null) {
                // Boss shots hit when within 12 pixels in x and 1 to 8 pixels above the player's
                // y. Stage 4's shuriken uses the raised height from its shadow formula and a box
                // reaching 22 pixels left and 12 right, which covers its trail.
                if (boss.slashX - player.x < 13 && boss.slashX - player.x > -13
                        && boss.slashY - player.y < 0 && boss.slashY - player.y > -9) {
                    player.pose = 8;
                }
                if (boss.kickX - player.x < 13 && boss.kickX - player.x > -13
                        && boss.kickY - player.y < 0 && boss.kickY - player.y > -9) {
                    player.pose = 8;
                }
                if (stage == 4) {
                    if (boss.shurikenX - player.x < 13 && boss.shurikenX - player.x > -23
                            && boss.shurikenY - 3 * (10 - boss.shurikenX / 10) - player.y < -25
                            && boss.shurikenY - 3 * (10 - boss.shurikenX / 10) - player.y > -35) {
                        player.pose = 8;
                    }
                } else if (boss.shurikenX - player.x < 13 && boss.shurikenX - player.x > -13
                        && boss.shurikenY - player.y < 0 && boss.shurikenY - player.y > -9) {
                    player.pose = 8;
                }
            }

            // The hit animation counts like the fall. A positive ticks draws the hit frame with an
            // overlay, plays sound 6 and sets -2; each later frame draws the frame rotated 90
            // degrees and takes 2 off; at exactly -10 the player respawns.
            if (player.pose == 8) {	// hit
                if (midlet.tickTask.ticks > 0) {
                    graphics.setClip(x, y, midlet.splash.frameRects[player.pose][2], midlet.splash.frameRects[player.pose][3]);
                    graphics.drawImage(midlet.splash.ninjaImage, x - midlet.splash.frameRects[player.pose][0], y - midlet.splash.frameRects[player.pose][1], Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(x, y, 17, 17);
                    graphics.drawImage(midlet.splash.weapon0Image, x - 43, y - 22, Graphics.TOP | Graphics.LEFT);

                    midlet.tickTask.ticks = -2;
                    sound.playSound(6);
                } else if (midlet.tickTask.ticks == -10) {
                    // Respawn after a hit works as after a fall, but progress is kept. ticks is
                    // set to 20, so the Ready state's wait for ticks above 5 is already met.
                    player = null;
                    if (state == statePlayA) {
                        player = new Player(0);
                        state = stateReadyA;
                    } else if (state == statePlayB) {
                        player = new Player(1);
                        if (state == statePlayB) {
                            state = stateReadyB;
                        }
                    } else {
                        player = new Player(2);
                        boss.reset(90);
                    }
                    scroller = null;
                    scroller = new ObstacleGenerator();
                    enemyWave = null;
                    midlet.tickTask.ticks = 20;
                    lives -= 1;
                } else {
                    graphics.setClip(x, y, midlet.splash.frameRects[8][2], midlet.splash.frameRects[8][3]);
                    directGraphics.drawImage(midlet.splash.ninjaImage, x - midlet.splash.frameRects[8][0], y - midlet.splash.frameRects[8][1], Graphics.TOP | Graphics.LEFT, 90);
                    midlet.tickTask.ticks += -2;
                }
            } else {
                // Normal frames: poses 7 and 9 are flipped horizontally, 13 and 14 borrow frame 4,
                // and the rest use frameRects at their own pose.
                if (player.pose != 7 && player.pose != 9) {
                    if (player.pose != 13 && player.pose != 14) {
                        graphics.setClip(x, y, midlet.splash.frameRects[player.pose][2], midlet.splash.frameRects[player.pose][3]);
                        graphics.drawImage(midlet.splash.ninjaImage, x - midlet.splash.frameRects[player.pose][0], y - midlet.splash.frameRects[player.pose][1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setClip(x, y, midlet.splash.frameRects[4][2], midlet.splash.frameRects[4][3]);
                        graphics.drawImage(midlet.splash.ninjaImage, x - midlet.splash.frameRects[4][0], y - midlet.splash.frameRects[4][1], Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    // mirrored frame
                    graphics.setClip(x, y, midlet.splash.frameRects[player.pose][2], midlet.splash.frameRects[player.pose][3]);
                    directGraphics.drawImage(midlet.splash.ninjaImage, x - midlet.splash.frameRects[player.pose][0], y - midlet.splash.frameRects[player.pose][1], Graphics.TOP | Graphics.LEFT,
                            DirectGraphics.FLIP_HORIZONTAL);
                }
                if (player.pose == 2) {	// melee strike on the boss
                    graphics.setClip(x + 20, y, 15, 23);
                    graphics.drawImage(midlet.splash.ninjaImage, x - 36, y - 21, Graphics.TOP | Graphics.LEFT);

                    // The strike lands when the boss's y is 11 to 24 pixels above the player's.
                    // There is no x test here, since keyPressed only allows it from x 70. It costs
                    // 6 health and sets blinkPhase 1, and the pose is cleared so the strike lasts
                    // one frame.
                    if (boss.playerY - y > -25 && boss.playerY - y < -10) {
                        boss.blinkPhase = 1;
                        boss.health -= 6;
                    }
                    player.pose = 0;
                }
            }
        }

        // Lane mode: a side move draws an effect on the side the player leaves. From x 31 a right
        // move draws it at x 6 and a left move at 56; from x 81, at 56 and 106.
        if (state == statePlayA) {
            if (x == 31) {
                if (player.pose == 6) {
                    graphics.setClip(6, y + 20, 19, 9);
                    graphics.drawImage(midlet.splash.weapon0Image, -9, y - 3, Graphics.TOP | Graphics.LEFT);
                } else if (player.pose == 7) {
                    graphics.setClip(56, y + 20, 19, 9);
                    graphics.drawImage(midlet.splash.weapon0Image, 41, y - 3, Graphics.TOP | Graphics.LEFT);
                }
            } else if (x == 81) {
                if (player.pose == 6) {
                    graphics.setClip(56, y + 20, 19, 9);
                    graphics.drawImage(midlet.splash.weapon0Image, 41, y - 3, Graphics.TOP | Graphics.LEFT);
                } else if (player.pose == 7) {
                    graphics.setClip(106, y + 20, 19, 9);
                    graphics.drawImage(midlet.splash.weapon0Image, 91, y - 3, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (state == statePlayB) {
            // Track mode: on the first step of a row change an effect is drawn 16 pixels below the
            // starting row, at y 80 when leaving 64 and at 60 when leaving 44.
            if (player.pose == 14 && player.stepIndex == 1) {
                graphics.setClip(1, 80, 19, 9);
                graphics.drawImage(midlet.splash.weapon0Image, -14, 57, Graphics.TOP | Graphics.LEFT);
            } else if (player.pose == 13 && player.stepIndex == 1) {
                graphics.setClip(1, 60, 19, 9);
                graphics.drawImage(midlet.splash.weapon0Image, -14, 37, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Shot tests run in order: the falling shuriken (same x, within 12 in y), each live
        // projectile, the wave body, the companion and, in the fight, the boss. All but the
        // companion end the shot and return at once; a companion hit removes the companion and the
        // shot flies on. A shot that hits nothing is drawn at its position.
        if (player.shotActive) {
            if (shurikenY != 0 && shurikenX == player.shotSpawnX && shurikenY - player.shotSpawnY < 13 && shurikenY - player.shotSpawnY > -13) {
                graphics.setClip(shurikenX - 1, shurikenY - 1, 15, 15);
                graphics.drawImage(midlet.splash.weapon0Image, shurikenX - 1, shurikenY - 23, Graphics.TOP | Graphics.LEFT);
                shurikenX = 0;
                shurikenY = 0;
                player.shotActive = false;
                sound.playSound(5);
                return;
            }
            if (enemyWave != null) {
                for (int i = 0; i < 8; i += 1) {
                    if (enemyWave.projectiles[i][0] - player.shotSpawnX < 13 && enemyWave.projectiles[i][0] - player.shotSpawnX > -13
                            && enemyWave.projectiles[i][1] - player.shotSpawnY < 13 && enemyWave.projectiles[i][1] - player.shotSpawnY > -13
                            && enemyWave.projectiles[i][1] > 0) {
                        graphics.setClip(enemyWave.projectiles[i][0] - 1, enemyWave.projectiles[i][1] - 1, 15, 15);
                        graphics.drawImage(midlet.splash.weapon0Image, enemyWave.projectiles[i][0] - 1, enemyWave.projectiles[i][1] - 23, Graphics.TOP | Graphics.LEFT);
                        enemyWave.projectiles[i][1] = 0;
                        player.shotActive = false;
                        sound.playSound(5);
                        return;
                    }
                }
                if (enemyWave.shotX - player.shotSpawnX < 13 && enemyWave.shotX - player.shotSpawnX > -13
                        && enemyWave.shotY - player.shotSpawnY < 13 && enemyWave.shotY - player.shotSpawnY > -13) {
                    graphics.setClip(enemyWave.shotX, enemyWave.shotY, 15, 15);
                    graphics.drawImage(midlet.splash.weapon0Image, enemyWave.shotX, enemyWave.shotY - 22, Graphics.TOP | Graphics.LEFT);
                    enemyWave = null;
                    player.shotActive = false;
                    sound.playSound(9);
                    return;
                }
            }
            if (companion != null && companion.offsetX - player.shotSpawnX < 13 && companion.offsetX - player.shotSpawnX > -13
                    && companion.offsetY - player.shotSpawnY < 13 && companion.offsetY - player.shotSpawnY > -13) {
                graphics.setClip(companion.offsetX + 4, companion.offsetY + 3, 15, 15);
                graphics.drawImage(midlet.splash.weapon0Image, companion.offsetX + 4, companion.offsetY - 19, Graphics.TOP | Graphics.LEFT);
                sound.playSound(9);
                companion = null;
            }
            // The boss takes 3 from a shot within 12 pixels in x whose y lies 11 to 24 pixels
            // below the boss's, the same height window as the melee strike.
            if (state == stateBossFight && boss.playerX - player.shotSpawnX < 13 && boss.playerX - player.shotSpawnX > -13
                    && boss.playerY - player.shotSpawnY > -25 && boss.playerY - player.shotSpawnY < -10) {
                boss.blinkPhase = 1;
                boss.health -= 3;
                player.shotActive = false;
                sound.playSound(9);
                return;
            }
            graphics.setClip(player.shotSpawnX, player.shotSpawnY, 13, 13);
            graphics.drawImage(midlet.splash.weapon1Image, player.shotSpawnX - 24, player.shotSpawnY, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Draws one 3 by 5 digit cut from row 10 of the sprite sheet, with frameOffsets[digit] as its
     * x there; digit indexes that array directly.
     */
    private void drawDigit(int x, int y, int digit) {
        graphics.setClip(x, y, 3, 5);
        graphics.drawImage(midlet.splash.spriteSheetImage, x - midlet.splash.frameOffsets[digit], y - 10, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Draws the bottom strip and the top counters, and each frame enforces two limits: timeLeft
     * below 0 starts time over and lives below 0 end the game. It also advances the gauge, so the
     * gauge steps once per drawn frame.
     */
    private void drawHud() {
        graphics.setClip(0, 0, 128, 128);
        graphics.setColor(0);
        graphics.fillRect(0, 115, 128, 13);
        // Outside the fight the top shows progress as three digits, 47 as 0, 4, 7; in the fight it
        // shows the boss health bar instead.
        if (state != stateBossFight) {
            graphics.setClip(54, 1, 21, 9);
            graphics.drawImage(midlet.splash.spriteSheetImage, -4, 1, Graphics.TOP | Graphics.LEFT);
            drawDigit(56, 3, progress / 100);
            drawDigit(60, 3, (progress / 10) % 10);
            drawDigit(64, 3, progress % 10);
        } else {
            graphics.setClip(60, 2, 26, 9);
            graphics.drawImage(midlet.splash.spriteSheetImage, 11, -7, Graphics.TOP | Graphics.LEFT);

            graphics.setClip(86, 2, 40, 9);
            graphics.drawImage(midlet.splash.spriteSheetImage, 77, 2, Graphics.TOP | Graphics.LEFT);
            // boss health bar: green, then yellow, then red
            if (boss.health > 72) {
                graphics.setColor(0, 0xff, 0);
                graphics.fillRect(88, 4, boss.health - 72, 5);
            } else if (boss.health > 36) {
                graphics.setColor(0xff, 0xff, 0);
                graphics.fillRect(88, 4, boss.health - 36, 5);
            } else {
                graphics.setColor(0xff, 0, 0);
                graphics.fillRect(88, 4, boss.health, 5);
            }
        }

        graphics.setClip(68, 4, 5, 4);
        graphics.drawImage(midlet.splash.spriteSheetImage, 25, -7, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(3, 117, 49, 9);
        graphics.drawImage(midlet.splash.spriteSheetImage, 3, 117, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0xff, 0xff, 0);
        // The bar is drawn at the current value before the step; then gauge rises by 9 and wraps
        // to 0 after 36, repeating every five frames.
        graphics.fillRect(14, 119, gauge, 5);
        if (gauge == 36) {
            gauge = 0;
        } else {
            gauge += 9;
        }

        graphics.setClip(55, 117, 30, 9);
        graphics.drawImage(midlet.splash.spriteSheetImage, 6, 117, Graphics.TOP | Graphics.LEFT);

        // Clamps to 0 and switches to time over, with ticks 0 starting that box's timer; this
        // frame still draws 0:00.
        if (timeLeft < 0) {
            timeLeft = 0;
            state = stateTimeOver;
            midlet.tickTask.ticks = 0;
        }

        // Time shows as m:ss with a single minute digit: 300 shows 5:00 and 125 shows 2:05. The
        // two short lines form the colon.
        drawDigit(67, 119, timeLeft / 60);

        graphics.setColor(0xff, 0xff, 0xff);
        graphics.drawLine(72, 119, 72, 120);
        graphics.drawLine(72, 122, 72, 123);

        drawDigit(74, 119, (timeLeft % 60) / 10);
        drawDigit(79, 119, timeLeft % 10);

        graphics.setClip(88, 116, 11, 11);
        graphics.drawImage(midlet.splash.weapon1Image, 51, 116, Graphics.TOP | Graphics.LEFT);

        // Shuriken count as two digits, so 7 shows as 0 and 7.
        drawDigit(101, 119, player.shurikenCount / 10);
        drawDigit(105, 119, player.shurikenCount % 10);

        graphics.setClip(110, 116, 12, 11);
        graphics.drawImage(midlet.splash.weapon0Image, 50, 94, Graphics.TOP | Graphics.LEFT);

        // Lives below 0 end the game here, and the count shown is 0.
        if (lives < 0) {
            lives = 0;
            state = stateGameOver;
        }
        drawDigit(123, 119, lives);
        graphics.setClip(0, 0, 128, 128);
    }
}
