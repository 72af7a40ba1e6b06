/*
 * Mutable record of one dark region. floodFill sets its box, pixel count, colour and centres;
 * markEstCross, setgSquareField and setcSquareField add direction and density values; markObject
 * stores the wd scores and detectFragiles stores badPoints.
 */
package renvelin;

class gObject {

    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int field;
    public int legField;
    public int boxField;
    public int gSquareField;
    public int cSquareField;
    public int len;
    public int cross;
    public int color;
    public int gx;
    public int gy;
    public int wx;
    public int wy;
    public int wx2;
    public int wy2;
    public int id;
    public int estCrossX;
    public int estCrossY;
    public int ix;
    public int iy;
    public int aix;
    public int aiy;
    public int dot1;
    public int dot2;
    public int dot3;
    public int dot4;
    public int wd1;
    public int wd2;
    public int wd3;
    public int wd4;
    public int wd5;
    public int badPoints;
    
}
