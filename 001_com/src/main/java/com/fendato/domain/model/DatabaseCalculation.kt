/*
 * Lists the summaries a column can show, each tied to its calculation-menu section: seven counts,
 * four percentages and six others.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** A summary worked out over one column of the shown rows; serialized by constant name. */
@Serializable
enum class DatabaseCalculation(val group: DatabaseCalculationGroup) {
    /**
     * Entries serialize by constant name, so renaming one changes how saved calculations decode,
     * while reordering does not.
     */
    COUNT_ALL(DatabaseCalculationGroup.COUNT),
    COUNT_VALUES(DatabaseCalculationGroup.COUNT),
    COUNT_UNIQUE_VALUES(DatabaseCalculationGroup.COUNT),
    COUNT_EMPTY(DatabaseCalculationGroup.COUNT),
    COUNT_NOT_EMPTY(DatabaseCalculationGroup.COUNT),
    /**
     * CHECKED and UNCHECKED count rows and belong in the COUNT section.
     */
    CHECKED(DatabaseCalculationGroup.COUNT),
    UNCHECKED(DatabaseCalculationGroup.COUNT),
    PERCENT_EMPTY(DatabaseCalculationGroup.PERCENT),
    PERCENT_NOT_EMPTY(DatabaseCalculationGroup.PERCENT),
    PERCENT_CHECKED(DatabaseCalculationGroup.PERCENT),
    PERCENT_UNCHECKED(DatabaseCalculationGroup.PERCENT),
    /**
     * From here on, entries form the MORE section.
     */
    SUM(DatabaseCalculationGroup.MORE),
    AVERAGE(DatabaseCalculationGroup.MORE),
    MEDIAN(DatabaseCalculationGroup.MORE),
    MIN(DatabaseCalculationGroup.MORE),
    MAX(DatabaseCalculationGroup.MORE),
    RANGE(DatabaseCalculationGroup.MORE)
}
