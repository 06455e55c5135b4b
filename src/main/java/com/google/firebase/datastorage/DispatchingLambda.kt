/*
 * Implements one callback whose constructor-fixed caseId picks a branch in invoke; each branch
 * casts the stored receiver and the argument p1 to the types it expects, so a mismatched pair
 * throws ClassCastException. The branches cover app-level work: billing offers, resumable
 * downloads and file uploads through shared uploader singletons, an image-crop intent, queuing
 * chord tasks, and pushing lists into UI holders. They also cover helpers that build
 * kotlinx.serialization descriptors, partly by reflecting on private fields. The download and
 * upload branches key their tasks and calls by task key in the uploader's maps.
 */
package com.google.firebase.datastorage

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap

import androidx.core.content.FileProvider
import androidx.core.content.res.a_2


import chordmodel.Chord

import app.audio.ChordLoader
import app.audio.ChordRequest
import app.audio.FramePair

import com.dorvirix.billing.ManageProfessionalActivity





import java.io.File



import kotlin.jvm.internal.Ref
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance


import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.TaggedEncoder

import i2.SkuOffer

import remote.UrlResult





import common.CollectionUtils

import app.music.task.SeparationTaskRepository
import app.task.TaskManager
import app.task.TaskManagerHolder
import app.upload.DownloadCallback
import callback.ResultCallback
import app.upload.OptionalUploaderHolder
import app.upload.SimpleUploadJob
import app.upload.StorageUploadJob
import app.upload.UploaderHolder
import model.DownloadTask
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import v4.DensityUtils
import app.upload.FileRequestBody
import app.upload.UploadCallback

import app.audio.ui.PresetDialog

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordView
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeProjectVM
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM

import workspace.BoundAction
import workspace.ChordManagers
import workspace.PathProvider

/**
 * Reads a field declared directly on the owner's runtime class, bypassing visibility; superclass
 * fields are not searched, so a missing name throws NoSuchFieldException, and a null owner throws
 * NullPointerException.
 */
private fun privateField(owner: Any?, name: String): Any? {
    val field = owner!!.javaClass.getDeclaredField(name)
    field.isAccessible = true
    return field.get(owner)
}

/**
 * Holds one receiver and one case id for its whole life; any id without its own branch falls into
 * the else branch, which treats the receiver as a TrackEditVM.
 */
@OptIn(InternalSerializationApi::class)
class DispatchingLambda(
    val receiver: Any?,
    val caseId: Int,
) : ResultCallback {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> return JavaDataStorage.loadWithContext(receiver as JavaDataStorage, p1 as Context)
            1 -> {
                val activity = receiver as ManageProfessionalActivity
                val offers = p1 as List<*>
                // Only the first offer's period is used; an empty list does nothing, and the
                // branch returns null either way.
                if (offers.isNotEmpty()) {
                    val status: Int = (offers[0] as SkuOffer).period
                    // The UI work is posted with runOnUiThread because this callback may run off
                    // the main thread.
                    activity.runOnUiThread(
                        a_2(
                            activity,
                            status,
                            5
                        )
                    )
                }
                return null
            }
            2 -> {
                val task = receiver as StorageUploadJob
                val urlResult = p1 as UrlResult
                val urlText: String = urlResult.toString()
                // The snapshot always receives the new URL text, but the success listener fires
                // only when the task's stored URL actually changes, so delivering the same URL
                // twice notifies once.
                val snapshot = task.result
                snapshot.url = urlText
                if (task.url != urlText) {
                    task.url = urlText
                    task.successListener?.onSuccess(snapshot)
                }
                val manager = UploaderHolder.UPLOADER
                val key = task.taskKey
                val file = File(task.targetPath)
                // Bytes are written to a sibling file named after the target with ".tmp" appended,
                // and both files go to DownloadCallback.
                val tempFile = File("${file.absolutePath}.tmp")
                // resume from the bytes already written to the temporary file
                val offset: Long = if (tempFile.exists()) tempFile.length() else 0L
                val requestBuilder = Request.Builder()
                requestBuilder.method("GET", null)
                val url = urlResult.url
                requestBuilder.url(url)
                requestBuilder.header(
                    "Range",
                    "bytes=$offset-"
                )
                val request = requestBuilder.build()
                val client = manager.client
                val call = client.newCall(request)
                // The task is registered under its key even when a call already exists, so the
                // latest task object replaces any earlier one.
                manager.tasks.put(key, task)
                val calls = manager.calls
                // A call already stored under this key means a download is in flight; the new call
                // is built but never enqueued, which prevents two downloads writing the same temp
                // file.
                if (!calls.containsKey(key)) {
                    calls.put(key, call)
                    call.enqueue(DownloadCallback(manager, key, offset, tempFile, file, url))
                }
                return Unit
            }
            3 -> {
                val task = receiver as SimpleUploadJob
                val urlResult = p1 as UrlResult
                val name = urlResult.name
                val urlText: String = urlResult.toString()
                val snapshot = task.result
                snapshot.url = urlText
                var urlChanged = false
                if (task.url != urlText) {
                    task.url = urlText
                    urlChanged = true
                }
                // A null or empty name never overwrites the stored name; only a non-empty,
                // different name counts as a change.
                val nameChanged = !name.isNullOrEmpty() && task.name != name
                if (nameChanged) {
                    task.name = name
                    snapshot.name = name
                }
                // The listener is notified at most once per result, even when both the URL and the
                // name changed.
                if (nameChanged || urlChanged) {
                    task.successListener?.onSuccess(snapshot)
                }
                val manager = OptionalUploaderHolder.UPLOADER
                val key = task.taskKey
                val file = File(task.srcPath)
                val url = urlResult.url
                // an unparsable URL leaves parsedUrl null
                val parsedUrl: HttpUrl? = url.toHttpUrlOrNull()
                // Failures are reported through DensityUtils.sendMessage with code -332 for an
                // unparsable URL and -331 for a missing source file; no request is made in either
                // case.
                if (parsedUrl == null) {
                    DensityUtils.sendMessage(manager, 1, -332, 0, key)
                } else if (!file.exists()) {
                    DensityUtils.sendMessage(manager, 1, -331, 0, key)
                } else {
                    // The same length goes to the request body and the Content-Length header so
                    // both agree on the upload size.
                    val length = file.length().toInt()
                    val body = FileRequestBody(manager, file, key, url, length)
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(url)
                    requestBuilder.method("PUT", body)
                    requestBuilder.header(
                        "Content-Length",
                        "$length"
                    )
                    val client = manager.client
                    val call = client.newCall(requestBuilder.build())
                    manager.tasks.put(key, task)
                    // Unlike the download branch, any call already stored under this key is
                    // overwritten and the new upload is always enqueued.
                    manager.calls.put(key, call)
                    call.enqueue(UploadCallback(manager, key))
                }
                return Unit
            }
            4 -> {
                // Comparing by identity stops a collection that contains itself from recursing
                // forever while building its string.
                return if (p1 === receiver as Collection<*>) "(this Collection)" else p1.toString()
            }
            5 -> {
                val items = receiver as ArrayList<String>
                val item = p1 as String
                items.add(item)
                return Unit
            }
            6 -> {
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                // A null variance marks a star projection, so the type is not read.
                if (variance == null) {
                    return "*"
                }
                val typeString: String = projection.type.toString()
                // For example, variance IN over a type printing as kotlin.Int yields "in
                // kotlin.Int", and INVARIANT yields just "kotlin.Int".
                return when (variance) {
                    KVariance.INVARIANT -> typeString
                    KVariance.IN -> "in $typeString"
                    KVariance.OUT -> "out $typeString"
                }
            }
            7 -> {
                // The receiver is a zero-argument function; p1 is ignored.
                return (receiver as () -> Any?)()
            }
            9 -> {
                val prefix = receiver as String
                val line = p1 as String
                return "${prefix}${line}"
            }
            10 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Copies the fallback serializer's descriptor annotations; a null fallback leaves
                // the list empty.
                builder.annotations = (privateField(receiver, "fallbackSerializer") as KSerializer<*>?)?.descriptor?.annotations ?: emptyList()
                return Unit
            }
            11 -> {
                val serializer = receiver as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // The polymorphic descriptor has two elements: the "type" string and a contextual
                // "value". With base class Shape, the value's name is
                // "kotlinx.serialization.Polymorphic<Shape>".
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                builder.annotations = privateField(serializer, "_annotations") as List<Annotation>
                return Unit
            }
            12 -> {
                val descriptor = receiver as SerialDescriptor
                val index = p1 as Int
                // Formats one element as "name: serialName", for example "id: kotlin.Int".
                return "${descriptor.getElementName(index)}: ${descriptor.getElementDescriptor(index).serialName}"
            }
            13 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                builder.annotations = privateField(receiver, "_annotations") as List<Annotation>
                return Unit
            }
            14 -> {
                val descriptor = receiver as SerialDescriptor
                val index = p1 as Int
                // Produces the same "name: serialName" text as case 12.
                return "${descriptor.getElementName(index)}: ${descriptor.getElementDescriptor(index).serialName}"
            }
            15 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Element order first, second, third matches the order the three component
                // serializers are read from the receiver.
                builder.element("first", (privateField(receiver, "aSerializer") as KSerializer<*>).descriptor)
                builder.element("second", (privateField(receiver, "bSerializer") as KSerializer<*>).descriptor)
                builder.element("third", (privateField(receiver, "cSerializer") as KSerializer<*>).descriptor)
                return Unit
            }
            16 -> {
                val encoder = receiver as TaggedEncoder<*>
                // getCurrentTag is looked up on TaggedEncoder itself because it is declared there
                // and is not public.
                val currentTag = TaggedEncoder::class.java.getDeclaredMethod("getCurrentTag")
                currentTag.isAccessible = true
                // Class.methods lists only public methods, so first throws NoSuchElementException
                // if the runtime class has no public putElement; the tag is read at call time so
                // the value goes under the current element.
                val putElement = encoder.javaClass.methods.first { it.name == "putElement" }
                putElement.isAccessible = true
                putElement.invoke(encoder, currentTag.invoke(encoder), p1)
                return Unit
            }
            17 -> {
                val ref = receiver as Ref.ObjectRef<Any?>
                // Stores p1 into the shared reference so the code holding the same Ref sees the
                // value.
                ref.element = p1
                return Unit
            }
            18 -> {
                // Returns the captured serializer whatever p1 is.
                return receiver as KSerializer<*>
            }
            19 -> {
                val helper = receiver as PresetDialog
                // A null path means no image was chosen, so the branch only dismisses the dialog.
                val imagePath = p1 as String?
                if (imagePath != null) {
                    val outputFile = File(PathProvider.instance.newPath(".png"))
                    val activity = helper.activity
                    // The output URI is stored on the helper and also passed as the crop output,
                    // with return-data false, so the cropped PNG goes to that file.
                    helper.imageUri = FileProvider.getUriForFile(
                        activity,
                        "${activity.packageName}.musicFileProvider",
                        outputFile
                    )
                    val intent = Intent("com.android.camera.action.CROP")
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            activity,
                            CollectionUtils.concat(activity.packageName, ".musicFileProvider"),
                            File(imagePath)
                        ),
                        "image/*"
                    )
                    // Flags 1 and 2 grant read and write access to the URIs carried by the intent.
                    intent.addFlags(1)
                    intent.addFlags(2)
                    intent.putExtra("crop", "true")
                    // Requests a square 1:1 crop scaled to 200 by 200 pixels.
                    intent.putExtra("aspectX", 1)
                    intent.putExtra("aspectY", 1)
                    intent.putExtra("outputX", 200)
                    intent.putExtra("outputY", 200)
                    intent.putExtra("scale", true)
                    intent.putExtra("return-data", false)
                    intent.putExtra("output", helper.imageUri)
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
                    val pm: PackageManager = activity.packageManager
                    val cropActivities = pm.queryIntentActivities(intent, 0)
                    // look for a crop activity that belongs to a system app
                    var cropPackage: String? = null
                    // cropPackage is set to each package before its flags are checked;
                    // ApplicationInfo flag 1 marks a system app. The loop stops at the first
                    // system app; otherwise cropPackage ends as the last package checked, or null
                    // if that lookup threw.
                    for (info in cropActivities) {
                        try {
                            val packageName = info.activityInfo.packageName
                            cropPackage = packageName
                            val appInfo = pm.getApplicationInfo(packageName, 0)
                            if ((appInfo.flags and 1) != 1) {
                                continue
                            }
                            cropPackage = appInfo.packageName
                            break
                        } catch (exception: PackageManager.NameNotFoundException) {
                            cropPackage = null
                        }
                    }
                    // With a chosen package the intent is pinned to it and only that package gets
                    // access; otherwise every matching activity's package gets read and write
                    // (mode 3). Grant failures are ignored.
                    if (cropPackage != null) {
                        intent.setPackage(cropPackage)
                        try {
                            activity.grantUriPermission(cropPackage, helper.imageUri, 3)
                        } catch (exception: Exception) {
                        }
                    } else {
                        for (info in cropActivities) {
                            val packageName = info.activityInfo.packageName
                            try {
                                activity.grantUriPermission(packageName, helper.imageUri, 3)
                            } catch (exception: Exception) {
                            }
                        }
                    }
                    intent.addFlags(3)
                    // If launching the crop screen throws, the dialog is dismissed instead of
                    // being left open.
                    val launchResult = runCatching {
                        helper.cropImageLauncher.launch(intent)
                    }
                    if (launchResult.exceptionOrNull() != null) {
                        helper.callback?.dismissIfShowing(activity)
                    }
                    return Unit
                }
                helper.callback?.dismissIfShowing(helper.activity)
                return Unit
            }
            20 -> {
                val context = receiver as SeparationTaskRepository
                val tasks = p1 as List<*>
                // only tasks of type 1280 are handed to the chord manager
                val chordTasks = ArrayList<Any?>()
                for (task in tasks) {
                    // Every element must be a DownloadTask, or the cast throws.
                    if ((task as DownloadTask).type == 1280) {
                        chordTasks.add(task)
                    }
                }
                val manager = ChordManagers.manager
                val handle = context.uriSigner
                // resultSink must be non-null here, or this throws before any task is queued.
                val screen = context.resultSink!!
                val host = TaskManagerHolder.INSTANCE
                taskLoop@ for (item in chordTasks) {
                    val task = item as DownloadTask
                    // Only completed tasks qualify, and any task with a segment whose id is
                    // "chord" is skipped.
                    if (TaskManager.isCompleted(task)) {
                        for (part in task.segments) {
                            if (part.id == "chord") {
                                continue@taskLoop
                            }
                        }
                        val id = task.id
                        // Keying pendingTasks by task id keeps a task from being queued twice
                        // across calls; a failure adding to taskIds is printed and does not stop
                        // the loop.
                        if (manager.pendingTasks.get(id) == null) {
                            manager.pendingTasks.put(id, task)
                            try {
                                manager.taskIds.add(id)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Screen, host and handle are set only when still null, so the first caller's
                // values stay; the manager joins the host's listeners at most once.
                if (!manager.pendingTasks.isEmpty()) {
                    if (manager.screen == null) {
                        manager.screen = screen
                        manager.screenAction = BoundAction(screen.requestFactory, screen.appKey, 2)
                    }
                    if (manager.host == null) {
                        manager.host = host
                        val registeredListeners = host.listeners
                        if (!registeredListeners.contains(manager)) {
                            registeredListeners.add(manager)
                        }
                    }
                    if (manager.handle == null) {
                        manager.handle = handle
                    }
                    // start runs on every call that leaves pending tasks, not only the first.
                    manager.start()
                }
                return Unit
            }
            21 -> {
                val activity = receiver as AudioPreviewActivity
                // Returns null after dismissing; a missing helper makes this a no-op.
                activity.progressDialogHelper?.dismissIfShowing(activity)
                return null
            }
            22 -> {
                val fragment = receiver as HomeToolsFragment
                val items = p1 as List<Nothing>?
                fragment.adapter?.submitList(items)
                return Unit
            }
            23 -> {
                val loader = receiver as ChordLoader
                val loaded = p1 as Boolean?
                val request = loader.queue.poll() as ChordRequest?
                if (request != null) {
                    val chord = request.chord
                    if (chord != null) {
                        val view = request.viewRef?.get() as ChordView?
                        if (loaded!!) {
                            val entry = FramePair()
                            entry.first = chord.first
                            entry.second = chord.second
                            loader.cache.put(ChordLoader.buildPath(chord), entry)
                        }
                        if (view != null) {
                            val tag = view.tag
                            // The view is updated only if its tag still maps to the same path, so
                            // a view reused for another chord keeps its current content.
                            if (tag != null && ChordLoader.buildPath(tag as Chord) == ChordLoader.buildPath(chord)) {
                                view.tag = null
                                view.setChord(chord)
                            }
                        }
                    }
                }
                // busy is cleared before processQueue so the next request can start instead of
                // being held back by this one.
                loader.busy.set(false)
                loader.processQueue()
                return null
            }
            24 -> {
                val homeProjectVM = receiver as HomeProjectVM
                val projects = p1 as List<Nothing>
                homeProjectVM.projects = projects
                // The full list is stored before filtering, so later filters can start again from
                // all projects.
                homeProjectVM.applyFilter(projects)
                return Unit
            }
            else -> {
                val trackEditVM = receiver as TrackEditVM
                val tags = p1 as List<Nothing>
                trackEditVM.tags = tags
                // postValue delivers the tags to observers on the main thread, so this call may
                // come from any thread.
                trackEditVM.saveLive.postValue(tags)
                return Unit
            }
        }
    }
}
