/*
 * Holds one integer layout resource constant that other code refers to by name.
 */
package app.resources;

public final class LayoutIds {
    public static final int layoutRes = 2130969610;
}
