/*
 * Holds the Usage enum, which marks an item as used or unused.
 */
package com.braveza.nuandaoapp.enums;

public final class UsageTypes {
    /**
     * 是否使用过
     * 
     */
	public static enum Usage {
    /**
     * 已使用
     */
    used,
    /**
     * 未使用
     */
    unused
	}
}
