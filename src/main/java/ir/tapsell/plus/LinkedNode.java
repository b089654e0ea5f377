/*
 * Doubly linked node holding a value and an item list. A new node links to itself both ways,
 * forming a one-node ring.
 */
package ir.tapsell.plus;

import java.util.ArrayList;

public final class LinkedNode
{
	public final Object value;
	public LinkedNode prev;
	public LinkedNode next;
	public ArrayList items;

	public LinkedNode(Object _value)
	{
		prev = this;
		next = this;
		value = _value;
	}
}
