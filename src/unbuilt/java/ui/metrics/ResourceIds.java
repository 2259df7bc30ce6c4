/*
 * Holds one int constant used as a layout resource id.
 */
package ui.metrics;

public final class ResourceIds {
    public static final int layoutId = 2130969365;
}
