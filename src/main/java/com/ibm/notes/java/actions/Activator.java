/*
 * On start, registers the action service with the bundle context, then fills the action cache from
 * the com.ibm.notes.java.action extension point.
 */
package com.ibm.notes.java.actions;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		new ActionServiceImpl().ServiceRegister(context);
		ActionExtensionsCache.Populate(context, "com.ibm.notes.java.action"); //$NON-NLS-1$
	}

	public void stop(BundleContext context) throws Exception {
	}
}
