package com.ibm.notes.java.actions;

import com.ibm.csi.IActionService;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.osgi.framework.BundleContext;

public class ActionServiceImpl implements IActionService {

	private final static Logger _logger = Logger.getLogger("com.ibm.notes.java.actions"); //$NON-NLS-1$
	
	public ActionServiceImpl() {
	}

	public void ServiceRegister(BundleContext context) {
		//Register this object as an IActionService in the OSGi service registry
		context.registerService(IActionService.class.getName(), this, null);
	}


	//I Action Service interface implementation
	public void runJavaAction(String className, ArrayList<String> eventData) {

		Object obj = getJavaActionObject(
					"com.ibm.notes.java.action", //$NON-NLS-1$
					className, "Action"); //$NON-NLS-1$
		
		// Only a RuntimeContext is executed; a null result or a contributed object that is no IAction is ignored.
		if (obj instanceof RuntimeContext) {
			executeJavaAction((RuntimeContext)obj, eventData);
		}
	}

	/**
	 * Method to get the obj from the cache, or from the extension registry
	 * when it is not cached yet.
	 */
	protected Object getJavaActionObject (String platform_ep, String actionName, String attributeName)
	{
	    // use cache if it is populated
	    if( !ActionExtensionsCache.ext_cache.isEmpty() && (ActionExtensionsCache.ext_cache.get(actionName) != null) )
	    {
	        // Cache hits return a RuntimeContext; lookup is by exact class name.
	        return ActionExtensionsCache.ext_cache.get(actionName);
	    }

		// Get all contributions to the extension point.
		IConfigurationElement [] _action_elements = Platform.getExtensionRegistry().getConfigurationElementsFor(platform_ep);
		try {
			for (int index = 0; index < _action_elements.length; index++) {
				String[] attrNames = _action_elements[index].getAttributeNames();
				for (int j= 0; j < attrNames.length; j++) {
					//Looking for the attribute named by attributeName
					if (attrNames[j].equalsIgnoreCase(attributeName)){
						Object obj = null;
						//Getting the object with the class name given in the extension point attribute value
						try {
							// Each matching attribute instantiates a new object, even when its
							// class name does not match actionName.
							obj = _action_elements[index].createExecutableExtension(attributeName);
							// Class names are compared ignoring case here, unlike the exact-key
							// cache lookup.
							if (obj.getClass().getName().equalsIgnoreCase(actionName)) {
								// only IAction contributions are cached
								if( obj instanceof IAction )
                    			{
                      				// Non-IAction objects are returned but not cached, so they are
                      				// created again on every lookup.
                      				ActionExtensionsCache.ext_cache.put(obj.getClass().getName(), new RuntimeContext(obj,_action_elements[index].getAttribute("RunOnMainThread"))); //$NON-NLS-1$
                      				// an IAction is returned as the RuntimeContext just cached
                      				obj = ActionExtensionsCache.ext_cache.get(obj.getClass().getName());
                      			}

								return obj;
							}
						} catch (CoreException e) {
							// A CoreException skips only this element; the search continues.
							if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, "Problem while reading Extension point registry ",e); } //$NON-NLS-1$

						}
					}
				}
			}

		} catch (Exception e) {
			// Any other exception ends the search and null is returned.
			if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, "Problem while reading Extension point registry ",e); } //$NON-NLS-1$

		}
		return null;

	}
	
	/**
	 * @param eventData - list of event strings to hand to the contributed action.
	 * 
	 * @return event - associated event object to be passed to contributed code,
	 * or null when eventData is empty.
	 */
	protected Event getEvent (ArrayList<String> eventData) {
		
		/* When event data is present, event.data is set to the list and
		 *    passed to the user code IAction.runWithEvent() method. */
		Event event = null;
		// eventData must not be null; an empty list yields a null event, so the action's run() is
		// used.
		if (eventData.size() > 0) {
			event = new Event();
			// The list is passed, not a copy.
			event.data = eventData;
		}
		return event;
	}

	protected void executeJavaAction(RuntimeContext obj, ArrayList<String> eventData) {

	    Event event = getEvent(eventData);

	    if ( obj.thread_check )
	        RunJavaActions.assignUIJob(obj, event);
		   else
			   RunJavaActions.assignNonUIJob(obj, event);

	}

}
