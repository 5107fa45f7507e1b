package reporting;

/**
 * Where a nearby-transfer connection reports its errors.
 */
public interface ErrorReporter {
    void reportError(String message);
}
