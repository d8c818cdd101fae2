package b6;

/**
 * An ad load's result.
 */
public final class AdResult {
}
