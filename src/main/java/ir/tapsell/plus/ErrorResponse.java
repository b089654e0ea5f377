/*
 * JSON-keyed error holder. Its constructor casts a ResultHolder's value to the message string and
 * leaves params null.
 */
package ir.tapsell.plus;

import java.util.List;

public final class ErrorResponse
{
	@JsonKey("message")
	private String message;

	@JsonKey("params")
	private List<String> params;

	public ErrorResponse(ResultHolder holder)
	{
		message = (String) holder.value;

		params = null;


	}
}
