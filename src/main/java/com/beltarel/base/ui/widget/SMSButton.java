/*
 * TextView that acts as a timed button. Its idle label comes from the layout text or a default,
 * and a delay label is built from a "%d" pattern by setDelayTimeText. Clicks always go through an
 * SmsButtonClickListener, whatever listener is passed in, while the caller's GuardedClickListener
 * is kept separately in smsClickListener. The idle label is written back each time the view is
 * attached to a window.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SMSButton extends TextView
{
    private boolean attached;

    private int delayTime = 60;

    /**
     * Idle label. initShowText replaces this default with the layout text when that text is not
     * blank.
     */
    String showText = "获取";

    private String delayText = "%d秒";

    boolean delaying = false;

    int remainingSeconds;

    int elapsed = 0;

    GuardedClickListener smsClickListener;

    public void setIsDelay(boolean isDelay)
    {
        delaying = isDelay;
    }

    /**
     * Created once per button and bound to this button, so the same instance can be passed to
     * removeCallbacks on detach.
     */
    Runnable countdownRunnable = new SmsCountdownTask(this);

    public SMSButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initShowText();
    }

    /**
     * Formats delayText with the given number. For example, 45 with the default pattern gives
     * "45秒".
     */
    final void setDelayTimeText(int second)
    {
        setText(String.format(delayText, second));
    }

    public SMSButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initShowText();
    }

    public SMSButton(Context context)
    {
        super(context);
        initShowText();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l)
    {
        // The argument is ignored, and every call installs a new SmsButtonClickListener for this
        // button.
        super.setOnClickListener(new SmsButtonClickListener(this));
    }

    private void initShowText()
    {
        // Runs in each constructor after super has applied the layout's text. Surrounding spaces
        // are trimmed, and blank text keeps the default label.
        String sysText = this.getText().toString().toString().trim();
        if (null != sysText && !"".equals(sysText))
        {
            showText = sysText;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The attached flag is reset on detach, so each new attach sets the label back to showText
        // and replaces any delay text left from before.
        if (!attached)
        {
            attached = true;
            this.setText(showText);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (attached)
        {
            attached = false;
            // Stops pending countdown ticks so none run after the view leaves the window, and
            // clears the delay flag and makes the button clickable again for the next attach.
            delaying = false;
            setClickable(true);
            getHandler().removeCallbacks(countdownRunnable);
        }
    }

    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int delayTime)
    {
        this.delayTime = delayTime;
    }

    public String getShowText()
    {
        return showText;
    }

    /**
     * Changes only the stored label. Nothing here calls setText, so the new label first appears on
     * the next attach.
     */
    public void setShowText(String showText)
    {
        this.showText = showText;
    }

    public String getDelayText()
    {
        return delayText;
    }

    /**
     * Builds the pattern prefix + "%d" + suffix. For example, ("Wait ", "s") gives "Wait %ds",
     * which shows as "Wait 45s" for 45. String.format reads any "%" in either part as a format
     * sign.
     */
    public void setDelayText(String prefix, String suffix)
    {
        this.delayText = prefix + "%d" + suffix;
    }

    public GuardedClickListener getSMSOnClickListener()
    {
        return smsClickListener;
    }

    /**
     * Passing null still installs the internal click listener through the override, while the
     * given listener is only stored in smsClickListener.
     */
    public void setSMSOnClickListener(final GuardedClickListener listener)
    {
        this.setOnClickListener(null);
        smsClickListener = listener;
    }
}
