/*
 * Static helpers on packed 0xRRGGBB ints: they read channels, average them and pack gray values.
 * isDark only checks the blue byte, which is why pixels painted with a blue value stop counting as
 * dark.
 */
package renvelin;

class RGB {
    
    public static int getR( int color ) {
        return ( color >> 16 ) & 0xFF;
    }
    
    public static int getG( int color ) {
        return ( color >> 8 ) & 0xFF;
    }
    
    public static int getB( int color ) {
        return (color) & 0xFF;
    }
    
    public static double avg( int color ) {
        return ( getR( color ) + getG( color ) + getB( color ) ) / 3.0;
    }
    
    public static int toComposite( int R, int G, int B ) {
        return B + ( G << 8 ) + ( R << 16 );
    }
    
    public static int toMono( int V ) {
        // V should lie in 0..255 so the copies do not overlap; 37 gives 0x252525.
        return V + ( V << 8) + ( V << 16 );
    }
    
    public static boolean isDark( int color ) {
        return ( color & 0xFF ) == 0;
    }

    public static int WHITE = 0xFFFFFF;
    
}
