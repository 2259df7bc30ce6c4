/*
 * Combines several ConstraintController instances into one tracker. It hands them the current
 * WorkSpec set, listens for their changes and reports results to an optional ConstraintsCallback.
 * When a controller reports a change, only specs that no controller still constrains are passed on
 * as met, while unmet reports are forwarded unchanged. Each method here runs inside
 * synchronized(lock), and callbacks are invoked while that lock is held.
 */
package work.constraints

import androidx.work.Logger
import controllers.BatteryChargingController
import controllers.BatteryNotLowController
import controllers.ConstraintController
import controllers.NetworkConnectedController
import controllers.NetworkMeteredController
import controllers.NetworkNotRoamingController
import controllers.NetworkUnmeteredController
import controllers.StorageNotLowController
import model.WorkSpec
import trackers.Trackers

/**
 *
 * An implementation that delegates to all [ConstraintController]s.  It informs
 * the [ConstraintsCallback] when all the constraints are met for a [WorkSpec].
 */
class WorkConstraintsTracker(
    private val callback: ConstraintsCallback?,
    private val constraintControllers: Array<ConstraintController<*>>
) :ConstraintsTracker, ConstraintController.OnConstraintChangedListener {

    /**
     * A JVM monitor is reentrant, so onConstraintsChanged can call isUnconstrained while already
     * holding this lock.
     */
    private val lock = Any()

    /**
     * Builds seven controllers from the given trackers; four of them read the same network
     * connection tracker.
     */
    constructor(trackers: Trackers, callback: ConstraintsCallback?) : this(
        callback, arrayOf<ConstraintController<*>>(
            BatteryChargingController(trackers.batteryChargingTracker),
            BatteryNotLowController(trackers.batteryNotLowTracker),
            StorageNotLowController(trackers.storageNotLowTracker),
            NetworkConnectedController(trackers.networkConnectionTracker),
            NetworkNotRoamingController(trackers.networkConnectionTracker),
            NetworkMeteredController(trackers.networkConnectionTracker),
            NetworkUnmeteredController(trackers.networkConnectionTracker)
        )
    )

    override fun replaceWorkSpecs(workSpecs: Iterable<WorkSpec>) {
        synchronized(lock) {
            // The callbacks are detached first and reattached only after every controller has its
            // new specs, so this tracker is not registered as their listener during the swap.
            for (constraint in constraintControllers) {
                constraint.setCallback(null)
            }
            for (constraint in constraintControllers) {
                constraint.replaceWorkSpecs(workSpecs)
            }
            for (constraint in constraintControllers) {
                constraint.setCallback(this)
            }
        }
    }

    override fun onConstraintsChanged(workSpecs: List<WorkSpec>) {
        synchronized(lock) {
            val constrainedWorkSpecs: MutableList<WorkSpec> =
                ArrayList()
            // A changed spec is kept only if every controller passes it; for example, a spec still
            // blocked by the battery controller is dropped even though a network controller just
            // reported a change.
            for (spec in workSpecs) {
                if (isUnconstrained(spec.id)) {
                    constrainedWorkSpecs.add(spec)
                }
            }
            for (spec in constrainedWorkSpecs) {
                Logger.get().debug(ConstraintsTag.TAG, "Constraints met for $spec")
            }

            // This may be an empty list when none of the changed specs are fully unconstrained.
            callback?.onConstraintsMet(constrainedWorkSpecs)
        }
    }

    /**
     * Forwarded without filtering, because failing a single constraint is enough to make the work
     * unmet.
     */
    override fun onConstraintsUnmet(workSpecs: List<WorkSpec>) {
        synchronized(lock) {
            callback?.onConstraintsUnmet(workSpecs)
        }
    }

    fun isUnconstrained(workSpecId: String): Boolean {
        synchronized(lock) {
            var unmetController: ConstraintController<*>? = null
            // The loop stops at the first constraining controller, in array order, so the debug
            // line names only that one.
            for (constraint in constraintControllers) {
                if (constraint.isConstrained(workSpecId)) {
                    unmetController = constraint
                    break
                }
            }
            if (unmetController != null) {
                Logger.get().debug(
                    ConstraintsTag.TAG,
                    "Work " + workSpecId + " constrained by " + unmetController.javaClass
                        .simpleName
                )
            }
            // True only when no controller reported the id as constrained.
            return unmetController == null
        }
    }

    /**
     * Resets each controller under the lock, so a reset cannot run at the same time as
     * replaceWorkSpecs.
     */
    override fun reset() {
        synchronized(lock) {
            for (constraint in constraintControllers) {
                constraint.reset()
            }
        }
    }

}
