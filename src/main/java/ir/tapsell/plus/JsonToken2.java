/*
 * Lists the token kinds a JSON reader can report, ending with END_DOCUMENT.
 */
package ir.tapsell.plus;

public enum JsonToken2 {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
