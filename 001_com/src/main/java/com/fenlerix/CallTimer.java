/*
 * Toggles a running clock and shows the elapsed time as "mm : ss" in the given frame's title. Each
 * start records the start time and launches a background thread that, every 50 ms, has the Swing
 * event thread redraw the title. Each stop clears the running flag, waits for that thread to end,
 * then writes the final time.
 */
package com.fenlerix;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the elapsed call time in the frame title.
 *
 */
public class CallTimer implements Runnable {

    private long startTime;
    private static final SimpleDateFormat timerFormat = new SimpleDateFormat("mm : ss");
    private Thread updater;
    public boolean isRunning = false;
    private JFrame frame;

    private final Runnable displayUpdater = new Runnable() {
        public void run() {
            displayElapsedTime(System.currentTimeMillis() - startTime);
        }
    };


    public void startStopCounter() {

    	if (isRunning) {
            // Elapsed time is taken before the join, so the wait for the updater thread does not
            // add to the final figure.
            long elapsed = System.currentTimeMillis() - startTime;
            isRunning = false;
            try {
				updater.join();
			} catch (InterruptedException e) {}
            // After the join the updater has stopped, so it can no longer overwrite this final
            // title.
            displayElapsedTime(elapsed);
        } else {
            startTime = System.currentTimeMillis();
            isRunning = true;
            updater = new Thread(this);
            updater.start();
        }
    }


    private void displayElapsedTime(long elapsedTime) {
        frame.setTitle(timerFormat.format(new Date(elapsedTime)));
    }

    public void run() {
        try {
            while (isRunning) {
                // invokeAndWait blocks until the title update finishes on the event thread, so
                // each pass takes the update time plus the 50 ms sleep.
                SwingUtilities.invokeAndWait(displayUpdater);
                Thread.sleep(50);
            }
        } catch(InvocationTargetException ite) {
            ite.printStackTrace(System.err);
        } catch(InterruptedException ie) {			
        }
    }

    public CallTimer(JFrame frame) {
        this.frame = frame;
    }

}
