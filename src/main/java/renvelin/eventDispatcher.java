/*
 * On the "execute" command, reloads the image named in the text field, shows it, then starts
 * processing with the label as the observer that repaints the result.
 */
package renvelin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class eventDispatcher implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
        if ( e.getActionCommand().equals( "execute" ) ) {
            Main.loadImage();
            Main.getLabel().setIcon( Main.getImage() );
            ImageMultiTool.doEverything( Main.getImage(), Main.getLabel() );
        }
    }
}
