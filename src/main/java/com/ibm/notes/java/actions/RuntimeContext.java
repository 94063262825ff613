package com.ibm.notes.java.actions;

/**
 * Encapsulates object glob where contributed object
 * and related behaviour flags of interest are maintained
 */
public class RuntimeContext {
	
	public Object obj =  new Object(); // current object in IAction runtime context
	public boolean thread_check; // true: run the action on the UI thread
	
	public RuntimeContext() {
	    thread_check = true;
	}

	public RuntimeContext(Object o, String runOnMainThread) {
	    
		obj = o;
		// Only "true", in any case, gives true; null or other text means a worker-thread job.
		thread_check = Boolean.parseBoolean(runOnMainThread);
		
	}
}
