/*
 * Immutable pairing of a PresetItem category with the list of programs in it; the list must be
 * non-null, while the category is not checked.
 */
package evnotec.tasks;

import app.elrivik.PresetItem;

import java.util.List;

import v4.DensityUtils;

public final class ProgramGroup {
    public final PresetItem category;
    public final List programs;

    public ProgramGroup(PresetItem category, List programs) {
        DensityUtils.checkParameterIsNotNull(programs, "programs");
        this.category = category;
        this.programs = programs;
    }
}
