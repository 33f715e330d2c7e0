/*
 * Shows the title screen and drives the main menu that leads into the game. The constructor sizes
 * an off-screen buffer to the canvas and builds an implicit List whose entries map by index to the
 * cases in commandAction. While no state task is running, paint shows the title image and a key
 * press swaps in the menu and stops the game's sound. Once the start entry schedules a StateTask,
 * paint shows the back buffer instead. drawLoadingAnimation draws into that buffer: first a title
 * image that shrinks toward the centre, then a "Loading" message, and from then on it bumps
 * game.screenState on each call.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MainMenuCanvas extends FullCanvas
    implements CommandListener
{

    Image titleImage;
    /**
     * Off-screen image the size of the canvas. drawLoadingAnimation draws into it through
     * graphics, and paint copies it to the screen only while game.stateTask is non-null.
     */
    Image backBuffer;
    Image copyrightImage;
    Image contactImage;
    GameController game;
    /**
     * Graphics of backBuffer, so the clip and colour set in one drawLoadingAnimation call carry
     * over into the next.
     */
    Graphics graphics;
    Form aboutForm;
    Form contactForm;
    Form keyMapForm;
    ChoiceGroup optionsGroup;
    List mainMenu;
    Font menuFont;
    String menuItems[] = {
        "Start Game", "Sound", "High Scores", "About", "Key Map", "Contact Us", "Exit"
    };
    Command backCommand;
    Command okCommand;
    Command cancelCommand;
    private final SoundPlayer soundPlayer;
    short screenHeight;
    short screenWidth;
    /**
     * Inset in pixels of the title reveal, starting at 0 and growing by one on each
     * drawLoadingAnimation call.
     */
    short revealX;
    short revealY;
    boolean loadingDone;

    public MainMenuCanvas(GameController gameController)
    {
        backCommand = new Command("Back", Command.BACK, 1);
        okCommand = new Command("OK", Command.BACK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        game = gameController;
        screenHeight = (short)getHeight();
        screenWidth = (short)getWidth();
        backBuffer = Image.createImage(screenWidth, screenHeight);
        graphics = backBuffer.getGraphics();
        soundPlayer = new SoundPlayer(gameController);
        // A failed load is swallowed and leaves titleImage or contactImage null.
        try
        {
            titleImage = Image.createImage("/img/title.png");
            contactImage = Image.createImage("/img/menu/copy.png");
        }
        catch(IOException ioexception) { }
        // A selection arrives as List.SELECT_COMMAND. The append order
        // must match the switch cases in commandAction.
        mainMenu = new List("Legend of Ninja 2", List.IMPLICIT);
        // The first label depends on game.dirty, the same flag that case 0 of commandAction
        // branches on.
        if (gameController.dirty)
            mainMenu.append("Continue", null);
        else
            mainMenu.append("Start Game", null);
        if (gameController.soundOn)
            mainMenu.append("Sound : ON", null);
        else
            mainMenu.append("Sound : OFF", null);
        mainMenu.append("High Scores", null);
        mainMenu.append("About", null);
        mainMenu.append("Key Map", null);
        mainMenu.append("Contact Us", null);
        mainMenu.append("Exit", null);
        mainMenu.setCommandListener(this);
    }

    /**
     * Any key switches to the menu, but only while no state task exists, so key presses during
     * loading or play are ignored here.
     */
    protected void keyPressed(int keyCode)
    {
        if (game.stateTask == null)
        {
            game.display.setCurrent(mainMenu);
            if (game.soundPlayer.sound != null)
                game.soundPlayer.sound.stop();
        }
    }

    /**
     * Selections from mainMenu are dispatched by index. backCommand from the About, Key Map or
     * Contact form returns to mainMenu, and from mainMenu itself it shows game.menu.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (command == List.SELECT_COMMAND)
        {
            if (displayable == mainMenu)
            {
                switch (mainMenu.getSelectedIndex())
                {
                case 0:
                    // With no game in progress, a StateTask is scheduled at once and then every 20
                    // ms, and game.menu is shown. Otherwise the existing game canvas is resumed,
                    // unpaused, and game.menu is dropped.
                    if (!game.dirty)
                    {
                        game.stateTask = new StateTask(game);
                        game.timer.schedule(game.stateTask, 0L, 20L);
                        game.display.setCurrent(game.menu);
                    } else
                    {
                        game.dirty = false;
                        game.display.setCurrent(game.gameCanvas);
                        game.menu = null;
                        game.gameCanvas.paused = false;
                    }
                    // Both branches start from the idle phase.
                    game.phase = GameController.STATE_IDLE;
                    break;

                // Flips game.soundOn and labels the entry with the new value, so "Sound : ON"
                // becomes "Sound : OFF" after one selection.
                case 1:
                    // Rebuild the list so the sound entry shows the toggled state.
                    mainMenu = null;
                    mainMenu = new List("Legend of Ninja 2", List.IMPLICIT);
                    if (game.dirty)
                        mainMenu.append("Continue", null);
                    else
                        mainMenu.append("Start Game", null);
                    if (game.soundOn)
                    {
                        game.soundOn = false;
                        mainMenu.append("Sound : OFF", null);
                    } else
                    {
                        game.soundOn = true;
                        mainMenu.append("Sound : ON", null);
                    }
                    mainMenu.append("High Scores", null);
                    mainMenu.append("About", null);
                    mainMenu.append("Key Map", null);
                    mainMenu.append("Contact Us", null);
                    mainMenu.append("Exit", null);
                    mainMenu.setCommandListener(this);
                    // Keeps the highlight on the sound entry the user just chose instead of
                    // jumping back to the top.
                    mainMenu.setSelectedIndex(1, true);
                    game.display.setCurrent(mainMenu);
                    break;
                case 2:
                    // Created on first use and reused on later visits.
                    if (game.highScoreCanvas == null)
                        game.highScoreCanvas = new HighScoreCanvas(game);
                    game.display.setCurrent(game.highScoreCanvas);
                    break;
                case 3:
                    // Each form is built once, on first opening, and reused afterwards. Its
                    // backCommand leads back to mainMenu.
                    if (aboutForm == null)
                    {
                        aboutForm = new Form("About");
                        aboutForm.append("Legend of Ninja 2(v1.0)\nIn Ninja Legend 2, the main character Ninja is carrying out his roles as he fights against villains. This game is a sequel of Ninja 1 by changing it into a side-to-side scrolling format. It requires quick maneuvers and concentrations to respond to side-to-side scrolling actions at the right timing. This game lets players see the progress of game story.");
                        aboutForm.addCommand(backCommand);
                        aboutForm.setCommandListener(this);
                    }
                    game.display.setCurrent(aboutForm);
                    break;

                case 4:
                    if (keyMapForm == null)
                    {
                        keyMapForm = new Form("Key Map");
                        keyMapForm.append("Right :  right, 6\nUp : up, 2\nFire : 5\nDown(vertical stage only) : down, 8\nLeft(horizontal stage only) : left, 4");
                        keyMapForm.addCommand(backCommand);
                        keyMapForm.setCommandListener(this);
                    }
                    game.display.setCurrent(keyMapForm);
                    break;

                case 5:
                    if (contactForm == null)
                    {
                        contactForm = new Form("Contact");
                        contactForm.append(contactImage);
                        contactForm.addCommand(backCommand);
                        contactForm.setCommandListener(this);
                    }
                    game.display.setCurrent(contactForm);
                    break;
                case 6:
                    // destroyApp runs the MIDlet's cleanup before notifyDestroyed tells the
                    // platform it may end the application.
                    game.midlet.destroyApp(true);
                    game.midlet.notifyDestroyed();
                    break;
                }
            }
        } else
        if (command == backCommand)
            if (displayable == mainMenu)
                game.display.setCurrent(game.menu);
            else
                game.display.setCurrent(mainMenu);
    }

    /**
     * The title image is drawn directly until a state task exists, after which the frames prepared
     * in backBuffer are shown.
     */
    public void paint(Graphics g)
    {
        if (game.stateTask != null)
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else
        {
            g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * With a 128 by 160 screen, the first call clips to (1, 1, 126, 158). The reveal ends on the
     * 64th call, when revealX is no longer below 64, because both insets grow together and the
     * narrower side runs out first.
     */
    void drawLoadingAnimation()
    {
        revealX++;
        revealY++;
        // The clip left by the previous call still limits this fill, but the area outside it was
        // already filled by earlier, wider calls.
        graphics.setColor(254, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (revealX < screenWidth / 2 && revealY < screenHeight / 2)
        {
            // Shrink the visible title area toward the centre each frame.
            graphics.setClip(revealX, revealY, screenWidth - revealX * 2, screenHeight - revealY * 2);
            graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else
        {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Resets the clip left by the last reveal frame so the text is not cut off.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 0);
            // The two lines sit just above and just below the centre.
            graphics.drawString("Loading", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Please Wait...", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
            // Increments on every call once the reveal has finished, not only on the first.
            game.screenState++;
        }
        // serviceRepaints blocks until paint has shown the new frame, so each call produces one
        // visible step.
        repaint();
        serviceRepaints();
    }

}
