// Stand-in for the configuration tool's task prompt: only named by the tasks, which ask for none.
package com.norbevia.crconfig;

public interface ICnfgTaskPrompt {
}
