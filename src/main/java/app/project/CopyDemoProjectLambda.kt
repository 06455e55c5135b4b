/*
 * Runs a one-time setup guarded by the first_it_prj preference. It extracts the bundled demo.mula
 * zip asset into the demo project folder, inserts a demo database row only when extraction
 * succeeds, and passes the given tasks to ProjectRepository.insertProjects. On every call it then
 * deletes projects in state 2 and reattaches the project list on the main thread.
 * CopyDemoProjectLambda runs the same work as a suspend lambda.
 */
package app.project

import app.music.task.AppStateHolder
import model.DownloadTask
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On first start unpacks the bundled demo project, then removes failed projects
 * and reloads the project list.
 */
suspend fun copyDemoProject(tasks: List<DownloadTask>) {
    val state = AppStateHolder.state
    val isItFirst = state.prefs.getPreferences().getBoolean("first_it_prj", true)
    if (isItFirst) {
        val ctx = state.getContext()
        val projectDir = state.getProjectDir("demo")
        // With no context, or a folder that can neither be found nor created, extraction is
        // skipped but the first-run flag is still cleared below.
        if (ctx != null && (projectDir.exists() || projectDir.mkdirs())) {
            try {
                var extracted = true
                val assetStream = ctx.assets.open("demo.mula")
                assetStream.use { raw ->
                    ZipInputStream(raw).use { zis ->
                        var ze: ZipEntry? = zis.nextEntry
                        // One buffer is reused for every entry; read returns -1 at the end of the
                        // current entry, not of the whole archive.
                        val buf = ByteArray(8192)
                        while (ze != null) {
                            val outFile = File(projectDir, ze.name)
                            val canonical = outFile.canonicalPath
                            val target = projectDir.canonicalPath
                            // Entries whose resolved path does not start with the project folder
                            // path are skipped rather than written.
                            if (!canonical.startsWith(target)) { ze = zis.nextEntry; continue }
                            if (ze.isDirectory) {
                                if (!outFile.exists()) {
                                    // A failed mkdirs stops the loop and marks extraction
                                    // incomplete, so no demo row is inserted.
                                    if (!outFile.mkdirs()) { extracted = false; break }
                                }
                            } else {
                                val parent = outFile.parentFile
                                if (parent != null && !parent.exists()) {
                                    if (!parent.mkdirs()) { extracted = false; break }
                                }
                                val fos = FileOutputStream(outFile)
                                fos.use { out ->
                                    var n: Int
                                    while (zis.read(buf).also { n = it } != -1) {
                                        out.write(buf, 0, n)
                                    }
                                }
                            }
                            zis.closeEntry()
                            ze = zis.nextEntry
                        }
                    }
                }
                // The demo project is only stored when every entry could be unpacked
                if (extracted) {
                    val now = System.currentTimeMillis()
                    // State 1 is the value syncProjects gives prepared projects, so the demo is
                    // never handled as pending.
                    val demo = ProjectItem(
                        "demo", 1, "Demo", "",
                        0, 0, 6, now, now, ""
                    )
                    ProjectRepository.getDatabase().projectDao().insert(demo)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The flag is cleared whatever the extraction result, so a failed extraction is not
        // attempted again on later starts.
        ProjectRepository.insertProjects(tasks)
        AppStateHolder.state.prefs.getPreferences().edit()
            .putBoolean("first_it_prj", false).apply()
    }

    // State 2 is what syncProjects assigns when a project's task no longer exists.
    ProjectRepository.getDatabase().projectDao().deleteByState(2)
    // MediatorLiveData.addSource must be called on the main thread.
    withContext(Dispatchers.Main) { loadProjects() }
}

class CopyDemoProjectLambda(val tasks: List<DownloadTask>, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = copyDemoProject(tasks)
}
