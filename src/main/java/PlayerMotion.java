/**
 * Moves a character along fixed scripts of actions and flies its shots toward x 0. update takes a
 * tick counter and picks one of three action sequences by health band. On every fifth tick it
 * applies the next code: 0 slash, 1 kick, 2 shuriken, 3 step up-left, 4 step down-right. On every
 * call it moves active shots 10 pixels left and clears them once x is no longer positive.
 * currentTable holds per-stage offsets and is also compared by reference to choose where a
 * shuriken starts. reset repositions the character and clears all shots, but keeps health and the
 * table.
 */
class PlayerMotion
{

    int playerX;
    int playerY;
    int health;
    /**
     * Indices 2 and 3 give the kick offset and 4 and 5 the slash offset, added to playerX and
     * playerY.
     */
    int currentTable[];
    int stage2Table[];
    int stage4Table[];
    int stage6Table[];
    int kickX;
    int slashX;
    int shurikenX;
    int slashY;
    int kickY;
    int shurikenY;
    int stateSeqA[];
    int stateSeqB[];
    int stateSeqC[];
    int actionIndex;
    /**
     * Once set to 1, it steps through 2 to 0 over two update calls.
     */
    int blinkPhase;

    public PlayerMotion()
    {
        stage2Table = (new int[] {
            14, -12, -4, 0, 10, 10
        });
        stage4Table = (new int[] {
            36, -2, -2, 10, 16, 17
        });
        stage6Table = (new int[] {
            41, 8, -2, 6, 23, 23
        });
        stateSeqA = (new int[] {
            0, 1, 2, 4, 4, 4, 0, 1, 2, 3, 
            3, 3, 0, 4, 1, 4, 2, 4, 2, 3, 
            1, 3, 0, 3
        });
        stateSeqB = (new int[] {
            1, 2, 4, 1, 2, 4, 1, 2, 4, 2, 
            1, 3, 2, 1, 3, 2, 1, 3
        });
        stateSeqC = (new int[] {
            2, 4, 2, 4, 2, 3, 2, 4, 2, 4, 
            2, 3, 2, 4, 2, 3, 2, 3, 2, 4, 
            2, 3, 2, 3
        });
        // 108 splits into equal thirds at the 72 and 36 thresholds that update uses.
        health = 108;
        playerX = 250;
        playerY = 32;
        currentTable = stage2Table;
    }

    public void reset(int i)
    {
        shurikenY = 0;
        kickY = 0;
        slashY = 0;
        shurikenX = 0;
        slashX = 0;
        kickX = 0;
        actionIndex = 0;
        playerX = i;
        playerY = 32;
    }

    public void update(int ticks)
    {
        // The action sequence gets denser as the health value drops.
        int actions[];
        // Health above 72 uses stateSeqA, 37 to 72 stateSeqB, and 36 or less stateSeqC.
        if (health > 72)
            actions = stateSeqA;
        else if (health > 36)
            actions = stateSeqB;
        else
            actions = stateSeqC;
        // One action every fifth tick. actionIndex wraps by the length of the sequence chosen this
        // tick.
        if (ticks % 5 == 0)
        {
            if (actions[actionIndex] == 0)
            {
                // A shot's y field, while nonzero, marks it active. Standing at y 32, a slash
                // starts at playerX + 10 and y 32 + 10 + 7 = 49.
                slashX = playerX + currentTable[4];
                slashY = playerY + currentTable[5] + 7;
            } else
            if (actions[actionIndex] == 1)
            {
                kickX = playerX + currentTable[2];
                // Standing at 250, 32 with stage2Table, a kick starts at x 246 and y 35.
                kickY = playerY + currentTable[3] + 3;
            } else
            if (actions[actionIndex] == 2)
            {
                // Reference comparison, so only the exact stage table arrays match.
                if (currentTable == stage4Table)
                {
                    shurikenX = playerX + 13;
                    shurikenY = playerY - 8;
                } else
                if (currentTable == stage2Table)
                {
                    shurikenX = playerX;
                    shurikenY = playerY + 10;
                } else
                {
                    shurikenX = playerX + 4;
                    shurikenY = playerY + 25;
                }
            } else
            if (actions[actionIndex] == 3)
            {
                // Codes 3 and 4 move by opposite amounts, so a 3 followed by a 4 returns the
                // character to where it was.
                playerY -= 5;
                playerX -= 3;
            } else
            if (actions[actionIndex] == 4)
            {
                playerY += 5;
                playerX += 3;
            }
            actionIndex = (actionIndex + 1) % actions.length;
        }
        // Shots move every call, not only on action ticks. A slash starting at x 260 reaches 0
        // after 26 calls and is then cleared.
        if (slashY != 0)
            if (slashX > 0)
                slashX -= 10;
            else
            {
                slashX = 0;
                slashY = 0;
            }
        if (kickY != 0)
            if (kickX > 0)
                kickX -= 10;
            else
            {
                kickX = 0;
                kickY = 0;
            }
        if (shurikenY != 0)
        {
            // On stage 4 the shuriken also drops 3 pixels per call as it moves left.
            if (currentTable == stage4Table)
                shurikenY += 3;
            if (shurikenX > 0)
                shurikenX -= 10;
            else
            {
                shurikenX = 0;
                shurikenY = 0;
            }
        }
        if (blinkPhase == 1)
            blinkPhase = 2;
        else
        if (blinkPhase == 2)
            blinkPhase = 0;
    }
}
