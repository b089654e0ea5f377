/*
 * Abstract base class that declares no fields or methods.
 */
package ir.tapsell.plus;

public abstract class ObjectBase
{
}
