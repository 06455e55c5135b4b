/*
 * Adds nothing to StemLabelCache; it is the concrete type SeparationTaskRepository creates lazily
 * as its data source.
 */
package app.music.task;

import app.stem.model.StemLabelCache;

public final class DefaultTaskSource extends StemLabelCache {}
