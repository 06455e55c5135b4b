package com.google.firebase.datastorage

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap

import androidx.core.content.FileProvider
import androidx.core.content.res.a_2

import binding.BoundAction

import chordmodel.Chord

import app.audio.ChordLoader
import app.audio.ChordRequest
import app.audio.FramePair

import com.dorvirix.billing.ManageProfessionalActivity

import common.BaseCollection
import common.ListUtils
import common.Utils

import descriptorfactory.Descriptors

import descriptors.ContextualKind
import descriptors.DescriptorBuilder
import descriptors.NamedElementsDescriptor
import descriptors.TypeDescriptor

import http.CallFactory
import http.RequestBuilder
import http.UrlBuilder

import java.io.File

import json.JsonNode

import jsontree.TreeEncoder

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.c_2
import kotlin.jvm.internal.l_2
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import listeners.ListenerRegistry

import purchases.SkuOffer

import remote.UrlResult

import serialinternal.GeneratedDescriptor
import serialinternal.ObjectDescriptorSource
import serialinternal.StringTypeSerializer

import serializers.CompositeSerializer
import serializers.PolymorphicTypeSerializer
import serializers.ValueSerializer

import taskmodel.SeparationTask

import taskrules.TaskChecks

import text.TextUtil

import app.upload.DownloadCallback
import transfer.DownloadManagers
import transfer.DownloadTask
import app.upload.FileRequestBody
import app.upload.UploadCallback
import transfer.UploadManagers
import transfer.UploadTask

import uihelpers.CropImageHelper

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeToolsFragment
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordView
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeProjectVM
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM

import workspace.ChordManagers
import workspace.PathProvider
import workspace.TaskContext

class DispatchingLambda(
    val receiver: Any?,
    val caseId: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> return JavaDataStorage.loadWithContext(receiver as JavaDataStorage, p1 as Context)
            1 -> {
                val activity = receiver as ManageProfessionalActivity
                val offers = p1 as List<*>
                if (offers.isNotEmpty()) {
                    val status: Int = (offers[0] as SkuOffer).status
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
                val task = receiver as DownloadTask
                val urlResult = p1 as UrlResult
                val urlText: String = urlResult.toString()
                val snapshot = task.snapshot
                snapshot.url = urlText
                if (task.url != urlText) {
                    task.url = urlText
                    task.successListener?.onSuccess(snapshot)
                }
                val manager = DownloadManagers.manager
                val key = task.key
                val file = File(task.path)
                val tempFile = File("${file.absolutePath}.tmp")
                // resume from the bytes already written to the temporary file
                val offset: Long = if (tempFile.exists()) tempFile.length() else 0L
                val requestBuilder = RequestBuilder()
                requestBuilder.method("GET", null)
                val url = urlResult.url
                requestBuilder.url(url)
                requestBuilder.header(
                    "Range",
                    "bytes=$offset-"
                )
                val request = requestBuilder.build()
                val client = manager.clientSource.client()
                val call = CallFactory(client).newCall(request)
                manager.listeners.put(key, task)
                val calls = manager.calls
                if (!calls.containsKey(key)) {
                    calls.put(key, call)
                    call.enqueue(DownloadCallback(manager, key, offset, tempFile, file, url))
                }
                return Unit
            }
            3 -> {
                val task = receiver as UploadTask
                val urlResult = p1 as UrlResult
                val name = urlResult.name
                val urlText: String = urlResult.toString()
                val snapshot = task.snapshot
                snapshot.url = urlText
                var urlChanged = false
                if (task.url != urlText) {
                    task.url = urlText
                    urlChanged = true
                }
                val nameChanged = !name.isNullOrEmpty() && task.name != name
                if (nameChanged) {
                    task.name = name
                    snapshot.name = name
                }
                if (nameChanged || urlChanged) {
                    task.successListener?.onSuccess(snapshot)
                }
                val manager = UploadManagers.manager
                val key = task.key
                val file = File(task.path)
                val url = urlResult.url
                // an unparsable URL leaves parsedUrl null
                var parsedUrl: Any? = null
                try {
                    val urlBuilder = UrlBuilder()
                    urlBuilder.parse(url, null)
                    parsedUrl = urlBuilder.build()
                } catch (e: IllegalArgumentException) {
                }
                if (parsedUrl == null) {
                    Utils.notifyTransferState(manager, 1, -332, 0, key)
                } else if (!file.exists()) {
                    Utils.notifyTransferState(manager, 1, -331, 0, key)
                } else {
                    val length = file.length().toInt()
                    val body = FileRequestBody(manager, file, key, url, length)
                    val requestBuilder = RequestBuilder()
                    requestBuilder.url(url)
                    requestBuilder.method("PUT", body)
                    requestBuilder.header(
                        "Content-Length",
                        "$length"
                    )
                    val client = manager.clientSource.client()
                    val call = CallFactory(client).newCall(requestBuilder.build())
                    manager.listeners.put(key, task)
                    manager.calls.put(key, call)
                    call.enqueue(UploadCallback(manager, key))
                }
                return Unit
            }
            4 -> {
                return if (p1 === receiver as BaseCollection<*>) "(this Collection)" else p1.toString()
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
                if (variance == null) {
                    return "*"
                }
                val typeString: String =
                    (projection.type as? l_2)?.c(true) ?: projection.type.toString()
                return when (variance) {
                    KVariance.INVARIANT -> typeString
                    KVariance.IN -> "in $typeString"
                    KVariance.OUT -> "out $typeString"
                }
            }
            7 -> {
                return (receiver as () -> Any?)()
            }
            9 -> {
                val prefix = receiver as String
                val line = p1 as String
                return "${prefix}${line}"
            }
            10 -> {
                val serializer = receiver as CompositeSerializer
                val builder = p1 as DescriptorBuilder
                builder.annotations = serializer.first?.descriptor?.annotations ?: emptyList()
                return Unit
            }
            11 -> {
                val serializer = receiver as PolymorphicTypeSerializer
                val builder = p1 as DescriptorBuilder
                DescriptorBuilder.addElement(
                    builder,
                    "type",
                    StringTypeSerializer.descriptor
                )
                DescriptorBuilder.addElement(
                    builder,
                    "value",
                    Descriptors.build(
                        "kotlinx.serialization.Polymorphic<" + (serializer.baseClass as c_2).f() + ">",
                        ContextualKind.instance,
                        *emptyArray<TypeDescriptor>()
                    )
                )
                builder.annotations = serializer.annotations
                return Unit
            }
            12 -> {
                val descriptor = receiver as NamedElementsDescriptor
                val index = p1 as Int
                return "${descriptor.elementNames[index]}: ${descriptor.elementDescriptors[index].serialName()}"
            }
            13 -> {
                val source = receiver as ObjectDescriptorSource
                val builder = p1 as DescriptorBuilder
                builder.annotations = source.annotations
                return Unit
            }
            14 -> {
                val descriptor = receiver as GeneratedDescriptor
                val index = p1 as Int
                return "${descriptor.elementNames[index]}: ${descriptor.elementAt(index).serialName()}"
            }
            15 -> {
                val serializer = receiver as CompositeSerializer
                val builder = p1 as DescriptorBuilder
                DescriptorBuilder.addElement(
                    builder,
                    "first",
                    serializer.first.descriptor
                )
                DescriptorBuilder.addElement(
                    builder,
                    "second",
                    (serializer.second as ValueSerializer).descriptor
                )
                DescriptorBuilder.addElement(
                    builder,
                    "third",
                    (serializer.third as ValueSerializer).descriptor
                )
                return Unit
            }
            16 -> {
                val encoder = receiver as TreeEncoder
                val node = p1 as JsonNode
                encoder.putElement(
                    ListUtils.lastOf(encoder.tagStack) as String,
                    node
                )
                return Unit
            }
            17 -> {
                val ref = receiver as Ref.ObjectRef<Any?>
                val node = p1 as JsonNode
                ref.element = node
                return Unit
            }
            18 -> {
                return receiver as ValueSerializer
            }
            19 -> {
                val helper = receiver as CropImageHelper
                val imagePath = p1 as String?
                if (imagePath != null) {
                    val outputFile = File(PathProvider.instance.newPath(".png"))
                    val activity = helper.activity
                    helper.cropOutputUri = FileProvider.getUriForFile(
                        activity,
                        "${activity.packageName}.musicFileProvider",
                        outputFile
                    )
                    val intent = Intent("com.android.camera.action.CROP")
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            activity,
                            TextUtil.combine(activity.packageName, ".musicFileProvider"),
                            File(imagePath)
                        ),
                        "image/*"
                    )
                    intent.addFlags(1)
                    intent.addFlags(2)
                    intent.putExtra("crop", "true")
                    intent.putExtra("aspectX", 1)
                    intent.putExtra("aspectY", 1)
                    intent.putExtra("outputX", 200)
                    intent.putExtra("outputY", 200)
                    intent.putExtra("scale", true)
                    intent.putExtra("return-data", false)
                    intent.putExtra("output", helper.cropOutputUri)
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
                    val pm: PackageManager = activity.packageManager
                    val cropActivities = pm.queryIntentActivities(intent, 0)
                    // look for a crop activity that belongs to a system app
                    var cropPackage: String? = null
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
                    if (cropPackage != null) {
                        intent.setPackage(cropPackage)
                        try {
                            activity.grantUriPermission(cropPackage, helper.cropOutputUri, 3)
                        } catch (exception: Exception) {
                        }
                    } else {
                        for (info in cropActivities) {
                            val packageName = info.activityInfo.packageName
                            try {
                                activity.grantUriPermission(packageName, helper.cropOutputUri, 3)
                            } catch (exception: Exception) {
                            }
                        }
                    }
                    intent.addFlags(3)
                    val launchResult = runCatching {
                        helper.cropLauncher.launch(intent)
                    }
                    if (launchResult.exceptionOrNull() != null) {
                        helper.progressDialog?.dismissIfShowing(activity)
                    }
                    return Unit
                }
                helper.progressDialog?.dismissIfShowing(helper.activity)
                return Unit
            }
            20 -> {
                val context = receiver as TaskContext
                val tasks = p1 as List<*>
                // only tasks of type 1280 are handed to the chord manager
                val chordTasks = ArrayList<Any?>()
                for (task in tasks) {
                    if ((task as SeparationTask).taskType == 1280) {
                        chordTasks.add(task)
                    }
                }
                val manager = ChordManagers.manager
                val handle = context.handle
                val screen = context.screen
                val host = context.host
                taskLoop@ for (item in chordTasks) {
                    val task = item as SeparationTask
                    if (TaskChecks.isReady(task)) {
                        for (part in task.parts) {
                            if (part.kind == "chord") {
                                continue@taskLoop
                            }
                        }
                        val id = task.id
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
                if (!manager.pendingTasks.isEmpty()) {
                    if (manager.screen == null) {
                        manager.screen = screen
                        manager.screenAction = BoundAction(screen.owner, screen.scope, 2)
                    }
                    if (manager.host == null) {
                        manager.host = host
                        val registeredListeners = (host.registry as ListenerRegistry).listeners
                        if (!registeredListeners.contains(manager)) {
                            registeredListeners.add(manager)
                        }
                    }
                    if (manager.handle == null) {
                        manager.handle = handle
                    }
                    manager.start()
                }
                return Unit
            }
            21 -> {
                val activity = receiver as AudioPreviewActivity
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
                            if (tag != null && ChordLoader.buildPath(tag as Chord) == ChordLoader.buildPath(chord)) {
                                view.tag = null
                                view.setChord(chord)
                            }
                        }
                    }
                }
                loader.busy.set(false)
                loader.processQueue()
                return null
            }
            24 -> {
                val homeProjectVM = receiver as HomeProjectVM
                val projects = p1 as List<Nothing>
                homeProjectVM.projects = projects
                homeProjectVM.applyFilter(projects)
                return Unit
            }
            else -> {
                val trackEditVM = receiver as TrackEditVM
                val tags = p1 as List<Nothing>
                trackEditVM.tags = tags
                trackEditVM.saveLive.postValue(tags)
                return Unit
            }
        }
    }
}
