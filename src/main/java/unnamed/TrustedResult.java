/*
 * Empty marker interface with no methods; it only tags implementing types.
 */
package unnamed;

public interface TrustedResult {
}
