/*
 * Stand-in for the host program's service interface, which no registry serves:
 * only the member that this plug-in implements.
 */
package com.ibm.csi;

import java.util.ArrayList;

public interface IActionService {

	public void runJavaAction(String className, ArrayList<String> eventStrings);
}
