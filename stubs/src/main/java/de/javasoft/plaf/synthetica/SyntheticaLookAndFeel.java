/*
 * Stand-in for the commercial Synthetica look and feel base class, which no
 * package registry serves. It is a plain Metal look and feel; the XML theme
 * named by the subclass is not read.
 */
package de.javasoft.plaf.synthetica;

import java.text.ParseException;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class SyntheticaLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	public SyntheticaLookAndFeel(String xmlFile) throws ParseException {
	}
}
