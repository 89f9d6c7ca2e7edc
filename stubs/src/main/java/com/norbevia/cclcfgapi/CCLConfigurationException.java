// Stand-in for the configuration tool's configuration error.
package com.norbevia.cclcfgapi;

public class CCLConfigurationException extends Exception {
}
