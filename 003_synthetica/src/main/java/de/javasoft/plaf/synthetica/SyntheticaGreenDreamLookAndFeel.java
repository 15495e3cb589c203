/*
 * Defines a Synthetica look and feel built from a GreenDream XML resource, with its own ID and
 * display name.
 */
package de.javasoft.plaf.synthetica;

import java.text.ParseException;

public class SyntheticaGreenDreamLookAndFeel extends SyntheticaLookAndFeel {

	public SyntheticaGreenDreamLookAndFeel() throws ParseException {
		// Any ParseException this constructor declares can only come from this superclass call.
		super("greendream/xml/synth.xml");
	}

	@Override
	public String getID() {
		return "SyntheticaGreenDreamLookAndFeel";
	}

	@Override
	public String getName() {
		return "Synthetica GreenDream Look and Feel";
	}
}
