/*
 * Three service actions; ordinals follow declaration order, starting at INITIALIZE.
 */
package ir.tapsell.plus;

public enum ServiceAction {
    INITIALIZE,
    SWITCH_TO_SOURCE_SERVICE,
    DECODE_DATA
}
