// Stand-in for the product's common library: the message codes that the data store check names.
package com.norbevia.jsmcommon.i18n;

public enum I18NCode {

	MSG_DATASTORE_URL_EXCP("The connected database is not the named database {0}."),
	MSG_CLASSNOTF_EXCP("The JDBC driver class {0} was not found."),
	MSG_OBJECT_CREATE_EXCP("The JDBC driver {0} could not be created.");

	private final String _text;

	I18NCode(String text) {
		_text = text;
	}

	public String getText() {
		return _text;
	}
}
