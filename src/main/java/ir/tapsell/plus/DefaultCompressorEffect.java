/*
 * Final subclass of CompressorEffect that adds no members of its own.
 */
package ir.tapsell.plus;

public final class DefaultCompressorEffect extends CompressorEffect {

}
