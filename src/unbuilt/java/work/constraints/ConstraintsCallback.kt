package work.constraints

import model.WorkSpec

/**
 * Implemented by whoever acts on work specs. WorkConstraintsTracker calls both methods while
 * holding its lock.
 */
interface ConstraintsCallback {
    /**
     * Called when constraints are met for the list of [WorkSpec]s
     *
     * @param workSpecs List of work specifications whose constraints are met
     */
    fun onConstraintsMet(workSpecs: List<WorkSpec>)

    /**
     * Called when constraints are unmet for the list of [WorkSpec]s
     *
     * @param workSpecs List of work specifications whose constraints are not met
     */
    fun onConstraintsUnmet(workSpecs: List<WorkSpec>)

}
