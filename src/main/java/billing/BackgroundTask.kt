/*
 * Runs one of three blocking jobs chosen by taskType, casting its inputs from the four untyped
 * slots first to fourth. Type 0 posts a signed verification request for each purchase and reports
 * through optional success and failure callbacks. Type 1 extracts audio from one file with an
 * FfmpegBatch and returns the target path or null. Any other type batch-converts media items,
 * sending progress messages and then a final runnable through the converter's handler.
 */
package billing

import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.AudioFormats
import app.music.task.AppStateHolder
import convert.AudioConverter
import convert.AudioSegment
import convert.ConvertCache
import mixer.ConfigHolder
import app.ffmpeg.FfmpegBatch
import app.preset.ui.ProgressUpdateListener
import app.stem.model.MediaItem
import org.json.JSONObject
import purchase.PurchaseDetails
import purchase.PurchaseItem
import report.FfmpegReporter
import secure.SecretKeys
import v4.DensityUtils
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap

/**
 * 执行后台计算任务。
 */
class BackgroundTask(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val taskType: Int) : () -> Any? {

    /**
     * 构造批量转换任务，输出 .wav 文件。
     * @param converter 音频转换器。
     * @param items 输入的音频文件。
     * @param callback 转换完成后交给主线程的回调。
     */
    constructor(converter: AudioConverter, items: List<*>, callback: Any?) : this(items, converter, ".wav", callback, 2)

    /**
     * Each branch trusts the caller to have filled the slots with the classes that taskType
     * expects; a slot of the wrong class throws ClassCastException at its cast.
     */
    override fun invoke(): Any? {
        when (taskType) {
            // 上传交易校验请求。
            0 -> {
                val purchasedItems = first as List<PurchaseItem>
                // Both callbacks may be null and are invoked per item, so with several purchases
                // onFail and onSuccess can each fire more than once in one run.
                val onFail = second as (() -> Any?)?
                val manager = third as BillingManager
                val onSuccess = fourth as ((List<PurchaseItem>) -> Any?)?
                purchasedItems.forEach { item ->
                    try {
                        Log.i("billing", "send verification request.")
                        val url = URL("https://api.verify.example/v1.0/google/" + (if (item.subscription) "subscription" else "inapppurchase") + "/paid_confirm/music_lab")
                        val client = url.openConnection() as HttpURLConnection
                        client.requestMethod = "POST"
                        client.doOutput = true
                        client.doInput = true
                        client.connect()
                        client.outputStream.use {
                            // A null fireToken is sent as an empty string, and ts is the current
                            // time in milliseconds, so every request signs different content.
                            val createdData = mapOf("pay_token" to item.purchaseToken, "fire_token" to (manager.fireToken ?: ""), "sku" to item.sku, "device_id" to AppStateHolder.state.deviceId, "ts" to System.currentTimeMillis())
                            // 参数按key字典排序。
                            val arrays = TreeMap(createdData)
                            // TreeMap keeps keys in alphabetical order, so the signed text joins
                            // device_id, fire_token, pay_token, sku and ts as key=value pairs
                            // separated by &; the trailing secret pair is hashed but never sent.
                            val joinSource = arrays.map { entry -> entry.key }.joinToString(separator = "&") { key -> "$key=${arrays[key]}" }
                            val signatureSource = "$joinSource&secret=YOUR_SIGN_SECRET"
                            arrays["sign"] = DensityUtils.hash(signatureSource)
                            // Adding sign re-sorts the map, so the body order becomes device_id,
                            // fire_token, pay_token, sign, sku, ts; sign comes before sku because
                            // 'i' precedes 'k'.
                            val source = arrays.map { entry -> entry.key }.joinToString("&") { key -> "$key=${arrays[key]}" }
                            Log.i("billing", "verification data prepared.")
                            val header = source.toByteArray(Charsets.UTF_8)
                            it.write(header)
                        }

                        InputStreamReader(client.inputStream, Charsets.UTF_8).use { dataSource ->
                            val responseCode = client.responseCode
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                val response = dataSource.readText()
                                Log.i("billing", "verification response $response.")
                                val jsonObject = JSONObject(response)
                                // A missing status defaults to -1, so only an explicit 0 counts as
                                // success; any other value logs the code and message and calls
                                // onFail.
                                val code = jsonObject.optInt("status", -1)
                                val msg = jsonObject.optString("msg")
                                when (code) {
                                    0 -> {
                                        // The item is marked acknowledged before the details are
                                        // decoded, so a decryption or parse failure still leaves
                                        // it acknowledged and still calls onSuccess.
                                        item.acknowledged = true
                                        // 解密失败时不更新交易详情。
                                        val purchaseData = runCatching {
                                            val paidValue = jsonObject.optString("data")
                                            val aes = DensityUtils.decrypt(DensityUtils.hash(SecretKeys.paidKey()).lowercase(), paidValue).trim()
                                            val paidJsonObject = JSONObject(aes)
                                            // Fields missing from the decrypted JSON become 0 or
                                            // false through the opt getters instead of failing.
                                            PurchaseDetails(item.sku, paidJsonObject.optLong("startTimeMillis"), paidJsonObject.optLong("expiryTimeMillis"), paidJsonObject.optBoolean("autoRenewing"), paidJsonObject.optInt("paymentState"), paidJsonObject.optInt("purchaseType"), paidJsonObject.optInt("acknowledgementState"))
                                        }.getOrNull()
                                        if (purchaseData != null) {
                                            manager.purchaseDetails.postValue(purchaseData)
                                        }
                                        onSuccess?.invoke(listOf(item))
                                    }
                                    else -> {
                                        Log.w("billing", "$code, $msg")
                                        onFail?.invoke()
                                    }
                                }
                            } else {
                                onFail?.invoke()
                            }
                        }
                        client.disconnect()
                    } catch (existence: Exception) {
                        // Any exception, whether from connection, I/O or JSON, fails only this
                        // item, and the loop moves on to the next purchase.
                        onFail?.invoke()
                        Log.e("billing", "send verification request fail.", existence)
                    }
                }
                return Unit
            }
            // 从文件中提取音频。
            1 -> {
                val extractor = first as ConfigHolder
                val sourcePath = second as String
                val targetPath = third as String
                val parameters = fourth as Array<String>?
                return if (DensityUtils.getFileSize(sourcePath) != 0L) {
                    val task = FfmpegBatch()
                    task.init()
                    extractor.ffmpegBatch = task
                    task.listener = ProgressUpdateListener(extractor)
                    val runner = task.batch!!
                    // Arguments run as -i source, -vn, any caller options, then -y and the target;
                    // with options -ar 48000 the list is -i src -vn -ar 48000 -y dst.
                    val arguments = ArrayList<String>()
                    arguments.add("-i")
                    arguments.add(sourcePath)
                    arguments.add("-vn")
                    if (parameters != null) {
                        arguments.addAll(parameters)
                    }
                    arguments.add("-y")
                    arguments.add(targetPath)
                    // Result becomes null only when execute reports failure, and the log is
                    // reported on every run with the last flag true for a failed one.
                    var result: String? = targetPath
                    if (!runner.execute(sourcePath, targetPath, arguments)) {
                        result = null
                    }
                    FfmpegReporter.report(task.batch!!.logPath as String, sourcePath, result == null)
                    result
                } else {
                    null
                }
            }
            // 批量转换音频。
            else -> {
                // The secondary constructor fills these slots as items, converter, ".wav" and
                // callback, so conversions started through it write .wav targets.
                val items = first as List<MediaItem>
                val converter = second as AudioConverter
                val suffix = third as String
                // Items whose conversion fails are dropped, so this list can be shorter than the
                // input.
                val outPath = ArrayList<AudioSegment>(items.size)
                val handler = converter.handler
                if (items.isNotEmpty()) {
                    val task = FfmpegBatch()
                    task.init()
                    converter.task = task
                    task.listener = com.google.firebase.remoteconfig.b(converter, 13)
                    var index = 0
                    for (fileBean in items) {
                        val originalPath = fileBean.path
                        // Each item first sends a what 0 progress message with a 1-based position
                        // and the total, so the third of five items sends arg1 3 and arg2 5.
                        val message = Message.obtain()
                        message.what = 0
                        index++
                        message.arg1 = index
                        message.arg2 = items.size
                        handler.sendMessage(message)
                        val destPath = ConvertCache.find(originalPath, suffix)
                        // Conversion is attempted only for unsupported formats with no cached
                        // output or an empty cached file; otherwise a segment is built directly
                        // from the item.
                        val bean = if (!AudioFormats.isSupported(originalPath) && (destPath == null || DensityUtils.getFileSize(destPath) == 0L)) {
                            val targetPath = converter.outputPathBuilder(originalPath, suffix)
                            val duration = fileBean.duration
                            val type = fileBean.type
                            var result: String? = targetPath
                            // An existing non-empty file at the target path is reused without
                            // reconverting, and result keeps that path.
                            if (!File(targetPath).exists() || DensityUtils.getFileSize(targetPath) == 0L) {
                                val ffmpeg = converter.task!!
                                val parameters = arrayOf("-ar", "48000")
                                if (ffmpeg.batch == null) {
                                    ffmpeg.init()
                                }
                                if (!ffmpeg.batch!!.convert(originalPath, targetPath, parameters)) {
                                    result = null
                                }
                                FfmpegReporter.report(ffmpeg.batch!!.logPath as String, originalPath, result == null)
                            }
                            if (!TextUtils.isEmpty(result)) {
                                //记录文件处理完成
                                ConvertCache.paths[originalPath + suffix] = result!!
                                AudioSegment(duration, originalPath, type)
                            } else {
                                null
                            }
                        } else {
                            val duration = fileBean.duration
                            val type = fileBean.type
                            AudioSegment(duration, originalPath, type)
                        }
                        if (bean != null) outPath.add(bean)
                        // Cancellation is checked only after an item finishes, so the current file
                        // completes first; a cancelled run discards every collected segment.
                        if (converter.isCancelled) {
                            outPath.clear()
                            break
                        }
                    }
                }
                // The flag is read before being reset so the posted runnable learns whether this
                // run was cancelled, while the next run starts uncancelled.
                val cancelled = converter.isCancelled
                // This runnable is posted even for an empty item list and carries the callback
                // from the fourth slot; results reach the caller only this way, as the job returns
                // null.
                handler.post(com.applovin.impl.mediation.ads.f_2(converter, outPath, fourth, items, cancelled))
                converter.isCancelled = false
                return null
            }
        }
    }
}
