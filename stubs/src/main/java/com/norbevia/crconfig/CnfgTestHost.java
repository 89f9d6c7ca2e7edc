// Stand-in for the configuration tool: loads one test plug-in by class name, hands it the
// configuration read from an XML file, runs the tasks of one configuration path and prints
// what they report. It is also the feedback sink that the tasks are given.
package com.norbevia.crconfig;

import java.io.File;

public class CnfgTestHost implements ICnfgFeedback {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: CnfgTestHost <plug-in class> <configuration.xml> <path> [-verbose]");
			System.exit(2);
		}
		ICnfgTest test = (ICnfgTest) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		XMLConfiguration configuration = new XMLConfiguration(new File(args[1]));
		ICnfgFeedback feedback = new CnfgTestHost();
		test.setVerbose(args.length > 3 && "-verbose".equals(args[3]));
		if (!test.initialize(configuration, feedback)) {
			System.out.println(args[0] + " could not be initialized.");
			System.exit(1);
		}
		boolean allPassed = true;
		for (ICnfgTask task : test.getTasks(args[2], feedback)) {
			System.out.println("Task: " + task.getLabel());
			System.out.println("      " + task.getDescription());
			boolean passed = false;
			try {
				passed = task.run(new Object[0], feedback);
			} catch (Exception e) {
				feedback.showError(e.getMessage());
			}
			System.out.println(passed ? "PASSED" : "FAILED");
			allPassed &= passed;
		}
		test.terminate(feedback);
		System.exit(allPassed ? 0 : 1);
	}

	public void showInformational(String message) {
		System.out.println("[information] " + message);
	}

	public void showError(String message) {
		System.out.println("[error] " + message);
	}

	public void invalidateParameter(String parameter) {
		System.out.println("[invalid parameter] " + parameter);
	}
}
