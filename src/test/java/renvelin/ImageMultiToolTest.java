/*
 * Draws dark shapes on a white canvas, runs ImageMultiTool.doEverything on it and checks the lines
 * it prints. canvas replaces the shared static image and returns its graphics. The test draws on
 * those graphics, then process disposes them, captures System.out and waits for the observer
 * callback before reading the output. Each test must therefore call canvas first and process last.
 */
package renvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * The rules Execute rests on, through doEverything on pictures drawn here.
 */
public class ImageMultiToolTest {

    @Test
    public void onlyObjectsOfOneToFiftyPercentAreReported() throws Exception {
        // 200x200: 1% is 400 pixels, 50% is 20000.
        Graphics2D g = canvas( 200, 200 );
        g.fillRect( 10, 10, 12, 12 );     // 374 pixels once dilation has grown it
        g.fillRect( 10, 60, 150, 121 );   // 20305 pixels once dilation has grown it
        g.fillRect( 120, 10, 30, 30 );    // 900 pixels
        String printed = process( g );
        // Only the 30x30 square lies within range, so the output names object 1 and no object 2.
        assertTrue( printed, printed.contains( "1 badPoints: " ) );
        assertTrue( printed, !printed.contains( "2 badPoints: " ) );
    }

    @Test
    public void atMostTenObjectsAreReported() throws Exception {
        Graphics2D g = canvas( 240, 200 );
        for ( int i = 0; i < 12; ++i ) {
            // Columns step 38 from x 10 to 200, and rows sit at y 20 and 110. Each 25x40 block is
            // 1000 of 48000 pixels, about 2%, so all twelve qualify and the cap alone stops
            // printing at id 10.
            g.fillRect( 10 + i % 6 * 38, 20 + i / 6 * 90, 25, 40 );
        }
        String printed = process( g );
        assertTrue( printed, printed.contains( "10 badPoints: " ) );
        assertTrue( printed, !printed.contains( "11 badPoints: " ) );
    }

    @Test
    public void wineGlassIsFragileWhileRectangleAndCircleAreNot() throws Exception {
        Graphics2D g = wineGlass( canvas( 640, 480 ) );
        g.fillRect( 280, 100, 120, 90 );
        g.fillOval( 460, 250, 120, 120 );
        String printed = process( g );
        // The glass, rectangle and circle each give an object, and the assertions expect id 1
        // alone to be fragile.
        assertTrue( printed, printed.contains( "3 badPoints: " ) );
        assertTrue( printed, printed.contains( "GOOD - Fragile: 1 " ) );
        assertTrue( printed, !printed.contains( "GOOD - Fragile: 2 " ) );
        assertTrue( printed, !printed.contains( "GOOD - Fragile: 3 " ) );
    }

    @Test
    public void aRejectedRegionDoesNotCountTowardsTheNextObject() throws Exception {
        String alone = process( wineGlass( canvas( 640, 480 ) ) );
        Graphics2D g = wineGlass( canvas( 640, 480 ) );
        // A bar left of the stem: too small to be an object, found before the glass, and inside the
        // squares that measure it.
        g.fillRect( 5, 270, 80, 6 );
        // Equal output means the bar changed neither ids nor fragility verdicts.
        assertEquals( alone, process( g ) );
    }

    /**
     * Shared between canvas and process, so the tests here handle one picture at a time.
     */
    private static BufferedImage image;

    private static Graphics2D wineGlass( Graphics2D g ) {
        // The bowl is a flat rim at y 60 closed by two curves meeting at (110, 220); the stem and
        // foot below join it into one shape.
        Path2D glass = new Path2D.Double();
        glass.moveTo( 30, 60 );
        glass.lineTo( 190, 60 );
        glass.curveTo( 190, 200, 120, 220, 110, 220 );
        glass.curveTo( 100, 220, 30, 200, 30, 60 );
        g.fill( glass );
        g.fillRect( 104, 210, 12, 140 );
        g.fill( new Ellipse2D.Double( 50, 335, 120, 30 ) );
        return g;
    }

    private static Graphics2D canvas( int width, int height ) {
        image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = image.createGraphics();
        g.setColor( Color.WHITE );
        g.fillRect( 0, 0, width, height );
        g.setColor( new Color( 0x303030 ) );
        return g;
    }

    /**
     * Runs doEverything on the drawn picture and returns what it printed once it hands back the result.
     */
    private static String process( Graphics2D g ) throws Exception {
        g.dispose();
        // Counted down when doEverything calls the observer with its result; returning false asks
        // for no further updates.
        CountDownLatch done = new CountDownLatch( 1 );
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut( new PrintStream( out, true ) );
        try {
            ImageMultiTool.doEverything( new ImageIcon( image ), ( img, flags, x, y, w, h ) -> {
                done.countDown();
                return false;
            } );
            assertTrue( done.await( 60, TimeUnit.SECONDS ) );
        } finally {
            // Restored even when the wait fails, so later output goes to the console again.
            System.setOut( stdout );
        }
        return out.toString();
    }

}
