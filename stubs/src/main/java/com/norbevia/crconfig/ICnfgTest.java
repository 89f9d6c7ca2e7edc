// Stand-in for the configuration tool's plug-in interface: the members that the tool calls.
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.ICCLConfiguration;

public interface ICnfgTest {

	boolean initialize(ICCLConfiguration configuration, ICnfgFeedback feedback);

	ICnfgTask[] getTasks(String path, ICnfgFeedback feedback);

	void terminate(ICnfgFeedback feedback);

	void setVerbose(boolean trueFalse);
}
