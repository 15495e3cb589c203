/*
 * A label that flashes its text by letting a Swing timer swap the foreground between a chosen
 * color and black every 700 ms, then restore the chosen color after a set number of ticks. The
 * timer is built here but not started; a caller starts it.
 */
package com.sms.views;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkLabel extends JLabel {
	
	private static final long serialVersionUID = 1L;
	
	public 	 int  		  count;
	
	private static final int 	  BLINKING_RATE = 700; // 700 ms
	
	private int 		  		  numIteration;
	
	public 	 boolean 			  blinkingOn    = true;
	
	// The timer object
	public Timer 		 		  timer;
	
	private Color bg;

	private Color fg;
	
	public BlinkLabel(String text, int numIteration, Color fg) {
		super(text);
		
		count = 0;
		setBg(Color.BLACK);
		setFg(fg);
		
		this.numIteration = numIteration;
		
		this.timer = new Timer(BLINKING_RATE, new TimerListener(this));
  		timer.setInitialDelay(0);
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
		
  		@Override
		public void actionPerformed(ActionEvent e) {
			if (bl.blinkingOn) {
				if (isForeground) {
					bl.setForeground(getFg());
				} else {
					bl.setForeground(getBg());
				}
				
				isForeground = !isForeground;
				// The post-increment compares the old value: with numIteration 10 the check passes
				// on the twelfth tick (old count 11), about 7700 ms in, since the first tick fires
				// at once.
				if (count++ > numIteration) {
					blinkingOn = true;
					count = 0;
					timer.stop();
					
					// Return to the Normal Text Color
					bl.setForeground(getFg());
				}
			} else {
				// With blinking off the timer keeps ticking, count stays put, and the text is set
				// to the normal color once.
				if (isForeground) {
					bl.setForeground(getFg());
					isForeground = false;
				}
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
