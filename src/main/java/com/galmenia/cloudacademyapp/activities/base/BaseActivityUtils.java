/*
 * A final class with no members, so it holds no state or behaviour.
 */
package com.galmenia.cloudacademyapp.activities.base;

public final class BaseActivityUtils {
}
