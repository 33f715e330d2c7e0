/**
 * Plays a scripted figure from fixed action sequences. update takes the tick count, once per tick.
 */
class PlayerMotion
{

    int playerX;
    int playerY;
    int phase;
    int currentTable[];
    int tableStand[];
    int tableJump[];
    int tableFall[];
    int slashX;
    int kickX;
    int shurikenX;
    int slashTicks;
    int kickTicks;
    int shurikenTicks;
    int stateSeqA[];
    int stateSeqB[];
    int stateSeqC[];
    int frameIndex;
    int blinkPhase;

    public PlayerMotion()
    {
        tableStand = (new int[] {
            14, -12, -4, 0, 10, 10
        });
        tableJump = (new int[] {
            36, -2, -2, 10, 16, 17
        });
        tableFall = (new int[] {
            41, 8, -2, 6, 23, 23
        });
        // Codes: 0 starts a slash, 1 a kick, 2 a shuriken, 3 moves x by -3 and y by -5, 4 moves x
        // by +3 and y by +5.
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
        // 108 is above 72, so play starts on stateSeqA.
        phase = 108;
        playerX = 250;
        playerY = 32;
        currentTable = tableStand;
    }

    public void reset(int i)
    {
        shurikenTicks = 0;
        kickTicks = 0;
        slashTicks = 0;
        shurikenX = 0;
        kickX = 0;
        slashX = 0;
        frameIndex = 0;
        playerX = i;
        playerY = 32;
    }

    public void update(int i)
    {
        // The action sequence gets denser as the phase value drops.
        int ai[];
        if (phase > 72)
            ai = stateSeqA;
        else if (phase > 36)
            ai = stateSeqB;
        else
            ai = stateSeqC;
        // One action every fifth tick. frameIndex wraps by the length of the sequence chosen this
        // tick.
        if (i % 5 == 0)
        {
            if (ai[frameIndex] == 0)
            {
                // A Ticks field holds the shot's y and, while nonzero, marks it active. A slash
                // flies at kickX and a kick at slashX, the pairing GameScreen draws and hit-tests.
                // Standing at y 32, a slash starts at playerX + 10 and y 32 + 10 + 7 = 49.
                kickX = playerX + currentTable[4];
                slashTicks = playerY + currentTable[5] + 7;
            } else
            if (ai[frameIndex] == 1)
            {
                slashX = playerX + currentTable[2];
                kickTicks = playerY + currentTable[3] + 3;
            } else
            if (ai[frameIndex] == 2)
            {
                // Tables are compared by reference, so currentTable must be one of the three
                // arrays, not a copy.
                if (currentTable == tableJump)
                {
                    shurikenX = playerX + 13;
                    shurikenTicks = playerY - 8;
                } else
                if (currentTable == tableStand)
                {
                    shurikenX = playerX;
                    shurikenTicks = playerY + 10;
                } else
                {
                    shurikenX = playerX + 4;
                    shurikenTicks = playerY + 25;
                }
            } else
            if (ai[frameIndex] == 3)
            {
                playerY -= 5;
                playerX -= 3;
            } else
            if (ai[frameIndex] == 4)
            {
                playerY += 5;
                playerX += 3;
            }
            frameIndex = (frameIndex + 1) % ai.length;
        }
        // A shot moves 10 left per update until x is 0 or less, and then both fields are cleared.
        if (slashTicks != 0)
            if (kickX > 0)
                kickX -= 10;
            else
            {
                kickX = 0;
                slashTicks = 0;
            }
        if (kickTicks != 0)
            if (slashX > 0)
                slashX -= 10;
            else
            {
                slashX = 0;
                kickTicks = 0;
            }
        if (shurikenTicks != 0)
        {
            if (currentTable == tableJump)
                shurikenTicks += 3;
            if (shurikenX > 0)
                shurikenX -= 10;
            else
            {
                shurikenX = 0;
                shurikenTicks = 0;
            }
        }
        // Once set to 1, blinkPhase runs 1, 2, 0 over two updates and then stays at 0.
        if (blinkPhase == 1)
            blinkPhase = 2;
        else
        if (blinkPhase == 2)
            blinkPhase = 0;
    }
}
