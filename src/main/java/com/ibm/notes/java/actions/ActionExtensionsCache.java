package com.ibm.notes.java.actions;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.osgi.framework.BundleContext;

public class ActionExtensionsCache {

	public ActionExtensionsCache() {

	}

	/*
	 * Cache of contributed actions, keyed by the class name of the action.
	 * ActionServiceImpl looks actions up here before reading the extension registry.
	 */
	public static HashMap<String, RuntimeContext> ext_cache = new HashMap<String, RuntimeContext>();
	private static final Logger _logger = Logger.getLogger("com.ibm.notes.java.actions"); //$NON-NLS-1$

	/**
	 * Clears and refills the cache from the registry; only elements whose Action object is an
	 * IAction are kept.
	 */
	public static void Populate(BundleContext context, String extension_point_id)
	{
		// Ensuring table is empty before populating
		ext_cache.clear();

		// get extension points and create & fill class table
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(extension_point_id);

		// create each contributed action and keep the IAction ones
		for (int i = 0; i < elements.length; i++) {
			try {
				// An exception here skips only this element; later elements are still cached.
				Object o = elements[i].createExecutableExtension("Action"); //$NON-NLS-1$
				if( o instanceof IAction )
				{
					// Keyed by runtime class name, so a later element with the same class replaces
					// an earlier one.
					ext_cache.put(o.getClass().getName(), new RuntimeContext(o,elements[i].getAttribute("RunOnMainThread"))); //$NON-NLS-1$
				}
			} catch (Exception e) {
    		if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, new StringBuilder("Problem while reading extension point registry  :").append(e.getMessage()).toString(),e);} //$NON-NLS-1$
			}
		}

	}
}
