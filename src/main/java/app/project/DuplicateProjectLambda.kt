/*
 * Copies a project's folder into a folder named by a fresh UUID and writes that id into the copied
 * project.json. It then inserts a row that has a derived unique title, new timestamps and the
 * source's other fields. Each failed step returns early, and any exception is swallowed, so the
 * caller gets no signal of failure.
 */
package app.project

import app.music.task.AppStateHolder
import download.FileUtils
import java.io.File
import java.util.UUID
import org.json.JSONObject

/**
 * Copies a project folder under a new id and stores it with a new title.
 */
fun duplicateProject(p: ProjectItem) {
    try {
        val newId = UUID.randomUUID().toString()
        val destDir = AppStateHolder.state.getProjectDir(newId)
        val copied = FileUtils.copyFile(
            AppStateHolder.state.getProjectDir(p.id).absolutePath,
            destDir.absolutePath, false, true
        )
        if (!copied) return
        val projectFile = File(destDir, "project.json")
        val json = FileUtils.readFile(projectFile) ?: return
        val obj = JSONObject(json)
        obj.remove("id")
        obj.put("id", newId)
        val written = FileUtils.writeFile(obj.toString(), projectFile, false)
        if (!written) return
        val now = System.currentTimeMillis()

        // Generate unique title
        var baseTitle = p.title
        // Copy_Song_2 loses _2 and becomes Copy_Song, while Song becomes Copy_Song; both then pass
        // through uniqueTitle. The prefix check is case-sensitive.
        if (baseTitle.startsWith("Copy_", false)) {
            val re = Regex("_\\d+\$")
            if (re.containsMatchIn(baseTitle)) {
                baseTitle = re.replace(baseTitle, "")
            }
        } else {
            baseTitle = "Copy_$baseTitle"
        }
        val newTitle = ProjectRepository.uniqueTitle(baseTitle)

        val newProject = ProjectItem(
            newId, p.state, newTitle, p.taskId,
            p.extraValue, p.secondExtraValue, p.trackCount,
            now, now, p.tags
        )
        ProjectRepository.getDatabase().projectDao().insert(newProject)
    } catch (e: Throwable) {
        // Failures are ignored
    }
}
