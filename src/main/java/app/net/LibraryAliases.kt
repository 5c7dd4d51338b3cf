package app.net

// The app.net names under which the code uses served library classes: RxJava 2 and the
// com.orhanobut logger. Java callers import the library class itself.

typealias Disposable = io.reactivex.disposables.Disposable
typealias RxDisposable = io.reactivex.disposables.Disposable
typealias CompositeDisposable = io.reactivex.disposables.CompositeDisposable
typealias SingleObserver<T> = io.reactivex.SingleObserver<T>
typealias CallbackObserver<T> = io.reactivex.SingleObserver<T>
typealias BaseObserver<T> = io.reactivex.Observer<T>
typealias Emitter<T> = io.reactivex.SingleEmitter<T>
typealias ResultEmitter<T> = io.reactivex.SingleEmitter<T>
typealias FlowEmitter<T> = io.reactivex.FlowableEmitter<T>
typealias FlowSource<T> = io.reactivex.FlowableOnSubscribe<T>
typealias RxSingle<T> = io.reactivex.Single<T>
typealias SingleCall<T> = io.reactivex.Single<T>
typealias SingleCallObserver<T> = io.reactivex.SingleObserver<T>
typealias CallHandle = io.reactivex.disposables.Disposable
typealias RxBridge<T> = io.reactivex.Observable<T>
typealias RxTimer<T> = io.reactivex.Flowable<T>
typealias AppScheduler = io.reactivex.Scheduler
typealias Schedulers = io.reactivex.schedulers.Schedulers
typealias RxSchedulers = io.reactivex.schedulers.Schedulers
typealias SchedulerProvider = io.reactivex.schedulers.Schedulers
typealias RxPlugins = io.reactivex.plugins.RxJavaPlugins
typealias MessageSendCallback<T> = io.reactivex.functions.Consumer<T>

typealias PrettyLogger = com.orhanobut.logger.Logger
typealias FormatConfig = com.orhanobut.logger.PrettyFormatStrategy
typealias LogcatPrinter = com.orhanobut.logger.LogcatLogStrategy
typealias ConsoleLogAdapter = com.orhanobut.logger.AndroidLogAdapter

// The app's own log helper, called under these names too.
typealias Logger = LogUtil
typealias Logger2 = LogUtil

// okio (1.17.2, what okhttp 3.14.9 brings) under the names the okio copies use.
typealias Buffer = okio.Buffer
typealias Timeout2 = okio.Timeout
