/*
 * An empty Swing component that adds no fields or behaviour.
 */
package com.fenlerix;

import javax.swing.JComponent;

public class TabOpener extends JComponent  {

	private static final long serialVersionUID = 1L;

}
