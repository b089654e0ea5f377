/*
 * Base for models whose toString renders the object as JSON text through a lenient
 * StreamJsonWriter backed by a StringWriter.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonModel {

  /**
   * Subclasses that do not override this throw UnsupportedOperationException carrying their simple
   * class name.
   */
  public String getTypeName() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  @Override
  public final String toString() {
    try {
      if (false) {
        throw (IOException) null;
      }
      StringWriter writer = new StringWriter();
      StreamJsonWriter jsonWriter = new StreamJsonWriter(writer);
      jsonWriter.lenient = true;
      com.google.gson.internal.bind.a.z.c(jsonWriter, this);
      return writer.toString();
    } catch (IOException e) {
      // On an IOException, the exception is passed to ExceptionUtils.handle and toString returns
      // null instead of a string.
      ExceptionUtils.handle(e);
      return null;
    }
  }
}
