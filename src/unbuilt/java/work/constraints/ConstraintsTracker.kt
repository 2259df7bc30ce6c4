package work.constraints

import model.WorkSpec

/**
 * Controls which work specs are being watched, and resets the controllers that watch them.
 */
interface ConstraintsTracker {
    /**
     * Replaces existing [WorkSpec] with list of new [WorkSpec].
     *
     * @param workSpecs List of work specifications to replace
     */
    fun replaceWorkSpecs(workSpecs: Iterable<WorkSpec>)

    /**
     * Resets all constraint controllers.
     */
    fun reset()

}
