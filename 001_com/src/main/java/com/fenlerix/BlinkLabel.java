/*
 * Label that flashes its text by switching the foreground between the fg and bg colours on a Swing
 * timer. The timer starts in the constructor, fires at once and then every 700 ms. The timer's
 * listener reads and writes the outer label's blinkingOn and count, so setBlinking(true) starts a
 * new run. Each run stops by itself after numIteration + 2 toggles and leaves the text in the fg
 * colour.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	
	public int count = 0;
	private static final int BLINKING_RATE = 700; //ms
    private int numIteration;
    public boolean blinkingOn = true;
    private Timer timer;
	private Color bg;
	private Color fg;

    public BlinkLabel(String text, int numIteration) {
        super(text);
        count = 0;
        this.numIteration = numIteration;
        timer = new Timer(BLINKING_RATE, new TimerListener(this));
        timer.setInitialDelay(0);
        timer.start();
    }

    public void setBlinking(boolean flag) {
        blinkingOn = flag;
    }

    public boolean getBlinking(boolean flag) {
        return blinkingOn;
    }

    private class TimerListener implements ActionListener {

        private BlinkLabel bl;
        private boolean isForeground = true;
        
        public TimerListener(BlinkLabel bl) {
            this.bl = bl;
        }

        /**
         * Example with numIteration 3: the post-increment compares 0, 1, 2, 3 and 4 with 3, so
         * blinking stops on the fifth tick and count goes back to 0 for the next run.
         */
        public void actionPerformed(ActionEvent e) {
            if (blinkingOn) {
                if (isForeground) {
                    bl.setForeground(getFg());
                } else {
                    bl.setForeground(getBg());
                }
                isForeground = !isForeground;
                if (count++ > numIteration) {
                	blinkingOn = false;
            		count = 0;
            	}
            }
            else if(isForeground) {
                bl.setForeground(getFg());
                isForeground = false;
            }
        }
    }

	public Color getFg() {
		return fg;
	}

	public void setFg(Color fg) {
		this.fg = fg;
	}

	public Color getBg() {
		return bg;
	}

	public void setBg(Color bg) {
		this.bg = bg;
	}
}
