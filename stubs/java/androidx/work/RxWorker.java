// Stand-in for androidx.work:work-rxjava2's RxWorker (not served here): the Single from createWork
// runs on the worker's background executor and completes the worker's future.
package androidx.work;

import android.content.Context;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
  private Disposable running;

  public RxWorker(Context appContext, WorkerParameters workerParams) {
    super(appContext, workerParams);
  }

  public abstract Single<Result> createWork();

  @Override
  public ListenableFuture<Result> startWork() {
    return CallbackToFutureAdapter.getFuture(completer -> {
      running = createWork().subscribeOn(Schedulers.from(getBackgroundExecutor()))
          .subscribe(completer::set, completer::setException);
      return "RxWorker";
    });
  }

  @Override
  public void onStopped() {
    if (running != null) running.dispose();
  }
}
