package renvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The two jobs through the window, as a user runs them from the project root.
 */
public class MainTest {

    private JFrame frame;
    private JButton executeButton;
    private JTextField fileName;

    @Before
    public void start() throws Exception {
        Main.main( new String[0] );
        // createAndShowGUI was queued first, so it has run once this returns.
        SwingUtilities.invokeAndWait( () -> { } );
        frame = (JFrame) SwingUtilities.getWindowAncestor( Main.getLabel() );
        for ( Component c : frame.getContentPane().getComponents() ) {
            if ( c instanceof JButton ) {
                executeButton = (JButton) c;
            } else if ( c instanceof JTextField ) {
                fileName = (JTextField) c;
            }
        }
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait( () -> frame.dispose() );
    }

    @Test
    public void startShowsTheDefaultPicture() {
        assertEquals( "Main window", frame.getTitle() );
        assertTrue( frame.isVisible() );
        assertEquals( "Execute", executeButton.getText() );
        assertEquals( "2a.jpg", fileName.getText() );
        ImageIcon icon = (ImageIcon) Main.getLabel().getIcon();
        assertEquals( "dist/img/2a.jpg", icon.getDescription() );
        assertEquals( 640, icon.getIconWidth() );
        assertEquals( 480, icon.getIconHeight() );
    }

    @Test
    public void executeMarksTheWineGlassAndShowsTheResult() throws Exception {
        // A name that is not in dist/img/ leaves the picture blank, and the window takes the next.
        press( "missing.jpg" );
        assertEquals( -1, Main.getLabel().getIcon().getIconWidth() );

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut( new PrintStream( out, true ) );
        try {
            press( "2a.jpg" );
            long end = System.currentTimeMillis() + 60000;
            while ( !( Main.getImage().getImage() instanceof BufferedImage ) && System.currentTimeMillis() < end ) {
                Thread.sleep( 50 );
            }
        } finally {
            System.setOut( stdout );
        }
        String printed = out.toString();
        // The wine glass is the leftmost object, so it is found first; the rectangle is id 2.
        assertTrue( printed, printed.contains( "1 badPoints: " ) && printed.contains( "2 badPoints: " ) );
        assertTrue( printed, printed.contains( "GOOD - Fragile: 1 badPoints: " ) );
        assertTrue( printed, !printed.contains( "GOOD - Fragile: 2 " ) );

        assertTrue( Main.getLabel().getIcon() == Main.getImage() );
        BufferedImage shown = (BufferedImage) Main.getImage().getImage();
        assertEquals( RGB.WHITE, shown.getRGB( 5, 5 ) & 0xFFFFFF );
        // The glass's bowl, black after thresholding, is flood-filled with the first object's colour.
        assertEquals( 25, shown.getRGB( 130, 100 ) & 0xFFFFFF );
        boolean greenBox = false;
        for ( int x = 0; x < shown.getWidth(); ++x ) {
            for ( int y = 0; y < shown.getHeight(); ++y ) {
                greenBox |= ( shown.getRGB( x, y ) & 0xFFFFFF ) == 0x3CC83C;
            }
        }
        assertTrue( greenBox );
    }

    private void press( String name ) throws Exception {
        SwingUtilities.invokeAndWait( () -> {
            fileName.setText( name );
            executeButton.doClick();
        } );
    }

}
