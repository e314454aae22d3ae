/*
 * The Reporter implementation, with no members of its own.
 */
package reporting;

public final class DefaultReporter implements Reporter {
}
