/*
 * Tracks loading of archive records from a device, one part at a time. startNew queues every part
 * of every record, and getNextPart or getNextPartArray hands out the first queued part and spends
 * one attempt. partReceived merges the sensor values into currentArchiveData, removes that part
 * from the queue and restores the attempt budget. After attempts run out with no reply, or after
 * stop, both request methods return null.
 */
package com.telderex.zlabs.helpers

import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType

class ArchiveManager {
    private val currentArchiveRecordLength = 64
    private val archiveParts = 1
    /**
     * With a single part, each part covers all 64 values of a record.
     */
    private val partSize = currentArchiveRecordLength / archiveParts

    private val attemptsForRecord = 5 //число попыток загрузки одной части

    val currentArchiveData = mutableMapOf<Int, MutableMap<SensorType, SensorTempValue>>()
    private var partsToLoad = mutableListOf<ArchivePartInfo>()
    private var isActive = true
    private var currentLoadingPart: ArchivePartInfo? = null
    private var currentLoadingPartAttemptRemaining = attemptsForRecord

    fun startNew(recordCount: Int) {
        currentArchiveData.clear()
        currentLoadingPartAttemptRemaining = attemptsForRecord
        isActive = true
        partsToLoad = mutableListOf()
        for (archiveId in 0 until recordCount) {
            for (part in 0 until archiveParts) {
                partsToLoad.add(ArchivePartInfo(archiveId, part))
            }
        }
    }

    fun stop() {
        isActive = false
    }

    fun getNextPart(): ArchivePartInfo? {
        if (!isActive) return null
        if (currentLoadingPartAttemptRemaining <= 0) return null
        currentLoadingPart = partsToLoad.firstOrNull()
        // Decremented even when the queue is empty. Only partLoaded or startNew restores the
        // count.
        currentLoadingPartAttemptRemaining--
        return currentLoadingPart
    }

    fun getNextPartArray(): Array<UByte>? {
        val nextPart = getNextPart() ?: return null

        // The request bytes are record index, start offset and length, so part 0 of record 3 gives
        // 3, 0, 64. toUByte keeps only the low 8 bits of each value.
        return arrayOf(
            nextPart.archiveIndex.toUByte(),
            (nextPart.partIndex * partSize).toUByte(),
            partSize.toUByte()
        )
    }

    fun partReceived(
        sensorDataItems: MutableMap<SensorType, SensorTempValue>,
        archiveIndex: Int,
        dataStartIndex: Int
    ) {
        val partIndex = getPartIndex(dataStartIndex)

        if (currentArchiveData.containsKey(archiveIndex))
            // Merges into the map of a record already received. A new record stores the passed map
            // itself, so later changes to that map show up here.
            currentArchiveData[archiveIndex]?.putAll(sensorDataItems)
        else
            currentArchiveData[archiveIndex] = sensorDataItems

        partLoaded(archiveIndex, partIndex)
    }

    private fun getPartIndex(dataStartIndex: Int): Int = dataStartIndex / partSize

    private fun partLoaded(archiveIndex: Int, partIndex: Int) {
        val index = partsToLoad.indexOfFirst { it.archiveIndex == archiveIndex && it.partIndex == partIndex }
        // A part not in the queue is ignored, but the attempt budget still resets below.
        if (index != -1) partsToLoad.removeAt(index)
        currentLoadingPart = null
        currentLoadingPartAttemptRemaining = attemptsForRecord
    }
}
