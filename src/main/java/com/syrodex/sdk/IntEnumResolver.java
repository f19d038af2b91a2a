package com.syrodex.sdk;

/**
 * This class provides methods which help to resolve int based values (Enumerations) 
 * and to enable/disable different property values.
 */
public class IntEnumResolver {
	/**
	 * Flag to store aggregated changes
	 */
    private int flags = 0;

    /**
     * Disables passed enum constant 
     * @param value enum constant which has to be removed from flag
     */
    public void disable(int value) {
        // Clears every bit set in value; bits of value that were not set stay cleared.
        this.flags &= ~value;
    }

    /**
     * Add passed enum constant into Flag
     * @param value enum constant which has to be added
     */
    public void enable(int value) {
        this.flags |= value;
    }

    /**
     * Adds passed int enum values into Flag
     * @param values enum constant values
     */
    public void enableAll(int ...values) {
        for(int flag : values)
            enable(flag);
    }

    /**
     * Fetches the flag.
     * @return flag
     */
    public int getInValue() {
        return flags;
    }

    /**
     * Checks the given {@code value} enum constant is enabled or not.
     * @param value enum constant
     * @return true if enum constant is enabled or false.
     */
    public boolean isEnabled(int value) {
        // True only when every bit of value is set, so a combined mask needs all its parts; a
        // value of 0 is always enabled.
        return (this.flags & value) == value;
    }

    /**
     * helps to toggle the given {@code value} enum constant
     * @param value enum constant
     */
    public void toggle(int value) {
        // Flips each bit of value, e.g. flags 0b0101 toggled with 0b0011 gives 0b0110.
        this.flags ^= value;
    }
}
