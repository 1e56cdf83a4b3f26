package com.beltarel.base.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltarel.base.R;

/**
 * A text field with a voice button beside it. The voice button shows only while the field has
 * focus and opens EditActivity for this view's id; the text comes back through setVoiceText.
 * The XML attributes (hint, inputType, lines...) go to the inner EditText.
 */
public class FluEditText extends LinearLayout
{

	View voiceButton;

	EditAction clickListener;

	EditText editText;

	public FluEditText(Context context)
	{
		this(context, null);
	}

	public FluEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		editText = new EditText(context, attrs);
		// The id belongs to this view; the inner field must not answer findViewById for it.
		editText.setId(View.NO_ID);
		editText.setOnFocusChangeListener(new FocusVisibilityListener(this));
		editText.setOnClickListener(new FluEditClickListener(this));
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		ImageView voice = new ImageView(context);
		voice.setImageResource(R.drawable.ic_voice_input);
		voice.setContentDescription(context.getString(R.string.voice_input));
		voice.setOnClickListener(new EditLaunchListener(this, context));
		voice.setVisibility(View.GONE);
		voiceButton = voice;
		addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the text and puts the cursor at its end.
	 */
	public void setVoiceText(String text)
	{
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}

	public void addTextWatcher(TextWatcher watcher)
	{
		editText.addTextChangedListener(watcher);
	}

	public Editable getText()
	{
		return editText.getText();
	}

	public Editable getEditableText()
	{
		return editText.getEditableText();
	}

	public void setText(CharSequence text)
	{
		editText.setText(text);
	}

	public void setSelection(int index)
	{
		editText.setSelection(index);
	}

	public void setError(CharSequence error)
	{
		editText.setError(error);
	}

	@Override
	public void setFocusable(boolean focusable)
	{
		if (editText == null)
		{
			super.setFocusable(focusable);
			return;
		}
		editText.setFocusable(focusable);
	}

	@Override
	public void setFocusableInTouchMode(boolean focusableInTouchMode)
	{
		if (editText == null)
		{
			super.setFocusableInTouchMode(focusableInTouchMode);
			return;
		}
		editText.setFocusableInTouchMode(focusableInTouchMode);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	{
		return editText.requestFocus(direction, previouslyFocusedRect);
	}

}
