/*
 * Checks that ErrorClassifier maps a listed server code to an ErrorAction that carries that code
 * and its message. It also checks that an unlisted code yields a FallbackErrorAction that still
 * keeps the message.
 */
package app.uri;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.error.ApiError;
import app.uri.error.ErrorAction;
import app.uri.error.FallbackErrorAction;

public class ErrorClassifierTest {

    @Test
    public void eachCodeFindsItsLinkAndAnyOtherCodeEndsAtTheFallback() {
        ErrorAction known = ErrorClassifier.Companion.fromError(new ApiError("42000087", "not in your region"));
        assertEquals(ErrorAction.ServerErrorCode.SERVER_42000087, known.getServerCode());
        assertEquals("not in your region", known.getMessage());

        ErrorAction other = ErrorClassifier.Companion.create("12345", "something else");
        assertEquals(FallbackErrorAction.class, other.getClass());
        assertEquals("something else", other.getMessage());
    }
}
