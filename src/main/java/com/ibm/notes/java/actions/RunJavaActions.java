/*
 * Runs a contributed action later as an Eclipse job, either on the UI thread through a UIJob or on
 * a background worker through a plain Job. Both paths cast the RuntimeContext's object to IAction
 * and call run() when no event was built, or runWithEvent(event) otherwise. Callers choose the
 * method from RuntimeContext.thread_check, and the call returns before the action runs.
 */
package com.ibm.notes.java.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.progress.UIJob;

public class RunJavaActions {

	public RunJavaActions() {

	}

	static final private Logger _logger = Logger.getLogger("com.ibm.notes.java.actions"); //$NON-NLS-1$

	/**
	 * Used when thread_check is true, so the action may touch SWT widgets directly.
	 */
	public static void assignUIJob(final RuntimeContext obj, final Event event) {

		UIJob job = new UIJob("UI Job") { //$NON-NLS-1$

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // A null event means the eventData list was empty, so the plain run() is used.
                if( event == null )
                {
                    if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, new StringBuilder(" About to call run() on UI thread, for the IAction ").append(obj.obj.getClass()).toString());} //$NON-NLS-1$
                    ((IAction)obj.obj).run();
                }
                else
                {
                    if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, new StringBuilder(" About to call runWithEvent() on UI thread, for the IAction  ").append(obj.obj.getClass()).toString());} //$NON-NLS-1$
                    ((IAction)obj.obj).runWithEvent(event);
                }
                // OK is returned whatever the action did, so the status never reports the action's
                // outcome.
                return Status.OK_STATUS;
            }
        };

        job.schedule();
	}

	/**
	 * Used when thread_check is false; the action runs on a worker thread, not the display thread.
	 */
	public static void assignNonUIJob(final RuntimeContext obj, final Event event) {

        Job job = new Job("Simple Job") { //$NON-NLS-1$
            public IStatus run(IProgressMonitor progressMonitor) {
                 if( event == null )
                 {
                     if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, new StringBuilder(" About to call run() on UI thread, for the IAction ").append(obj.obj.getClass()).toString());} //$NON-NLS-1$
                     ((IAction)obj.obj).run();
                 }
                 else {
                     if (_logger.isLoggable(Level.FINE)) {_logger.log(Level.FINE, new StringBuilder(" About to call runWithEvent() on UI thread, for the IAction  ").append(obj.obj.getClass()).toString());} //$NON-NLS-1$
                     ((IAction)obj.obj).runWithEvent(event);
                 }
            return Status.OK_STATUS;
            }
        };

        job.schedule();
	}

}
