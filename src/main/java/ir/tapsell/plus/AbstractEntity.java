/*
 * Abstract subclass of BaseEntity that adds no members of its own.
 */
package ir.tapsell.plus;

public abstract class AbstractEntity extends BaseEntity {
}
