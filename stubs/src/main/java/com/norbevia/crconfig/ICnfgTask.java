// Stand-in for the configuration tool's task interface: the members that the plug-ins' tasks implement.
package com.norbevia.crconfig;

public interface ICnfgTask {

	void cancel(ICnfgFeedback feedback) throws Exception;

	String getDescription();

	String getLabel();

	ICnfgTaskPrompt[] getPrompts();

	int getStatus();

	boolean isMandatory();

	boolean run(Object[] data, ICnfgFeedback feedback) throws Exception;

	void setStatus(int status);
}
