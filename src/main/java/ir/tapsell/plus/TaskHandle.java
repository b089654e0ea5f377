/*
 * Marker interface that adds no members to TaskBase.
 */
package ir.tapsell.plus;

public interface TaskHandle extends TaskBase
{
}
