/*
 * Pairs a floating action button with a tag. Equality and hash code use only the tag, so pairs
 * with different buttons but equal tags match in sets and maps.
 */
package ir.tapsell.plus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabPair
{
    public final FloatingActionButton fab;
    public final TagInterface2 tag;

    public FabPair(FloatingActionButton _fab, TagInterface2 _tag)
    {
        fab = _fab;
        tag = _tag;
    }

    @Override
    public final boolean equals(Object obj)
    {return (obj instanceof FabPair) && ((FabPair)obj).tag.equals(tag);}

    @Override
    public final int hashCode() { return tag.hashCode(); }
}
