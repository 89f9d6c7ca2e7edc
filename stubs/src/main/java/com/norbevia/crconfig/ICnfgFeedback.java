// Stand-in for the configuration tool's feedback sink: the members that the tasks call.
package com.norbevia.crconfig;

public interface ICnfgFeedback {

	void showInformational(String message);

	void showError(String message);

	void invalidateParameter(String parameter);
}
