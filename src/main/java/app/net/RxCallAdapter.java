/*
 * Turns a Call2 into the reactive type selected by fixed flags. adapt wraps the call in a
 * CallObservable and optionally wraps it again to emit results or bodies. It applies subscribeOn
 * when a scheduler is set, then converts to the first matching target type, or returns the
 * RxBridge itself when no conversion flag is set.
 */
package app.net;

import io.reactivex.BackpressureStrategy;

import java.lang.reflect.Type;

/** Adapts a {@link Call2} into an {@link RxBridge} or, depending on the flags, into a flowable, completable, maybe or single. */
@SuppressWarnings("rawtypes")
public final class RxCallAdapter implements CallAdapter<Object> {
  public final Type responseType;
  public final Scheduler scheduler;
  public final boolean isResult;
  public final boolean isBody;
  public final boolean isFlowable;
  public final boolean isCompletable;
  public final boolean isMaybe;
  public final boolean isSingle;

  public RxCallAdapter(
      Type responseType,
      Scheduler scheduler,
      boolean isResult,
      boolean isBody,
      boolean isFlowable,
      boolean isCompletable,
      boolean isMaybe,
      boolean isSingle) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isFlowable = isFlowable;
    this.isCompletable = isCompletable;
    this.isMaybe = isMaybe;
    this.isSingle = isSingle;
  }

  @Override public Type responseType() {
    return responseType;
  }

  @Override public <R> Object adapt(Call2<R> call) {
    RxBridge observable = new CallObservable<>(call);

    // isResult takes precedence over isBody when both are set; with neither set, the raw call
    // stream is used.
    if (isResult) {
      observable = new ResultObservable<>(observable);
    } else if (isBody) {
      observable = new BodyObservable<>(observable);
    }

    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    // The conversion flags are checked in this order, so when several are true only the first
    // applies; the flowable keeps the latest item under backpressure.
    if (isFlowable) {
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }
    if (isCompletable) {
      return observable.toCompletable();
    }
    if (isMaybe) {
      return observable.toMaybe();
    }
    if (isSingle) {
      return observable.toSingle();
    }
    return observable;
  }

}
