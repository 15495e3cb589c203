/*
 * Holds the settings for an image button, with defaults of 22 x 25 px, bold size-20 text and a
 * fixed foreground colour. Each call to getButton builds a new flat JButton from those settings.
 * Setters therefore must run before getButton, and later changes reach only buttons built
 * afterwards. The most recently built button is also kept in the button field.
 */
package com.fenlerix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class JetButton{
	
    private URL outImage;
    private URL hoverImage;
	private int buttonWidth;
	private int buttonHeight;
	private String title;
	private Font curFont;
	private int fontSize;
	private Color fgColor;
	private ImageIcon img;
	private ImageIcon rollover;
	private boolean isRemote;
	private JButton button;

	public JetButton(URL outImage, URL hoverImage){
		this.setOutImage(outImage);
		this.setHoverImage(hoverImage);
		this.setButtonWidth(22);
		this.setButtonHeight(25);
		this.setFontSize(20);
		this.setFgColor(new Color(50, 100, 100));
		this.setRemote(false);
	}
	
	/**
	 * A negative width tells getScaledInstance to keep the aspect ratio, so a 100 x 50 image with
	 * maxDim 25 becomes 50 x 25.
	 */
	public Image rescale(Image image, int maxDim) {
		return image.getScaledInstance(-1, maxDim,
				Image.SCALE_SMOOTH);
	}

	/**
	 * Without a hover image no rollover or pressed icon is set; otherwise the hover image is used
	 * for both.
	 */
	public JButton getButton() {
		if (!this.isRemote()) {
			img = new ImageIcon(outImage);
		}
		else {
			img = new ImageIcon(outImage);
		}
		button = new JButton(title, img);
		button.setText(this.getTitle());
		if(this.getHoverImage() != null) {
			if(!this.isRemote()) {
				rollover = new ImageIcon(hoverImage);
			}
			else {
				rollover = new ImageIcon(hoverImage);
			}
			button.setRolloverIcon(rollover);
			button.setPressedIcon(rollover);
		}
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setForeground(this.getFgColor());
		button.setBackground(new Color(204, 204, 204));
        curFont = button.getFont();
        // Keeps the default button font name and style, adds bold and applies fontSize.
        button.setFont(new Font(curFont.getFontName(), curFont.getStyle() | Font.BOLD, this.getFontSize()));
		// This is only the preferred size; containers with a null layout ignore it and use the
		// bounds set on the button.
		button.setPreferredSize(new Dimension(this.getButtonWidth(), this.getButtonHeight()));
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}

	public URL getOutImage() {
		return outImage;
	}

	public void setOutImage(URL outImage) {
		this.outImage = outImage;
	}

	public URL getHoverImage() {
		return hoverImage;
	}

	public void setHoverImage(URL hoverImage) {
		this.hoverImage = hoverImage;
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public Color getFgColor() {
		return fgColor;
	}

	public void setFgColor(Color fgColor) {
		this.fgColor = fgColor;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

}
