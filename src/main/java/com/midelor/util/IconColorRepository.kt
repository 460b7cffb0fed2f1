/*
 * Holds a process-wide list of ColorSet in LiveData and picks one at random. obtain builds the
 * single instance with double-checked locking on a @Volatile field.
 */
package com.midelor.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger

class IconColorRepository private constructor() {

    private val colorSets = MutableLiveData<List<ColorSet>>()
    private val selectedIndex = AtomicInteger(0)
    private val random = Random()

    init {
        // postValue sets the value later on the main thread, so until then value is null, which
        // pickRandomColorSet treats like an empty list.
        colorSets.postValue(emptyList())
    }

    fun getColorSets(): LiveData<List<ColorSet>> {
        return colorSets
    }

    fun pickRandomColorSet(): ColorSet? {
        val sets = colorSets.value
        if (sets.isNullOrEmpty()) {
            return null
        }
        // nextInt(size) is 0 to size-1; with 3 sets it returns 0, 1 or 2, stored atomically in
        // selectedIndex.
        val randomIndex = random.nextInt(sets.size)
        selectedIndex.set(randomIndex)
        val size = sets.size
        StringBuilder().apply {
            append("Selected color set index: ")
            append(randomIndex)
            append(" of ")
            append(size)
        }
        return sets[randomIndex]
    }

    companion object {
        @Volatile
        private var instance: IconColorRepository? = null

        @JvmStatic
        fun obtain(): IconColorRepository {
            return instance ?: synchronized(this) {
                instance ?: IconColorRepository().also { instance = it }
            }
        }
    }
}
