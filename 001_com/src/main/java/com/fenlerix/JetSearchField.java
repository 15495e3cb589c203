/*
 * Text field, 15 columns wide, that shows its placeholder in gray when it loses focus while blank.
 * It clears the placeholder again when focus returns.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class JetSearchField extends JTextField {

	private static final long serialVersionUID = 1L;
	private JetSearchField jtext = this;
	String placeholderText;

    public JetSearchField(String placeholderText) {
        super(15);
        
        this.placeholderText = placeholderText;
        addFocusListener( new PlaceholderText(placeholderText) );
        setBackground( null );	
	}
	
	
	class PlaceholderText implements FocusListener
	{
		private String placeholderText;
		private String previousText = "";
		private Color previousColor;

		PlaceholderText(String placeholderText)
		{
			this.placeholderText = placeholderText;
			// Called with a null event, which the method never reads. At this point previousColor
			// is still null.
			focusGained( null );
		}

		public void focusGained(FocusEvent e)
		{
			setForeground(previousColor);
			previousText = jtext.getText().trim();

			// Only text that equals the placeholder after trimming is cleared, so typed text
			// matching the placeholder is cleared too.
			if (previousText.equals(placeholderText))
				setText("");
		}

		public void focusLost(FocusEvent e)
		{
			// Saves the current color so that focusGained can restore it when editing resumes.
			previousColor = getForeground();
			if (jtext.getText().trim().isEmpty()) {
				setForeground(Color.GRAY);
				setText(placeholderText);
			}
		}
	}

}
