/*
 * Declares an empty interface that has no members.
 */
package rm.libs.proemion;

public interface TargetListInterface {
}
