package app.net

// app.net names of served library classes that the program's start uses (Kotlin callers; Java callers
// import the real class).
typealias RetrofitService = retrofit2.Retrofit
typealias ImageLoader2 = com.bumptech.glide.Glide
typealias RxAppCompatActivity = com.trello.rxlifecycle3.components.support.RxAppCompatActivity
