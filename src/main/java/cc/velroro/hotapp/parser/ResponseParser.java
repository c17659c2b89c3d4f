/*
 * Base for parsers that turn a raw response string into an Object, which the caller casts to the
 * subclass's return type.
 */
package cc.velroro.hotapp.parser;

import org.json.JSONException;

public abstract class ResponseParser {
	public abstract Object parse(String response) throws JSONException;
}
