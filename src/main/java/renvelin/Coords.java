/*
 * Mutable pixel position; floodFill queues these as pixels still to visit.
 */
package renvelin;

class Coords {

    public int x;
    public int y;
    
    public Coords( int x, int y ) {
        this.x = x;
        this.y = y;
    }
    
}
