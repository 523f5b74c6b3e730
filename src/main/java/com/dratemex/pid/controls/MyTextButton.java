/*
 * Builds a button whose only child is a centred, cell-filling MyLabel, with its font and colour
 * taken from a TextButtonStyle. Every public constructor goes through the private one, which sets
 * the style, creates the label and sizes the button to its preferred size. The public constructors
 * then set the skin, and some give the label its own font, colour and wrapping. setStyle() keeps
 * textStyle and the label's font and colour in step with the button's style.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/** Styled and sized {@link Button} with a text label, using a {@link TextButton.TextButtonStyle} **/
public class MyTextButton extends Button {
	public final static String className = MyTextButton.class.getName();
	private TextButton.TextButtonStyle textStyle;
	/**
	 * Assigned after setStyle() in the private constructor, so setStyle() sees it as null there
	 * and skips the label update.
	 */
	private final MyLabel label;

	/**
	 * Returns the TextButtonStyle that setStyle() keeps, so callers get its font and fontColor
	 * along with the button drawables.
	 */
	@Override
	public Button.ButtonStyle getStyle () {
		return textStyle;
	}

	public MyTextButton(String text, Skin skin) {
		// The skin's TextButtonStyle registered under the name "default" is used.
		this(text, skin.get(TextButton.TextButtonStyle.class));
		setSkin(skin);
	}

	public MyTextButton(String text, Skin skin, String styleName) {
		this(text, skin.get(styleName, TextButton.TextButtonStyle.class));
		setSkin(skin);
	}

	/**
	 * Replaces the style's font with font and white text; a later setStyle() restores the style's
	 * font and color.
	 */
	public MyTextButton(String text, Skin skin, String styleName, boolean wrap, BitmapFont font) {
		this(text, skin.get(styleName, TextButton.TextButtonStyle.class));
		setSkin(skin);
		label.setStyle(new Label.LabelStyle(font, Color.WHITE));
		label.setWrap(wrap);
	}

	/**
	 * Same as the constructor above, except that the label's text colour is the given one instead
	 * of white.
	 */
	public MyTextButton(String text, Skin skin, String styleName, boolean wrap, BitmapFont font, Color color) {
		this(text, skin.get(styleName, TextButton.TextButtonStyle.class));
		setSkin(skin);
		label.setStyle(new Label.LabelStyle(font, color));
		label.setWrap(wrap);
	}
	
	/**
	 * Width and height come from the style's font here. Public constructors that swap the font
	 * afterwards do not resize.
	 */
	private MyTextButton(String text, TextButton.TextButtonStyle style) {
		setStyle(style);
		this.textStyle = style;
		label = new MyLabel(text, new Label.LabelStyle(style.font, style.fontColor));
		label.setAlignment(Align.center);
		// expand().fill() lets the label take the whole cell, so centred text stays in the
		// button's middle when the button is resized.
		add(label).expand().fill();
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	@Override
	public void setStyle (Button.ButtonStyle style) {
		// Only a TextButtonStyle is accepted, since getStyle() and the label both rely on its font
		// and fontColor.
		if (!(style instanceof TextButton.TextButtonStyle)) throw new IllegalArgumentException("style must be a TextButtonStyle.");
		super.setStyle(style);
		textStyle = (TextButton.TextButtonStyle)style;
		if (label != null) {
			// The label's own LabelStyle is changed in place. Every label here was given a new
			// one, so no other label shares it.
			Label.LabelStyle labelStyle = label.getStyle();
			labelStyle.font = textStyle.font;
			labelStyle.fontColor = textStyle.fontColor;
			label.setStyle(labelStyle);
		}
	}

	public final void setText(String text) {
		// Nothing here resizes the button for the new text, unlike the private constructor.
		label.setText(text);
	}
}
