/*
 * Decides whether a condition holds for a block, given an Android context.
 */
package app.check;

import android.content.Context;

public interface ConditionChecker {
    boolean check(Context context, String block, String condition) throws Exception;
}
