/*
 * Builds the Swing window on the event thread: an Execute button, a text field holding a file
 * name, and a label that shows the image. The static fields hold the label, the current icon and
 * the text field, and eventDispatcher reaches them through the static accessors. loadImage must
 * run before getImage returns the file now named in the field.
 */
package renvelin;

import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Main {
  
    private static javax.swing.JLabel inlabel;
    private static javax.swing.ImageIcon inimage;
    private static javax.swing.JTextField fileName;
    
    public static javax.swing.JLabel getLabel() {
        return inlabel;
    }
    
    public static javax.swing.ImageIcon getImage() {
        return inimage;
    }
    
    public static void loadImage() {
        // The name is taken as a path under dist/img, relative to the working directory.
        inimage = new javax.swing.ImageIcon( "dist/img/" + fileName.getText() );
    }
    
    private static void createAndShowGUI() {
        JFrame frame = new JFrame( "Main window" );
        frame.setDefaultCloseOperation( javax.swing.JFrame.EXIT_ON_CLOSE );
        final JPanel contentPane = new JPanel( new FlowLayout() );
        // One listener serves the button, which it tells apart by the action command "execute".
        eventDispatcher dispatcher = new eventDispatcher();

        final JButton executeButton = new JButton( "Execute" );
        executeButton.setActionCommand( "execute" );
        executeButton.addActionListener( dispatcher );
        
        // The starting image and the text field name the same file, so the first Execute reloads
        // it.
        inimage = new ImageIcon( "dist/img/2a.jpg" );
        inlabel = new JLabel( inimage );
        fileName = new JTextField( "2a.jpg" );
                
        contentPane.add( executeButton );
        contentPane.add( fileName );
        contentPane.add( inlabel );
        frame.setContentPane( contentPane );
        frame.pack();
        frame.setVisible( true );
    }
    
    public static void main( String[] args ) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        } );
    }
    
}
