/*
 * Holds one integer string resource constant that other code refers to by name.
 */
package app.resources;

public final class StringIds {
    public static final int stringRes = 2131362512;
}
