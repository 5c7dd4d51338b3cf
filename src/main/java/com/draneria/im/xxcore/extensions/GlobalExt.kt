package com.draneria.im.xxcore.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * One shared Gson instance serves every parse.
 */
@JvmField
val gson = Gson()
/**
 * 谷歌JSON 进行数据转换
 */
@JvmSynthetic
fun getGson() = gson
/**
 * 谷歌JSON 进行数据转为具体数据
 * @param json 数据源
 * @return 具体数据
 */
@JvmSynthetic
inline fun <reified T> parseJson(json: String): T? {
	// Malformed JSON or a type mismatch yields null after printing the stack trace, so callers
	// cannot tell it apart from a literal null.
	return try {
		getGson().fromJson(json, T::class.java)
	} catch (e:Exception){
		e.printStackTrace()
		return null
	}
}

/**
 * 谷歌List JSON 进行数据转为具体数据
 * @param json 数据源
 * @return 具体数据
 */
@JvmSynthetic
inline fun <reified T> parseJsonList(json: String): List<T>? {
	return try {
		// The anonymous TypeToken keeps the reified element type, so elements become T instead of
		// generic maps.
		getGson().fromJson(json, object : TypeToken<List<T>>() {}.type)
	} catch (e:Exception){
		e.printStackTrace()
		return null
	}
}

/**
 * 倒计时协程
 * @param total 倒计时总数
 * @param step 步进
 * @param delay 延迟时间
 * @param onTick  回调结果
 * @param onFinish 完成
 * @param scope 协程域
 */
fun countDownCoroutines(total: Int,
						step: Int = 50,
						delay: Long = 50,
						onTick: (Int) -> Unit,
						onFinish: () -> Unit,
						scope: CoroutineScope): Job {
	return flow {
		// Emits 0, step, 2*step up to total inclusive, pausing delay ms after each; total 200 with
		// step 50 emits 0, 50, 100, 150, 200. A total below 0 emits nothing.
		for (i in 0..total step step) {
			emit(i)
			delay(delay)
		}
	}.flowOn(Dispatchers.Default)
		.onCompletion { onFinish.invoke() }
		.onEach { emit ->
			onTick.invoke(emit)
		}
		.flowOn(Dispatchers.Main)
		.launchIn(scope)
}
