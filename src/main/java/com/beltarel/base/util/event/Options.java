/*
 * Holds an enabled flag and an integer level; the constructor takes level first, then enabled, and
 * sets both through the setters.
 */
package com.beltarel.base.util.event;

public class Options {
    private boolean enabled;
    private int level;

    public Options(int level, boolean enabled) {
        setEnabled(enabled);
        setLevel(level);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
