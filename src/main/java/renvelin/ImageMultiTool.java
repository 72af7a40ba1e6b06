/*
 * Turns an icon's image into a black and white picture on a background thread, finds large dark
 * regions in it, measures each one and draws markers and scores over it. doEverything fills in the
 * icon and observer and starts the thread. run copies the icon into bimage and calls the steps in
 * a fixed sequence, and each step reads and rewrites that shared buffer together with the hist,
 * threshold and gObjects fields. floodFill paints each region with its own blue value, and later
 * steps count a region's pixels by that value. The finished image is handed back to the icon on
 * the Swing event thread.
 */
package renvelin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImageMultiTool extends Thread implements java.awt.image.ImageObserver {
    
    private javax.swing.ImageIcon icon;
    private java.awt.image.ImageObserver obs;
    private BufferedImage bimage;
    /**
     * Number of histogram bins; buildHistogram maps brightness 0..255 onto bins 0..31.
     */
    private static int HIST_LEVELS = 32;
    private int[] hist = new int[HIST_LEVELS];
    /**
     * Brightness cut set by findThreshold: first climbing loop always passes bin 0, so i is at
     * least 1 and the value lies in 25..255.
     */
    private int threshold;
    
    /**
     * Accepted regions in the order found; findObjects stops after ten, and every later step walks
     * this list.
     */
    private List<gObject> gObjects;
    
    /**
     * A fresh instance starts with an empty histogram and object list; icon and obs are only set
     * afterwards by doEverything, before start.
     */
    public ImageMultiTool() {
        for ( int i = 0; i < HIST_LEVELS; ++i ) {
            hist[i] = 0;
        }
        threshold = 0;
        gObjects = new ArrayList<>();
    }

    /**
     * A new tool per call keeps histogram and objects from carrying over between runs; this
     * returns at once while the work runs on the new thread, and obs_ gets the final imageUpdate.
     */
    public static void doEverything( javax.swing.ImageIcon icon_, ImageObserver obs_ ) {
        ImageMultiTool tool = new ImageMultiTool();
        tool.icon = icon_;
        tool.obs  = obs_;
        tool.start();
    }
    
    public void run() {
        
        // The icon is copied into an RGB buffer of the same size; this tool is the observer, and
        // its imageUpdate keeps asking for updates until ALLBITS.
        bimage = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB );
        Graphics2D g = bimage.createGraphics();
        g.drawImage( icon.getImage(), 0, 0, this );
        
        // The order matters: the histogram must see the gamma-mapped image, and the dilation needs
        // the pure black and white output of applyThreshold.
        mapGamma();
        buildHistogram();
        smoothHistogram();
        findThreshold();
        applyThreshold();
        // Each dilateRight pass can grow dark areas by one pixel to the right, so five passes
        // close gaps up to about five pixels wide before regions are filled.
        for ( int i = 0; i < 5; ++i ) {
            dilateRight();
        }
        for ( int i = 0; i < 0; ++i ) {
            dilate();
        }

        
        // findObjects must come first because it sets the boxes and centres that the later steps
        // read, and markObjects sets the wd values that detectFragiles scores.
        findObjects();
        setgSquareField();
        markObjects();
        detectFragiles();
        
        // The result is handed to the icon on the Swing event thread, which paints it.
        javax.swing.SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                icon.setImageObserver( obs );
                icon.setImage( bimage );
                // Reporting ALLBITS over the whole image makes the observer, the label, repaint
                // with the new image.
                obs.imageUpdate( bimage, ImageObserver.ALLBITS, 0, 0, bimage.getWidth(), bimage.getHeight() );
            }
        } );
    }
    
    /**
     * S-curve on brightness: b becomes (sin((b-128)/128·π/2)+1)/2·255, pushing values away from
     * the middle; b=64 gives sin(-π/4)=-0.707, then 0.146·255 = 37, while 0 stays 0 and 255
     * becomes 254.
     */
    private void mapGamma() {
        for( int x = 0; x < bimage.getWidth(); ++x ) {
            for( int y = 0; y < bimage.getHeight(); ++y ) {
                double brightness = RGB.avg( bimage.getRGB( x, y ) );
                brightness = Math.sin( ( brightness - 128 ) / 128 * Math.PI / 2 );
                brightness = ( brightness + 1 ) / 2 * 255;
                bimage.setRGB( x, y, RGB.toMono( (int)brightness ) );
            }
        }
    }
    
    /**
     * Scan the image and calculate the brightness histogram
     */
    private void buildHistogram() {
        bimage.setRGB( 10, 10, 0x00FFFF );
        double value = 0;
        int rgb = 0;
        for ( int x = 0; x < bimage.getWidth(); ++x ) {
            for ( int y = 0; y < bimage.getHeight(); ++y ) {
                rgb = bimage.getRGB( x, y );
                value = RGB.avg( rgb );
                // Bin is floor(value/255·31): 255 lands in bin 31, 128 in bin 15, and anything
                // below about 8.2 in bin 0.
                ++hist[ (int)( Math.floor( value / 255 * ( HIST_LEVELS - 1 ) ) ) ];
            }
        }
    }
    
    /**
     * Smoothen the histogram 1 time
     */
    private void smoothHistogram() {
        // Each bin becomes the truncated mean of itself and its right neighbour, which is still
        // unchanged when read, so (3+4)/2 gives 3; the last bin is left as is.
        for ( int i = 0; i < HIST_LEVELS - 1; ++i ) {
            hist[i] = ( hist[i] + hist[ i + 1 ] ) / 2;
        }
    }
    
    /**
     * Determine the correct threshold for foreground objects.
     */
    private void findThreshold() {
        // Walks up while counts do not fall (the first peak), then on while they do not rise (the
        // valley after it), leaving i at the first bin past that valley.
        int level = 0;
        int i = 0;
        while ( i < HIST_LEVELS && hist[i] >= level ) {
            level = hist[i];
            ++i;
        }
        while ( i < HIST_LEVELS && hist[i] <= level ) {
            level = hist[i];
            ++i;
        }

        // Threshold is the upper edge of bin i plus 10: i=8 gives 9/32·255+10 = 81.7, floored to
        // 81; i of 31 or 32 exceeds 255 and is clamped below.
        threshold = (int) Math.floor( 1.0 * ( i + 1 ) / HIST_LEVELS * 255 + 10  );
        threshold = threshold > 255 ? 255 : threshold;
    }
    
    /**
     * Finally paint the image with 0 or 255 Y channel per pixels (monochrome image)
     */
    private void applyThreshold() {
        // After this every pixel is either 0 or 0xFFFFFF, so isDark, which only reads the blue
        // byte, cleanly separates them for the later steps.
        for ( int x = 0; x < bimage.getWidth(); ++x ) {
            for ( int y = 0; y < bimage.getHeight(); ++y ) {
                if ( Math.round( RGB.avg( bimage.getRGB( x, y ) ) ) < threshold ) {
                    bimage.setRGB( x, y, 0 );
                } else {
                    bimage.setRGB( x, y, RGB.WHITE );
                }
            }
        }
    }
    
    /**
     * Erase white pixels that have more than one black neighbor (dilation)
     */
    private void dilate() {
        BufferedImage tmpbimage = new BufferedImage( bimage.getWidth(), bimage.getHeight(), BufferedImage.TYPE_INT_RGB );
        Graphics2D g = tmpbimage.createGraphics();
        g.drawImage( bimage, 0, 0, this );
        int blacks = 0;
        for ( int x = 1; x < bimage.getWidth() - 1; ++x ) {
            for ( int y = 1; y < bimage.getHeight() - 1; ++y ) {
                blacks = 0;
                if ( RGB.isDark( bimage.getRGB( x, y - 1 ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x - 1, y ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x + 1, y ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x, y + 1 ) ) ) {
                    ++blacks;
                }
                
                if ( blacks > 1 ) {
                    tmpbimage.setRGB( x, y, 0 );
                }
            }
        }        
        g = bimage.createGraphics();
        g.drawImage( tmpbimage, 0, 0, this );
    }
    
    /**
     * Erase white pixels that have more than one black neighbor on the top, left and bottom side (dilation)
     */
    private void dilateRight() {
        BufferedImage tmpbimage = new BufferedImage( bimage.getWidth(), bimage.getHeight(), BufferedImage.TYPE_INT_RGB );
        Graphics2D g = tmpbimage.createGraphics();
        g.drawImage( bimage, 0, 0, this );
        int blacks = 0;
        // The one-pixel border is never changed because its neighbours would lie outside the
        // image.
        for ( int x = 1; x < bimage.getWidth() - 1; ++x ) {
            for ( int y = 1; y < bimage.getHeight() - 1; ++y ) {
                blacks = 0;
                if ( RGB.isDark( bimage.getRGB( x, y - 1 ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x - 1, y - 1 ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x - 1, y ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x - 1, y + 1 ) ) ) {
                    ++blacks;
                }
                if ( RGB.isDark( bimage.getRGB( x, y + 1 ) ) ) {
                    ++blacks;
                }
                
                // Two or more dark pixels among the five on the left side turn the pixel black; a
                // white pixel whose left and upper-left are dark becomes black.
                if ( blacks > 1 ) {
                    tmpbimage.setRGB( x, y, 0 );
                }
            }
        }        
        g = bimage.createGraphics();
        g.drawImage( tmpbimage, 0, 0, this );
    }

    
    /**
     * Samples every tenth pixel; a still-dark sample starts a flood fill, and once filled a
     * region's blue byte is nonzero, so other samples inside it are skipped. Regions are kept only
     * if their pixel count lies strictly between 1% and 50% of the image: for 400×300 that is
     * between 1200 and 60000 pixels.
     */
    public void findObjects() {
        double fieldLimitMin = 0.01 * bimage.getWidth() * bimage.getHeight(); // i.e. min 1% of canvas
        double fieldLimitMax = 0.50 * bimage.getWidth() * bimage.getHeight(); // i.e. max 50% of canvas

        gObject obj;
        // count found objects
        int count = 1;
        for ( int x = 1; x < bimage.getWidth() - 1; x += 10 ) {
            for ( int y = 1; y < bimage.getHeight() - 1; y += 10 ) {
                if ( RGB.isDark( bimage.getRGB( x, y ) ) ) {
                    // Colours run 25, 50, … up to 250, one blue value per accepted object, which
                    // is what the later density counts match on.
                    obj = floodFill( x, y, count * 25 );
                    if ( obj.field > fieldLimitMin && obj.field < fieldLimitMax ) {
                        obj.id = count;
                        gObjects.add( obj );
                        ++count;
                    } else {
                        // A rejected region holds count * 25, the next object's colour, so it is
                        // moved one up to stay out of that object's colour counts.
                        for ( int i = obj.x1; i <= obj.x2; ++i ) {
                            for ( int j = obj.y1; j <= obj.y2; ++j ) {
                                if ( RGB.getB( bimage.getRGB( i, j ) ) == obj.color ) {
                                    bimage.setRGB( i, j, obj.color + 1 );
                                }
                            }
                        }
                    }
                    // The check runs after rejected regions too, but count only grows on
                    // acceptance, so at most ten objects are kept.
                    if ( count > 10 ) {
                        return;
                    }
                }
            }
        }
    }
    
    
    /**
     * Counts pixels of the object's colour in a square around the box centre whose half side is
     * twice the larger offset between box centre and pixel mean, sampling every second pixel both
     * ways and skipping pixels off the image. An offset of (3, -1) gives a half side of 6 and at
     * most 6×6 = 36 samples; when both centres coincide the square is empty and the count is 0.
     */
    public void setgSquareField() {
        Iterator<gObject> e = gObjects.iterator();
        while ( e.hasNext() ) {
            gObject obj = e.next();
            int count = 0;
            int distx = Math.abs( obj.gx - obj.wx );
            int disty = Math.abs( obj.gy - obj.wy );
            distx = disty = 2 * ( distx > disty ? distx : disty );
            for ( int x = obj.gx - distx; x < obj.gx + distx ; x += 2 ) {
                for ( int y = obj.gy - disty; y < obj.gy + disty; y += 2 ) {
                    if ( x >= 0 && y >= 0 && x < bimage.getWidth() && y < bimage.getHeight() ) {
                        if ( RGB.getB( bimage.getRGB( x, y ) ) == obj.color ) {
                            ++count;
                        }
                    }
                }
            }
            obj.gSquareField = count;
        }
        
    }
    
    /**
     * Must run after markEstCross, which sets the cross point and the perpendicular step aix, aiy;
     * it probes two points 3 steps either side of the midpoint between box centre and cross.
     * Densities of 0.5 and 0.25 give 7500.
     */
    public void setcSquareField( gObject obj ) {
        Graphics g = bimage.getGraphics();
        g.setColor( new java.awt.Color( 255, 0, 10 ) );
        int mx = 3;
        g.drawOval( (obj.gx + obj.estCrossX) / 2 + mx * obj.aix - 3,(obj.gy + obj.estCrossY) / 2 + mx * obj.aiy - 3, 6, 6 );
        g.drawOval( (obj.gx + obj.estCrossX) / 2 - mx * obj.aix - 3,(obj.gy + obj.estCrossY) / 2 - mx * obj.aiy - 3, 6, 6 );
        // The densities on both sides are summed and scaled by 10000 before the int cast.
        obj.cSquareField = ( int ) ( 10000 * ( hasDarkSurr( (obj.gx + obj.estCrossX) / 2 + mx * obj.aix,
                                                      (obj.gy + obj.estCrossY) / 2 + mx * obj.aiy, obj )
                            + hasDarkSurr( (obj.gx + obj.estCrossX) / 2 - mx * obj.aix,
                                                      (obj.gy + obj.estCrossY) / 2 - mx * obj.aiy, obj ) )
                            );
    }
    
    /**
     * Penalty is the relative distance of wd1..wd4 from 44, 51, 9 and 40, weighted 100, 100, 200
     * and 100, less 80 minus wd5 whenever wd5 is under 80. Each += on the int truncates: wd1 = 50
     * adds 13.6, stored as 13. Objects scoring under 80 get a green frame.
     */
    public void detectFragiles() {
        Iterator<gObject> e = gObjects.iterator();
        while ( e.hasNext() ) {
            gObject obj = e.next();
            int badPoints = 0;
            badPoints += 100 * Math.abs( obj.wd1 - 44 ) / 44.0;
            badPoints += 100 * Math.abs( obj.wd2 - 51 ) / 51.0;
            badPoints += 200 * Math.abs( obj.wd3 - 9 ) / 9.0;
            badPoints += 100 * Math.abs( obj.wd4 - 40 ) / 40.0;
            badPoints -= Math.max( 80 - obj.wd5, 0 );
            System.out.println( obj.id + " badPoints: " + badPoints );
            obj.badPoints = badPoints;
            if ( badPoints < 80 ) {
                markAsGood( obj );
            }
        }
    }
    
    /**
     * Draws the bounding box and a second box 2 pixels larger on every side, in green.
     */
    public void markAsGood( gObject obj ) {
        Graphics g;
        g = bimage.getGraphics();
        g.setColor( new java.awt.Color( 60, 200, 60 ) );
        g.drawRect( obj.x1, obj.y1, obj.x2 - obj.x1, obj.y2 - obj.y1 );
        g.drawRect( obj.x1 - 2, obj.y1 - 2, obj.x2 - obj.x1 + 4, obj.y2 - obj.y1 + 4 );
        System.out.println( "GOOD - Fragile: " + obj.id + " badPoints: " + obj.badPoints );
    }
    
    /**
     * Per object the order matters: markEstCross sets the direction and cross point that
     * setcSquareField uses, and markObject reads both. The markers are drawn into bimage itself,
     * so pixels they cover no longer carry the object's colour in later counts.
     */
    public void markObjects() {
        Graphics g;
        g = bimage.getGraphics();
        double field = bimage.getWidth() * bimage.getHeight();
        gObject obj;
        Iterator<gObject> e = gObjects.iterator();
        while ( e.hasNext() ) {
            obj = e.next();
            markgCenter( obj, g );
            markwCenter( obj, g );
            markEstCross( obj, g );
            setcSquareField( obj );
            markObject( obj, field, g );
        }
    }
    
    /**
     * Turns the raw measures into the wd scores that detectFragiles compares. All arithmetic is
     * integer, and each result is stored on the object as well as printed and drawn below the box.
     */
    private void markObject( gObject obj, double canvasField, Graphics g ) {
        g.setColor( new java.awt.Color( 255, 0, 10 ) );
        g.drawRect( obj.x1, obj.y1, obj.x2 - obj.x1, obj.y2 - obj.y1 );
        g.drawString( "(" + obj.id + "), field: " + (int) ( obj.field / canvasField * 100 ) + "%," , obj.x1, obj.y2 + 25 );
        // Distance from box centre to the estimated cross as a percentage of the box diagonal: 20
        // pixels on a diagonal of 50 gives 40.
        int wd4 = ( int ) ( 100 * Math.sqrt( ( obj.gx - obj.estCrossX ) * ( obj.gx - obj.estCrossX )
                                + ( obj.gy - obj.estCrossY ) * ( obj.gy - obj.estCrossY ) ) / obj.cross );
        int wd3 = 100 * obj.gSquareField / obj.field;
        int wd5 = 100 * obj.cSquareField / obj.field;
                
        g.drawString( "Wd1: " + obj.legField + " Wd2:" + 100 * obj.field / obj.boxField + " Wd3:"
                        + wd3 + " Wd4:" + wd4 + " Wd5:" + wd5 , obj.x1, obj.y2 + 15 );
        
        System.out.println( "(" + obj.id + "), field: " + (int) ( obj.field / canvasField * 100 ) + "%,");
        System.out.println( "Wd1: " + obj.legField + " Wd2:" + 100 * obj.field / obj.boxField + " Wd3:"
                        + wd3 + " Wd4:" + wd4 + " Wd5:" + wd5 );
        obj.wd1 = obj.legField;
        // Pixel count as a percentage of boxField; boxField uses spans without the end pixel, so a
        // solid 10×5 block gives 50 over 9×4 = 36, and the result can exceed 100.
        obj.wd2 = 100 * obj.field / obj.boxField;
        obj.wd3 = wd3;
        obj.wd4 = wd4;
        obj.wd5 = wd5;
    }
    
    private void markgCenter( gObject obj, Graphics g ) {
        g.setColor( new java.awt.Color( 120, 255, 10 ) );
        g.drawOval( obj.gx - 3, obj.gy - 3, 6, 6 );
    }
    private void markwCenter( gObject obj, Graphics g ) {
        g.setColor( new java.awt.Color( 255, 255, 10 ) );
        g.drawOval( obj.wx - 3, obj.wy - 3, 6, 6 );
        g.setColor( new java.awt.Color( 205, 255, 10 ) );
        g.drawOval( obj.wx2 - 3, obj.wy2 - 3, 6, 6 );
    }
    
    /**
     * Fraction of a 2i by 2i square around (cx, cy) holding the object's colour, where i is the
     * larger magnitude of ix and iy. With ix=5 and iy=-8, i is 8, the square has 256 positions,
     * and 64 matching pixels give 0.25. Positions off the image still count in the divisor.
     */
    private double hasDarkSurr( int cx, int cy, gObject obj ) {
        int count = 0, i;
        i = Math.abs( obj.ix ) > Math.abs( obj.iy ) ? obj.ix : obj.iy;
        i = Math.abs( i );
        int thr = 4 * i * i;
        for ( int x = cx - i; x < cx + i ; ++x ) {
            for ( int y = cy - i; y < cy + i; ++y ) {
                if ( x >= 0 && y >= 0 && x < bimage.getWidth() && y < bimage.getHeight() ) {
                    if ( RGB.getB( bimage.getRGB( x, y ) ) == obj.color ){
                        ++count;
                    }
                }
            }
        }
        return 1.0 * count / thr;
    }
    
    /**
     * Estimates where the object's long extent ends, walking from the box centre away from the
     * pixel mean. (ix, iy) points from pixel mean to box centre, and (aix, aiy) is that vector
     * turned a quarter turn.
     */
    private void markEstCross( gObject obj, Graphics g ) {
        g.setColor( new java.awt.Color( 70, 200, 10 ) );
        obj.ix = obj.gx - obj.wx;
        obj.iy = obj.gy - obj.wy;
        // The walk uses half that vector, truncated toward zero: 7 gives 3 and -7 gives -3.
        int ix = (int)( ( obj.gx - obj.wx ) * 0.5 );
        int iy = (int)( ( obj.gy - obj.wy ) * 0.5 );
        obj.aix = obj.iy;
        obj.aiy = -obj.ix;
        double legField = 0;
        // With a zero half step the walk could not move, so the cross is put at the box centre and
        // legField and the dot values keep their previous values.
        if ( ix == 0 && iy == 0 ) {
            obj.estCrossX = obj.gx;
            obj.estCrossY = obj.gy;
            return;
        }
        int x = obj.gx + ix, y = obj.gy + iy, steps = 1;
        boolean norm = true;
        double i1, i2, i3;
        // Each step looks ahead diagonally (i1) and along each axis alone (i2, i3), and stops once
        // the diagonal density drops below 0.16 or the position leaves the image.
        while ( x > 0 && y > 0 && x < bimage.getWidth() && y < bimage.getHeight() ) {
            g.drawOval( x - 3, y - 3, 6, 6 );
            i1 = hasDarkSurr( x + ix, y + iy, obj );
            i2 = hasDarkSurr( x + ix, y, obj );
            i3 = hasDarkSurr( x, y + iy, obj );
            if ( i1 < 0.16 ) {
                break;
            }
            // When the diagonal is weaker than an axis, one step goes along the axis with the
            // higher density, or the other axis if that component is zero; norm then forces the
            // next step to be diagonal.
            if ( (i1 < i2 || i1 < i3) && norm ) {
                if ( i2 < i3 ) {
                    y += iy;
                    if ( iy == 0 ) {
                        x += ix;
                    }
                } else {
                    x += ix;
                    if ( ix == 0 ) {
                        y += iy;
                    }
                }
                norm = false;
            } else {
                x += ix;
                y += iy;
                norm = true;
            }
            legField += i1;
            ++steps;
        }
        
        // Mean ahead density as a percentage; steps starts at 1, so the divisor is one more than
        // the number of loop passes.
        obj.legField = (int)( 100 * legField / steps );
        // The last position failed the test, so the cross is taken one step back.
        obj.estCrossX = x - ix;
        obj.estCrossY = y - iy;
        
        // Four density samples beside the cross point, offset sideways and back along the
        // direction.
        obj.dot1 = (int)( 100 * hasDarkSurr( obj.estCrossX + obj.aix, obj.estCrossY + obj.aiy, obj ) );
        obj.dot2 = (int)( 100 * hasDarkSurr( obj.estCrossX - obj.aix, obj.estCrossY - obj.aiy, obj ) );
        obj.dot3 = (int)( 100 * hasDarkSurr( obj.estCrossX + obj.aix - obj.ix, obj.estCrossY + obj.aiy - obj.iy, obj ) );
        obj.dot4 = (int)( 100 * hasDarkSurr( obj.estCrossX - obj.aix - obj.ix, obj.estCrossY - obj.aiy - obj.iy, obj ) );
               
        g.setColor( new java.awt.Color( 200, 40, 10 ) );
        g.drawOval( obj.estCrossX - 3, obj.estCrossY - 3, 6, 6 );
    }
    
    /**
     * Breadth-first fill using the list as a FIFO queue; each dark pixel is painted when queued,
     * and because the colour has a nonzero blue byte it is never queued twice. Non-dark neighbours
     * are masked with colorMask, so white becomes 0xD070FF but keeps blue 0xFF and stays non-dark.
     * len counts each contact with such a pixel, and wx2, wy2 sum the positions of the inner pixel
     * for each contact.
     */
    private gObject floodFill( int x, int y, int color ) {
        int colorMask = 0xD070FF;
        int field = 0, len = 0, wx = 0, wy = 0, wx2 = 0, wy2 = 0, maxx = 0, maxy = 0, minx = bimage.getWidth(), miny = bimage.getHeight();
        Coords c;
        gObject obj = new gObject();
        List<Coords> vect = new ArrayList<>();
        vect.add( new Coords( x, y ) );
        bimage.setRGB( x, y, color );
        /* flood fill logic */
        while ( !vect.isEmpty() ) {
            c = vect.remove( 0 );
            ++field;
            if ( c.x < minx ) { minx = c.x; }
            if ( c.y < miny ) { miny = c.y; }
            if ( c.x > maxx ) { maxx = c.x; }
            if ( c.y > maxy ) { maxy = c.y; }
            wx += c.x;
            wy += c.y;
            
            // Pixels on the image edge are counted but their neighbours are not examined, so a
            // region does not spread along the border.
            if ( c.x > 0 && c.y > 0 && c.x < bimage.getWidth() - 1 && c.y < bimage.getHeight() -1 ) {
                /*  up        */
                if ( RGB.isDark( bimage.getRGB( c.x, c.y - 1 ) ) ) {
                    vect.add( new Coords( c.x, c.y - 1 ) );
                    bimage.setRGB( c.x, c.y - 1, color );
                } else {
                    bimage.setRGB( c.x, c.y - 1, bimage.getRGB( c.x, c.y - 1 ) & colorMask );
                    ++len;  wx2 += c.x;         wy2 += c.y;
                }
                /*  down      */
                if ( RGB.isDark( bimage.getRGB( c.x, c.y + 1 ) ) ) {
                    vect.add( new Coords( c.x, c.y + 1 ) );
                    bimage.setRGB( c.x, c.y + 1, color );
                } else {
                    bimage.setRGB( c.x, c.y + 1, bimage.getRGB( c.x, c.y + 1 ) & colorMask );
                    ++len;  wx2 += c.x;         wy2 += c.y;
                }
                /*  left      */
                if ( RGB.isDark( bimage.getRGB( c.x - 1, c.y ) ) ) {
                    vect.add( new Coords( c.x - 1, c.y ) );
                    bimage.setRGB( c.x - 1, c.y, color );
                } else {
                    bimage.setRGB( c.x - 1, c.y, bimage.getRGB( c.x - 1, c.y ) & colorMask );
                    ++len;  wx2 += c.x;         wy2 += c.y;
                }
                /*  right     */
                if ( RGB.isDark( bimage.getRGB( c.x + 1, c.y ) ) ) {
                    vect.add( new Coords( c.x + 1, c.y ) );
                    bimage.setRGB( c.x + 1, c.y, color );
                } else {
                    bimage.setRGB( c.x + 1, c.y, bimage.getRGB( c.x + 1, c.y ) & colorMask );
                    ++len;  wx2 += c.x;         wy2 += c.y;
                }
            }
        }
        obj.field = field;
        obj.len = len;
        obj.x1 = minx;
        obj.y1 = miny;
        obj.x2 = maxx;
        obj.y2 = maxy;
        obj.color = color;
        // cross is the bounding-box diagonal; it and boxField use max minus min, without the end
        // pixel.
        obj.cross = (int) Math.sqrt( ( maxx - minx ) * ( maxx - minx ) + ( maxy - miny ) * ( maxy - miny ) );
        obj.boxField = ( maxx - minx ) * ( maxy - miny );
        // Pixel mean by integer division; gx, gy below are the box centre, and the two centres
        // differ when the region is lopsided.
        obj.wx = wx / field;
        obj.wy = wy / field;
        obj.wx2 = wx2 / len;
        obj.wy2 = wy2 / len;
        obj.gx = ( minx + maxx ) / 2;
        obj.gy = ( miny + maxy ) / 2;

        return obj;
    }
    
    /**
     * Asks for further updates until ALLBITS is reported.
     */
    public boolean imageUpdate(java.awt.Image image, int infoflags,
                   int x, int y, int width, int height) {
        if ( ( infoflags & ImageObserver.ALLBITS ) != 0 ) {
            return false;
        } else {
            return true;
        }
    }
}
