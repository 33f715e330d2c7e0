/*
 * Loads and frees the image sets for stages numbered 1 to 6. Odd stages from 3 on load a tree,
 * weapon1 and an enemy sprite, and even stages load a tree, stone, background, sky and boss. Only
 * stage 1 loads the ninja, sprite sheet and weapon0 images, which releaseStageImages never clears.
 * releaseStageImages frees the set that matches the parity of the stage number and then asks for
 * garbage collection.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class StageImages
{

    Image skyImage;
    Image backgroundImage;
    Image ninjaImage;
    Image spriteSheetImage;
    Image treeImage;
    Image weapon0Image;
    Image weapon1Image;
    Image bossImage;
    Image stoneImage;
    Image enemyImage;
    /**
     * Eleven rows of four ints. Neither this table nor sheetRects nor frameOffsets is read within
     * this class.
     */
    int frameRects[][] = { 
        {
            0, 0, 16, 21
        }, {
            16, 0, 20, 20
        }, {
            36, 0, 26, 20
        }, {
            62, 0, 16, 21
        }, {
            0, 21, 14, 25
        }, {
            14, 21, 20, 25
        }, {
            34, 21, 22, 25
        }, {
            35, 21, 22, 25
        }, {
            21, 77, 25, 14
        }, {
            13, 0, 16, 21
        }, {
            0, 0, 0, 0
        }
    };
    int sheetRects[][] = {
        {
            0, 0, 21, 40
        }, {
            0, 0, 21, 40
        }, {
            40, 0, 17, 40
        }, {
            57, 0, 10, 40
        }, {
            22, 0, 7, 13
        }, {
            32, 0, 7, 13
        }
    };
    int frameOffsets[] = {
        37, 1, 5, 9, 13, 17, 21, 25, 29, 33
    };

    public StageImages()
    {
    }

    /**
     * Any value outside 1 to 6 loads nothing. An IOException stops the rest of that call, so
     * images loaded earlier in it are kept and later fields keep their previous values.
     */
    public void loadStageImages(int i)
    {
        try
        {
            // Stages 3 and 5 reload the tree and weapon1, because a release always clears
            // treeImage.
            if (i == 1)
            {
                ninjaImage = Image.createImage("/img/ninja.png");
                spriteSheetImage = Image.createImage("/img/sc.png");
                treeImage = Image.createImage("/img/tree1.png");
                weapon0Image = Image.createImage("/img/weapon0.png");
                weapon1Image = Image.createImage("/img/weapon1.png");
            }
            // The even stages differ only in their background and boss image files.
            if (i == 2)
            {
                treeImage = Image.createImage("/img/tree2.png");
                stoneImage = Image.createImage("/img/stone.png");
                backgroundImage = Image.createImage("/img/bg_1.png");
                skyImage = Image.createImage("/img/bg_0.png");
                bossImage = Image.createImage("/img/boss0.png");
            }
            if (i == 3)
            {
                treeImage = Image.createImage("/img/tree1.png");
                weapon1Image = Image.createImage("/img/weapon1.png");
                enemyImage = Image.createImage("/img/mask.png");
            }
            if (i == 4)
            {
                treeImage = Image.createImage("/img/tree2.png");
                stoneImage = Image.createImage("/img/stone.png");
                backgroundImage = Image.createImage("/img/bg_2.png");
                skyImage = Image.createImage("/img/bg_0.png");
                bossImage = Image.createImage("/img/boss1.png");
            }
            if (i == 5)
            {
                treeImage = Image.createImage("/img/tree1.png");
                weapon1Image = Image.createImage("/img/weapon1.png");
                enemyImage = Image.createImage("/img/bat.png");
            }
            if (i == 6)
            {
                treeImage = Image.createImage("/img/tree2.png");
                stoneImage = Image.createImage("/img/stone.png");
                backgroundImage = Image.createImage("/img/bg_3.png");
                skyImage = Image.createImage("/img/bg_0.png");
                bossImage = Image.createImage("/img/boss2.png");
            }
        }
        catch (IOException ioexception)
        {
            // The failure is only printed, and loading does not continue for the remaining images.
            System.out.println("Image Loading Exception!");
        }
    }

    // Odd stages free the enemy sprite, even stages free the boss stage backdrop.
    public void releaseStageImages(int i)
    {
        treeImage = null;
        if (i % 2 == 1)
        {
            enemyImage = null;
            // Requests collection so that memory from the dropped images can be reclaimed before
            // the next stage loads.
            System.gc();
        } else
        if (i % 2 == 0)
        {
            backgroundImage = null;
            skyImage = null;
            stoneImage = null;
            bossImage = null;
            System.gc();
        }
    }
}
