package app.net

/** The store order detail screen's view model (GoodsOrderDetailActivity holds one; the screen shows its own sample orders). */
class GoodsOrderViewModel : BaseViewModel()
