/*
 * Fetches a list of endpoint addresses from a base URL, reports the client IP, then calls one
 * named endpoint and parses its JSON into the type the listener expects. Results reach the
 * listener on the main thread. One shared instance from getInstance holds the OkHttpClient, the
 * last known IP and one CompositeDisposable per Context. getInstance must be called with a Context
 * before any request, because call looks up that Context's CompositeDisposable with !!. With
 * useCache set, cached text is delivered first and the network answer only refreshes the cache.
 */
package com.dranetor.browser.http

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import com.dranetor.browser.BaseApp
import com.dranetor.browser.dialog.LoadingDialog
import com.dranetor.browser.http.cookie.MyCookieJar
import com.dranetor.browser.http.entity.ApiResp
import com.dranetor.browser.http.entity.LoginResp
import com.dranetor.browser.http.entity.MainDefaultValueEntity
import com.dranetor.browser.http.entity.ProxyEntity
import com.dranetor.browser.http.entity.PushResp
import com.dranetor.browser.http.entity.RegisterResp
import com.dranetor.browser.http.entity.SearchEngineReq
import com.dranetor.browser.http.entity.SearchEntity
import com.dranetor.browser.http.entity.UserAgentEntity
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.utils.UrlUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupStatus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The constructor is private; getInstance builds the single instance and rebinds its context on
 * every call.
 */
class ApiService private constructor(context: Context) {
    /**
     * The lenient Gson parses every response, the cached text and the plain IP string.
     */
    val gson: Gson = GsonBuilder().setLenient().create()
    /**
     * Holds the context from the latest getInstance call; call uses it for the loading dialog and
     * as the key for its disposable.
     */
    private var context: Context? = null

    init {
        initService(context)
    }

    /**
     * Keeps an existing CompositeDisposable when a Context is seen again, so earlier requests stay
     * registered.
     */
    private fun initDisposableMap(context: Context) {
        if (disposableMap[context] == null) {
            val compositeDisposable = CompositeDisposable()
            disposableMap[context] = compositeDisposable
        }
    }

    /**
     * The client is stored in the companion, so every request uses the client built here with this
     * context's cookie jar.
     */
    fun initService(context: Context) {
        this.context = context
        okHttpClient = OkHttpClient.Builder()
            .cookieJar(MyCookieJar(context))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .removeHeader("User-Agent") // 移除旧的 User-Agent
                    .addHeader("User-Agent", getOkHttpUserAgent(context)) // 添加真正的头部
                    .build()
                // The rebuilt request goes down the chain, so the logging interceptor added next
                // sees the replaced User-Agent.
                chain.proceed(request)
            }
            .addInterceptor(HttpLoggingInterceptor {
                    message -> Log.e("OKHttp-----", message)
            }).build()
    }

    /**
     * OkHttp rejects header values with control or non-ASCII characters, so the WebView user agent
     * is escaped first. If WebSettings throws, the JVM's http.agent property is used instead.
     */
    private fun getOkHttpUserAgent(context: Context): String {
        val userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c: Char = userAgent[i]
            if (c.code > 0x1F && c.code < 0x7F) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code)) // 转义非 ASCII 字符
            }
            ++i
        }
        return sb.toString()
    }

    /**
     * The GET_API branch of call emits 0 after the endpoint list and IP are refreshed, so the Int
     * value carries no data.
     */
    fun getApi(onResponseListener: OnFinishListener<Int>) {
        call(GET_API, HashMap(), onResponseListener)
    }

    /**
     * The login and register parameters are later sent as a POST form body and not in the URL.
     */
    fun login(username: String, password: String, onResponseListener: OnFinishListener<LoginResp>) {
        call("login", hashMapOf("username" to username, "pwd" to password), onResponseListener)
    }

    fun register(username: String, password: String, onResponseListener: OnFinishListener<RegisterResp>) {
        call("register", hashMapOf("username" to username, "pwd" to password), onResponseListener)
    }

    /**
     * Serialising the request and reading it back as a map turns its JSON fields into the query
     * parameters.
     */
    fun getSearch(req: SearchEngineReq, onResponseListener: OnFinishListener<List<SearchEntity>>) {
        val json = gson.toJson(req)
        call("searchEngine", gson.fromJson<HashMap<String, String>>(json, HashMap::class.java), onResponseListener)
    }

    fun getUserAgent(onResponseListener: OnFinishListener<List<UserAgentEntity>>) {
        call("userAgent", HashMap(), onResponseListener)
    }

    fun getProxyList(onResponseListener: OnFinishListener<ProxyEntity>) {
        call("proxyList", HashMap(), onResponseListener)
    }

    fun getMainDefaultValue(onResponseListener: OnFinishListener<MainDefaultValueEntity>) {
        call("mainDefaultValue", hashMapOf("cmd" to "com.dranetor.browser"), onResponseListener)
    }

    fun getPush(onResponseListener: OnFinishListener<PushResp>) {
        call("push", hashMapOf("cmd" to "com.dranetor.browser"), onResponseListener)
    }

    /**
     * @param onResponseListener showDialog 是否显示加载dialog，useCache 是否使用缓存
     */
    private fun <T> call(interfaceName: String, params: HashMap<String, String>, onResponseListener: OnFinishListener<T>) {
        //显示加载动画与否
        var loadingDialog: BasePopupView? = null
        // A dialog appears only when the listener asks for one and a context has been set.
        if (onResponseListener.showDialog) {
            if (context != null) {
                loadingDialog = LoadingDialog.showLoading(context!!)
            }
        }

        // This is a val copy of the dialog so the subscriber lambdas can capture it.
        val loadingDialogThis = loadingDialog
        // The body runs on an IO thread in three steps: resolve the endpoint list, fetch the IP,
        // then call the endpoint. An exception thrown by execute() inside create reaches the error
        // callback.
        val disposable = Observable.create<T> { emitter ->
            var form: FormBody? = null
            /**
             * @param url 完整path
             * @param cacheSign 网络获取结果，加缓存的标志
             * @param emitter rx
             */
            fun realRequest(url: String,
                            cacheSign: String,
                            emitter: ObservableEmitter<T>,
                            apiService: ApiService,
                            type: Type?,
                            finalRequest: Boolean) {
                // 只记录不含查询参数的地址，避免密码写入日志
                val logUrl = url.substringBefore("?")
                // Only the part before '?' is logged, so query parameters stay out of the log.
                Log.e("请求url", logUrl)
                // The login and register branches set form before this runs; a null form gives a
                // bodiless GET, otherwise a POST.
                val request = Request.Builder()
                    .url(url)
                    .method(if (form == null) "GET" else "POST", form)
                    .build()
                val call = okHttpClient!!.newCall(request)
                Log.e(TAG, "调用$cacheSign api,$logUrl")
                val response = call.execute()
                val code = response.code()
                // Only the final request reports a non-200 code; a background refresh drops it
                // silently.
                if (code != 200) {
                    response.close()
                    if (finalRequest) {
                        emitter.onError(java.lang.Exception(code.toString()))
                    }
                } else {
                    // The raw text is cached under the interface name before parsing, so a later
                    // useCache call reads exactly this body.
                    val result = response.body()?.string() ?: ""
                    PreferenceHelper.write(cacheSign, result)

                    Log.e(TAG, result)
                    // An empty body parses to null, which the final request reports as an error.
                    val respT = apiService.gson.fromJson<T>(result, type)
                    if (finalRequest) {
                        if (respT != null) {
                            emitter.onNext(respT)
                        } else {
                            emitter.onError(java.lang.Exception("返回数据为空"))
                        }
                    }
                }
            }

            // Returns true only when the response holds a non-empty list; its first entry becomes
            // Url.api, which is persisted to preferences.
            fun realGetApi(url: String, emitter: ObservableEmitter<T>, apiService: ApiService, finalRequest: Boolean): Boolean {
                var result = false
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                val call = okHttpClient!!.newCall(request)
                val response = call.execute()
                val code = response.code()
                Log.e(TAG, "调用总api,$url")
                if (code != 200) {
                    response.close()
                    if (finalRequest) {
                        // This is the error that lets the caller's step stop silently on a false
                        // result.
                        emitter.onError(java.lang.Exception(code.toString()))
                    }
                } else {
                    val json = response.body()?.string()
                    // The raw JSON is cached under GET_API even before it is checked, so an empty
                    // list can be cached too.
                    PreferenceHelper.write(
                        GET_API,
                        json
                    )
                    val initConfig = apiService.gson.fromJson(
                        json,
                        ApiResp::class.java
                    )
                    val apiList = initConfig?.api
                    if (apiList == null || apiList.isEmpty()) {
                        if (finalRequest) {
                            emitter.onError(java.lang.Exception("api列表为空"))
                        }
                    } else {
                        result = true
                        Url.api = apiList[0]
                    }
                }
                return result
            }

            //从cache中获取api(api)
            val useCache = onResponseListener.useCache
            val cacheApiStr = PreferenceHelper.readString(
                GET_API
            )
            var result = true
            // On the first run ip is null, so getip is sent empty until a client IP has been
            // fetched.
            val getApiUrl = UrlUtil.addOrChangeParam(Url.BASE_URL, hashMapOf("getip" to (ip ?: ""), "v" to "2025.03.05.2026"))
            // With a usable cached list, its first entry is applied at once and the list is
            // refreshed in the background with finalRequest false. That background subscription is
            // not added to disposableMap, so disposeAll does not cancel it.
            if (useCache && !TextUtils.isEmpty(cacheApiStr)) {
                val apiList = gson.fromJson(cacheApiStr, ApiResp::class.java).api
                if (apiList != null && apiList.isNotEmpty()) {
                    Url.api = apiList[0]
                    Observable.create<Any> {
                        realGetApi(getApiUrl, emitter, this, false)
                    }
                        .subscribeOn(Schedulers.io())
                        .subscribe({}, { it.printStackTrace() })    //开始异步更新api
                } else {
                    //不使用缓存，先请求api服务端
                    result = realGetApi(getApiUrl, emitter, this, true)
                }
            } else {
                //不使用缓存，先请求api服务端
                result = realGetApi(getApiUrl, emitter, this, true)
            }

            // A false result means realGetApi already emitted an error on the final request, so
            // nothing more is emitted.
            if (!result) {
                return@create
            }
            //请求成功后
            //获取ip
            val ipUrl = Url.api.GET_CLIENT_IP
            val ipRequest = Request.Builder().url(ipUrl).get().build()
            val call = okHttpClient!!.newCall(ipRequest)
            val getIpResponse = call.execute()
            // A failed IP lookup does not stop the request; ip keeps its previous value.
            if (getIpResponse.code() == 200) {
                val result = getIpResponse.body()?.string() ?: ""
                Log.e(TAG, result)
                // The body is read as a JSON string value and then sent as getip on later calls.
                ip = gson.fromJson(result, String::class.java)
            } else {
                getIpResponse.close()
            }
            // A GET_API call stops here; its only purpose was refreshing the endpoint list and IP.
            if (interfaceName == GET_API) {
                emitter.onNext(0 as T)
                return@create
            } else {
                // This changes the caller's map, so for login and register the getip and v fields
                // also go into the form body.
                params["getip"] = ip ?: ""
                params["v"] = "2025.03.05.2026"
                var url = ""
                var type: Type? = null
                // An interface name not listed here leaves url empty and type null.
                when (interfaceName) {
                    //登录与注册的参数放在 POST 表单中，密码不出现在地址里
                    "login" -> {
                        url = Url.api.LOGIN ?: ""
                        form = formBody(params)
                        type = LoginResp::class.java
                    }
                    "register" -> {
                        url = Url.api.REGIEST ?: ""
                        form = formBody(params)
                        type = RegisterResp::class.java
                    }
                    "searchEngine" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.SEARCH_ENGINE, params)
                        type = object : TypeToken<List<SearchEntity>>() {}.type
                    }
                    "userAgent" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.USER_AGENT, params)
                        type = object : TypeToken<List<UserAgentEntity>>() {}.type
                    }
                    "proxyList" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.PROXY, params)
                        type = ProxyEntity::class.java
                    }
                    "push" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.PUSH, params)
                        type = PushResp::class.java
                    }
                    "mainDefaultValue" -> {
                        url = UrlUtil.addOrChangeParam(Url.api.MAIN_DEFAULT_VALUE, params)
                        type = MainDefaultValueEntity::class.java
                    }
                }

                //使用缓存
                val cacheStr = PreferenceHelper.readString(interfaceName)
                // With a parsable cached value, that value is emitted and the network request runs
                // with finalRequest false. The fresh body only updates the cache for the next
                // call, and its errors are never emitted.
                if (useCache && !TextUtils.isEmpty(cacheStr)) {
                    val obj = gson.fromJson<T>(cacheStr, type)
                    if (obj != null) {
                        emitter.onNext(obj)   //使用缓存
                        realRequest(url, interfaceName, emitter, this, type, false)
                        return@create
                    }
                }
                //不使用缓存，直接请求服务端
                realRequest(url, interfaceName, emitter, this, type, true)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                if (loadingDialogThis?.popupStatus == PopupStatus.Dismiss || loadingDialogThis?.popupStatus == PopupStatus.Dismissing) {

                } else {
                    // onResp runs first, then onFinish, then the dialog is closed.
                    onResponseListener.onResp(t)
                    onResponseListener.onFinish()
                    loadingDialogThis?.dismiss()
                }
            }, { throwable ->
                throwable.printStackTrace()
                if (loadingDialogThis?.popupStatus == PopupStatus.Dismiss || loadingDialogThis?.popupStatus == PopupStatus.Dismissing) {

                } else {
                    // Failures follow the same rule: onFail and onFinish run only while the
                    // dialog, if any, is still showing.
                    onResponseListener.onFail(throwable)
                    onResponseListener.onFinish()
                    loadingDialogThis?.dismiss()
                }
            })

        // Registering under the current context lets disposeAll(context) cancel this request. The
        // !! requires getInstance to have been called with that context.
        disposableMap[context]!!.add(disposable)
    }

    /**
     * Each map entry becomes one URL-encoded form field.
     */
    private fun formBody(params: HashMap<String, String>) =
        FormBody.Builder().apply { params.forEach { (key, value) -> add(key, value) } }.build()

    companion object {
        const val TAG = "ApiService"
        const val GET_API = "getApi"
        var instance: ApiService? = null
        var okHttpClient: OkHttpClient? = null
        var disposableMap: MutableMap<Context, CompositeDisposable> = HashMap()
        var ip: String? = null //终端服务器ip(服务器会自动识别)
        // Calling getInstance again with another Context makes that Context own the dialogs and
        // disposables of later calls.
        fun getInstance(context: Context): ApiService? {
            if (null == instance) {
                synchronized(ApiService::class.java) {
                    if (null == instance) {
                        instance = ApiService(context)
                    }
                }
            }
            instance!!.initDisposableMap(context)
            instance!!.context = context

            return instance
        }

        /**
         * 取消该 context 下的所有请求
         */
        fun disposeAll(context: Context) {
            // A Context that never passed through getInstance has no CompositeDisposable, so there
            // is nothing to cancel.
            if (disposableMap[context] == null) {
                return
            }
            disposableMap[context]!!.dispose()
            // A disposed CompositeDisposable would dispose anything added later, so a fresh one
            // replaces it for future requests.
            disposableMap[context] = CompositeDisposable()
        }
    }

    /**
     * By default the cache is not used and a loading dialog is shown; callers override these
     * through the constructor.
     */
    abstract class OnFinishListener<T>(var useCache: Boolean = false,
                                       var showDialog: Boolean = true) : OnResponseListener<T> {
        /**
         * By default the stack trace is printed and a generic failure toast is shown.
         */
        open fun onFail(t: Throwable){
            t.printStackTrace()
            ToastUtil.showToast(BaseApp.instance, "网络请求失败,请稍后再试")
        }
        /**
         * Runs after onResp or onFail, and only when the result is delivered.
         */
        open fun onFinish(){}
    }

}
