/*
 * Loads a list of areas from a bundled JSON asset and publishes it through LiveData. loadCities
 * wraps the file name in a Single and maps it through the companion's reader. It then applies
 * singleTransformer, and on success writes the list into areas; errors are only logged. The reader
 * reaches the assets through hostActivity, so that must be available when the map runs.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.xxw.snas.bean.Area
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youth.banner.util.LogUtils
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class AreaViewModel : BaseViewModel() {

    /**
     * Stays unset when the Single errors, for example when the asset cannot be opened.
     */
    val areas = MutableLiveData<List<Area>>()
    fun loadCities() {
        var json = Single.just("city.json")
        json.map {
            // The elvis fallback turns a null parse result into an empty list, since map may not
            // emit null.
            loadCityJson(this,it) ?: emptyList()
        }.compose(singleTransformer()).subscribe(object :SingleObserver<List<Area>>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(t: List<Area>) {
                areas.value = t
            }

            override fun onError(e: Throwable) {
                LogUtils.e("city error message:${e.message}")
            }

        })
    }

    companion object{
        /** Reads the asset file and parses it as a list of areas; an empty list if parsing fails. */
        private fun loadCityJson(areaModel: AreaViewModel, fileName: String): List<Area>? {
            // Opened outside the try, so a missing asset throws out of map and reaches onError
            // instead of yielding an empty list.
            val iStream = areaModel.hostActivity.resources.assets.open(fileName)
            val outputStream = ByteArrayOutputStream()
            try {
                val buffer = ByteArray(1024)
                var len = 0
                // Copies the stream in 1024-byte chunks until read returns -1.
                while (iStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                }
                val json = Gson().fromJson<List<Area>>(
                    outputStream.toByteArray().toString(Charsets.UTF_8),
                    object : TypeToken<List<Area>>() {}.type)
                return json

            } catch (e: Exception) {
                e.printStackTrace()

            } finally {
                iStream.close()
                outputStream.close()
            }
            return ArrayList()
        }
    }

}
