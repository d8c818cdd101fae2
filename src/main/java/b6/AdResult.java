package b6;

/**
 * An ad load's result. No ad service is built in, so none is ever made.
 */
public final class AdResult {
}
