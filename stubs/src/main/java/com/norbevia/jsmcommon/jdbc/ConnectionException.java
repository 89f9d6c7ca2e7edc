// Stand-in for the product's common library: a data store connection error with its message code.
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;

import java.text.MessageFormat;

public class ConnectionException extends Exception {

	private final I18NCode _code;

	public ConnectionException(I18NCode code, Object[] args) {
		super(MessageFormat.format(code.getText(), args));
		_code = code;
	}

	public I18NCode getI18NCode() {
		return _code;
	}
}
