/*
 * A marker interface with no methods.
 */
package reporting;

public interface Reporter {
}
